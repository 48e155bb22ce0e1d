/*
 * Shows an event's information page and lets a logged-in user sign up after agreeing to a
 * protocol. initView renders the intent's "matchContent" HTML and starts a GET for the protocol
 * text, and its listener stores the parsed items in protocolDataList. Pressing sign-in checks the
 * login, then finishDialog shows the first protocol item in a dialog whose agree button opens
 * ChooseLineActivity. Until the protocol response arrives, or if it holds no items, finishDialog
 * only shows a network toast.
 */
package edu.solleren.yueding.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.ProtocolBean;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ScreenUntils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.view.CustomDialog;

import java.util.List;

public class ActivityInformationActivity extends BaseActivity {

    private ImageView mBackButton;
    private Button mSignInButton;
    private WebView webView;
    /**
     * Null until the protocol GET succeeds; read by finishDialog.
     */
    private List<ProtocolBean.ProtocolData> protocolDataList;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initView();
        // Applies the top_bac colour to the system bar after the layout is set.
        initSystemBar(this,R.color.top_bac);
    }


    private void initView() {

        mBackButton = (ImageView) findViewById(R.id.activity_information_back_botton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSignInButton = (Button) findViewById(R.id.activity_information_signIn_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录了
                boolean flag = JumpUtils.isLogin(ActivityInformationActivity.this);
                // Users who are not logged in get a toast and no dialog.
                if(!flag) {
                    Toast.makeText(ActivityInformationActivity.this, "请您先登录，再参与报名！", Toast.LENGTH_LONG).show();
                } else {
                    finishDialog();
                }
            }
        });

        initWebView();
        // listener and errorListener are field initializers, which run when the object is built
        // and before onCreate, so they are already set here even though they are declared further
        // down.
        GetVolleyHttp.getInstance(this)
                .getStringGETJsonData(URLConfig.SIGN_IN_PROTOCOL,
                        listener, errorListener, 500L);

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_information_webView);
        // The page body comes from the "matchContent" extra, so the launching intent must carry a
        // bundle.
        String content = getIntent().getExtras().getString("matchContent");
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        ScreenUntils.matchScreen(webView, this);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);//初始缩放100%
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    public void finishDialog() {
        // 协议尚未加载成功时不弹出对话框
        if (protocolDataList == null || protocolDataList.isEmpty()) {
            Toast.makeText(ActivityInformationActivity.this, "网络出了些小问题", Toast.LENGTH_LONG).show();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Only the first protocol item is shown; any further items are not used.
        builder.setMessage(protocolDataList.get(0).getContent());
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing opens ChooseLineActivity and then dismisses the dialog.
                JumpUtils.jumpActivity(ActivityInformationActivity.this, ChooseLineActivity.class);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String json) {
            ProtocolBean protocolBean = JSON.parseObject(json, ProtocolBean.class);
            // Overwrites any earlier list; a response whose data is null or empty leaves
            // finishDialog in its toast branch.
            protocolDataList = protocolBean.getData();
        }

    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure leaves protocolDataList as it was, so if it never loaded, later sign-in
            // presses also end in the toast.
            Toast.makeText(ActivityInformationActivity.this, "网络出了些小问题", Toast.LENGTH_LONG).show();
            Log.e("Failed ", "create failed");
        }
    };





}
