/*
 * Downloads images with HttpURLConnection on two daemon threads and delivers each bitmap, or null,
 * to the listener on the main thread. get queues the work, and fetch downloads and decodes. The
 * outcome is then posted back, so each get call yields exactly one callback. fetch is protected,
 * so a subclass can change how the bitmap is obtained and keep the threading.
 */
package com.alnora.sdk.framework.base.http.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alnora.sdk.framework.base.log.HLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by URL on background threads and hands the bitmap to the main thread. Nothing is
 * cached: the same URL (a captcha) is fetched anew on every call.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public interface ImageListener {
        /** Main thread; bitmap is null when the load failed. */
        void onImage(String url, Bitmap bitmap);
    }

    /**
     * Two threads cap concurrent downloads; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    public void get(final String url, final ImageListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = fetch(url);
                } catch (Exception e) {
                    // A failure is only logged and leaves bitmap null, so the listener is still
                    // called.
                    HLog.error(TAG, "load %s failed: %s", url, e);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImage(url, result);
                    }
                });
            }
        });
    }

    /**
     * GETs the URL and decodes the body. Runs on a loader thread.
     */
    protected Bitmap fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Caching is off so every request reaches the server, which a changing image at a fixed
        // URL needs.
        conn.setUseCaches(false);
        try {
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and the listener sees that
                // as a failed load.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
