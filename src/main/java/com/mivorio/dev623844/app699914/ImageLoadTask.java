/*
 * Loads one asset image in the background for an ImageView and hands it to that view on the main
 * thread. doInBackground decodes the asset, stores it in the shared ImageCache under its path, and
 * returns it. onPostExecute sets the image only while the view's tag still equals that path, then
 * clears the tag, so a recycled view now bound to another path keeps its own image.
 */
package com.mivorio.dev623844.app699914;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it, and sets it on the view unless the view has
 * since been bound to another path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        Resources resources = imageView.getResources();
        try
        {
            InputStream in = resources.getAssets().open(path);
            try
            {
                BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                ImageCache.getInstance(imageView.getContext()).thumbnails.put(path, drawable);
                return drawable;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // A missing or unreadable asset yields null, which onPostExecute ignores, and nothing
            // is cached.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
