/*
 * Exercises the Me tab and the screens it opens: friends, sign-ups, the personal QR code, orders,
 * routes and scanning. meTab() logs in on the stub, caches the user id and opens MainActivity on
 * the Me tab, keeping its controller in the field me. scan() needs that controller, so meTab()
 * runs first in every test. open() and scan() click a row, follow the screen it starts and give
 * the looper a second of time; backToMe() checks that a back link reopens the Me tab. QR codes are
 * read back from their pixels with the zxing reader.
 */
package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.MyFriendsActivity;
import edu.solleren.yueding.activitys.MyOrderListActivity;
import edu.solleren.yueding.activitys.MyQRCodeActivity;
import edu.solleren.yueding.activitys.MyRouteActivity;
import edu.solleren.yueding.activitys.MySignInActivity;
import edu.solleren.yueding.activitys.MyTeamActivity;
import edu.solleren.yueding.activitys.ScanResultAddFriendsActivity;
import edu.solleren.yueding.activitys.ScanResultGetPointActivity;
import edu.solleren.yueding.activitys.ScanResultGetTasksActivity;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.fragment.PersonalCenterFragment;
import stubservice.StubService;

public class PersonalJobsTest extends JobTestBase {
    /**
     * The checkpoint link for the scan tests. With "/tasks" added, it opens the task screen
     * instead of the point screen.
     */
    private static final String POINT = URLConfig.URL + "points/1";
    /**
     * Set by meTab(). scan() uses it to pause and resume the Me tab around delivering the scan
     * result.
     */
    private ActivityController<MainActivity> me;

