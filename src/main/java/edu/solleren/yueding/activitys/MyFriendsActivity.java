/*
 * Shows the signed-in user's friend list with pull-to-refresh and a search box that filters it by
 * nickname. Setup reads the cached token, opens a progress dialog and, one second later, runs
 * initData, which sends a GET with that token and parses the reply into datas. initAdapter builds
 * the adapter from the first list it gets and otherwise passes each new list to fresh along with
 * isAddAll. Every path, including errors and searches, ends in stop, which closes the list's
 * refresh and load-more states. The search watcher reads datas but never writes it, so each search
 * filters the full fetched list.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.MyFriendsListViewAdapter;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.UserBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.DateUtilsl;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity implements
		XListView.IXListViewListener ,View.OnClickListener{

	/**
	 * Lets anonymous listeners and callbacks pass the activity as a context; inside them, this
	 * would mean the listener.
	 */
	private Activity mActivity=this;
	
	private XListView listView;
	private MyFriendsListViewAdapter adapter;
	private TextView mBackTxt;
	private View mHeadView;
	private EditText mSearchEditText;
	/**
	 * Holds the last full list from the server and is replaced by each reply, so a reply without
	 * data sets it back to null.
	 */
	private List<UserBean> datas;
	
	private ProgressUtil progressUtil;
	private ProgressDialog progressDialog;
	
	private SharePreference sharePreference;
	private String token;
	private Handler handler = new Handler();
	
	private String show=null;
	/**
	 * Passed to the adapter's fresh call: refresh and search set it to false, and load-more sets
	 * it to true.
	 */
	private boolean isAddAll=true;
	private int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		initView();
		initSystemBar(this,0);
	}

	private void initView() {
		listView= (XListView) findViewById(R.id.id_my_friends_list_view);
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        
		
		mBackTxt=(TextView) findViewById(R.id.id_my_friends_back_txt);
		
		mHeadView=View.inflate(mActivity, R.layout.activity_my_friends_list_view_header_seach, null);
		mSearchEditText=(EditText) mHeadView.findViewById(R.id.my_friends_search);
		
		sharePreference=SharePreference.getInstance(this);
		token= sharePreference.getString(CacheConfig.CACHE_TOKEN);
		progressUtil=ProgressUtil.getInstance(this,show);
		progressDialog=progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData();
			}
		}, 1000);
		
		// The header is added while no adapter is set yet, since the first fetch is still a second
		// away.
		listView.addHeaderView(mHeadView);
		setEvent();
		
		mSearchEditText.addTextChangedListener(new SearchTextWatcher());
	}
	/**
	 * 获得数据
	 */
	private void initData(){
	
		// The token goes in as a Bearer value. The reply is parsed as a JsonBaseListBean of
		// UserBean, and its data list becomes datas.
		GetVolleyHttp.getInstance(this).getStringGETJsonData(URLConfig.MY_FRIENDS, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
					JsonBaseListBean<UserBean> friendJsonBaseListBean = JSON.parseObject(response, 
							new TypeReference<JsonBaseListBean<UserBean>>(){}.getType());
					
					 datas=friendJsonBaseListBean.getData();
					 // No data means no friends: a toast is shown, the adapter keeps its
					 // current rows and the refresh ends.
					 if (datas==null) {
						Toast.makeText(mActivity, "暂无好友", Toast.LENGTH_SHORT).show();
						stop();
					}else {
						initAdapter(datas);
					}
				
				progressUtil.dismiss(progressDialog);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("myFriend", "myFriend error");
				progressUtil.dismiss(progressDialog);
				stop();
			}
		}, "Bearer "+token);
	}
	/**
	 * 加载adapter
	 */
	private void initAdapter(List<UserBean> datas){
		// The first list creates the adapter. Later lists, including search results, go through
		// fresh instead.
		if (adapter==null) {
			adapter=new MyFriendsListViewAdapter(mActivity, datas);
			listView.setAdapter(adapter);
		}else{
			adapter.fresh(datas, isAddAll);
		}
		stop();
	}
	private void stop() {
		// 停止加载更多
		listView.stopLoadMore();
	// 停止刷新
		listView.stopRefresh();
	// 停止刷新并记录刷新时间
		listView.setRefreshTime(DateUtilsl.getTime());
	}
	private void  setEvent(){
		mBackTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_my_friends_back_txt:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isAddAll=false;
		initData();
	}

	@Override
	public void onLoadMore() {
		isAddAll=true;
		initData();
	}

	class SearchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 好友列表尚未加载时不做筛选
			if (datas == null) {
				return;
			}
			// Matches go into a new list, so datas keeps every friend. For example, with nicknames
			// "Dan" and "Bob", the text "an" keeps only Dan. Clearing the box matches everyone,
			// because every string contains empty text.
			List<UserBean> dataname =new ArrayList<UserBean>();
			for(UserBean u:datas) {
				if (u.getNickname().contains(s)) {
					dataname.add(u);
				}
			}
			// Search results always reach fresh with isAddAll false, and the flag stays false
			// until the next load-more.
			isAddAll=false;
			initAdapter(dataname);
			
		}
		
	}
}
