/*
 * Hosts three bottom tabs (index, community and personal center) in the R.id.fragment_home
 * container. The intent's "flag" extra picks the first tab shown. Later taps on a tab's layout
 * replace the container with a new fragment and recolor the labels and icons so only that tab
 * looks selected. The back key never closes the screen directly. A first press shows a hint and
 * opens a two-second window through a Handler message. A second press inside that window calls
 * appManager.exit().
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.solleren.yueding.R;
import edu.solleren.yueding.fragment.CommunityFragment;
import edu.solleren.yueding.fragment.IndexFragment;
import edu.solleren.yueding.fragment.PersonalCenterFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView textViewindex, textViewcommunity, textViewmyinfo;
    private ImageView imageViewindex, imageViewcommunity, imageViewmyinfo;
    private View btnsview;
    /**
     * Static, so the last tab flag is shared by every instance of this activity. It is overwritten
     * from the intent on each creation.
     */
    private static int flag = 1;
    /**
     * Static flag that is true only during the two seconds after a first back press.
     */
    private static boolean isExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initSystemBar(this, 0);
        initview();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Super is not called for the back key, so the default back handling is skipped, and
            // exit() decides what happens.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // After 2000 ms the handler clears isExit. A second press within that time exits; a
            // later press starts the window again.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            appManager.exit();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };


    private void initview() {

        btnsview = findViewById(R.id.fragment_home_liner);
        textViewindex = (TextView) findViewById(R.id.fragment_home_btns_index_text);
        imageViewindex = (ImageView) findViewById(R.id.fragment_home_btns_index);
        textViewcommunity = (TextView) findViewById(R.id.fragment_home_btns_community_text);
        imageViewcommunity = (ImageView) findViewById(R.id.fragment_home_btns_community);
        textViewmyinfo = (TextView) findViewById(R.id.fragment_home_btns_myinfo_text);
        imageViewmyinfo = (ImageView) findViewById(R.id.fragment_home_btns_myinfo);
        RelativeLayout index = (RelativeLayout) findViewById(R.id.fragment_home_index);
        RelativeLayout community = (RelativeLayout) findViewById(R.id.fragment_home_community);
        RelativeLayout myinfo = (RelativeLayout) findViewById(R.id.fragment_home_myinfo);
        index.setOnClickListener(this);
        community.setOnClickListener(this);
        myinfo.setOnClickListener(this);
        // A missing extra gives 1, the index tab. LoginActivity puts 3 under this same key.
        flag = getIntent().getIntExtra("flag",1);
        setDefaultFragment(flag);
    }

    /**
     * 1 shows the index tab, 2 community, 3 personal center. Any other value, such as 0 or 4,
     * falls back to index.
     */
    public void setDefaultFragment(int flag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (flag) {
            case 1: {
                fragmentTransaction.replace(R.id.fragment_home, new IndexFragment());
                changebtnstateindex(btnsview);
                break;
            }
            case 2: {
                fragmentTransaction.replace(R.id.fragment_home, new CommunityFragment());
                changebtnstatecommunity(btnsview);
                break;
            }
            case 3: {
                fragmentTransaction.replace(R.id.fragment_home, new PersonalCenterFragment());
                changebtnstatemyinfo(btnsview);
                break;
            }
            default:{
                fragmentTransaction.replace(R.id.fragment_home, new IndexFragment());
                changebtnstateindex(btnsview);
                break;
            }
        }
        // Nothing is shown until this commit.
        fragmentTransaction.commit();
    }

    /**
     * Replaces the container with the given fragment but leaves the tab colors to the caller.
     */
    protected void setDefaultFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_home, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new fragment, even for the tab already shown, so that tab's previous
        // fragment state is not kept.
        switch (v.getId()) {
            case R.id.fragment_home_index: {
                IndexFragment indexFragment = new IndexFragment();
                setDefaultFragment(indexFragment);
                changebtnstateindex(btnsview);
                break;
            }
            case R.id.fragment_home_community: {
                CommunityFragment communityFragment = new CommunityFragment();
                setDefaultFragment(communityFragment);
                changebtnstatecommunity(btnsview);
                break;
            }
            case R.id.fragment_home_myinfo: {
                PersonalCenterFragment myinfoFragment = new PersonalCenterFragment();
                setDefaultFragment(myinfoFragment);
                changebtnstatemyinfo(btnsview);
                break;
            }
        }
    }

    /**
     * Gives the index tab the hometext color and its _select icon, and sets the other two tabs to
     * the unclicked color and plain icons.
     */
    private void changebtnstateindex(View v) {
        textViewindex.setTextColor(getResources().getColor(R.color.hometext));
        imageViewindex.setImageResource(R.drawable.home_select);
        textViewcommunity.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewcommunity.setImageResource(R.drawable.community);
        textViewmyinfo.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewmyinfo.setImageResource(R.drawable.user);
    }

    /**
     * Same pattern as the index version, with community as the selected tab.
     */
    private void changebtnstatecommunity(View v) {
        textViewindex.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewindex.setImageResource(R.drawable.home);
        textViewcommunity.setTextColor(getResources().getColor(R.color.hometext));
        imageViewcommunity.setImageResource(R.drawable.community_select);
        textViewmyinfo.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewmyinfo.setImageResource(R.drawable.user);
    }

    /**
     * Same pattern, with personal center selected through the user_select icon.
     */
    private void changebtnstatemyinfo(View v) {
        textViewindex.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewindex.setImageResource(R.drawable.home);
        textViewcommunity.setTextColor(getResources().getColor(R.color.hometext_unclick));
        imageViewcommunity.setImageResource(R.drawable.community);
        textViewmyinfo.setTextColor(getResources().getColor(R.color.hometext));
        imageViewmyinfo.setImageResource(R.drawable.user_select);
    }
}
