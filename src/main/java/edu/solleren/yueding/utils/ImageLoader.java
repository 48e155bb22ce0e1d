package edu.solleren.yueding.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: decoded on a small pool of threads, set on the main thread,
 * kept in a memory cache. Type says which waiting picture is decoded next (LIFO: the latest asked).
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader imageLoader = null;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private final Type type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the last path each view asked for, so that a recycled view gets only its own picture
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        pool = Executors.newFixedThreadPool(threadCount);
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Only the first call's thread count and type are used.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(threadCount, type);
        }
        return imageLoader;
    }

    /**
     * Loads the picture scaled down to the view's size.
     *
     * @param isFromNet whether the path is a URL; the callers pass local files (false)
     */
    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        int width = size(imageView.getWidth(), imageView.getLayoutParams().width,
                imageView.getMaxWidth(), imageView.getResources().getDisplayMetrics().widthPixels);
        int height = size(imageView.getHeight(), imageView.getLayoutParams().height,
                imageView.getMaxHeight(), imageView.getResources().getDisplayMetrics().heightPixels);
        load(path, imageView, width, height);
    }

    /**
     * Loads a local picture at full size.
     */
    public void loadImageNoCondense(String path, ImageView imageView) {
        load(path, imageView, 0, 0);
    }

    // the first positive of the laid out size, the asked size and the max size; else the screen's
    private static int size(int laidOut, int asked, int max, int screen) {
        return laidOut > 0 ? laidOut : asked > 0 ? asked : max > 0 && max < Integer.MAX_VALUE ? max : screen;
    }

    // width and height 0: full size
    private void load(final String path, final ImageView imageView, final int width, final int height) {
        final String key = path + "#" + width + "x" + height;
        wanted.put(imageView, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        synchronized (tasks) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, width, height);
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(key, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (key.equals(wanted.get(imageView))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (tasks) {
                    task = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
                }
                task.run();
            }
        });
    }

    // null when the file is no picture
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
