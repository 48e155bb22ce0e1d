/*
 * Shows a paged tweet feed in an XListView with pull-to-refresh and load-more. The first view,
 * refresh and load-more all call initData, which GETs URL_COMMUNITY for the current page. The
 * shared listener parses the reply, advances page and passes the tweets to initAdapter.
 * initAdapter builds the adapter once and afterwards refreshes it, with isAddAll choosing append
 * or replace. The error listener only hides the progress bar and ends the list's loading state.
 */
package edu.solleren.yueding.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.UploadNewsActivity;
import edu.solleren.yueding.adapter.CommunityListViewAdapter;
import edu.solleren.yueding.bean.CommuntiyData;
import edu.solleren.yueding.bean.JsonBaseBeen;
import edu.solleren.yueding.bean.Tweets;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.DateUtilsl;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment implements XListView.IXListViewListener
{


    private Activity mActivity;
    private XListView listView;
    private View view;
    private ImageView addTrend;

    /**
     * 数据
     */
    private List<Tweets> datas;
    private CommunityListViewAdapter adapter;
    private boolean isAddAll;
    private int page;
    private ProgressBar mProgressBar;

    {
        // The instance initializer runs before any constructor body, so the first request asks for
        // page 0 with isAddAll already true.
        page = 0;
        datas = new ArrayList<>();
        adapter = null;
        isAddAll = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.community_fragment, container, false);
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        // Clearing the adapter makes the next reply build a new one bound to the listView just
        // found, instead of refreshing an adapter tied to an older view.
        adapter = null;
        mActivity = getActivity();
        mProgressBar = (ProgressBar) view.findViewById(R.id.id_collection_progress_bar);
        listView = (XListView) view.findViewById(R.id.community_fragment_listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        addTrend = (ImageView) view.findViewById(R.id.community_fragment_addTrend);
        addTrend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JumpUtils.isLoginJump(CommunityFragment.this.getActivity(), UploadNewsActivity.class);
            }
        });
        initData();
    }


    /**
     * 获取网络数据
     */
    private void initData()
    {
        // page is read when the request is built, so it asks for whatever page the earlier replies
        // left; the trailing "" is passed through to getStringGETJsonData unchanged.
        GetVolleyHttp.getInstance(mActivity).getStringGETJsonData(URLConfig.URL_COMMUNITY + "?page=" + page, listener, errorListener,
                "");
    }


    /**
     * 刷新数据
     */
    @Override
    public void onRefresh()
    {
        // Refresh goes back to page 0 and clears isAddAll so the reply replaces the list rather
        // than appending to it.
        page = 0;
        isAddAll = false;
        initData();
    }


    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore()
    {
        // page is not changed here; the last successful reply already advanced it, so this asks
        // for the following page.
        isAddAll = true;
        initData();
    }

    /**
     * 网络数据请求监听
     */
    Response.Listener listener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String json)
        {
            mProgressBar.setVisibility(View.GONE);
            Log.d("community json", json);
            // page advances on every successful reply, refresh included: a refresh fetches page 0
            // and leaves page at 1, so the next load-more fetches page 1.
            page += 1;
            // The anonymous TypeReference keeps the generic argument so fastjson fills
            // JsonBaseBeen's data as CommuntiyData rather than a plain map.
            JsonBaseBeen<CommuntiyData> tweetsJsonBaseBeen = JSON.parseObject(json, new TypeReference<JsonBaseBeen<CommuntiyData>>(){}.getType());
            // datas now holds only this page's tweets; combining them with earlier pages is left
            // to adapter.fresh.
            datas = tweetsJsonBaseBeen.getData().getTweets();
            initAdapter();
            Log.i("团队",json);
        }
    };

    /**
     * 网络数据请求错误监听
     */
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            error.printStackTrace();
            Log.d("community json", "error  community   ...");
            mProgressBar.setVisibility(View.GONE);
            // stop() runs on failure too, so a failed refresh or load-more does not leave the list
            // stuck in its loading state.
            stop();
        }
    };

    /**
     * 初始化适配器
     */
    private void initAdapter()
    {
        // The first reply creates the adapter from datas and ignores isAddAll; later replies go
        // through fresh, which receives the flag.
        if (adapter == null)
        {
            adapter = new CommunityListViewAdapter(mActivity, datas);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.fresh(datas, isAddAll);
        }
        stop();
    }

    /**
     * listView停止加载
     */
    private void stop()
    {
        // Both stop calls run whichever gesture started the request, so one helper serves refresh,
        // load-more and errors alike.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(DateUtilsl.getTime());
    }
}
