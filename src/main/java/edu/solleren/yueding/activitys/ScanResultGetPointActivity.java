/*
 * Shows the place and its picture that a scanned code leads to. onCreate reads the scanned text
 * from the intent extra "result". If it is non-empty, it shows a spinner and calls startInternet
 * one second later. startInternet fetches a JSON body, shows the address from it, then starts a
 * second request for the image. The back button and the hardware back key both leave through
 * JumpUtils with flag 3.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import edu.solleren.yueding.bean.PointMarkBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

public class ScanResultGetPointActivity extends BaseActivity {

    private TextView back;
    private TextView textView;

    private ImageView imageView;

    /**
     * Scanned text from the intent. It is passed unchanged as the first argument of the GET call,
     * so the scanned content decides what is fetched.
     */
    private String result;

    /**
     * Kept so the anonymous listeners can pass the activity as a Context without qualifying this.
     */
    private Activity activity = this;

    private ProgressUtil progressUtil;

    /**
     * Set only when a request is scheduled, and dismissed in both the success and error listeners.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_get_point);
        textView = (TextView) findViewById(R.id.point);
        imageView = (ImageView)findViewById(R.id.point_image);

        Intent intent = getIntent();
        result = intent.getStringExtra("result");

        progressUtil = ProgressUtil.getInstance(activity,null);

        back = (TextView) findViewById(R.id.id_my_scan_result_get_point_back_txt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 3 goes to JumpUtils.activityToFragmentJump, the same bundle onKeyDown
                // builds.
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 3);
                JumpUtils.activityToFragmentJump(activity, bundle);
            }
        });
        //开启网络请求
        if (result != null && !result.equals("")){
            progressDialog = progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startInternet(result);
                }
            };
            // The request starts 1000 ms after onCreate, and the spinner created above stays up
            // during that wait.
            handler.postDelayed(runnable,1000);
        }
    }

    private void startInternet(String result) {
        // The request carries "Bearer " plus the token cached under CACHE_TOKEN as its last
        // argument.
        GetVolleyHttp.getInstance(activity).getStringGETJsonData(result, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the spinner closes whatever the body contains.
                progressUtil.dismiss(progressDialog);
                // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
                // a PointMarkBean inside JsonBaseBeen.
                JsonBaseBeen<PointMarkBean> markBeanJsonBaseBeen = JSON.parseObject(response, new TypeReference<JsonBaseBeen<PointMarkBean>>() {
                }.getType());
                // The address is shown at once, and the image is requested afterward with the
                // imageUrl from the same data object.
                textView.setText(markBeanJsonBaseBeen.getData().getAddress());
                //设置图片内容
                GetVolleyHttp.getInstance(activity).getBitmapByImageRequest(markBeanJsonBaseBeen.getData().getImageUrl(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // The bitmap is requested with max width and height 0 and RGB_565,
                                // which uses 2 bytes per pixel instead of 4.
                                imageView.setImageBitmap(response);
                            }
                        },0,0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            // A failed image load changes nothing, and the address text stays
                            // shown.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressUtil.dismiss(progressDialog);
                // The request error only gives a short toast, and the screen remains open.
                Toast.makeText(activity,"网络出了点问题！",Toast.LENGTH_SHORT).show();
            }
        }, "Bearer " + SharePreference.getInstance(activity).getString(CacheConfig.CACHE_TOKEN));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, since held-key repeats have a count
        // above 0. Returning true consumes it, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 3);
            JumpUtils.activityToFragmentJump(activity, bundle);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
