/*
 * Lists the user's sign-up history. After a one-second delay, initData sends a GET with the token
 * read from preferences at that moment. It parses the reply into a list of MySignInBean and shows
 * the list through MySignInAdapter. A reply without data shows a toast and still goes on to
 * initAdapter. An error closes the progress dialog, ends the list's refresh state and shows a
 * toast.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.MySignInAdapter;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.MySignInBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.DateUtilsl;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史报名
 */
public class MySignInActivity extends BaseActivity implements
		XListView.IXListViewListener ,View.OnClickListener{
	
	/**
	 * Lets the anonymous callbacks pass the activity as a context for toasts and the adapter.
	 */
	private Activity mActivity=this;
	private XListView listView;
	private MySignInAdapter adapter;
	
	/**
	 * Starts empty, but each reply replaces it with the reply's data list, which may be null.
	 */
	private List<MySignInBean> datas=new ArrayList<MySignInBean>();
	private TextView mBack;
	
	private ProgressUtil progressUtil;
	private ProgressDialog progressDialog;
	
	private Handler handler = new Handler();
	private boolean isAddAll=true;
	private int page=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_my_signin);
		initView();
		initSystemBar(this,0);
	}

	private void initView() {
		listView= (XListView) findViewById(R.id.id_my_sign_up_list_view);
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
		
		mBack=(TextView) findViewById(R.id.id_my_sign_in_back_txt);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		progressUtil=ProgressUtil.getInstance(this, null);
		progressDialog=progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
		
		
		
		// initData only queues the request, so the dismissal just after it runs before any reply
		// arrives. Both callbacks call dismiss as well.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData();
				progressUtil.dismiss(progressDialog);	
			}
		}, 1000);
		
		
	}

	private void initData() {
		
		GetVolleyHttp.getInstance(this).getStringGETJsonData(URLConfig.MY_SIGN_UP, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("mySignIn", response);
				JsonBaseListBean<MySignInBean> jsonBaseListBean=JSON.parseObject(response, 
						new TypeReference<JsonBaseListBean<MySignInBean>>(){}.getType());
				 datas=jsonBaseListBean.getData();
				if(datas==null){
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();		
				}
				initAdapter();
				progressUtil.dismiss(progressDialog);	
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressUtil.dismiss(progressDialog);
				stop();
				Toast.makeText(mActivity, "网络出了些小问题", Toast.LENGTH_SHORT).show();
			}
		}, "Bearer "+SharePreference.getInstance(this).getString(CacheConfig.CACHE_TOKEN));
	}
	@Override
	public void onRefresh() {
		// Refresh resets page and passes isAddAll false to fresh. Load-more passes true.
		page = 0;
		isAddAll=false;
		initData();
	}
	@Override
	public void onLoadMore() {
		isAddAll=true;
		initData();
		
		
	}
	
	private void initAdapter() {
		// The adapter is created once, from the first list. Later replies go through fresh with
		// the current isAddAll.
		if (adapter==null) {
			adapter = new MySignInAdapter(mActivity, datas);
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
	@Override
	public void onClick(View view) {
		
	}
}
