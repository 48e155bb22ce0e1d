/*
 * Registers a new account from a phone number, an SMS code and a password. The code button sends a
 * GET to the SMS URL for the typed phone, and the TimeButton is set up with its before text, after
 * text and length. Register posts all three values. The "data" field of the reply decides the
 * outcome: a String is shown as the server's message and the screen stays open; anything else
 * counts as success, and the screen closes back to the one beneath.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.view.TimeButton;

import java.util.HashMap;

/**
 * 注册：手机号、短信验证码、密码。成功后回到登录页。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEditText;
    private EditText mCodeEditText;
    private EditText mPasswordEditText;
    private TimeButton mCodeButton;
    private Button mRegisterButton;
    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_register);
        initView();
        setEvent();
        initSystemBar(this, 0);
    }
    //初始化控件
    private void initView() {
        mPhoneEditText = (EditText) findViewById(R.id.myinfo_register_edittext_phone);
        mCodeEditText = (EditText) findViewById(R.id.myinfo_register_edittext_code);
        mPasswordEditText = (EditText) findViewById(R.id.myinfo_register_edittext_password);
        mCodeButton = (TimeButton) findViewById(R.id.myinfo_register_button_code);
        mRegisterButton = (Button) findViewById(R.id.myinfo_register_button_register);
        mBackButton = (ImageView) findViewById(R.id.myinfo_register_button_back);
        mCodeButton.setTextBefore("获取验证码");
        // 60 * 1000 gives 60000, which is passed to TimeButton as its length.
        mCodeButton.setLenght(60 * 1000);
        mCodeButton.setTextAfter("秒后重新获取");
    }
    //设置控件监听
    private void setEvent() {
        mCodeButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch, because both the code case and the register case need it;
        // it is also read when back is pressed.
        String phone = mPhoneEditText.getText().toString();
        switch (v.getId()) {
            //获取验证码
            case R.id.myinfo_register_button_code: {
                // The phone is sent as typed; an empty string is not stopped here.
                sendSms(phone);
                break;
            }
            //注册
            case R.id.myinfo_register_button_register: {
                register(phone, mCodeEditText.getText().toString(), mPasswordEditText.getText().toString());
                break;
            }
            //返回登录页
            case R.id.myinfo_register_button_back: {
                finish();
                break;
            }
        }
    }
    //请求短信验证码（时限为0，每次都真正发出请求）
    private void sendSms(String phone) {
        GetVolleyHttp.getInstance(this).getStringGETJsonData(URLConfig.getSmsVerification(phone), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegisterActivity.this, "网络出了点小问题！", Toast.LENGTH_SHORT).show();
            }
        }, 0L);
    }
    //注册账号：失败时 data 是服务器给出的提示
    private void register(String phone, String code, String password) {
        // The values go out exactly as typed, with no local checks; the server's reply carries any
        // complaint.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        GetVolleyHttp.getInstance(this).getStringPOSTJsonData(URLConfig.REGISTER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // If "data" is missing, get returns null, which is not a String, so that reply
                // counts as success. For example, {"data":"text"} shows the text, while
                // {"data":{...}} closes the screen.
                Object data = JSON.parseObject(s).get("data");
                if (data instanceof String) {
                    Toast.makeText(RegisterActivity.this, (String) data, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    // finish() returns to whichever screen opened this one.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegisterActivity.this, "网络出了点小问题！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
