/*
 * Builds a team of up to five members for a sign-up and submits the enrollment. The add-member
 * screen leaves one member's fields in shared preferences; each onResume reads them, appends the
 * member to the list and clears those keys, so each member is added once. Leaving by the back
 * button, the back key or the finish button also clears those keys. Finish posts the match, route
 * and team ids with the cached token only when exactly five members are present, and a success
 * response shows a dialog leading to MainActivity.
 */
package edu.solleren.yueding.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.SignUpMyTeamAdapter;
import edu.solleren.yueding.bean.MyTeamMemberBean;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SignUpMyTeamActivity
 */

public class SignUpMyTeamActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackButton;

    private ImageView mAddMemberButton;

    private Button mFinishSignInButton;

    private ListView mListView;

    /**
     * Created lazily in onResume rather than onCreate; onClick and enroll read its size, and they
     * can only run after a resume has created it.
     */
    private List<MyTeamMemberBean> myTeamMemberBeenList = null;

    private SignUpMyTeamAdapter adapter = null;

    private SharePreference sharePreference = null;

    /**
     * Incremented once per initView call and only appears in the onResume log.
     */
    private int initCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_my_team);
        initView();
        initSystemBar(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myTeamMemberBeenList == null)
            myTeamMemberBeenList = new ArrayList<>();
        // Runs on every resume, including the return from the add-member screen, which is how a
        // newly entered member reaches the list.
        setMemberInfoDataChange();
        Log.e("onResume", "" + myTeamMemberBeenList.size() + initCount);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("onRestart", "" + myTeamMemberBeenList.size());
    }

    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.sign_up_my_team_back_button);
        mAddMemberButton = (ImageView) findViewById(R.id.sign_up_my_team_add_button);
        mFinishSignInButton = (Button) findViewById(R.id.sign_up_my_team_finish_button);
        mListView = (ListView) findViewById(R.id.sign_up_my_team_listview);
        mBackButton.setOnClickListener(this);
        mAddMemberButton.setOnClickListener(this);
        mFinishSignInButton.setOnClickListener(this);
        initCount++;
    }

    /**
     * Each resume reads the single member cached by the add-member screen and appends it only if
     * its real name is non-empty, then clears that cache so a later resume doesn't append it again.
     * The adapter is built on the first add and refreshed after that.
     */
    private void setMemberInfoDataChange() {
        MyTeamMemberBean myTeamMemberBeen = setMemberInfoByCache();
        if (!myTeamMemberBeen.getRealName().equals("")) {
            myTeamMemberBeenList.add(myTeamMemberBeen);
            removeCache();
            if (adapter == null) {
                adapter = new SignUpMyTeamAdapter(this, myTeamMemberBeenList);
                mListView.setAdapter(adapter);
            } else {
                adapter.onDateChange(myTeamMemberBeenList);
            }
        }

    }

    /**
     * Builds a member from the four add-member keys; it returns a new object even when nothing is
     * cached, so the caller tests the real name rather than null.
     */
    private MyTeamMemberBean setMemberInfoByCache() {
        MyTeamMemberBean myTeamMemberBeen = new MyTeamMemberBean();
        sharePreference = SharePreference.getInstance(SignUpMyTeamActivity.this);
        myTeamMemberBeen.setRealName(sharePreference.getString(CacheConfig.CACHE_ADD_MEMBER_REAL_NAME));
        myTeamMemberBeen.setGender(sharePreference.getString(CacheConfig.CACHE_ADD_MEMBER_SEX));
        myTeamMemberBeen.setIdNumber(sharePreference.getString(CacheConfig.CACHE_ADD_MEMBER_ID_CARD));
        myTeamMemberBeen.setPhoneNumber(sharePreference.getString(CacheConfig.CACHE_ADD_MEMBER_PHONE));
        return myTeamMemberBeen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.sign_up_my_team_back_button:
                removeCache();
                finish();
                break;
            //添加成员按钮
            case R.id.sign_up_my_team_add_button:
                // A size of 4 or less still has room: with 4 members the add screen opens and can
                // bring the count to 5, while at 5 the toast is shown instead.
                if (myTeamMemberBeenList.size() <= 4) {
                    JumpUtils.jumpActivity(this, SignUpAddMemberActivity.class);
                } else {
                    Toast.makeText(this, "每个团队只能添加5个成员", Toast.LENGTH_SHORT).show();
                }
                break;
            //完成按钮
            case R.id.sign_up_my_team_finish_button:
                enroll();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void enroll() {
        // Any count other than exactly 5 shows the toast and sends nothing.
        if (myTeamMemberBeenList.size() == 5) {
            HashMap<String, String> map = new HashMap<>();
            SharePreference sharePreference = SharePreference.getInstance(SignUpMyTeamActivity.this);
            // The match id is read under the literal key "matchId", while the route and team ids
            // use CacheConfig keys.
            long matchId = sharePreference.getLong("matchId");

            long routeId = sharePreference.getLong(CacheConfig.CACHE_ROUTE_ID);
            long teamId = sharePreference.getLong(CacheConfig.CACHE_TEAM_ID);
            map.put("matchId", String.valueOf(matchId));
            map.put("routeId", String.valueOf(routeId));
            map.put("teamId", String.valueOf(teamId));
            String token = sharePreference.getString(CacheConfig.CACHE_TOKEN);
            // The token goes in as a Bearer authorization value, and enrollListener and
            // errorListener receive the outcome.
            GetVolleyHttp.getInstance(SignUpMyTeamActivity.this).getStringPOSTJsonData("https://server.example:18080/yueding-service/api/v1/enroll", map, enrollListener, errorListener, "Bearer " + token);
        } else {
            Toast.makeText(this, "请添加5名参赛者！",
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so any member data still cached is dropped whether or not the
        // request was sent.
        removeCache();
    }

    Response.Listener<String> enrollListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            Log.e("json", json);
            // The dialog appears only on a successful response; errorListener just shows a toast
            // and leaves the screen open.
            finishDialog();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SignUpMyTeamActivity.this, "网络出了些小问题", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The positive button dismisses the dialog and opens MainActivity; this activity is not
     * finished here.
     */
    public void finishDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(SignUpMyTeamActivity.this);
        builder.setMessage("提示：报名成功，可通过个人中心查看进度！");
        builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                JumpUtils.jumpActivity(SignUpMyTeamActivity.this, MainActivity.class);
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first key-down of a held back key clears the cache
        // and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            removeCache();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the four keys setMemberInfoByCache reads, so the next resume finds no cached member
     * and appends nothing.
     */
    private void removeCache(){
        sharePreference = SharePreference.getInstance(SignUpMyTeamActivity.this);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_REAL_NAME);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_PHONE);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_SEX);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_ID_CARD);
    }
}