    /** Logs in on the stub, caches the user id as LoginActivity would, then opens the Me tab. */
    private MainActivity meTab(String login, String password, long id) throws Exception {
        logIn(login, password);
        // The user id is cached by hand because logIn() stores only the token, phone and password.
        cache().setCache(CacheConfig.CACHE_USER_ID, id);
        me = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 3)).setup();
        return me.get();
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        T screen = follow(from, type);
        // One second of looper time lets work that the new screen posts with a delay of up to a
        // second run before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static int rows(ListView list) {
        // The list's adapter is wrapped, so header and footer rows are left out by counting on the
        // wrapped adapter. For example, a search for part of the one friend's name leaves 1 row
        // and an unknown name leaves 0.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Types the text into the scanner stand-in opened from the Me tab; returns the screen shown. */
    private <T extends Activity> T scan(String text, Class<T> type) {
        MainActivity main = me.get();
        main.findViewById(R.id.id_personal_center_line_fore_rel).performClick();
        // The scanner start is also recorded as a plain start. The next line drops that record, so
        // a later follow() sees the screen the result opens and not the scanner.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // The capture screen's first content child is a form, with the text box at index 0 and the
        // submit button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        assertTrue(capture.isFinishing());
        // The Me tab is paused and resumed around the result, in the order in which the system
        // would deliver onActivityResult.
        me.pause();
        shadowOf(main).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        me.resume();
        // A null type means the scan is expected to open nothing, as for plain text or a link to
        // another host.
        if (type == null) {
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            return null;
        }
        T screen = follow(main, type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static MainActivity backToMe(Activity screen, int back) {
        screen.findViewById(back).performClick();
        MainActivity main = follow(screen, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof PersonalCenterFragment);
        return main;
    }

    @Test
    public void myFriendsAreListedSearchedAndRefreshed() throws Exception {
        MyFriendsActivity friends = open(meTab("13800000002", "123456", 2), R.id.id_personal_center_line_two_rel,
                MyFriendsActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.id_my_friends_list_view);
        waitFor("the friends", () -> list.getAdapter() != null && texts(list).contains("山野行者"));
        EditText search = (EditText) friends.findViewById(R.id.my_friends_search);
        // The search filters by name: part of the friend's name leaves one row, a name not among
        // the friends leaves none, and an empty box brings the full list back.
        search.setText("山野");
        assertEquals(1, rows(list));
        search.setText("小鹿");
        assertEquals(0, rows(list));
        search.setText("");
        assertEquals(1, rows(list));
        search.setText("小鹿");
        long t = SystemClock.uptimeMillis();
        // A press near the top of the list, dragged down to y=400, pulls the list to refresh it
        // while the search box still hides every row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y : new int[] {40, 200, 400}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // One row after the reload shows that the refresh replaced the filtered list with the
        // server's full list.
        waitFor("the reloaded friends", () -> rows(list) == 1);
        StubService.start(); // the service forgets its tokens: the cached one is refused
        open(me.get(), R.id.id_personal_center_line_two_rel, MyFriendsActivity.class);
        // The stub refuses the token cached before the restart, and the wait ends once the latest
        // dialog is no longer showing after that refusal.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The tall screen lets the team list lay out all five member rows, because a ListView only
     * creates views for the rows that fit.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void mySignUpOpensItsTeam() throws Exception {
        MySignInActivity signUps = open(meTab("13800000002", "123456", 2), R.id.id_personal_center_line_there_rel,
                MySignInActivity.class);
        ListView list = (ListView) signUps.findViewById(R.id.id_my_sign_up_list_view);
        waitFor("the sign-ups", () -> list.findViewById(R.id.my_sign) != null);
        list.findViewById(R.id.my_sign).performClick();
        MyTeamActivity team = follow(signUps, MyTeamActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the members", () -> texts(team.getWindow().getDecorView()).contains("成员5"));
        assertTrue(texts(team.getWindow().getDecorView()).contains("成员1\n姓名：\n林小鹿"));
    }

    private static String decode(ImageView view) throws Exception {
        // Copies the bitmap into one ARGB int per pixel, row after row, which is the layout
        // RGBLuminanceSource expects. decode() throws if it finds no QR code.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** What legacy graphics drew into the code: the portrait, where and how big. */
    private static String portrait(ImageView view) {
        // Robolectric's bitmap shadow keeps a text description of what was drawn into the bitmap,
        // including position and size.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void myQrCodeHoldsMyFriendLink() throws Exception {
        MainActivity main = meTab("13800000002", "123456", 2);
        MyQRCodeActivity qr = open(main, R.id.id_personal_center_line_sex_rel, MyQRCodeActivity.class);
        ImageView image = (ImageView) qr.findViewById(R.id.id_my_qrcode_img);
        // The code must hold the QR link for user 2, the id that meTab() cached.
        assertEquals(URLConfig.getMyQrcodeUrl(2L), decode(image));
        // With no saved portrait, the default portrait is drawn at (320,320), 160 by 160.
        assertTrue(portrait(image).contains("user_default_portrait at (320,320) with height=160 and width=160"));
        try (InputStream in = new URL("https://api.example:18080/yueding-service/images/avatar2.png").openStream()) {
            // A portrait saved under the "portrait" key takes the default's place the next time
            // the screen opens.
            cache().saveBitmapToSharedPreferences(BitmapFactory.decodeStream(in), "portrait");
        }
        qr = open(main, R.id.id_personal_center_line_sex_rel, MyQRCodeActivity.class);
        image = (ImageView) qr.findViewById(R.id.id_my_qrcode_img);
        // The pattern accepts a decoded bitmap of any byte size, drawn at the same place and size.
        assertTrue(portrait(image).matches("(?s).*Bitmap for \\d+ bytes at \\(320,320\\) with height=160 and width=160"));
    }

    @Test
    public void scanningAFriendLinkAddsThatFriend() throws Exception {
        meTab("13800000003", "654321", 3);
        // User 3 scanning their own link is refused.
        ScanResultAddFriendsActivity self = scan(URLConfig.getMyQrcodeUrl(3L), ScanResultAddFriendsActivity.class);
        waitFor("the refusal", () -> texts(self.getWindow().getDecorView()).contains("添加失败"));
        // Scanning user 1's link adds that user, which shows in the name on the result screen and
        // again in the friends list.
        ScanResultAddFriendsActivity added = scan(URLConfig.getMyQrcodeUrl(1L), ScanResultAddFriendsActivity.class);
        waitFor("the friend", () -> texts(added.getWindow().getDecorView()).contains("已添加为好友"));
        assertTrue(texts(added.getWindow().getDecorView()).contains("山野行者"));
        MyFriendsActivity friends = open(backToMe(added, R.id.activity_scan_result_add_friends_back_txt),
                R.id.id_personal_center_line_two_rel, MyFriendsActivity.class);
        waitFor("the new friend", () -> texts(friends.getWindow().getDecorView()).contains("山野行者"));
    }

    @Test
    public void scanningACheckpointShowsItsTasksAndPoint() throws Exception {
        meTab("13800000003", "654321", 3);
        // Plain text that is not a link opens nothing.
        scan("hello", null);
        ScanResultGetTasksActivity tasks = scan(POINT + "/tasks", ScanResultGetTasksActivity.class);
        waitFor("the tasks", () -> texts(tasks.getWindow().getDecorView()).contains("白堤问答"));
        backToMe(tasks, R.id.id_scan_result_get_tasks_back_txt);
        scan("https://other.example/points/1", null); // a link outside the service is not opened
        assertEquals("无法识别的二维码！", lastToast());
        ScanResultGetPointActivity point = scan(POINT, ScanResultGetPointActivity.class);
        waitFor("the point", () -> texts(point.getWindow().getDecorView()).contains("西湖断桥打卡点"));
        ImageView picture = (ImageView) point.findViewById(R.id.point_image);
        // The point picture arrives separately, so the wait only checks that some bitmap has been
        // set.
        waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        backToMe(point, R.id.id_my_scan_result_get_point_back_txt);
    }

    @Test
    public void ordersAndRouteOpenAndClose() throws Exception {
        MyOrderListActivity orders = open(meTab("13800000002", "123456", 2), R.id.id_personal_center_line_five_rel,
                MyOrderListActivity.class);
        assertTrue(texts(orders.getWindow().getDecorView()).contains("暂无订单"));
        orders.findViewById(R.id.id_my_order_list_back_txt).performClick();
        assertTrue(orders.isFinishing());
        // only registered in the manifest: nothing in the app starts it
        MyRouteActivity route = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        assertTrue(texts(route.getWindow().getDecorView()).contains("暂无路线"));
        route.onBackPressed();
        assertTrue(route.isFinishing());
    }
}
