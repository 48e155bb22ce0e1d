/*
 * Runs the personal-center page. When the view is built it binds the menu rows and the portrait,
 * and reads login state from the cached token. A logged-in user sees the cached portrait or a
 * default one. Each tap checks login again and then opens the screen for that row, starts the code
 * scanner, or confirms logout. A scan comes back through onActivityResult, which stores its text
 * and flag in fields. onResume, which Android calls after onActivityResult on return, reads those
 * fields and sends the text to one of three result screens.
 */
package edu.solleren.yueding.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xys.libzxing.zxing.activity.CaptureActivity;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.LoginActivity;
import edu.solleren.yueding.activitys.MyFriendsActivity;
import edu.solleren.yueding.activitys.MyInfoEditInfoActivity;
import edu.solleren.yueding.activitys.MyOrderListActivity;
import edu.solleren.yueding.activitys.MyQRCodeActivity;
import edu.solleren.yueding.activitys.MySignInActivity;
import edu.solleren.yueding.activitys.ScanResultAddFriendsActivity;
import edu.solleren.yueding.activitys.ScanResultGetPointActivity;
import edu.solleren.yueding.activitys.ScanResultGetTasksActivity;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.CircleImageView;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    private View view;

    /**
     * Tappable menu rows. Each one uses this fragment as its click listener, and onClick tells
     * them apart by view id.
     */
    private RelativeLayout mLineTwoRel, mLineThreeRel,mLineForeRel,mLineFiveRel,mLineSexRel,mLineExitRel;
    /**
     * Read in initView and again at each click, so a logout or login since then is seen.
     */
    private Boolean isLogin;
    private Activity mActivity;
    /**
     * Scan text passed from onActivityResult to onResume. A null value means no scan is waiting to
     * be routed.
     */
    private String result = null;
    /**
     * Kind of scan the capture screen reported. onResume uses it to choose the result screen.
     */
    private int flag;
    private CircleImageView mHeadPhotoView;
    private TextView mLoginTextView;
    private SharePreference sharePreference;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personal_center_fragment,container,false);
        // initView looks up every widget through the view field, so the inflate step must come
        // first.
        initView();
        return view;
    }
    private void initView(){
        mActivity = getActivity();
        mLineTwoRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_line_two_rel);
        mLineThreeRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_line_there_rel);
        mLineForeRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_line_fore_rel);
        mLineFiveRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_line_five_rel);
        mLineSexRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_line_sex_rel);
        mLineExitRel = (RelativeLayout) view.findViewById(R.id.id_personal_center_exit_rel);
        mHeadPhotoView = (CircleImageView) view.findViewById(R.id.id_personal_center_user_portrait);
        mLoginTextView = (TextView) view.findViewById(R.id.id_personal_center_login);
        isLogin = JumpUtils.isLogin(mActivity);
        sharePreference = SharePreference.getInstance(mActivity);
        // A logged-out user keeps the layout's own login text and image. Only a logged-in user
        // gets the portrait set here.
        if(isLogin){
            mLoginTextView.setText(null);
            // The bitmap cached under "portrait" is used when present. Otherwise the bundled
            // default drawable is shown.
            if(sharePreference.getBitmapFromSharedPreferences("portrait") != null){
                mHeadPhotoView.setImageBitmap(sharePreference.getBitmapFromSharedPreferences("portrait"));
            }else{
                mHeadPhotoView.setImageResource(R.drawable.user_default_portrait);
            }
        }
        // Listeners are attached only after every widget above has been found, because setEvent
        // calls methods on each of them.
        setEvent();
    }
    private  void setEvent(){
        mLineTwoRel.setOnClickListener(this);
        mLineThreeRel.setOnClickListener(this);
        mLineForeRel.setOnClickListener(this);
        mLineFiveRel.setOnClickListener(this);
        mLineSexRel.setOnClickListener(this);
        mLineExitRel.setOnClickListener(this);
        mHeadPhotoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        isLogin = JumpUtils.isLogin(mActivity);
        if (isLogin){
            switch (v.getId()){
                case R.id.id_personal_center_user_portrait:
                    JumpUtils.jumpActivity(mActivity, MyInfoEditInfoActivity.class);
                    break;
                case R.id.id_personal_center_line_there_rel:
                    JumpUtils.jumpActivity(mActivity, MySignInActivity.class);
                    break;
                case R.id.id_personal_center_line_two_rel:
                    JumpUtils.jumpActivity(mActivity, MyFriendsActivity.class);
                    break;
                case R.id.id_personal_center_line_fore_rel:
                    // Request code 0 is never checked on return, so onActivityResult handles any
                    // RESULT_OK reply the same way.
                    startActivityForResult(new Intent(mActivity,CaptureActivity.class), 0);
                    break;
                case R.id.id_personal_center_line_five_rel:
                    JumpUtils.jumpActivity(mActivity,MyOrderListActivity.class);
                    break;
                case R.id.id_personal_center_line_sex_rel:
                    JumpUtils.jumpActivity(mActivity, MyQRCodeActivity.class);
                    break;
                case R.id.id_personal_center_exit_rel:
                    // Logout needs confirmation. Choosing "否" only closes the dialog and keeps the
                    // session.
                    new AlertDialog.Builder(mActivity).setTitle("是否退出登录？").setIcon(
                            android.R.drawable.ic_dialog_info).setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing the token ends the session. JumpUtils.isLogin only
                                    // checks for the token, so the next tap counts as logged out.
                                    sharePreference.removeOneCache(CacheConfig.CACHE_TOKEN);
                                    sharePreference.removeOneCache(CacheConfig.CACHE_USER_PASSWORD);
                                    sharePreference.removeOneCache(CacheConfig.CACHE_USER_NAME);
                                    sharePreference.removeOneCache(CacheConfig.CACHE_USER_ID);
                                    sharePreference.removeOneCache(CacheConfig.CACHE_USER_INTRODUCTION_SELF);
                                    sharePreference.removeOneCache(CacheConfig.CACHE_NICKNMAE);
                                    JumpUtils.jumpActivity(mActivity, LoginActivity.class);

                                }
                            }).setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    break;
                default:
                    break;
            }
        }else{
            // While logged out, every tap, including the exit row, shows the same prompt and opens
            // the login screen.
            Toast.makeText(getActivity(),"请登录！",Toast.LENGTH_SHORT).show();
            JumpUtils.jumpActivity(mActivity, LoginActivity.class);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves result and flag unchanged, so onResume has nothing new to route.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            result = bundle.getString("result");
            boolean isBack = bundle.getBoolean("isBack");
            // getInt returns 0 when no flag was sent. onResume then routes nothing.
            flag = bundle.getInt("flag");
            if (isBack){
                Bundle bundle2 = new Bundle();
                bundle2.putInt("flag", 3);
                JumpUtils.activityToFragmentJump(getActivity(),bundle);
            }
            Log.e("result----------",result);
            Log.e("flag",String.valueOf(flag));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Example: the flag is 2 and the text begins with URLConfig.URL, so
        // ScanResultGetTasksActivity opens with the text under "result". With flag 2 and any other
        // text, only the toast appears.
        if(result != null){
            Bundle bundle = new Bundle();
            // The text is copied into the bundle first, because the field is cleared on the next
            // line.
            bundle.putString("result", result);
            // handle each scan result only once
            result = null;
            // A flag other than 1, 2 or 3 drops the result, because it has already been cleared.
            // The result screens send the login token with their link, so only the app's own
            // service links are opened.
            if (flag >= 1 && flag <= 3 && !bundle.getString("result").startsWith(URLConfig.URL)) {
                Toast.makeText(mActivity, "无法识别的二维码！", Toast.LENGTH_SHORT).show();
            }else if(flag == 1){
                JumpUtils.jumpActivity(mActivity, ScanResultAddFriendsActivity.class, bundle);
            }else if(flag == 2){
                JumpUtils.jumpActivity(mActivity, ScanResultGetTasksActivity.class, bundle);
            }else if(flag == 3){
                JumpUtils.jumpActivity(mActivity, ScanResultGetPointActivity.class, bundle);
            }
        }
    }
}
