/*
 * Drives the splash screen, the bottom tabs and the home tab through Robolectric against the stub
 * service, checking what the screens show rather than their inner state. Each test builds
 * activities with Robolectric and uses waitFor() until the server's answers have been handled on
 * the paused main looper. follow() then opens whatever screen a click asked for, so each click
 * must come before the follow() that expects its screen. Small helpers read back what a view
 * shows: the list row around a view, the resource id behind an icon, the HTML handed to a WebView,
 * and a text color. Some tests change the stub's data first so that a call fails or comes back
 * empty.
 */
package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;

import edu.solleren.yueding.activitys.ActivityDetailsActivity;
import edu.solleren.yueding.activitys.ActivityInformationActivity;
import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.VoteActivity;
import edu.solleren.yueding.activitys.WelcomeActivity;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.fragment.CommunityFragment;
import edu.solleren.yueding.fragment.IndexFragment;
import edu.solleren.yueding.fragment.PersonalCenterFragment;

public class HomeJobsTest extends JobTestBase {

    /** The home tab once the banner, the vote card and the news rows have arrived. */
    private static MainActivity home() {
        // setup() runs create, start and resume, but the list rows only exist once the stub's
        // answers are handled, so the wait needs both the vote row and the news row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home tab", () -> main.findViewById(R.id.item_index_fragment_listView_vote_title) != null
                && main.findViewById(R.id.item_index_fragment_listView_news_title) != null);
        return main;
    }

    /** The row of the home list that holds the view with that id. */
    private static View row(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Climbs from the view up to the direct child of the ListView, which is the row itself. A
        // missing id, or a view outside any list, ends in an exception instead of a result.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether the picture from the server is shown (Volley hands pictures over 100 ms late). */
    private static boolean picture(View view, int width) {
        // Moves the paused looper's clock on by 100 ms on each call, so inside waitFor() every
        // poll also lets the late picture delivery come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView image = (ImageView) view;
        // Only a bitmap of the expected width counts, for example 320 for a banner page and 160
        // for a news thumbnail, so any other drawable shown earlier keeps the wait going.
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width;
    }

    private static int imageRes(View view) {
        // Robolectric's drawable shadow remembers the resource id the drawable was created from,
        // which is how the tests tell a selected icon from a plain one.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String page(Activity activity, int id) {
        // Returns only what the screen handed to the WebView through loadDataWithBaseURL(), the
        // last such call.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static String day(long ms) {
        // Formats in the default time zone of the machine running the test, so the expected date
        // is computed in that zone and not in a fixed one.
        return new SimpleDateFormat("yy-MM-dd").format(ms);
    }

    private static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void splashCountsDownLogsTheCachedAccountInAgainAndOpensHome() throws Exception {
        logIn("13800000001", "123456");
        // Kept so the later wait can tell the splash's own login apart from the token cached here.
        String old = cache().getString(CacheConfig.CACHE_TOKEN);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(R.drawable.welcome, imageRes(welcome.findViewById(R.id.welcome_image)));
        TextView countdown = welcome.findViewById(R.id.welcome_time);
        assertEquals("3s", countdown.getText().toString());
        // One second of looper time takes the countdown from 3s to 2s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", countdown.getText().toString());
        waitFor("the splash to finish", welcome::isFinishing);
        MainActivity main = follow(welcome, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof IndexFragment);
        // The wait ends only once the cached token has been replaced, which shows that the splash
        // logged in again with the stored phone and password.
        waitFor("the fresh token", () -> !cache().getString(CacheConfig.CACHE_TOKEN).equals(old));
        assertFalse(cache().getString(CacheConfig.CACHE_TOKEN).isEmpty());
    }

    @Test
    public void tabsFollowTheFlagAndTapsAndBackTwiceCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Flag 3 makes the activity open on the personal center tab instead of the home tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("flag", 3)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof PersonalCenterFragment);
        assertEquals(R.drawable.user_select, imageRes(main.findViewById(R.id.fragment_home_btns_myinfo)));
        // The selected text color is taken from the tab that starts selected, and every later
        // color check compares against it.
        int on = color(main, R.id.fragment_home_btns_myinfo_text);
        assertNotEquals(on, color(main, R.id.fragment_home_btns_index_text));

        main.findViewById(R.id.fragment_home_community).performClick();
        // Runs the fragment change posted by the click before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof CommunityFragment);
        assertEquals(R.drawable.community_select, imageRes(main.findViewById(R.id.fragment_home_btns_community)));
        assertEquals(R.drawable.user, imageRes(main.findViewById(R.id.fragment_home_btns_myinfo)));
        assertEquals(on, color(main, R.id.fragment_home_btns_community_text));
        assertNotEquals(on, color(main, R.id.fragment_home_btns_myinfo_text));

        // A second activity sits under the first, so the last back can show that it closes every
        // open activity and not only the one that got the key.
        MainActivity under = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", lastToast());
        // After two seconds of looper time the first press no longer counts, so the next back acts
        // as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.dispatchKeyEvent(back);
        assertFalse("a back after two seconds starts over", main.isFinishing());
        // Pressed right after the previous one, this back closes both activities.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing() && under.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeShowsMatchesVoteAndNewsAndOpensThem() {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.index_fragment_viewpager);
        waitFor("the banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        String page = texts(pager);
        // texts() lists each shown text on its own line, so the first match's title, place, phone
        // and head count must appear as consecutive lines.
        assertTrue(page, page.contains("城市定向挑战赛\n杭州西湖景区\n0571-86001234\n5人参加"));
        View picture = pager.getChildAt(0).findViewById(R.id.index_fragment_viewpager_img);
        waitFor("the banner picture", () -> picture(picture, 320));
        ViewGroup cursor = main.findViewById(R.id.index_fragment_cursor);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Each cursor child is a group holding one image. After moving to page 2, only the third
        // dot uses the selected drawable.
        assertEquals(R.drawable.index_cursor, imageRes(((ViewGroup) cursor.getChildAt(0)).getChildAt(0)));
        assertEquals(R.drawable.index_cursor_selected, imageRes(((ViewGroup) cursor.getChildAt(2)).getChildAt(0)));
        // The vote row shows its title, a deadline label and date, a voted label and a count of 3.
        // The date comes from day() applied to the stored milliseconds.
        assertEquals("最受欢迎路线评选\n截止：\n" + day(1924963140000L) + "\n已投票：\n3\n", texts(row(main, R.id.item_index_fragment_listView_vote_title)));
        View news = row(main, R.id.item_index_fragment_listView_news_title);
        assertEquals("城市定向挑战赛报名开启\n" + day(1463529600000L) + "\n", texts(news));
        View thumbnail = news.findViewById(R.id.item_index_fragment_listView_news_image);
        waitFor("the news picture", () -> picture(thumbnail, 160));

        View shown = pager.getChildAt(0);
        // ViewPager keeps its children in the order they were added, not in page order, so the
        // page showing the third match is found by its text; child 0 is the fallback.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("公益山地定向赛")) shown = pager.getChildAt(i);
        }
        shown.performClick();
        // Each follow() takes the next started intent in order, so the three clicks below are each
        // followed before the next one.
        ActivityInformationActivity information = follow(main, ActivityInformationActivity.class);
        assertTrue(page(information, R.id.activity_information_webView).contains("<h3>公益山地定向赛</h3>"));
        row(main, R.id.item_index_fragment_listView_vote_title).performClick();
        VoteActivity vote = follow(main, VoteActivity.class);
        assertEquals("最受欢迎路线评选", ((TextView) vote.findViewById(R.id.activity_vote_title)).getText().toString());
        assertTrue(page(vote, R.id.activity_vote_content).contains("你最喜欢本届赛事的哪一条路线？"));
        news.performClick();
        ActivityDetailsActivity details = follow(main, ActivityDetailsActivity.class);
        assertTrue(page(details, R.id.activity_details_webView).contains("<h3>城市定向挑战赛报名开启</h3>"));
    }

    @Test
    public void newsDetailsListCommentsTakeALoggedInUsersCommentAndShare() throws Exception {
        MainActivity main = home();
        row(main, R.id.item_index_fragment_listView_news_title).performClick();
        ActivityDetailsActivity details = follow(main, ActivityDetailsActivity.class);
        ListView comments = details.findViewById(R.id.news_comment_list);
        waitFor("the comments", () -> comments.getChildCount() == 2);
        assertEquals("林间小鹿 ：\n已经组好队了，期待！\n风之子 ：\n还差一个队友，有人一起吗？\n", texts(comments));

        EditText edit = details.findViewById(R.id.activity_details_comment);
        edit.requestFocus();
        // The shadow also gets the edit box as the current focus, so the activity sees the focus
        // that a tap would have given it.
        shadowOf(details).setCurrentFocus(edit);
        edit.setText("算我一个");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请登录后再进行评论！", lastToast());

        logIn("13800000001", "123456");
        edit.setText("算我一个");
        // After logging in, the same text is sent again, and the list grows from two rows to three
        // once the server answers.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the comment", () -> comments.getChildCount() == 3);
        assertEquals("评论成功！", lastToast());
        assertTrue(texts(comments).endsWith("算我一个\n"));

        // Reopening the details loads the comments anew, so the third row there comes from the
        // server, shown under the display name of the logged-in account.
        row(main, R.id.item_index_fragment_listView_news_title).performClick();
        ListView again = follow(main, ActivityDetailsActivity.class).findViewById(R.id.news_comment_list);
        waitFor("the comments again", () -> again.getChildCount() == 3);
        assertTrue(texts(again).endsWith("山野行者 ：\n算我一个\n"));

        details.findViewById(R.id.activity_details_forward_img).performClick();
        // Item 0 of the share dialog is tapped; only the toast it raises is checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("QQ 分享成功啦", lastToast());
    }

    @Test
    public void voteNeedsAChoiceThenReachesTheServer() throws Exception {
        MainActivity main = home();
        row(main, R.id.item_index_fragment_listView_vote_title).performClick();
        VoteActivity vote = follow(main, VoteActivity.class);
        ListView options = vote.findViewById(R.id.vote_listView);
        waitFor("the options", () -> options.getChildCount() == 3);
        assertEquals("亲子线\n特色线\n公益线\n", texts(options));
        vote.findViewById(R.id.activity_vote_vote_button).performClick();
        assertEquals("请您先选择，再进行投票！", lastToast());

        // Picks the second option through its radio button, and idle() runs what that click posted
        // before the vote is sent.
        options.getChildAt(1).findViewById(R.id.item_vote_listView_radio_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vote.findViewById(R.id.activity_vote_vote_button).performClick();
        // The success toast appears only after the server answers, hence waitFor() instead of a
        // direct check.
        waitFor("the vote", () -> "您已投票成功！".equals(lastToast()));

        vote.findViewById(R.id.activity_vote_return).performClick(); // the arrow clears the choice too
        assertTrue(vote.isFinishing());
        row(main, R.id.item_index_fragment_listView_vote_title).performClick();
        VoteActivity again = follow(main, VoteActivity.class);
        waitFor("the options again", () -> ((ListView) again.findViewById(R.id.vote_listView)).getChildCount() == 3);
        // Voting right away on the reopened screen gets the choose-first toast again, which shows
        // that the earlier choice was not kept.
        again.findViewById(R.id.activity_vote_vote_button).performClick();
        assertEquals("请您先选择，再进行投票！", lastToast());

        // Returning to the home tab reloads the vote card, and its voter count goes from the 3
        // seen before to 4 after the vote above.
        main.findViewById(R.id.fragment_home_index).performClick();
        waitFor("the card's next load", () -> {
            TextView voters = main.findViewById(R.id.item_index_fragment_listView_voted_number);
            return voters != null && voters.getText().toString().equals("4");
        });
        serviceData().getJSONArray("votes").clear(); // the vote has gone when it is opened
        // Reuses the intent that opened the vote screen, now against the emptied vote list.
        Robolectric.buildActivity(VoteActivity.class, again.getIntent()).setup();
        // Runs the looper for two seconds of real time so that the answer for the empty list is
        // handled within this test. The condition reads no screen state.
        long answered = System.currentTimeMillis() + 2000;
        waitFor("the empty vote list", () -> System.currentTimeMillis() > answered);
    }

    @Test
    public void aFailedVoteLoadKeepsTheBanner() throws Exception {
        serviceData().remove("votes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.index_fragment_viewpager);
        // The three banner pages and the network-problem toast must both be seen, so the failed
        // vote call leaves the banner in place.
        waitFor("the banner and the vote's failure", () -> pager.getAdapter() != null
                && pager.getAdapter().getCount() == 3 && "网络出了些小问题".equals(lastToast()));
    }
}
