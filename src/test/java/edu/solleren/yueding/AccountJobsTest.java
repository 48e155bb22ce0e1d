/*
 * Tests the account screens through Robolectric against the stub service: logging in from the Me
 * tab, the login screen's refusals, registering with an SMS code, the Me tab's rows and log-out,
 * and editing the profile. Each test builds activities, clicks views, and checks toasts, started
 * activities and the values cached after login. Steps that depend on a service answer wait for a
 * condition with waitFor, while purely local steps only idle the main looper.
 */
package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.xys.libzxing.zxing.activity.CaptureActivity;

import edu.solleren.yueding.activitys.LoginActivity;
import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.MyFriendsActivity;
import edu.solleren.yueding.activitys.MyInfoEditInfoActivity;
import edu.solleren.yueding.activitys.MyOrderListActivity;
import edu.solleren.yueding.activitys.MyQRCodeActivity;
import edu.solleren.yueding.activitys.MySignInActivity;
import edu.solleren.yueding.activitys.RegisterActivity;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.fragment.PersonalCenterFragment;
import stubservice.StubService;

public class AccountJobsTest extends JobTestBase {

    /** Types the account and password and presses login (which waits two seconds before it asks). */
    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.myinfo_login_edittext_count)).setText(account);
        ((EditText) login.findViewById(R.id.myinfo_login_edittext_password)).setText(password);
        login.findViewById(R.id.myinfo_login_button_login).performClick();
        // Moves the main looper's clock past the delay so the request goes out; callers still wait
        // separately for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Logs user 1 in and follows login to the Me tab once the portrait is cached. */
    private static MainActivity loggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "123456");
        // Waits until login has cached the portrait, so the Me tab opened next can show it instead
        // of the default image.
        waitFor("the portrait", () -> cache().getBitmapFromSharedPreferences("portrait") != null);
        return follow(login, MainActivity.class);
    }

    @Test
    public void logInFromTheMeTab() {
        // Starts logged out, so the Me tab's fifth row answers with a login prompt and opens the
        // login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_home_myinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_personal_center_line_five_rel).performClick();
        assertEquals("请登录！", lastToast());
        LoginActivity login = follow(main, LoginActivity.class);
        logIn(login, "13800000001", "123456");
        // The login screen finishes only after the service accepts, so this also waits for the
        // answer.
        waitFor("the login", login::isFinishing);
        assertEquals("登录成功", lastToast());
        MainActivity me = follow(login, MainActivity.class);
        // Login returns to the Me tab rather than to the home fragment.
        assertTrue(me.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof PersonalCenterFragment);
        waitFor("the portrait", () -> cache().getBitmapFromSharedPreferences("portrait") != null);
        // The cached values are those of account 1 in the stub service's data.
        assertFalse(cache().getString(CacheConfig.CACHE_TOKEN).isEmpty());
        assertEquals("13800000001", cache().getString(CacheConfig.CACHE_USER_NAME));
        assertEquals(1L, cache().getLong(CacheConfig.CACHE_USER_ID));
        assertEquals("山野行者", cache().getString(CacheConfig.CACHE_NICKNMAE));
        assertEquals("喜欢徒步和定向越野", cache().getString(CacheConfig.CACHE_USER_INTRODUCTION_SELF));
    }

    @Test
    public void logInRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty account is refused with a toast, and no progress dialog is left showing.
        logIn(login, "", "123456");
        assertEquals("不能输入空值！", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Ten digits, one fewer than the account above, is refused as a wrong account.
        logIn(login, "1380000000", "123456");
        assertEquals("请输入正确的账号！", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A wrong password reaches the service; its refusal leaves the screen open and caches no
        // token.
        logIn(login, "13800000001", "654321");
        waitFor("the refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(cache().ifHaveShare(CacheConfig.CACHE_TOKEN));
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.myinfo_login_register_now).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        String phone = "13900000009";
        ((EditText) register.findViewById(R.id.myinfo_register_edittext_phone)).setText(phone);
        TextView codeButton = (TextView) register.findViewById(R.id.myinfo_register_button_code);
        codeButton.performClick();
        // The countdown text appears at once on the click, before any answer comes back.
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        // Waits until the stub service has issued a code for this phone.
        waitFor("the SMS code", () -> StubService.smsCode(phone) != null);
        ((EditText) register.findViewById(R.id.myinfo_register_edittext_password)).setText("abcdef");
        EditText code = (EditText) register.findViewById(R.id.myinfo_register_edittext_code);
        // A wrong code must be refused with a toast before the issued code is tried.
        code.setText("1234567");
        register.findViewById(R.id.myinfo_register_button_register).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
        code.setText(StubService.smsCode(phone));
        register.findViewById(R.id.myinfo_register_button_register).performClick();
        // Registration finishes its screen and leaves the first login activity in place, which is
        // then reused to sign in with the new account.
        waitFor("the account", register::isFinishing);
        logIn(login, phone, "abcdef");
        waitFor("the login", login::isFinishing);
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void meTabRowsAndLogOut() {
        MainActivity me = loggedIn();
        ImageView portrait = (ImageView) me.findViewById(R.id.id_personal_center_user_portrait);
        // A drawable built from a resource id would be the default portrait; -1 means it was made
        // from a bitmap, here the cached one.
        assertEquals("the cached portrait, not the default", -1, shadowOf(portrait.getDrawable()).getCreatedFromResId());
        int[] rows = {R.id.id_personal_center_user_portrait, R.id.id_personal_center_line_there_rel,
                R.id.id_personal_center_line_two_rel, R.id.id_personal_center_line_fore_rel,
                R.id.id_personal_center_line_five_rel, R.id.id_personal_center_line_sex_rel};
        // screens[i] is the activity that rows[i] must start, so the two arrays must keep the same
        // length and order.
        Class<?>[] screens = {MyInfoEditInfoActivity.class, MySignInActivity.class, MyFriendsActivity.class,
                CaptureActivity.class, MyOrderListActivity.class, MyQRCodeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            // Each next started activity is taken off the queue, so the following check sees only
            // the next row's intent.
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
        me.findViewById(R.id.id_personal_center_exit_rel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录？", shadowOf(dialog).getTitle().toString());
        // The negative button keeps the session, and the user name stays cached.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000001", cache().getString(CacheConfig.CACHE_USER_NAME));
        me.findViewById(R.id.id_personal_center_exit_rel).performClick();
        // Confirming clears the token and the name and sends the user to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache().ifHaveShare(CacheConfig.CACHE_TOKEN));
        assertEquals("", cache().getString(CacheConfig.CACHE_USER_NAME));
        follow(me, LoginActivity.class);
        me.findViewById(R.id.id_personal_center_line_two_rel).performClick(); // the Me tab, back under login
        assertEquals("请登录！", lastToast());
        follow(me, LoginActivity.class);
    }

    @Test
    public void editMyInfo() throws Exception {
        MainActivity me = loggedIn();
        me.findViewById(R.id.id_personal_center_user_portrait).performClick();
        MyInfoEditInfoActivity edit = follow(me, MyInfoEditInfoActivity.class);
        EditText nickname = (EditText) edit.findViewById(R.id.myinfo_edit_info_edittext_nickname);
        EditText introduction = (EditText) edit.findViewById(R.id.myinfo_edit_info_edittext_introduction);
        // The edit screen opens filled with the current profile.
        assertEquals("山野行者", nickname.getText().toString());
        assertEquals("喜欢徒步和定向越野", introduction.getText().toString());
        nickname.setText("山野新名");
        introduction.setText("改过的简介");
        edit.findViewById(R.id.myinfo_edit_info_save).performClick();
        // Saving finishes the screen once the service accepts, after which the cache holds the new
        // values.
        waitFor("the save", edit::isFinishing);
        assertEquals("山野新名", cache().getString(CacheConfig.CACHE_NICKNMAE));
        assertEquals("改过的简介", cache().getString(CacheConfig.CACHE_USER_INTRODUCTION_SELF));
        // Reads the profile back from the service with the cached token, so the save is checked on
        // the server side and not only in the cache.
        HttpURLConnection profile = (HttpURLConnection) new URL(URLConfig.USER_INFO).openConnection();
        profile.setRequestProperty("Authorization", "Bearer " + cache().getString(CacheConfig.CACHE_TOKEN));
        try (InputStream in = profile.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("山野新名") && body.contains("改过的简介"));
        }
    }
}
