package edu.solleren.yueding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.SharePreference;
import stubservice.StubService;

/**
 * Shared ground of the job tests: the stub service from its seed, a fresh process state (the app's
 * singletons are process-wide, and Robolectric keeps one class loader for every test), and a way to
 * let Volley's answers arrive on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    private static final String[] SINGLETONS = {
            "edu.solleren.yueding.utils.httputils.GetVolleyHttp",
            "edu.solleren.yueding.utils.httputils.RequestManager",
            "edu.solleren.yueding.utils.httputils.SharePreference",
            "edu.solleren.yueding.utils.httputils.NetworkUtils",
            "edu.solleren.yueding.utils.AppManager",
            "edu.solleren.yueding.utils.CacheImgPathUtil",
            "edu.solleren.yueding.utils.ImageLoader"};

    @Before
    public void freshProcess() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    stopRequests(field.get(null));
                    field.set(null, null);
                }
            }
        }
        StubService.start();
    }

    /** Cancels and stops a dropped singleton's Volley queue: no late answer of the last test runs in this one. */
    private static void stopRequests(Object singleton) throws IllegalAccessException {
        for (Field field : singleton == null ? new Field[0] : singleton.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(singleton) instanceof RequestQueue) {
                ((RequestQueue) field.get(singleton)).cancelAll(request -> true);
                ((RequestQueue) field.get(singleton)).stop();
            }
        }
    }

    /** The stub service's data, changed by a test to make a call fail or come back empty. */
    protected static JSONObject serviceData() throws Exception {
        Field db = StubService.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JSONObject) db.get(null);
    }

    protected static SharePreference cache() {
        return SharePreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A real login POST to the stub; its token, account and password cached as LoginActivity does. */
    protected static void logIn(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URLConfig.LOGIN).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", CacheConfig.CACHE_INIT_TOKEN);
        c.getOutputStream().write(("login=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        cache().setCache(CacheConfig.CACHE_TOKEN, JSON.parseObject(body).getString("access_token"));
        cache().setCache(CacheConfig.CACHE_USER_NAME, phone);
        cache().setCache(CacheConfig.CACHE_USER_PASSWORD, password);
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds of real time (CI may be loaded). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + " instead of " + type.getName(),
                intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text that a view tree shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
