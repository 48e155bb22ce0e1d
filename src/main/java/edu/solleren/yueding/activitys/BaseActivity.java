/*
 * Gives every screen a shared parent. Each activity adds itself to the shared AppManager once it
 * is created and removes itself as it is destroyed, so the manager holds only activities that are
 * still alive. It also has two status bar helpers: one paints the bar a solid colour, and the
 * other makes the bar transparent so that a window background drawable shows through.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import edu.solleren.yueding.R;
import edu.solleren.yueding.utils.AppManager;

/**
 * Parent of every activity: registers it with the AppManager and colours the status bar.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Fetched when the activity object is built, so it is ready before onCreate runs.
     */
    protected AppManager appManager = AppManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, which mirrors the add that follows super.onCreate.
        appManager.remove(this);
        super.onDestroy();
    }

    /**
     * @param colorRes 状态栏颜色，0 为默认的标题栏颜色
     */
    public void initSystemBar(Activity activity, int colorRes) {
        // Zero picks R.color.top_bac. Subclasses call initSystemBar(this, 0) to get the title bar
        // colour.
        int color = activity.getResources().getColor(colorRes == 0 ? R.color.top_bac : colorRes);
        // Without this window flag, Android ignores setStatusBarColor.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Lays the drawable behind a transparent status bar.
     */
    public void initSystemBarDDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Zero is fully transparent ARGB, so the drawable set next shows under the status bar.
        window.setStatusBarColor(0);
        window.setBackgroundDrawable(activity.getResources().getDrawable(drawableRes));
    }
}
