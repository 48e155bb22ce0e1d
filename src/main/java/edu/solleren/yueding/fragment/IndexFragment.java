/*
 * Builds the home screen: a MyListView whose header holds a ViewPager of featured items with a row
 * of cursor images, an optional vote header and the article list below. onCreateView inflates
 * headView, then starts three GETs (head, vote and list), each with its own listener. The head
 * listener builds the pager pages and cursors, the vote listener adds a vote header only for a
 * non-empty list, and the list listener creates or updates the adapter. Volley delivers replies
 * after onCreateView has returned, so headView is added as a header before any vote header.
 */
package edu.solleren.yueding.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.VoteActivity;
import edu.solleren.yueding.adapter.IndexListViewAdapter;
import edu.solleren.yueding.adapter.ViewPagerAdapter;
import edu.solleren.yueding.bean.HomeHeadBean;
import edu.solleren.yueding.bean.HomeListViewBean;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.VoteBean;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页     extend Fragment
 */

public class IndexFragment extends Fragment implements MyListView.LoadMoreListener, MyListView.ListViewRefreshListener
{
    private Activity mActivity;
    //viewPager与底部横杠
    private List<ImageView> cursorList;
    private ViewPager viewPager;
    private List<View> views;
    /**
     * Holds only the most recently built cursor; the images in use are reached through cursorList.
     */
    private ImageView imageView;
    //viewpager子View
    private TextView theme, address, phoneNumber, joinNumber;
    private ImageView viewpagerImage;
    //MyListView
    private MyListView listView;
    private View headView;
    private IndexListViewAdapter adapter;
    private ProgressBar mProgressBar;
    //投票
    private List<VoteBean> voteList;
    /**
     * Volley请求headview网络请求
     */
    Response.Listener<String> listener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String json)
        {
            // The three replies share this progress bar, so whichever arrives first hides it.
            mProgressBar.setVisibility(View.GONE);
            HomeHeadBean homeHeadBean = JSON.parseObject(json, HomeHeadBean.class);
            // The size of this list sets both the number of pager pages and the number of cursor
            // images.
            List<HomeHeadBean.Data> dataList = homeHeadBean.getData();

            views = initHeadView(dataList);
            // headView already exists here because onCreateView inflates it before starting any
            // request.
            viewPager = (ViewPager) headView.findViewById(R.id.index_fragment_viewpager);
            viewPager.setAdapter(new ViewPagerAdapter(views, mActivity, dataList));
            setCursor(views);

            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }
    };
    /**
     * volley请求投票
     */
    Response.Listener<String> voteListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String json)
        {
            mProgressBar.setVisibility(View.GONE);
            // The anonymous TypeReference keeps the generic argument so fastjson parses each
            // element as a VoteBean.
            JsonBaseListBean<VoteBean> voteBeanJsonBaseListBean = JSON.parseObject(json, new TypeReference<JsonBaseListBean<VoteBean>>(){}.getType());
            List<VoteBean> voteList = voteBeanJsonBaseListBean.getData();
            // A null or empty list adds no vote header; when several votes arrive, only the first
            // is shown.
            if (voteList != null && voteList.size() > 0)
            {
                View v = initVoteView(voteList);
                listView.addHeaderView(v);
            }
        }
    };
    Response.Listener<String> listViewListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String json)
        {
            mProgressBar.setVisibility(View.GONE);
            HomeListViewBean homeListViewBean = JSON.parseObject(json, HomeListViewBean.class);
            List<HomeListViewBean.Data> dataList = homeListViewBean.getData();
            showListView(dataList);
        }
    };
    /**
     * Volley请求错误监听
     */
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // On failure the pager still gets an adapter, with null pages and data, leaving
            // ViewPagerAdapter to handle the empty case; setCursor is not called.
            viewPager = (ViewPager) headView.findViewById(R.id.index_fragment_viewpager);
            viewPager.setAdapter(new ViewPagerAdapter(null, mActivity, null));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            Toast.makeText(mActivity, "网络出了些小问题", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Volley listView请求错误监听
     */
    Response.ErrorListener errorListViewListener = new Response.ErrorListener()
    {
        // Shared by the vote and list requests, so a failure of either shows the same toast; the
        // list's load and refresh state is left untouched.
        @Override
        public void onErrorResponse(VolleyError error)
        {
            Toast.makeText(mActivity, "网络出了些小问题", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.index_fragment, container, false);
        mActivity = getActivity();
        mProgressBar = (ProgressBar) view.findViewById(R.id.id_index_fragment_progress_bar);

        // Inflated with no parent so it can be added as a list header; the head and error
        // listeners look up views inside it.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.index_fragment_listview_head, null);
        listView = (MyListView) view.findViewById(R.id.index_fragment_listview);
        // Requests start before headView is added as a header, which works because their replies
        // are delivered after this method returns.
        initHead();
        initListView();
        listView.addHeaderView(headView);
        return view;
    }

    /**
     * 网络获取头部数据
     */
    private void initHead()
    {
        // Passes 500L where the two list requests pass 5000L; how the value is used is decided
        // inside GetVolleyHttp.
        GetVolleyHttp.getInstance(mActivity).getStringGETJsonData(URLConfig.URL_HOME_HEAD, listener, errorListener, 500L);
    }


    /**
     * 网络获取主页listView数据
     */
    private void initListView()
    {

        // The vote and article requests are independent and share one error listener.
        GetVolleyHttp.getInstance(mActivity).getStringGETJsonData(URLConfig.URL_HOME_VOTE, voteListener, errorListViewListener, 5000L);
        GetVolleyHttp.getInstance(mActivity).getStringGETJsonData(URLConfig.URL_HOME_LIST, listViewListener, errorListViewListener,
                5000L);
    }

    /**
     * 设置viewPager底部横杠
     */
    private void setCursor(List<View> views)
    {
        cursorList = new ArrayList<>();
        LinearLayout cursorLayout = (LinearLayout) headView.findViewById(R.id.index_fragment_cursor);
        // One cursor per page, only the first marked selected: with three pages the images are
        // selected, normal, normal.
        for (int i = 0; i < views.size(); i++)
        {
            LinearLayout linearLayout = new LinearLayout(mActivity);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            params.gravity = Gravity.CENTER_HORIZONTAL;
            // setMargins takes pixels, so each cursor gets a 5-pixel left gap whatever the screen
            // density.
            params.setMargins(5, 0, 0, 0);
            imageView = new ImageView(mActivity);

            cursorList.add(imageView);
            if (i == 0)
            {
                cursorList.get(i).setImageResource(R.drawable.index_cursor_selected);
            }
            else
            {
                cursorList.get(i).setImageResource(R.drawable.index_cursor);
            }
            // Each cursor image is wrapped in its own LinearLayout before being added to the
            // cursor row.
            linearLayout.addView(cursorList.get(i), params);
            cursorLayout.addView(linearLayout);
        }

    }

    /**
     * 初始化listView的headView
     */
    private List<View> initHeadView(List<HomeHeadBean.Data> dataList)
    {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++)
        {
            // Each page is a freshly inflated layout; pages are added in dataList order, so page i
            // shows item i.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.index_head_viewpager, null);
            theme = (TextView) view.findViewById(R.id.index_fragment_theme);
            viewpagerImage = (ImageView) view.findViewById(R.id.index_fragment_viewpager_img);
            address = (TextView) view.findViewById(R.id.index_fragment_address);
            phoneNumber = (TextView) view.findViewById(R.id.index_fragment_phoneNumber);
            joinNumber = (TextView) view.findViewById(R.id.index_fragment_join_number);

            // error_image is passed for both drawable arguments, and the thumbnail address comes
            // from the item.
            GetVolleyHttp.getInstance(mActivity).setImageLoader(viewpagerImage, R.drawable.error_image,
                    R.drawable.error_image, dataList.get(i).getThumbnail());

            theme.setText(dataList.get(i).getTitle());
            address.setText(dataList.get(i).getMatchPlace());
            phoneNumber.setText(dataList.get(i).getPhoneNumber());

            // The count is joined with the suffix, so a count of 12 shows as "12人参加".
            joinNumber.setText(dataList.get(i).getCount() + "人参加");
            views.add(view);
        }
        return views;
    }

    private View initVoteView(final List<VoteBean> voteList)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_index_fragment_listview_vote, null);
        TextView title = (TextView) view.findViewById(R.id.item_index_fragment_listView_vote_title);
        TextView deadline = (TextView) view.findViewById(R.id.item_index_fragment_listView_vote_deadline);
        TextView voteNumber = (TextView) view.findViewById(R.id.item_index_fragment_listView_voted_number);
        // Every field shown, cached and passed on comes from element 0 only.
        title.setText(voteList.get(0).getTitle());
        voteNumber.setText(String.valueOf(voteList.get(0).getNumberOfVoters()));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        long time = voteList.get(0).getEndTime();
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so endTime is
        // shown with a two-digit year, as in "yy-MM-dd".
        String dateString = simpleDateFormat.format(time);
        deadline.setText(dateString);
        // The first vote's id is stored under the key "voteId" through SharePreference before the
        // header is shown.
        SharePreference.getInstance(mActivity).setCache("voteId", voteList.get(0).getId());
        // Built once and captured by the click listener, so every click passes the title and
        // introduction as they were when the header was made.
        final Bundle bundle = new Bundle();
        bundle.putString("voteTitle", voteList.get(0).getTitle());
        bundle.putString("voteContent", voteList.get(0).getIntroduction());

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JumpUtils.jumpActivity(mActivity, VoteActivity.class, bundle);
            }
        });
        return view;
    }

    /**
     * 显示ListView
     */
    private void showListView(List<HomeListViewBean.Data> dataList)
    {
        // Both listeners are registered here, on each list reply, rather than in onCreateView.
        listView.setInterface(this);
        listView.setRefreshListener(this);
        if (adapter == null)
        {
            adapter = new IndexListViewAdapter(mActivity, dataList);
            listView.setAdapter(adapter);
        }
        else
        {
            // Later replies reuse the adapter and hand it the new list through onDateChange.
            adapter.onDateChange(dataList);
        }
    }

    /**
     * 加载完成listView数据
     */
    @Override
    public void onLoad()
    {
        // Loads nothing more; it only ends the list's loading state.
        listView.loadComplete();
    }

    @Override
    public void onRefresh()
    {
        // Fetches nothing again: it ends the refresh state and then calls haveNoData on the list.
        listView.refreshComplete();
        listView.haveNoData();
    }

    /**
     * viewPager监听器类
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int i, float v, int i1)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Each cursor is first set to selected, then reset unless it matches position:
            // position 1 of three ends as normal, selected, normal. cursorList must already have
            // been filled by setCursor.
            for (int i = 0; i < cursorList.size(); i++)
            {
                cursorList.get(i).setImageResource(R.drawable.index_cursor_selected);
                if (position != i)
                {
                    cursorList.get(i).setImageResource(R.drawable.index_cursor);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i)
        {

        }
    }
}
