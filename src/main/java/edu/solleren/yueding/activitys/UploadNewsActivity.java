/*
 * Composes a post from text and images and uploads it as a multipart request. The draft text lives
 * in shared preferences and the chosen image paths in CacheImgPathUtil; both are restored in
 * onCreate, because choosing images opens PhotoActivity and finishes this screen. Submit sends the
 * text as "content" and each cached path as a file under "files" with the cached user id and
 * token; success clears the image, text and team-selection caches and hands flag 2 to
 * activityToFragmentJump. Cancel clears the same caches and finishes, and a failed upload only
 * closes the progress dialog.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.PhotoSelectedGridViewAdapter;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.CacheImgPathUtil;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.MultipartRequest;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadNewsActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private ImageView mChoseImg;
    private TextView mCancelTxt;
    private TextView mSubmitTxt;
    private Activity mActivity;
    private String mEditTextString;
    private CallBackString callBackEditString;
    /**
     * Filled from the cached paths and handed to the grid adapter; the upload itself reads the
     * cache again rather than this list.
     */
    private List<String> selectedImgPath = new ArrayList<>();
    private GridView mGridView;
    private Set<String> cacheImgPath = new HashSet<String>();
    private CacheImgPathUtil mCacheImgPathUtil;
    private SharePreference mSharePreferce;
    private ProgressDialog mProgressDialog;

    public void setCallBackEditString(CallBackString callBackString) {
        callBackEditString = callBackString;
    }

    public interface CallBackString {
        void getString(String string);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_news);
        initSystemBar(UploadNewsActivity.this, 0);
        initView();
        setSelectedImg();
    }

    private void setSelectedImg() {
        // Replaces the field's initial empty set with the set CacheImgPathUtil returns.
        cacheImgPath = mCacheImgPathUtil.getCacheImgPath();
        // Each cached path is copied into selectedImgPath; the grid is made visible whether or not
        // any path was cached.
        if (cacheImgPath.size() != 0) {
            mGridView.setVisibility(View.VISIBLE);
            for (String path : cacheImgPath) {
                selectedImgPath.add(path);
            }
        } else {
            mGridView.setVisibility(View.VISIBLE);
        }
        // The adapter gets the edit text as well as the paths.
        mGridView.setAdapter(new PhotoSelectedGridViewAdapter(this, selectedImgPath, mEditText));
    }

    private void initView() {
        mActivity = this;
        mEditText = (EditText) findViewById(R.id.id_upload_problem_edit_text);
        mChoseImg = (ImageView) findViewById(R.id.id_upload_news_chose_img_img);
        mCancelTxt = (TextView) findViewById(R.id.id_upload_news_back_txt);
        mSubmitTxt = (TextView) findViewById(R.id.id_upload_news_submit);
        mGridView = (GridView) findViewById(R.id.id_upload_news_chose_gridView);
        // mSharePreferce has to be assigned before setEditTextContent, which reads the draft
        // through it.
        mCacheImgPathUtil = CacheImgPathUtil.getInstance(mActivity);
        mSharePreferce = SharePreference.getInstance(mActivity);
        setEditTextContent();

        setEvent();
    }

    private void setEvent() {
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only non-empty text is saved, so clearing the field does not clear a previously
                // cached draft.
                if (!mEditText.getText().toString().equals("")) {
                    mSharePreferce = SharePreference.getInstance(mActivity);
                    mEditTextString = mEditText.getText().toString();
                    mSharePreferce.setCache(CacheConfig.CACHE_UPLOAD_NEWS_TEXT, mEditTextString);
                }
            }
        });
        mCancelTxt.setOnClickListener(this);
        mSubmitTxt.setOnClickListener(this);
        mChoseImg.setOnClickListener(this);
    }

    private void setEditTextContent() {
        String cacheEditTextString = mSharePreferce.getString(CacheConfig.CACHE_UPLOAD_NEWS_TEXT);
        if (cacheEditTextString == null || cacheEditTextString.equals("")) {
        } else {
            // A null or empty cached draft leaves the field untouched.
            mEditText.setText(cacheEditTextString);
        }
    }

    private void removeEditTextCache() {
        mSharePreferce.removeOneCache(CacheConfig.CACHE_UPLOAD_NEWS_TEXT);
    }

    private void removeSelectedNameCache() {
        mSharePreferce.removeOneCache(CacheConfig.CACHE_SELECTED_TEAM_NAME);
        mSharePreferce.removeOneCache(CacheConfig.CACHE_SELECTED_TEAM_ID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_upload_news_back_txt:
                mCacheImgPathUtil.removePathCache();
                removeEditTextCache();
                removeSelectedNameCache();
                finish();
                break;
            case R.id.id_upload_news_submit:
                // The dialog is created before the upload starts, and both listeners dismiss it
                // when the request ends.
                mProgressDialog = ProgressUtil.getInstance(mActivity, "正在提交...").getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
                uploadQuestion();
                break;
            case R.id.id_upload_news_chose_img_img:
                // A focused view that stops being focusable loses focus, so the focus listener
                // caches the draft before this screen finishes and the draft reappears when it is
                // rebuilt after the photo picker.
                mEditText.setFocusable(false);
                Bundle bundle = new Bundle();
                bundle.putInt(PhotoActivity.FLAG, PhotoActivity.UPLOAD_TWEETS);
                JumpUtils.jumpActivity(UploadNewsActivity.this, PhotoActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }

    private void uploadQuestion() {
        // Reads the cache again at submit time; an empty set sends the request with an empty file
        // list.
        Set<String> cacheImgPath = CacheImgPathUtil.getInstance(mActivity).getCacheImgPath();
        List<File> files = new ArrayList<File>();
        if (cacheImgPath.size() != 0 && cacheImgPath != null) {
            for (String path : cacheImgPath) {
                files.add(new File(path));
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("content", mEditText.getText().toString());
        // The user id and token come from shared preferences, and the retry policy set next gives
        // the upload a 120000 ms timeout with 0 retries, so a slow upload fails once rather than
        // being sent again.
        MultipartRequest multipartRequest = new MultipartRequest(
                "https://server.example:18080/yueding-service/api/v1//users/"
                        + mSharePreferce.getLong(CacheConfig.CACHE_USER_ID) + "/tweets",
                errorListener, listener,
                "files", files, map, "Bearer " + mSharePreferce.getString(CacheConfig.CACHE_TOKEN));
        //设置超时和重试次数
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
        GetVolleyHttp.getInstance(mActivity).uploadFiles(multipartRequest);
    }

    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Caches are cleared only after success, so a failed upload keeps the draft and images
            // for another try.
            Toast.makeText(mActivity, "工单提交成功", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 2);
            mCacheImgPathUtil.removePathCache();
            removeSelectedNameCache();
            removeEditTextCache();
            JumpUtils.activityToFragmentJump(UploadNewsActivity.this, bundle);
            finish();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the dialog is closed; the caches stay and no message is shown.
            mProgressDialog.dismiss();
        }
    };
}
