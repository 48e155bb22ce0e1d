/*
 * Edits the user's nickname and self introduction. Both fields start with the values cached in
 * SharePreference. Save posts the two values as a form map to a URL built from the cached user id,
 * with the cached token after "Bearer ". Only when the server answers without an error are the
 * values written back to the cache and the screen closed. On a network error the edits stay in the
 * fields and the screen stays open, so the user can retry.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;

/**
 * 编辑个人资料：昵称和个人简介，保存到服务器和缓存。
 */
public class MyInfoEditInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackButton;
    private TextView mSaveTxt;
    private EditText mNicknameEditText;
    private EditText mIntroductionEditText;
    private SharePreference sharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_edit_info);
        // initView must run before setEvent, because setEvent attaches listeners to the views that
        // initView finds.
        initView();
        setEvent();
        initSystemBar(this, 0);
    }
    //初始化控件，显示缓存中的资料
    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.myinfo_edit_info_button_back);
        mSaveTxt = (TextView) findViewById(R.id.myinfo_edit_info_save);
        mNicknameEditText = (EditText) findViewById(R.id.myinfo_edit_info_edittext_nickname);
        mIntroductionEditText = (EditText) findViewById(R.id.myinfo_edit_info_edittext_introduction);
        // sharePreference is assigned here and is read again in save() for the user id, the token
        // and the cache writes.
        sharePreference = SharePreference.getInstance(this);
        mNicknameEditText.setText(sharePreference.getString(CacheConfig.CACHE_NICKNMAE));
        mIntroductionEditText.setText(sharePreference.getString(CacheConfig.CACHE_USER_INTRODUCTION_SELF));
    }

    private void setEvent() {
        mBackButton.setOnClickListener(this);
        mSaveTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_edit_info_button_back:
                finish();
                break;
            case R.id.myinfo_edit_info_save:
                save();
                break;
        }
    }
    //提交修改
    private void save() {
        // These are final so the response listener can cache exactly the strings that were sent,
        // even if the fields change while the request is in flight.
        final String nickname = mNicknameEditText.getText().toString();
        final String introduction = mIntroductionEditText.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nickname", nickname);
        map.put("selfIntroduction", introduction);
        // Arguments in order: the per-user edit URL, the form map, the success and error
        // listeners, and the token string with "Bearer " in front of it.
        GetVolleyHttp.getInstance(this).getStringPOSTJsonData(
                URLConfig.URL_EDIT_MYINFO(sharePreference.getLong(CacheConfig.CACHE_USER_ID)), map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Any non-error reply counts as success; the body s is not inspected
                        // before the cache is overwritten.
                        sharePreference.setCache(CacheConfig.CACHE_NICKNMAE, nickname);
                        sharePreference.setCache(CacheConfig.CACHE_USER_INTRODUCTION_SELF, introduction);
                        Toast.makeText(MyInfoEditInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing is cached or closed here, so the typed values remain and the
                        // user can press Save again.
                        Toast.makeText(MyInfoEditInfoActivity.this, "网络出了点小问题！", Toast.LENGTH_SHORT).show();
                    }
                }, "Bearer " + sharePreference.getString(CacheConfig.CACHE_TOKEN));
    }
}
