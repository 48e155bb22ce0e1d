/*
 * Adds a friend from a scanned QR code. The "result" intent extra is used as the URL, and an empty
 * form is posted to it with the cached token after "Bearer ". A progress dialog is created first
 * and dismissed in both callbacks. On success the reply is parsed as JsonBaseBeen<UserBean>, and
 * the friend's nickname, introduction and portrait fill the screen. On error the state label shows
 * failure. Both the back label and the system Back key jump to a fragment screen with flag 3 and
 * then finish this one.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.JsonBaseBeen;
import edu.solleren.yueding.bean.UserBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;

/**
 * 扫描好友二维码后添加好友，并显示添加的好友。
 */
public class ScanResultAddFriendsActivity extends BaseActivity {

    private TextView mBack;
    private ImageView mPortrait;
    private TextView mNickname;
    private TextView mIntroduction;
    private TextView mState;
    private ProgressUtil progressUtil;
    private ProgressDialog progressDialog;

    /**
     * Gives the anonymous listeners a short way to reach this activity.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_add_friends);
        initView();
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.activity_scan_result_add_friends_back_txt);
        mPortrait = (ImageView) findViewById(R.id.activity_scan_result_add_friends_portrait);
        mNickname = (TextView) findViewById(R.id.activity_scan_result_add_friends_nickname);
        mIntroduction = (TextView) findViewById(R.id.activity_scan_result_add_friends_introduction);
        mState = (TextView) findViewById(R.id.activity_scan_result_add_friends_state);
        progressUtil = ProgressUtil.getInstance(activity, null);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToMe();
            }
        });

        // Obtained before the request starts, so that each callback can dismiss it.
        progressDialog = progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
        // The scanned text is passed straight through as the request URL.
        addFriend(getIntent().getStringExtra("result"));
    }
    //向好友链接发请求，添加为好友
    private void addFriend(String result) {
        GetVolleyHttp.getInstance(activity).getStringPOSTJsonData(result, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes whatever the rest of the handler does.
                progressUtil.dismiss(progressDialog);
                // The anonymous TypeReference keeps the generic type, so fastjson builds a
                // UserBean for the data field rather than a plain map.
                JsonBaseBeen<UserBean> userBean = JSON.parseObject(response, new TypeReference<JsonBaseBeen<UserBean>>() {
                }.getType());
                UserBean friend = userBean.getData();
                mState.setText("已添加为好友");
                mNickname.setText(friend.getNickname());
                mIntroduction.setText(friend.getSelfIntroduction());
                Toast.makeText(activity, "添加好友成功", Toast.LENGTH_SHORT).show();
                // The default portrait serves both while loading and when the load fails.
                GetVolleyHttp.getInstance(activity).setImageLoader(mPortrait, R.drawable.user_default_portrait,
                        R.drawable.user_default_portrait, friend.getAvatarUrl());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressUtil.dismiss(progressDialog);
                mState.setText("添加失败");
                Toast.makeText(activity, "网络出了点问题！", Toast.LENGTH_SHORT).show();
            }
        }, "Bearer " + SharePreference.getInstance(activity).getString(CacheConfig.CACHE_TOKEN));
    }
    //回到“我的”页面
    private void backToMe() {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 3);
        // Flag 3 goes in the bundle to JumpUtils.activityToFragmentJump; finish() then removes
        // this screen from the stack.
        JumpUtils.activityToFragmentJump(activity, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is acted on, and it is consumed so the default finish()
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToMe();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
