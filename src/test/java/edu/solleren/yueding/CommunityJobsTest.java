/*
 * Tests the community tab through Robolectric against the stub service: reading the feed, loading
 * the next page and opening a tweet's pictures; praising, commenting and pulling to refresh;
 * publishing a tweet with device pictures and a camera photo; a failed first load; and cancelling
 * a draft. Helpers tap the tab, find rows by their text, and log in through the add button, which
 * opens the login screen while logged out. Rows are searched only among laid-out children, so the
 * tall screen keeps a whole page in view. Steps that need a service answer or a background image
 * load wait for a condition.
 */
package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import edu.solleren.yueding.activitys.LoginActivity;
import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.OpenCameraActivity;
import edu.solleren.yueding.activitys.PhotoActivity;
import edu.solleren.yueding.activitys.ShowSelectedPhotoActivity;
import edu.solleren.yueding.activitys.UploadNewsActivity;
import edu.solleren.yueding.config.CacheConfig;

/** A tall screen, so that a page of tweets is laid out at once. */
@Config(qualifiers = "h2000dp")
public class CommunityJobsTest extends JobTestBase {

    /** Taps the community tab and waits for the first page. */
    private static MainActivity community(MainActivity main) {
        main.findViewById(R.id.fragment_home_community).performClick();
        // More than five children means the first page has been bound and laid out below the
        // header.
        waitFor("the tweets", () -> list(main).getChildCount() > 5);
        return main;
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.community_fragment_listView);
    }

    /** The row that shows this text. */
    private static View row(Activity main, String text) {
        ListView list = list(main);
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the text of the whole list to show what it held.
        throw new AssertionError("no row shows " + text + " in\n" + texts(list));
    }

    /** Logged out, the add button opens the login screen; logs in there and opens the community tab. */
    private static MainActivity logInFromAddButton(MainActivity main) {
        // Expects to be logged out, when the add button opens the login screen.
        main.findViewById(R.id.community_fragment_addTrend).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.myinfo_login_edittext_count)).setText("13800000001");
        ((EditText) login.findViewById(R.id.myinfo_login_edittext_password)).setText("123456");
        login.findViewById(R.id.myinfo_login_button_login).performClick();
        // Lets the login's delay pass before waiting for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the login", login::isFinishing);
        MainActivity next = follow(login, MainActivity.class);
        // Waits until the profile is cached before the tab is used.
        waitFor("the profile", () -> !cache().getString(CacheConfig.CACHE_NICKNMAE).isEmpty());
        return community(next);
    }

    private static UploadNewsActivity openUpload(MainActivity main) {
        // Once logged in, the same button opens the upload screen.
        main.findViewById(R.id.community_fragment_addTrend).performClick();
        return follow(main, UploadNewsActivity.class);
    }

    @Test
    public void feedShowsTweetsLoadsMoreAndOpensPictures() {
        MainActivity main = community(Robolectric.buildActivity(MainActivity.class).setup().get());
        View tweet2 = row(main, "带孩子走完了九溪亲子线，推荐！");
        // A row's text reads author, praise count and text, then each comment as a name and its
        // text.
        assertTrue(texts(tweet2).startsWith("林间小鹿\n2\n带孩子走完了九溪亲子线，推荐！\n山野行者 ：\n下次一起去"));
        ImageView portrait = (ImageView) tweet2.findViewById(R.id.item_community_list_headimg);
        // The portrait counts as loaded once its drawable no longer comes from a resource.
        waitFor("the portrait", () -> { // Volley's ImageLoader hands its answers on 100 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(portrait.getDrawable()).getCreatedFromResId() == -1;
        });
        // One picture gives one cell in the row's grid.
        assertEquals(1, ((ViewGroup) tweet2.findViewById(R.id.community_list_gridView)).getChildCount());
        tweet2.findViewById(R.id.community_zan_txt).performClick();
        // Praising while logged out only prompts for login.
        assertEquals("请先登录", lastToast());

        ListView list = list(main);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick(); // 加载更多
        waitFor("the next page", () -> texts(list).contains("今天去西湖踩点，天气很好！\n林间小鹿 ：\n照片真好看"));
        ViewGroup pictures = (ViewGroup) row(main, "今天去西湖踩点").findViewById(R.id.community_list_gridView);
        assertEquals(2, pictures.getChildCount());
        // Tapping a picture opens the viewer; moving it to the second page shows position 2 of 2.
        pictures.getChildAt(0).performClick();
        ShowSelectedPhotoActivity shown = follow(main, ShowSelectedPhotoActivity.class);
        ((ViewPager) shown.findViewById(R.id.id_show_photo_view_pager)).setCurrentItem(1);
        assertEquals("< 返回\n2\n/2\n", texts(shown.getWindow().getDecorView()));
    }

    @Test
    public void praiseAndCommentThenRefresh() {
        MainActivity main = logInFromAddButton(community(Robolectric.buildActivity(MainActivity.class).setup().get()));
        TextView praise = (TextView) row(main, "装备清单整理好了").findViewById(R.id.community_zan_txt);
        praise.performClick();
        // The count goes from 0 to 1 once the service accepts the praise.
        waitFor("the new count", () -> praise.getText().toString().equals("1"));

        EditText comment = (EditText) row(main, "装备清单整理好了").findViewById(R.id.community_edit_text);
        comment.requestFocus();
        shadowOf(main).setCurrentFocus(comment);
        // The Done action sends the comment, and an empty field is refused locally.
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("评论不能为空", lastToast());
        comment.setText("算我一个");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the comment", () -> texts(row(main, "装备清单整理好了")).contains("山野行者 ：\n算我一个"));
        // Clears earlier toasts so that the next lastToast can only be a new one.
        ShadowToast.reset();
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE); // the sent comment is no draft any more
        assertEquals("评论不能为空", lastToast());

        ListView list = list(main);
        // Each pair is an action and a y position: down at 20, a move to 400 and up at 400 give a
        // 380-pixel pull, damped to a 211-pixel header that passes the refresh height, so the
        // release starts a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // The header label is the list's first text: the refreshing label until the answer
        // arrives, then the pull label again once the refresh ends.
        assertTrue(texts(list).startsWith("正在刷新..."));
        waitFor("the first page again", () -> texts(list).startsWith("下拉刷新"));
        // After the reload the comment sent above still shows, so the service stored it.
        assertTrue(texts(row(main, "装备清单整理好了")).contains("风之子\n1\n装备清单整理好了，欢迎补充\n山野行者 ：\n算我一个"));
    }

    @Test
    public void publishTweetWithPicturesAndPhoto() throws Exception {
        // Puts three pictures in DCIM on the external storage for the picker to list, then marks
        // the storage mounted.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (String name : new String[]{"tweet1.png", "tweet2.png", "tweet3.png"}) {
            Files.copy(getClass().getResourceAsStream("/stubservice/images/" + name), new File(dir, name).toPath());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = logInFromAddButton(community(Robolectric.buildActivity(MainActivity.class).setup().get()));
        UploadNewsActivity upload = openUpload(main);
        EditText text = (EditText) upload.findViewById(R.id.id_upload_problem_edit_text);
        text.requestFocus();
        text.setText("新的动态");
        upload.findViewById(R.id.id_upload_news_chose_img_img).performClick();
        PhotoActivity photos = follow(upload, PhotoActivity.class);
        GridView device = (GridView) photos.findViewById(R.id.photo_select_grid_view);
        waitFor("the device's pictures", () -> device.getChildCount() == 3);
        // Ticks the first and the third picture.
        device.performItemClick(device.getChildAt(0), 0, 0);
        device.performItemClick(device.getChildAt(2), 2, 2);
        photos.findViewById(R.id.photo_select_preview).performClick();
        ShowSelectedPhotoActivity preview = follow(photos, ShowSelectedPhotoActivity.class);
        // The preview has one page for each ticked picture.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.id_show_photo_view_pager)).getAdapter().getCount());
        photos.findViewById(R.id.photo_select_done).performClick();

        upload = follow(photos, UploadNewsActivity.class);
        // Done returns to the upload screen and keeps the draft text.
        assertEquals("新的动态", ((EditText) upload.findViewById(R.id.id_upload_problem_edit_text)).getText().toString());
        GridView chosen = (GridView) upload.findViewById(R.id.id_upload_news_chose_gridView);
        // Two ticked pictures plus the add cell.
        waitFor("the ticked pictures", () -> chosen.getChildCount() == 2 + 1);
        // Deleting the first picture leaves one picture and the add cell, and the remaining
        // picture keeps its delete button.
        chosen.getChildAt(0).findViewById(R.id.id_item_photo_img_btn).performClick();
        waitFor("the deletion", () -> chosen.getChildCount() == 1 + 1);
        assertTrue(chosen.getChildAt(0).findViewById(R.id.id_item_photo_img_btn).isShown());

        // The add cell is the last cell.
        chosen.getChildAt(1).findViewById(R.id.id_item_photo_img).performClick(); // the add cell
        photos = follow(upload, PhotoActivity.class);
        photos.findViewById(R.id.photo_select_camera).performClick();
        OpenCameraActivity camera = follow(photos, OpenCameraActivity.class);
        // The camera screen asks for a capture, and the test answers as a camera would, with an
        // 8×8 bitmap in the data extra.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        upload = follow(camera, UploadNewsActivity.class);
        GridView withPhoto = (GridView) upload.findViewById(R.id.id_upload_news_chose_gridView);
        // The kept picture, the photo and the add cell.
        waitFor("the photo", () -> withPhoto.getChildCount() == 2 + 1);
        // Binding position 0 into the add cell's view checks that a reused add cell shows the
        // delete button again once it holds a picture.
        View recycled = withPhoto.getAdapter().getView(0, withPhoto.getChildAt(2), withPhoto); // the add cell, bound to a photo
        assertTrue(recycled.findViewById(R.id.id_item_photo_img_btn).getVisibility() == View.VISIBLE);
        // Tapping that picture does not leave the draft.
        recycled.findViewById(R.id.id_item_photo_img).performClick();
        assertFalse(upload.isFinishing());
        assertEquals("新的动态", ((EditText) upload.findViewById(R.id.id_upload_problem_edit_text)).getText().toString());

        upload.findViewById(R.id.id_upload_news_submit).performClick();
        // Submitting shows a progress dialog whose only text is the submitting label.
        assertEquals("正在提交...\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        waitFor("the upload", upload::isFinishing);
        MainActivity tab = follow(upload, MainActivity.class);
        waitFor("the community tab", () -> list(tab).getChildCount() > 5);
        // Child 0 is the header, so child 1 is the newest tweet: by the logged-in user, with 0
        // praises and both pictures.
        View tweet = list(tab).getChildAt(1);
        assertTrue(texts(tweet).startsWith("山野行者\n0\n新的动态"));
        assertEquals(2, ((ViewGroup) tweet.findViewById(R.id.community_list_gridView)).getChildCount());
    }

    @Test
    public void aFailedLoadEndsTheProgress() throws Exception {
        // Removing the tweets entry from the stub's data makes the feed request fail, and the
        // progress bar must still end up hidden.
        serviceData().remove("tweets");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_home_community).performClick();
        waitFor("the failure", () -> main.findViewById(R.id.id_collection_progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void cancelClearsDraftAndPictures() throws Exception {
        // One picture at the storage root, outside DCIM; the picker is expected to list it.
        File picture = new File(Environment.getExternalStorageDirectory(), "a.png");
        Files.copy(getClass().getResourceAsStream("/stubservice/images/tweet1.png"), picture.toPath());
        MainActivity main = logInFromAddButton(community(Robolectric.buildActivity(MainActivity.class).setup().get()));
        UploadNewsActivity upload = openUpload(main);
        EditText text = (EditText) upload.findViewById(R.id.id_upload_problem_edit_text);
        text.requestFocus();
        text.setText("草稿");
        upload.findViewById(R.id.id_upload_news_chose_img_img).performClick();
        PhotoActivity photos = follow(upload, PhotoActivity.class);
        photos.findViewById(R.id.photo_select_preview).performClick();
        // Previewing with nothing ticked is refused.
        assertEquals("请先选择图片！", lastToast());
        GridView device = (GridView) photos.findViewById(R.id.photo_select_grid_view);
        waitFor("the device's picture", () -> device.getChildCount() == 1);
        device.performItemClick(device.getChildAt(0), 0, 0);
        photos.findViewById(R.id.photo_select_done).performClick();
        upload = follow(photos, UploadNewsActivity.class);
        // One picture plus the add cell.
        assertEquals(2, ((GridView) upload.findViewById(R.id.id_upload_news_chose_gridView)).getAdapter().getCount());

        // The back text cancels the draft and finishes the screen.
        upload.findViewById(R.id.id_upload_news_back_txt).performClick();
        assertTrue(upload.isFinishing());
        upload = openUpload(main);
        assertEquals("", ((EditText) upload.findViewById(R.id.id_upload_problem_edit_text)).getText().toString());
        // The reopened screen starts with no text and only the add cell, so the cancelled draft
        // and its pictures were dropped.
        assertEquals(1, ((GridView) upload.findViewById(R.id.id_upload_news_chose_gridView)).getAdapter().getCount());
    }
}
