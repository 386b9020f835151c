package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of thumbnails, keyed by asset path.
 */
public final class ImageCache
{
    private static ImageCache instance;

    final LruCache<String, BitmapDrawable> thumbnails = new LruCache<String, BitmapDrawable>(64);

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting the task that loads it.
     */
    public BitmapDrawable getThumbnail(String path, ImageLoadTask task)
    {
        BitmapDrawable drawable = thumbnails.get(path);
        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }
}
