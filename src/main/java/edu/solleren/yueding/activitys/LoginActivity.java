/*
 * Signs the user in. Pressing the login button shows a progress dialog and, two seconds later,
 * sends the account and password to the login URL. A response that holds access_token caches the
 * token, account and password. It then fetches the user's info with that token, caching the id,
 * nickname, self-introduction and avatar bitmap. Any other response is parsed as a message and
 * toasted. Leaving through the back arrow, the back key or a successful login passes a bundle with
 * flag 3 to JumpUtils.activityToFragmentJump. The register link opens RegisterActivity.
 */
package edu.solleren.yueding.activitys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.JsonBaseBeen;
import edu.solleren.yueding.bean.UserBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;

/**
 * 类名：LoginActivity
 * 包名：edu.solleren.yueding.activitys
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText mPasswordEditText;
    private EditText mCountEditText;
    private TextView mRegisterCount;
    private Button mLoginButton;
    private ImageView mLoginBackButton;
    private String password;
    private String username;
    private ProgressUtil progressUtil;
    private ProgressDialog progressDialog;
    /**
     * Posts the delayed login call onto the main thread.
     */
    private Handler handler = new Handler();
    private Bundle bundle;
    private SharePreference sharePreference;
    /**
     * Passed to ProgressUtil.getInstance as it stands, while still null.
     */
    private String show = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_login);
        initView();
        setEvent();
        initSystemBarDDrawable(this,R.drawable.overlay);
    }
    //初始化控件
    private void initView() {
        mCountEditText = (EditText) findViewById(R.id.myinfo_login_edittext_count);
        mPasswordEditText = (EditText) findViewById(R.id.myinfo_login_edittext_password);
        mRegisterCount = (TextView) findViewById(R.id.myinfo_login_register_now);
        mLoginButton = (Button) findViewById(R.id.myinfo_login_button_login);
        mLoginBackButton = (ImageView) findViewById(R.id.myinfo_login_button_back);
        sharePreference = SharePreference.getInstance(this);
        // The progress helper shows the dialog on a login tap and dismisses it on every outcome of
        // startInternet.
        progressUtil = ProgressUtil.getInstance(this,show);
    }
    //设置控件监听
    private void setEvent() {
        mRegisterCount.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mLoginBackButton.setOnClickListener(this);
    }
    //设置各控件点击的相应事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //注册页面
            case R.id.myinfo_login_register_now:{
                JumpUtils.jumpActivity(LoginActivity.this,RegisterActivity.class);
                break;
            }
            //登录
            case R.id.myinfo_login_button_login:{
                // The text is read at tap time and stored in fields, so edits made during the
                // delay do not change what is sent.
                this.username = mCountEditText.getText().toString();
                this.password = mPasswordEditText.getText().toString();
                // The dialog is kept in a field so that every branch of startInternet and its
                // callbacks can dismiss it.
                progressDialog =progressUtil.getProgressDialog(ProgressDialog.STYLE_HORIZONTAL, true);
                // The request starts 2000 ms after the tap; the dialog shows for that time even
                // when input is later rejected.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startInternet(username,password);
                    }
                },2000);
                break;
            }
            //跳转回我的页面
            case R.id.myinfo_login_button_back:{
                Bundle bundle = new Bundle();
                bundle.putInt("flag",3);
                JumpUtils.activityToFragmentJump(this,bundle);
                finish();
                break;
            }
        }
    }
    //从服务器上获取令牌
    private void startInternet(final String username, final String password) {
        // An empty account or password ends here: the dialog is closed and no request is made.
        if (username == null || username.equals("") || password == null || password.equals("")){
            progressUtil.dismiss(progressDialog);
            Toast.makeText(this,"不能输入空值！",Toast.LENGTH_LONG).show();
        }else {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("login", username);
            map.put("password", password);
            // Only an account exactly 11 characters long is sent. For example, a 10-character
            // entry falls to the else branch and shows the wrong-account toast.
            if (username.length() == 11) {
                GetVolleyHttp.getInstance(this).getStringPOSTJsonData(URLConfig.LOGIN,map,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject result =JSON.parseObject(s);
                        // Success is decided solely by the presence of access_token in the
                        // response.
                        if (result.getString("access_token") != null){
                            sharePreference.setCache(CacheConfig.CACHE_TOKEN, result.getString("access_token"));
                            sharePreference.setCache(CacheConfig.CACHE_USER_NAME, username);
                            sharePreference.setCache(CacheConfig.CACHE_USER_PASSWORD,password);
                            // finish is called first, but the callbacks below still run because
                            // they hold a reference to this activity.
                            LoginActivity.this.finish();
                            bundle =new Bundle();
                            bundle.putInt("flag",3);
                            Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                            // The user-info request carries the new token as a Bearer header. It
                            // runs asynchronously, so its results are cached after the jump below
                            // has already happened.
                            GetVolleyHttp.getInstance(LoginActivity.this).getStringGETJsonData(URLConfig.USER_INFO, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Log.e("response",s);
                                    // A TypeReference keeps the generic UserBean type so that
                                    // getData returns a UserBean.
                                    JsonBaseBeen<UserBean> userBeenJsonBaseBeen = JSON.parseObject(s,
                                            new TypeReference<JsonBaseBeen<UserBean>>(){}.getType());
                                    // With no data, nothing about the user is cached and no avatar
                                    // is fetched.
                                    if (userBeenJsonBaseBeen.getData() !=null){
                                        sharePreference.setCache(CacheConfig.CACHE_USER_ID,userBeenJsonBaseBeen.getData().getId());
                                        sharePreference.setCache(CacheConfig.CACHE_NICKNMAE,userBeenJsonBaseBeen.getData().getNickname());
                                        sharePreference.setCache(CacheConfig.CACHE_USER_INTRODUCTION_SELF,userBeenJsonBaseBeen.getData().getSelfIntroduction());
                                        GetVolleyHttp.getInstance(LoginActivity.this).getBitmapByImageRequest(userBeenJsonBaseBeen.getData().getAvatarUrl(), new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {
                                                // The avatar is stored under the "portrait" key.
                                                sharePreference.saveBitmapToSharedPreferences(bitmap,"portrait");
                                            }
                                            }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                Toast.makeText(LoginActivity.this,"网络出了点小问题",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(LoginActivity.this,"网络出了点小问题",Toast.LENGTH_SHORT).show();
                                }
                            }, "Bearer "+ result.getString("access_token"));
                            // The dialog is dismissed and the jump made right after the user-info
                            // request is queued, without waiting for its result.
                            progressUtil.dismiss(progressDialog);
                            JumpUtils.activityToFragmentJump(LoginActivity.this,bundle);
                        }else{
                            // A failed login is parsed with a String data field, and that text is
                            // shown as the error toast.
                            JsonBaseBeen<String> jsonBaseBeen = JSON.parseObject(s,
                                    new TypeReference<JsonBaseBeen<String>>(){}.getType());
                            progressUtil.dismiss(progressDialog);
                            Toast.makeText(LoginActivity.this,jsonBaseBeen.getData(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressUtil.dismiss(progressDialog);
                        Toast.makeText(LoginActivity.this,"网络出了点小问题！",Toast.LENGTH_LONG).show();
                    }
                }, CacheConfig.CACHE_INIT_TOKEN);
            }else{
                progressUtil.dismiss(progressDialog);
                Toast.makeText(this,"请输入正确的账号！",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        // Only the first back event of a press is handled, and it leaves with flag 3. Repeated key
        // events and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag",3);
            JumpUtils.activityToFragmentJump(this,bundle);
            isKeyDown = true;
            finish();
        }else{
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }
}
