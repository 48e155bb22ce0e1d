package edu.solleren.yueding.utils.httputils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value cache in one SharedPreferences file.
 * The preferences are looked up on every call from the kept context, through its application
 * context, so a context may be given before its activity is attached. The first context given is
 * kept, like CacheImgPathUtil.
 */
public class SharePreference {

    private static final String NAME = "yueding";
    private static SharePreference sharePreference = null;
    private Context context;

    private SharePreference(Context context) {
        this.context = context;
    }

    public static SharePreference getInstance(Context context) {
        if (sharePreference == null) {
            sharePreference = new SharePreference(context);
        }
        return sharePreference;
    }

    private static boolean usable(Context context) {
        return !(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null;
    }

    // null while the kept context is not attached yet
    private SharedPreferences share() {
        if (!usable(context)) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        return share().edit();
    }

    public String getString(String key) {
        SharedPreferences share = share();
        return share == null ? "" : share.getString(key, "");
    }

    public long getLong(String key) {
        SharedPreferences share = share();
        return share == null ? 0 : share.getLong(key, 0);
    }

    public int getInt(String key) {
        SharedPreferences share = share();
        return share == null ? 0 : share.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        SharedPreferences share = share();
        return share != null && share.getBoolean(key, false);
    }

    public void setCache(String key, String value) {
        edit().putString(key, value).apply();
    }

    public void setCache(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public void setCache(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void setCache(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public void removeOneCache(String key) {
        edit().remove(key).apply();
    }

    public boolean ifHaveShare(String key) {
        SharedPreferences share = share();
        return share != null && share.contains(key);
    }

    /**
     * @return a copy of the stored set (callers change it), or defValue when absent
     */
    public Set<String> getSetCache(String key, Set<String> defValue) {
        SharedPreferences share = share();
        Set<String> set = share == null ? null : share.getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public void setSetCache(String key, Set<String> value) {
        edit().putStringSet(key, value).apply();
    }

    // PNG bytes kept as a Base64 string
    public void saveBitmapToSharedPreferences(Bitmap bitmap, String key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        setCache(key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }

    public Bitmap getBitmapFromSharedPreferences(String key) {
        String value = getString(key);
        if (value.equals("")) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
