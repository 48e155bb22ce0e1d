package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the libzxing module's camera scanner (that module is not available to this build,
 * and there is no camera here): the scanned text is typed in. OK returns RESULT_OK with "result"
 * (the text), "flag" (see {@link #flagOf}) and "isBack" false; back cancels.
 */
public class CaptureActivity extends Activity {
    private EditText resultEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        resultEdit = new EditText(this);
        resultEdit.setHint("扫描内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = resultEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("result", result);
                intent.putExtra("flag", flagOf(result));
                intent.putExtra("isBack", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        layout.addView(resultEdit);
        layout.addView(ok);
        setContentView(layout);
    }

    /**
     * 1 a friend link, 2 a checkpoint's task link, 3 a checkpoint's point link, 0 anything else.
     */
    private static int flagOf(String result) {
        if (result.contains("/users/friends/friendId/")) {
            return 1;
        } else if (result.contains("/tasks")) {
            return 2;
        } else if (result.contains("/points/")) {
            return 3;
        }
        return 0;
    }
}
