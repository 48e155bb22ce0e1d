/*
 * Lists the members of a team for one match, using the match id from the launching intent's
 * "matchId" extra. After a one-second delay, initData builds the member URL from that id and sends
 * a GET with the token cached at setup. The reply's data list replaces datas and reaches
 * MyTeamListViewAdapter through initAdapter. A reply without data shows a toast and skips the
 * adapter. Every outcome, including a missing id, ends in stop, so the pull-to-refresh state is
 * always closed.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.MyTeamListViewAdapter;
import edu.solleren.yueding.bean.JsonBaseListBean;
import edu.solleren.yueding.bean.MyTeamMemberBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.DateUtilsl;
import edu.solleren.yueding.utils.ProgressUtil;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends BaseActivity implements XListView.IXListViewListener {

	private Activity mActivity =this;
	private XListView listView;
	private TextView mBackTxt;

	/**
	 * Starts as an empty list. Each reply replaces it, so a reply without data leaves it null and
	 * the adapter does not get that value.
	 */
	private List<MyTeamMemberBean> datas;
	private MyTeamListViewAdapter adapter;

	private SharePreference sharePreference;
	private ProgressUtil progressUtil;
	private ProgressDialog progressDialog;
	private String token;
	private Handler handler = new Handler();
	private boolean isAddAll = true;
	private int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team);
		initSystemBar(this, 0);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mActivity = this;
		listView = (XListView) findViewById(R.id.id_my_team_list_view);
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

		mBackTxt = (TextView) findViewById(R.id.id_my_team_back_txt);

		sharePreference = SharePreference.getInstance(this);

		mBackTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		datas=new ArrayList<MyTeamMemberBean>();
		token = sharePreference.getString(CacheConfig.CACHE_TOKEN);
		progressUtil = ProgressUtil.getInstance(this, null);
		progressDialog = progressUtil.getProgressDialog(ProgressDialog.STYLE_SPINNER, true);
		// The request is only queued here, so the dismissal right after it runs before the reply.
		// The callbacks dismiss again when the reply comes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				progressUtil.dismiss(progressDialog);
			}
		}, 1000);
	}

	/**
	 * 获得团队成员数据，根据比赛id
	 */
	private void initData() {
		// A missing extra gives 0. With 0 no request is sent, the list stays as it is and the refresh ends.
		Long matchId=getIntent().getLongExtra("matchId", 0l);
		// matchId is boxed from the primitive extra. The comparison with 0l unboxes it, so it is a
		// value comparison.
		if(matchId==0l){
			stop();
		}else{
			// URLConfig.getMyTeamsMember turns the match id into the request URL. The token
			// captured in initView is sent as a Bearer value.
			GetVolleyHttp.getInstance(this).getStringGETJsonData(URLConfig.getMyTeamsMember(matchId), 
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							JsonBaseListBean<MyTeamMemberBean> jsonBaseListBean = JSON.parseObject(response,
									new TypeReference<JsonBaseListBean<MyTeamMemberBean>>() {
									}.getType());
							datas = jsonBaseListBean.getData();
							if (datas == null) {
								Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
								stop();
							} else {

								initAdapter();
							}
							progressUtil.dismiss(progressDialog);
						}
					}, new Response.ErrorListener() {
	
						// On a network error the progress dialog is closed and the refresh ends.
						@Override
						public void onErrorResponse(VolleyError error) {
							progressUtil.dismiss(progressDialog);
							stop();
							
						}
					}, "Bearer " + token);
		}
		

	}

	@Override
	public void onRefresh() {
		// Refresh resets page and passes isAddAll false. Load-more passes true.
		page=0;
		isAddAll=false;
		initData();
	}

	@Override
	public void onLoadMore() {
		isAddAll=true;
		initData();
		
	}
	private void initAdapter() {
		// The adapter is built from the first list only. Later lists go through fresh with the
		// current isAddAll.
		if (adapter == null) {
			adapter = new MyTeamListViewAdapter(mActivity, datas);
			listView.setAdapter(adapter);
		} else {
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

}
