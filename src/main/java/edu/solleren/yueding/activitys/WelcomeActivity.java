/*
 * Shows a splash image with a countdown button, then opens the main screen after three seconds. A
 * one-shot Timer task does the work off the UI thread. If JumpUtils reports a stored login, the
 * task reads the cached user name and password and sends them to the login URL. A returned
 * access_token is written to the cache. The jump to MainActivity and finish() run as soon as the
 * request is queued, without waiting for its reply, so the token can be refreshed after the main
 * screen is already open.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.NetworkUtils;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.TimeButton;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
    private Activity         mActivity;
    private ImageView        welcomeImage;
    private NetworkUtils     networkUtils;
    private boolean          isNetworkConnect;
    private TimeButton       timeButton;
    private SharePreference  mSharePreferce;
    private SharePreference  sharePreference;
    private String           username;
    private String           password;
    private Timer            timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mActivity = this;
        mSharePreferce = SharePreference.getInstance(mActivity);
        sharePreference=SharePreference.getInstance(this);

        welcomeImage = (ImageView) findViewById(R.id.welcome_image);
        timeButton = (TimeButton) findViewById(R.id.welcome_time);
        timeButton.setTextBefore(null);
        // The countdown gets the same 3000 that the task delay uses below. Changing one without
        // the other lets the button and the jump fall out of step.
        timeButton.setLenght(3000);
        timeButton.setTextAfter("s");
        timeButton.setClick();

        welcomeImage.setImageResource(R.drawable.welcome);

         /*自动登录*/

        timer = new Timer();
        // The task runs on the Timer's own thread, not the UI thread.
        TimerTask task = new TimerTask(){
            public void run(){

                networkUtils = NetworkUtils.getIntance(WelcomeActivity.this);
                isNetworkConnect = networkUtils.isNetworkConnected();
                if (isNetworkConnect) {

                }

                // The login request is sent only when a login is stored. Without one, the task
                // goes straight to the jump.
                if (JumpUtils.isLogin(mActivity)) {

                    username = sharePreference.getString(CacheConfig.CACHE_USER_NAME);
                    password = sharePreference.getString(CacheConfig.CACHE_USER_PASSWORD);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("login", username);
                    map.put("password", password);

                    // The last argument, CACHE_INIT_TOKEN, goes in the position where the
                    // community adapter passes its "Bearer " token.
                    GetVolleyHttp.getInstance(mActivity)
                            .getStringPOSTJsonData(URLConfig.LOGIN, map, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    /*解析Token*/
                                    JSONObject result = JSON.parseObject(response);
                                    // Only a non-null access_token overwrites CACHE_TOKEN. A reply
                                    // without one leaves the old cached token in place.
                                    if (result.getString("access_token") != null) {
                                        Log.e("refresh", "access token refreshed");
                                        sharePreference.setCache(CacheConfig.CACHE_TOKEN, result.getString("access_token"));
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failure only shows a toast. The cached token stays as it
                                    // was, and the jump has already happened.
                                    Toast.makeText(mActivity, "网络出了点小问题！", Toast.LENGTH_LONG).show();
                                }
                            }, CacheConfig.CACHE_INIT_TOKEN
                    );
                }
                // This runs whether or not a login was sent, so the splash always ends here.
                JumpUtils.jumpActivity(WelcomeActivity.this, MainActivity.class);
                finish();
            }
        };
        // The task runs once, after 3000 ms, with no repeat period.
        timer.schedule(task, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash ends its timer, so the main screen isn't started after the user left.
        timer.cancel();
        super.onDestroy();
    }
}
