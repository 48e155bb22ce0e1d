/*
 * Collects a new team member's name, gender, ID number and phone number, and sends them to the
 * team-members endpoint. add() runs isRightInfo, which reads the four fields and the cached
 * matchId into a map, or returns null with a toast if any field is empty. If there is a map, add()
 * POSTs it with the cached bearer token. On success, setMemberInfoCache stores the entered values
 * in SharePreference and the screen closes. The back button, the back key and a failed request all
 * call removeCache, which clears the same four keys.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;

public class SignUpAddMemberActivity extends BaseActivity {

    private ImageView mBackButton;
    private EditText mUserNameEditText;
    private EditText mGenderEditText;
    private EditText mIDNumberEditText;
    private EditText mPhoneNumberEditText;
    private SharePreference sharePreference;

    /**
     * Filled by each isRightInfo call, and later read by setMemberInfoCache and the success toast.
     */
    private String name;
    private String idNumber;
    private String gender;
    private String phoneNumber;
    private String token;
    /**
     * Read from CACHE_SELECTED_TEAM_ID in initView, while add() builds its path from
     * CACHE_TEAM_ID.
     */
    private Long teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_add_member);

        initView();
        initSystemBar(this, R.color.hometext);


    }

    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.sign_up_add_member_back_button);

        mUserNameEditText = (EditText) findViewById(R.id.sign_up_add_member_edittext_name);
        mGenderEditText = (EditText) findViewById(R.id.sign_up_add_member_edittext_sex);
        mIDNumberEditText = (EditText) findViewById(R.id.sign_up_add_member_edittext_id);
        mPhoneNumberEditText = (EditText) findViewById(R.id.sign_up_add_member_edittext_phone);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCache();
                finish();
            }
        });

        sharePreference = SharePreference.getInstance(this);
        teamId = sharePreference.getLong(CacheConfig.CACHE_SELECTED_TEAM_ID);
        token = sharePreference.getString(CacheConfig.CACHE_TOKEN);
    }

    /**
     * Public with a single View parameter, which is the signature Android needs for a layout
     * onClick handler.
     */
    public void add(View view) {
        String token = sharePreference.getString(CacheConfig.CACHE_TOKEN);
        // A null map means at least one field was empty, and isRightInfo has already shown the
        // warning toast.
        if (isRightInfo() != null){
            final String teamId = String.valueOf(sharePreference.getLong(CacheConfig.CACHE_TEAM_ID));
            // The path is URL_ADD_TEAM_MEMBERS followed by the team id and "/members". For
            // example, team id 12 gives the prefix, then "12/members".
            GetVolleyHttp.getInstance(this).getStringPOSTJsonData(URLConfig.URL_ADD_TEAM_MEMBERS + teamId
                    +"/members",isRightInfo(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The success toast appends the entered ID number.
                    Toast.makeText(SignUpAddMemberActivity.this,"添加成功" + idNumber,Toast.LENGTH_SHORT).show();
                    // The values are cached before finish, so they are stored even though this
                    // screen closes.
                    setMemberInfoCache();
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the member keys are cleared and the screen stays open for
                    // another try.
                    removeCache();
                    Toast.makeText(SignUpAddMemberActivity.this,"添加失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                }
            },"Bearer " + token);
        }else {
            Log.e("map is null", "member info is incomplete");
        }
    }

    /**
     * Builds the POST body with the keys realName, gender, phoneNumber, idNumber and matchId.
     * matchId is the long stored under "matchId", turned into text. The check covers only empty
     * text, with no format rules.
     */
    private HashMap<String,String> isRightInfo() {
        HashMap<String, String> map = new HashMap<>();
        name = mUserNameEditText.getText().toString();
        gender = mGenderEditText.getText().toString();
        idNumber = mIDNumberEditText.getText().toString();
        phoneNumber = mPhoneNumberEditText.getText().toString();
        String matchId = String.valueOf(sharePreference.getLong("matchId"));
        Log.e("matchId",matchId);
        // For example, a name of "Li" with a blank gender returns null instead of a partial map.
        if (name == null || name.equals("") ||
                gender == null || gender.equals("")||
                idNumber == null || idNumber.equals("") ||
                phoneNumber == null || phoneNumber.equals("")) {
            Toast.makeText(this, "您填写的信息有误，请核对相关信息!", Toast.LENGTH_SHORT).show();
            map = null;
        }else {
            map.put("realName",name);
            map.put("gender",gender);
            map.put("phoneNumber",phoneNumber);
            map.put("idNumber",idNumber);
            map.put("matchId",matchId);
        }
        return map;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, clears the cached member keys, and finishes.
        // Returning true skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            removeCache();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the same four keys that removeCache deletes, using the field values from the last
     * isRightInfo call.
     */
    private void setMemberInfoCache() {
        sharePreference = SharePreference.getInstance(this);
        sharePreference.setCache(CacheConfig.CACHE_ADD_MEMBER_REAL_NAME,name);
        sharePreference.setCache(CacheConfig.CACHE_ADD_MEMBER_ID_CARD,idNumber);
        sharePreference.setCache(CacheConfig.CACHE_ADD_MEMBER_PHONE,phoneNumber);
        sharePreference.setCache(CacheConfig.CACHE_ADD_MEMBER_SEX,gender);
    }

    /**
     * Removes the four member keys that setMemberInfoCache writes, so a later read finds none from
     * this screen.
     */
    private void removeCache() {
        sharePreference = SharePreference.getInstance(this);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_REAL_NAME);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_PHONE);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_SEX);
        sharePreference.removeOneCache(CacheConfig.CACHE_ADD_MEMBER_ID_CARD);
    }
}
