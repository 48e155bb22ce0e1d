/*
 * Drives the app from its launch screen to a filled home tab in one Robolectric test, then records
 * what it shows: the visible text goes to standard output and the drawn window goes to a PNG file.
 * Conditions are handed to waitFor, and the finishing welcome activity is handed to follow to get
 * MainActivity.
 */
package edu.solleren.yueding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.activitys.WelcomeActivity;

/**
 * The app's start here: the stub service, then WelcomeActivity under Robolectric until the home
 * tab is filled from the service. Prints what the screen shows and saves a picture of it.
 * Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("the splash", welcome::isFinishing);
        MainActivity main = follow(welcome, MainActivity.class);
        waitFor("the home tab", () -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.index_fragment_viewpager);
            ListView list = (ListView) main.findViewById(R.id.index_fragment_listview);
            // Both adapters must exist and hold data: at least one pager page and more than three
            // list rows.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                    && list.getAdapter() != null && list.getAdapter().getCount() > 3;
        });
        View screen = main.getWindow().getDecorView();
        System.out.println("---- the home tab shows ----\n" + texts(screen));
        // createBitmap rejects a zero width or height, so this relies on the decor view having
        // been laid out by now.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A home.png system property changes the output path. PNG is lossless, so the quality
        // value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("home.png", "target/home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/home.png");
    }
}
