/*
 * Shows one vote and sends the user's choice. The title and HTML content come from the intent
 * extras "voteTitle" and "voteContent"; the items of the first vote returned by the votes endpoint
 * fill a ListView whose height is set to fit all rows. The vote button reads "voteFlag" and
 * "itemId" from shared preferences and, when the flag is set, posts that item id to the records
 * endpoint of the vote whose id was cached as "voteId". Leaving by either back control removes
 * "voteFlag".
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.VoteAdapter;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.VoteBean;
import edu.solleren.yueding.utils.ScreenUntils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;
import java.util.List;

/**
 * 投票界面
 */
public class VoteActivity extends BaseActivity {
    private ListView listView;
    private WebView webView;
    private ImageView back;
    private TextView title;
    private Button vote;
    private List<VoteBean.Items> voteItemBeanList;

    /**
     * Read once when the activity object is constructed, before onCreate, and used only to build
     * the record URL.
     */
    private final int voteId = SharePreference.getInstance(VoteActivity.this).getInt("voteId");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key and the on-screen back button both remove "voteFlag", so a
        // reopened vote needs a new choice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharePreference.getInstance(VoteActivity.this).removeOneCache("voteFlag");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews(){
        initWebView();
        back = (ImageView) findViewById(R.id.activity_vote_return);
        back.setOnClickListener(new View.OnClickListener(){
            //返回键
            @Override
            public void onClick(View v) {
                SharePreference.getInstance(VoteActivity.this).removeOneCache("voteFlag");
                finish();
            }
        });
        // getExtras() must return a bundle, so the starting intent has to carry extras.
        String voteTitle = getIntent().getExtras().getString("voteTitle");
        title = (TextView) findViewById(R.id.activity_vote_title);
        title.setText(voteTitle);
        listView = (ListView) findViewById(R.id.vote_listView);
        listView.setVisibility(View.VISIBLE);

        // The list is filled asynchronously by listener; until then the ListView has no adapter.
        GetVolleyHttp.getInstance(VoteActivity.this).getStringGETJsonData("https://server.example:18080/yueding-service/api/v1/votes", listener, errorListener, 5000L);
        vote = (Button) findViewById(R.id.activity_vote_vote_button);
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored choice the flag reads false and the toast asks for a selection.
                boolean flag = SharePreference.getInstance(VoteActivity.this).getBoolean("voteFlag");
                // The item id is stored as an int and widened to long before it is sent as text.
                long itemId = SharePreference.getInstance(VoteActivity.this).getInt("itemId");
                if (!flag) {
                    Toast.makeText(VoteActivity.this, "请您先选择，再进行投票！", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("itemId", String.valueOf(itemId));
                    GetVolleyHttp.getInstance(VoteActivity.this).getStringPOSTJsonData("https://server.example:18080/yueding-service/api/v1/votes/" + voteId + "/records/", map, votedlistener, votedErrorListener);
                }
            }
        });
    }

    //选择投票选项服务器回传的信息
    Response.Listener<String> votedlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            Log.e("vote  json", json);
            Toast.makeText(VoteActivity.this, "您已投票成功！", Toast.LENGTH_SHORT).show();
        }
    };
    Response.ErrorListener votedErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(VoteActivity.this, "网络出了些小问题", Toast.LENGTH_SHORT).show();
        }
    };

    //服务器回传信息
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            // Only the first VoteBean's items are shown; with no vote the list stays empty.
            JsonBaseListBean<VoteBean> voteBeanJsonBaseListBean = JSON.parseObject(json, new TypeReference<JsonBaseListBean<VoteBean>>() {
            }.getType());
            List<VoteBean> voteList = voteBeanJsonBaseListBean.getData();
            if (voteList == null || voteList.isEmpty()) {
                return;
            }
            voteItemBeanList = voteList.get(0).getItems();
            listView.setAdapter(new VoteAdapter(VoteActivity.this,voteItemBeanList));
            // Called after setAdapter because the height is computed from the adapter's rows.
            setListViewHeightBasedOnChildren(listView);
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(VoteActivity.this, "网络出了些小问题", Toast.LENGTH_SHORT).show();
        }
    };

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_vote_content);
        String voteContent = getIntent().getExtras().getString("voteContent");
        // With a null base URL, relative links in the HTML resolve to nothing.
        webView.loadDataWithBaseURL(null,voteContent,"text/html","utf-8",null);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        ScreenUntils.matchScreen(webView,this);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);//设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
        // 70 sets the initial zoom to 70 percent.
        webView.setInitialScale(70);//设置默认缩放
        webView.setHorizontalScrollbarOverlay(true);
        // Pinch zoom stays enabled through the built-in controls while their on-screen buttons are
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);//设置不可以显示缩放控件


    }


    /*
     * 根据所有子项的高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        Adapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        // Each row is built by the adapter and measured with zero specs, i.e. unconstrained, and
        // its natural height is summed.
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            // 计算子项View 的宽高
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows plus 10 px: 3 rows of 100 px with a 2 px
        // divider give 300 + 2*2 + 10 = 314.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 10;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // 最后减1是因为分割线的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
