package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
    protected AppManager appManager = AppManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager.add(this);
    }

    @Override
    protected void onDestroy() {
        appManager.remove(this);
        super.onDestroy();
    }

    /**
     * @param colorRes 状态栏颜色，0 为默认的标题栏颜色
     */
    public void initSystemBar(Activity activity, int colorRes) {
        int color = activity.getResources().getColor(colorRes == 0 ? R.color.top_bac : colorRes);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Takes the drawable's colour when it is a plain colour, otherwise lays it behind the bar.
     */
    public void initSystemBarDDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (drawable instanceof ColorDrawable) {
            window.setStatusBarColor(((ColorDrawable) drawable).getColor());
        } else {
            window.setStatusBarColor(0);
            window.setBackgroundDrawable(drawable);
        }
    }
}
