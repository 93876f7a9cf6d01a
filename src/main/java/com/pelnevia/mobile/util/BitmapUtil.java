/*
 * Loads images from URLs into ImageViews. A cache hit is shown at once; otherwise one of three
 * worker threads downloads and decodes the image, stores it in a shared memory cache and posts it
 * back to the main thread. The view's tag holds the URL the view currently wants, so a late result
 * for an earlier request is dropped instead of overwriting a newer image. MyImageGetter also calls
 * download directly, outside the cache.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台下载、内存缓存，主线程显示。
 */
public class BitmapUtil {
    /**
     * Single shared instance, created on the first getIntance call while holding the class lock.
     */
    private static BitmapUtil instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BitmapUtil(Context context) {
        // The cache budget is one eighth of the heap limit, in kilobytes; for example, a 256 MB
        // limit gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in kilobytes to match maxKb; a 1000x1000 ARGB_8888 bitmap of
                // 4000000 bytes counts as 3906.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapUtil getIntance(Context context) {
        if (instance == null) {
            instance = new BitmapUtil(context);
        }
        return instance;
    }

    public void display(final ImageView imageView, final String url) {
        // Clearing the tag on an empty URL stops any pending download for this view from showing
        // later.
        if (TextUtils.isEmpty(url)) {
            imageView.setTag(null);
            return;
        }
        Object oldUrl = imageView.getTag();
        // The tag is set before the cache check, so a cache hit also cancels an earlier in-flight
        // load for this view.
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The old picture is cleared only when the view showed a different URL; asking for the
        // same URL again keeps the current image while it reloads.
        if (oldUrl instanceof String && !url.equals(oldUrl)) {
            imageView.setImageDrawable(null);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a failed download leaves the view unchanged and caches
                // nothing.
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // LruCache synchronizes its own operations, so workers can put entries while the
                // main thread reads them.
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is shown only if the view still wants this URL; a newer
                        // display call or an empty URL will have changed the tag.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * HTTP GET 并解码图片，失败返回 null。
     */
    static Bitmap download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15-second connect and read timeouts limit how long a worker thread is held by one
            // image.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any final status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and callers treat that as a
            // failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream and the connection are released on every path, including the early return
            // for a status other than 200.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
