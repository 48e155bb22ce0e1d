/*
 * Lets the user pick one route of a match and then create a team for it. On creation, initView
 * reads the cached matchId and requests that match's routes. The response listener sorts the
 * routes by their type string into three lists, which back the three groups of the expandable
 * list. Tapping a child records that route's id and introduction. The next button caches the route
 * id and posts a create-team request carrying the saved token, then opens SignUpMyTeamActivity
 * unless the returned team id is 0. The back arrow clears the cached route id and closes the
 * screen.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.ChooseLineListViewAdapter;
import edu.solleren.yueding.bean.RouteBean;
import edu.solleren.yueding.bean.TeamCreateBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名：ChooseLineActivity
 * 包名；edu.solleren.yueding.activitys
 * 功能：选择路线
 */
public class ChooseLineActivity extends BaseActivity {
    private ExpandableListView contentListView;
    /**
     * These type strings are compared with equals against each route's type; the order type1,
     * type2, type3 matches group positions 0, 1 and 2 in the child click listener and the list
     * order passed to the adapter.
     */
    private String type1 = "亲子线";
    private String type2 = "特色线";
    private String type3 = "公益线";
    List<RouteBean.RoteData> roteDataList;
    private ImageView backButton;
    private Button chooseLineButton;
    /**
     * Introduction of the selected route. It stays null until a child is tapped, and the next
     * button reads null as "no route chosen".
     */
    private String content;
    /**
     * Id of the tapped route; it is written to the cache only when the next button is pressed.
     */
    private long routeId;
    private SharePreference sharePreference;
    /**
     * Match id read from the cache in initView and used to build the route request URL.
     */
    private long matchId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_chooseline);
        initView();

        // Maps the tapped group to its list: 0 reads qDataList, 1 reads tDataList, and any other
        // position falls to gDataList. Returning true marks the click as handled.
        contentListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition == 0) {
                    routeId = qDataList.get(childPosition).getId();
                    content = qDataList.get(childPosition).getIntroduction();
                } else if (groupPosition == 1) {
                    routeId = tDataList.get(childPosition).getId();
                    content = tDataList.get(childPosition).getIntroduction();
                } else {
                    routeId = gDataList.get(childPosition).getId();
                    content = gDataList.get(childPosition).getIntroduction();
                }
                return true;
            }
        });
    }

    /**
     * Filled only by the route response listener; each list holds the routes of one type.
     */
    List<RouteBean.RoteData> qDataList = new ArrayList<RouteBean.RoteData>();
    List<RouteBean.RoteData> tDataList = new ArrayList<RouteBean.RoteData>();
    List<RouteBean.RoteData> gDataList = new ArrayList<RouteBean.RoteData>();

    //获取的是该赛事的所有路线的数据
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            RouteBean roteBean = JSON.parseObject(json, RouteBean.class);
            // Keeps the full parsed list; the three typed lists below are built from it.
            roteDataList = roteBean.getData();

            // The adapter is given the three list objects themselves, before the loop below
            // appends to them.
            contentListView.setAdapter(new ChooseLineListViewAdapter(ChooseLineActivity.this,qDataList, tDataList, gDataList));

            // A route is added to the list whose type string it equals. Because the three strings
            // differ, each route goes into at most one list, and a route of any other type goes
            // into none.
            for (int i = 0; i < roteDataList.size(); i++) {
                if (roteDataList.get(i).getType().equals(type1)) {
                    qDataList.add(roteDataList.get(i));
                }
                if (roteDataList.get(i).getType().equals(type2)) {
                    tDataList.add(roteDataList.get(i));
                }
                if (roteDataList.get(i).getType().equals(type3)) {
                    gDataList.add(roteDataList.get(i));
                }
            }
            // Prints the total as an int, since the sum is computed before printing; for example 2
            // + 3 + 1 routes prints 6.
            System.out.println(qDataList.size()+tDataList.size()+gDataList.size());
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(ChooseLineActivity.this, "网络出了些小问题", Toast.LENGTH_LONG).show();
        }
    };

    private void initView() {
        sharePreference = SharePreference.getInstance(this);
        matchId = sharePreference.getLong("matchId");

        // Volley delivers the response later on the main thread, so contentListView is already set
        // by the findViewById below when the listener uses it.
        GetVolleyHttp.getInstance(this).getStringGETJsonData(URLConfig.getChooseRoute(matchId), listener, errorListener, 500L);
        contentListView = (ExpandableListView) findViewById(R.id.activity_activity_chooseLine_expandableListView);

        chooseLineButton = (Button) findViewById(R.id.activity_choose_line_next_button);
        chooseLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null content means no child has been tapped yet, so nothing is cached or sent.
                if (content == null) {
                    Toast.makeText(ChooseLineActivity.this, "请选择一条路线", Toast.LENGTH_SHORT).show();
                } else {
                    // The route id is cached before the team request is sent, whatever that
                    // request later returns.
                    sharePreference.setCache(CacheConfig.CACHE_ROUTE_ID,routeId);
                    createTeamId();
                }
            }
        });

        //返回
        backButton = (ImageView) findViewById(R.id.activity_activity_chooseLine_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached route id is dropped before finishing, so a later visit starts with no
                // route saved.
                removeCache();
                finish();
            }
        });
    }

    private void createTeamId() {
        Response.Listener<String> createTeamListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("createTeamId",s);
                TeamCreateBean teamCreateBean =JSON.parseObject(s,TeamCreateBean.class);
                // The response's data field is read as the new team id.
                long teamId = teamCreateBean.getData();
                // The id is cached even when it is 0.
                sharePreference.setCache(CacheConfig.CACHE_TEAM_ID,teamId);
                Log.e("teamId",String.valueOf(teamId));
                String teamIdString = String.valueOf(teamId);
                Log.e("teamIdString",teamIdString);
                // String.valueOf of a long is never null, so this test amounts to teamId == 0.
                // That value is reported to the user as "no need to sign up again".
                if(teamIdString != null && teamIdString.equals("0")){
                    Toast.makeText(ChooseLineActivity.this, "您不需要再次报名！", Toast.LENGTH_LONG).show();
                }else{
                    JumpUtils.jumpActivity(ChooseLineActivity.this,SignUpMyTeamActivity.class);
                }
            }
        };

        Response.ErrorListener createTeamErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChooseLineActivity.this, "网络出了些小问题", Toast.LENGTH_LONG).show();
                Log.e("Failed ","create failed");
            }
        };
        HashMap<String,String> map = new HashMap<>();
        // The match id is read again from the cache instead of from the matchId field; both come
        // from the same "matchId" key.
        map.put("matchId",String.valueOf(sharePreference.getLong("matchId")));

        String token = sharePreference.getString(CacheConfig.CACHE_TOKEN);
        // The stored token is sent with a "Bearer " prefix as the authorization argument.
        GetVolleyHttp.getInstance(this).getStringPOSTJsonData(URLConfig.URL_CREATE_TEAM, map,createTeamListener,createTeamErrorListener, "Bearer " + token);
    }

    private void removeCache() {
        // Takes the SharePreference instance again instead of relying on the field.
        sharePreference = SharePreference.getInstance(this);
        sharePreference.removeOneCache(CacheConfig.CACHE_ROUTE_ID);
    }
}
