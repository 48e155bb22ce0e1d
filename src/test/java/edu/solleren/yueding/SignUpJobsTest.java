/*
 * Walks a match sign-up from the home banner through the protocol dialog, route choice and team
 * screen to the Me tab's sign-up list. matchInfo() opens the match on a banner page, and agree()
 * taps sign-up until the protocol dialog appears, then accepts it. chooseLine() logs in between
 * those two steps and expands every route group. team() then picks a route and builds the team
 * screen under a controller, so tests can pause and resume it around adding members. Text lookups
 * go through find(), which returns only a shown text view, and member() builds the labelled lines
 * that texts() prints for one member.
 */
package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import edu.solleren.yueding.activitys.ActivityInformationActivity;
import edu.solleren.yueding.activitys.ChooseLineActivity;
import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.MySignInActivity;
import edu.solleren.yueding.activitys.MyTeamActivity;
import edu.solleren.yueding.activitys.SignUpAddMemberActivity;
import edu.solleren.yueding.activitys.SignUpMyTeamActivity;

public class SignUpJobsTest extends JobTestBase {

    @Test
    public void matchInfoAsksForLoginThenShowsTheProtocol() throws Exception {
        // Page 2 of the banner holds the third match, and a click before logging in only raises
        // the login toast.
        ActivityInformationActivity info = matchInfo(2);
        info.findViewById(R.id.activity_information_signIn_button).performClick();
        assertEquals("请您先登录，再参与报名！", lastToast());
        logIn("13800000001", "123456");
        agree(info);
    }

    @Test
    public void chooseLineMakesATeam() throws Exception {
        ChooseLineActivity choose = chooseLine("13800000001", "123456", 2);
        // chooseLine() has expanded every group, so each route description appears right after its
        // group name.
        assertEquals("选择路线\n亲子线\n午潮山山脚环线，全程3公里，坡度平缓\n特色线\n午潮山主峰穿越，全程12公里，爬升600米\n"
                + "公益线\n午潮山森林步道，全程8公里，沿途植树\n下一步\n", texts(choose.getWindow().getDecorView()));
        choose.findViewById(R.id.activity_choose_line_next_button).performClick();
        assertEquals("请选择一条路线", lastToast());
        assertNotNull(team(choose, "午潮山森林步道，全程8公里，沿途植树"));
    }

    @Test
    public void aSecondSignUpIsRefused() throws Exception {
        // User 2 on page 0's match: the server refuses this sign-up, so a toast comes back and no
        // screen is started.
        ChooseLineActivity choose = chooseLine("13800000002", "123456", 0);
        tap(choose, "断桥—白堤—平湖秋月，全程4公里，适合带孩子的家庭");
        choose.findViewById(R.id.activity_choose_line_next_button).performClick();
        waitFor("the refusal", () -> "您不需要再次报名！".equals(lastToast()));
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void addMemberNeedsEveryFieldAndJoinsTheTeam() throws Exception {
        ActivityController<SignUpMyTeamActivity> team = team(chooseLine("13800000001", "123456", 2), "午潮山森林步道，全程8公里，沿途植树");
        // The team screen is paused before the add screen opens, as it would be when another
        // activity covers it, and it is resumed after that screen finishes.
        team.pause();
        team.get().findViewById(R.id.sign_up_my_team_add_button).performClick();
        SignUpAddMemberActivity add = follow(team.get(), SignUpAddMemberActivity.class);
        // An empty phone is enough for the form to refuse the member and stay open.
        fill(add, "张三", "男", "330100199001010011", "");
        assertEquals("您填写的信息有误，请核对相关信息!", lastToast());
        assertFalse(add.isFinishing());
        fill(add, "张三", "男", "330100199001010011", "13911110000");
        waitFor("the member to be stored", add::isFinishing);
        team.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(team.get().findViewById(R.id.sign_up_my_team_listview))
                .contains(member("张三", "男", "330100199001010011", "13911110000")));
        // Pausing and resuming once more must not add the stored member a second time; the list
        // still has one row.
        team.pause().resume(); // back to the screen again: the member isn't added twice
        assertEquals(1, ((AbsListView) team.get().findViewById(R.id.sign_up_my_team_listview)).getCount());
    }

