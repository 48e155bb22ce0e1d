/*
 * Lists the tasks returned for a scanned code. initView wires the back button, then reads the
 * "result" extra. If that text is non-empty, it shows a spinner and schedules startInternet one
 * second later. startInternet sends a GET with the cached bearer token. It parses the body as a
 * JsonBaseListBean of TaskBean and hands the list to ScanResultGetTasksAdapter for the ListView.
 * Back navigation goes through JumpUtils with flag 3.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.ScanResultGetTasksAdapter;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.TaskBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

public class ScanResultGetTasksActivity extends BaseActivity {

    private ListView scanResultListView;
    private TextView mBack;
    private ProgressUtil progressUtil;
    private ProgressDialog progressDialog;
    /**
     * Scanned text. When non-empty, it is passed as the first argument of the GET call in
     * startInternet.
     */
    private String scanResult;

    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_get_tasks);
        initView();
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.id_scan_result_get_tasks_back_txt);
        scanResultListView = (ListView) findViewById(R.id.id_scan_result_list_view);

        // The ProgressUtil must exist before the dialog is requested below.
        progressUtil = ProgressUtil.getInstance(activity, null);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 3);
                JumpUtils.activityToFragmentJump(activity, bundle);
            }
        });

        Intent intent = getIntent();
        scanResult = intent.getStringExtra("result");
        // A null or empty scan leaves the list without an adapter and shows no spinner.
        if (scanResult != null && !scanResult.equals("")) {
            progressDialog = progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startInternet(scanResult);
                }
            };
            // The fetch waits 1000 ms on the main-thread Handler while the spinner is already
            // visible.
            handler.postDelayed(runnable, 1000);
        }
    }


    private void startInternet(String result) {
        GetVolleyHttp.getInstance(activity).getStringGETJsonData(result, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is logged at error level under the tag "tasks".
                Log.e("tasks", response);
                // The TypeReference subclass keeps TaskBean in the generic list type for fastjson.
                JsonBaseListBean<TaskBean> taskJsonBaseListBean = JSON.parseObject(response, new TypeReference<JsonBaseListBean<TaskBean>>() {
                }.getType());
                // Every fetch creates a new adapter that replaces any earlier one.
                ScanResultGetTasksAdapter adapter = new ScanResultGetTasksAdapter(activity, taskJsonBaseListBean.getData());
                scanResultListView.setAdapter(adapter);
                // The spinner closes only after the adapter is attached.
                progressUtil.dismiss(progressDialog);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tasks", "tasks error");
                // On failure the dialog is dismissed and a toast is shown, and the list is left
                // unchanged.
                progressUtil.dismiss(progressDialog);
                Toast.makeText(activity, "网络出了点问题！", Toast.LENGTH_SHORT).show();
            }
        }, "Bearer " + SharePreference.getInstance(activity).getString(CacheConfig.CACHE_TOKEN));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, with repeat count 0, and routes to the same flag-3
        // jump as the back button. Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 3);
            JumpUtils.activityToFragmentJump(activity, bundle);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
