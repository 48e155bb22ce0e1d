/*
 * Shows one activity's details: the HTML passed in the launching intent is drawn in a WebView,
 * that activity's comments are fetched and listed, and the user can share the activity or post a
 * comment. onCreate sets up the views, loads the page, then requests the home list. When the list
 * arrives, the comments of the entry at the intent's "position" become newsCommentsBeanList and
 * are fed to the adapter. Posting from the keyboard needs a login, and after a successful POST the
 * new comment is added to that same list locally and the adapter is refreshed. Share outcomes come
 * back through umShareListener and onActivityResult.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.NewsCommentAdapter;
import edu.solleren.yueding.bean.HomeListViewBean;
import edu.solleren.yueding.bean.NewsCommentsBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.ScreenUntils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.NoSlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDetailsActivity extends BaseActivity {
    private ImageView back;
    private EditText editText;
    private ImageView share;
    /**
     * Holds this instance so the inner listeners can use it as a Context.
     */
    private Activity activity;
    private WebView webView;
    private SharePreference sharePreference;
    private String commentNameText;
    private String mUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImageUrl;
    /**
     * Null until comments load or a first comment is posted; showComments replaces it and
     * publishComment extends it, and both then refresh the adapter.
     */
    private List<NewsCommentsBean> newsCommentsBeanList;
    private NoSlideListView commentList;
    /**
     * Created once by initAdapter; later calls only push the current list into it.
     */
    private NewsCommentAdapter adapter = null;
    private ImageView love;
    private String editNewsComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_details);
        initViews();
        initWebView();
        showComments();
        // Sets the share SDK's static dialogSwitch flag, which stays set for the whole process
        // after this screen runs.
        Config.dialogSwitch = true;
    }

    private void initViews() {
        activity = this;
        // All three share fields come from the intent extras, so the launching intent must carry a
        // bundle or getExtras() returns null here. The shared text is the same "content" extra
        // that initWebView renders as HTML.
        mShareContent = getIntent().getExtras().getString("content");
        mShareTitle = getIntent().getExtras().getString("title");
        mShareImageUrl = getIntent().getExtras().getString("image");
        // The share target URL is fixed here and does not depend on the intent.
        mUrl = "https://www.baidu.com";

        sharePreference = SharePreference.getInstance(activity);
        // Nickname cached at login; it becomes the author name of the comments this screen adds
        // locally.
        commentNameText = sharePreference.getString(CacheConfig.CACHE_NICKNMAE);
        System.out.println(commentNameText);

        commentList = (NoSlideListView) findViewById(R.id.news_comment_list);
        // Runs while newsCommentsBeanList is still null, so the adapter is built before any
        // comments exist.
        initAdapter();

        editText = (EditText) findViewById(R.id.activity_details_comment);
        back = (ImageView) findViewById(R.id.activity_details_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         *友盟分享
         */
        share = (ImageView) findViewById(R.id.activity_details_forward_img);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share panel for QQ, QZone, WeChat and WeChat Moments from the title,
                // text, image URL and fixed link; results arrive in umShareListener.
                new ShareAction(ActivityDetailsActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(mShareTitle)
                        .withText(mShareContent)
                        .withMedia(new UMImage(ActivityDetailsActivity.this, mShareImageUrl))
                        .withTargetUrl(mUrl)
                        .setCallback(umShareListener).open();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the Done action or to an Enter key event; event can be null for editor
                // actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 获取输入法管理器
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏输入法
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //判断是否登录了
                    boolean flag = JumpUtils.isLogin(ActivityDetailsActivity.this);
                    // Users who are not logged in only get a toast, and nothing is sent.
                    if (!flag) {
                        Toast.makeText(ActivityDetailsActivity.this,
                                "请登录后再进行评论！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The text is read before the field is cleared below, and it is posted as
                        // typed, including an empty string.
                        editNewsComment = editText.getText().toString();
                        publishComment(editNewsComment);
                    }
                    // Clears the field on every Done or Enter, whether or not the user is logged
                    // in.
                    editText.setText("");
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The first call creates and attaches the adapter; any later call hands it
     * newsCommentsBeanList again through onDateChange.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new NewsCommentAdapter(activity, newsCommentsBeanList);
            commentList.setAdapter(adapter);
        } else {
            adapter.onDateChange(newsCommentsBeanList);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_details_webView);
        String content = getIntent().getExtras().getString("content");
        // Loads the "content" extra as an HTML string with a null base URL, instead of loading a
        // page address.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        ScreenUntils.matchScreen(webView, this);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        // Zoom is by pinch only: the built-in controls are on, but their on-screen buttons are
        // hidden below, and the page starts at 100% scale.
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);//初始缩放100%
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setDisplayZoomControls(false);

    }

    // 分享结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // The WEIXIN_FAVORITE platform gets a "saved" message; every other platform gets a
            // "shared" message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ActivityDetailsActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActivityDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ActivityDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it receives the results of the platform screens
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * 评论接口
     */
    private void publishComment(final String editNewsComment) {

        // On success the comments are not fetched again; a bean built from the posted text and the
        // cached nickname is added locally.
        Response.Listener<String> commentListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                Log.e(" comment json", json);
                NewsCommentsBean newsCommentsBean = new NewsCommentsBean();
                newsCommentsBean.setContent(editNewsComment);
                newsCommentsBean.setAuthorName(commentNameText);
                // The list is still null if comments never loaded, so a new one is created to hold
                // this first comment.
                if (newsCommentsBeanList == null) {
                    newsCommentsBeanList = new ArrayList<NewsCommentsBean>();
                }
                newsCommentsBeanList.add(newsCommentsBean);
                // The adapter already exists at this point, so initAdapter below repeats the same
                // onDateChange call with the same list.
                adapter.onDateChange(newsCommentsBeanList);
                initAdapter();
                Toast.makeText(activity, "评论成功！", Toast.LENGTH_LONG).show();


            }

        };
        Response.ErrorListener commentErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "网络出了些小问题", Toast.LENGTH_LONG).show();
            }

        };
        // Token cached at login, sent as a Bearer authorization value.
        String token = SharePreference.getInstance(activity).getString(CacheConfig.CACHE_TOKEN);
        // The comment is tied to the intent's threadId, and the form keys are threadId and
        // editNewsComment.
        String threadId = getIntent().getExtras().getString("threadId");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("threadId", threadId);
        map.put("editNewsComment", editNewsComment);
        Log.e("editNewsComment", editNewsComment);
        Log.e("threadId", threadId);

        GetVolleyHttp.getInstance(activity)
                .getStringPOSTJsonData(URLConfig.URL_COMMUNITY_COMMENT,
                        map,
                        commentListener, commentErrorListener, "Bearer " + token);
    }

    /**
     * 显示评论
     */
    private void showComments() {

        // Loads the whole home list and keeps only the comments of one entry.
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                // Example: a position extra of "2" selects homeList.get(2), the third entry. The
                // extra must be a decimal string within the list's size.
                int position = Integer.parseInt(getIntent().getExtras().getString("position"));
                HomeListViewBean homeListViewBean = JSON.parseObject(json, HomeListViewBean.class);
                List<HomeListViewBean.Data> homeList = homeListViewBean.getData();
                // Replaces the list rather than merging into it.
                newsCommentsBeanList = homeList.get(position).getComments();
                adapter.onDateChange(newsCommentsBeanList);
                initAdapter();

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "网络出了些小问题", Toast.LENGTH_LONG).show();
            }

        };
        GetVolleyHttp.getInstance(activity)
                .getStringGETJsonData(URLConfig.URL_HOME_LIST,
                        listener, errorListener, 5_000L);
    }
}
