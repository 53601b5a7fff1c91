package com.draterio.indoasian.iv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.draterio.indoasian.iv.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their urls off the main thread and keeps them in a memory cache. The view
 * shows a placeholder until its image arrives, and keeps it when the url fails.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(50);
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        Bitmap cached = url == null ? null : memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.placeholder);
        if (url == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may show another url by now.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