    /**
     * The very tall screen keeps all five member rows and the dialog's buttons laid out and shown,
     * which find() and texts() need.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void fiveMembersAreSignedUp() throws Exception {
        ActivityController<SignUpMyTeamActivity> team = team(chooseLine("13800000001", "123456", 2), "午潮山森林步道，全程8公里，沿途植树");
        View finish = team.get().findViewById(R.id.sign_up_my_team_finish_button);
        for (int i = 1; i <= 5; i++) {
            // At i == 5 only four members have been added, so finishing is refused before the
            // fifth one joins.
            if (i == 5) {
                finish.performClick();
                assertEquals("请添加5名参赛者！", lastToast());
            }
            team.pause();
            team.get().findViewById(R.id.sign_up_my_team_add_button).performClick();
            SignUpAddMemberActivity add = follow(team.get(), SignUpAddMemberActivity.class);
            // Each member's id and phone end in its number; for example, member 3 gets
            // 330100199001010023 and 13911110003.
            fill(add, "队员" + i, "女", "33010019900101002" + i, "1391111000" + i);
            waitFor("member " + i, add::isFinishing);
            team.resume();
        }
        team.get().findViewById(R.id.sign_up_my_team_add_button).performClick();
        assertEquals("每个团队只能添加5个成员", lastToast());
        finish.performClick();
        waitFor("the dialog", () -> texts(dialogView()).contains("提示：报名成功，可通过个人中心查看进度！"));
        // The dialog's view-now button opens MainActivity, and the test then switches to the Me
        // tab itself before opening the sign-up list.
        find(dialogView(), "立即查看").performClick();
        MainActivity main = follow(team.get(), MainActivity.class);
        main.findViewById(R.id.fragment_home_myinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_personal_center_line_there_rel).performClick();
        MySignInActivity signIns = follow(main, MySignInActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("my sign-ups", () -> find(signIns.getWindow().getDecorView(), "公益山地定向赛") != null);
        ((View) find(signIns.getWindow().getDecorView(), "公益山地定向赛").getParent()).performClick();
        MyTeamActivity members = follow(signIns, MyTeamActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the members", () -> find(members.getWindow().getDecorView(), "队员5") != null);
        for (int i = 1; i <= 5; i++) {
            assertTrue(texts(members.getWindow().getDecorView()).contains(
                    "成员" + i + "\n" + member("队员" + i, "女", "33010019900101002" + i, "1391111000" + i)));
        }
    }

    /** Opens the match on that banner page from the home tab. */
    private static ActivityInformationActivity matchInfo(int page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the banner's pages", () -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.index_fragment_viewpager);
            return pager != null && pager.getChildCount() > 0; // laid out: the header waits for the news list
        });
        ViewPager pager = (ViewPager) main.findViewById(R.id.index_fragment_viewpager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page's layout and scroll
        // The titles follow banner page order, so the page number picks the one to look for. The
        // page is then clicked by its text, because the pager's children need not be in page
        // order.
        String title = new String[]{"城市定向挑战赛", "夏季亲子徒步大会", "公益山地定向赛"}[page];
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(title)) pager.getChildAt(i).performClick();
        }
        return follow(main, ActivityInformationActivity.class);
    }

    /** Signs up while logged in: the protocol dialog, then 同意. */
    private static ChooseLineActivity agree(ActivityInformationActivity info) {
        View signUp = info.findViewById(R.id.activity_information_signIn_button);
        waitFor("the protocol", () -> {
            // The click repeats on every poll until one of them opens the protocol dialog. While
            // no dialog exists, dialogView() gives null and texts(null) gives an empty string, so
            // that poll simply fails.
            signUp.performClick();
            return texts(dialogView()).contains("参赛保险协议");
        });
        find(dialogView(), "同意").performClick();
        return follow(info, ChooseLineActivity.class);
    }

    /** The route screen of a logged-in user for the match on that banner page, every group open. */
    private static ChooseLineActivity chooseLine(String phone, String password, int page) throws Exception {
        ActivityInformationActivity info = matchInfo(page);
        // The login comes after the info screen is open and before sign-up is tapped.
        logIn(phone, password);
        ChooseLineActivity choose = agree(info);
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.activity_activity_chooseLine_expandableListView);
        waitFor("the routes", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getChildrenCount(2) > 0);
        // Groups are expanded from the bottom up, so each group still to be tapped stays above the
        // rows just opened and remains shown for find().
        for (String group : new String[]{"公益线", "特色线", "亲子线"}) {
            tap(choose, group);
        }
        return choose;
    }

    private static ActivityController<SignUpMyTeamActivity> team(ChooseLineActivity choose, String route) {
        tap(choose, route);
        choose.findViewById(R.id.activity_choose_line_next_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so it can be checked here and then
        // taken by getNextStartedActivity.
        waitFor("the team", () -> shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals(SignUpMyTeamActivity.class.getName(),
                shadowOf(choose).peekNextStartedActivity().getComponent().getClassName());
        // A controller is returned instead of the activity, so callers can pause and resume the
        // team screen.
        return Robolectric.buildActivity(SignUpMyTeamActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
    }

    /** Taps the row of the route list that shows the text. */
    private static void tap(Activity activity, String text) {
        AbsListView list = (AbsListView) activity.findViewById(R.id.activity_activity_chooseLine_expandableListView);
        View row = find(list, text);
        // performItemClick needs the row's flat position in the list. On a group row of an
        // expandable list, it opens or closes that group.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(SignUpAddMemberActivity add, String name, String sex, String id, String phone) {
        ((EditText) add.findViewById(R.id.sign_up_add_member_edittext_name)).setText(name);
        ((EditText) add.findViewById(R.id.sign_up_add_member_edittext_sex)).setText(sex);
        ((EditText) add.findViewById(R.id.sign_up_add_member_edittext_id)).setText(id);
        ((EditText) add.findViewById(R.id.sign_up_add_member_edittext_phone)).setText(phone);
        // The add button is found by its text, so it must be shown on screen.
        find(add.getWindow().getDecorView(), "添加").performClick();
    }

    private static String member(String name, String sex, String id, String phone) {
        // Matches how texts() prints one member: each label on its own line, followed by its
        // value.
        return "姓名：\n" + name + "\n性别：\n" + sex + "\n身份证：\n" + id + "\n电话：\n" + phone + "\n";
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The shown text view with that text, or null. */
    private static View find(View view, String text) {
        // Searches depth-first and returns the first match, skipping any view that is not shown.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
