package edu.solleren.yueding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.WelcomeActivity;
import edu.solleren.yueding.fragment.IndexFragment;

public class HomeJobsTest extends JobTestBase {

    @Test
    public void splashHandsOverToTheHomeTab() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("the splash to finish", welcome::isFinishing);
        MainActivity main = follow(welcome, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) instanceof IndexFragment);
        waitFor("the banner", () -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.index_fragment_viewpager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
        });
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
