package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Launch.waitForThumbnails(activity.getWindow().getDecorView());
        return activity;
    }

    private static int centrePixel(Bitmap bitmap)
    {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int assetPixel(String path) throws Exception
    {
        InputStream in = context.getAssets().open(path);
        try
        {
            return centrePixel(BitmapFactory.decodeStream(in));
        }
        finally
        {
            in.close();
        }
    }

    private ImageView tile(Activity activity, int position)
    {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherOpensOnGridWithEachTileShowingItsOwnThumbnail() throws Exception
    {
        Activity activity = launch();
        String[] files = context.getResources().getStringArray(R.array.Gallery112967_photo_index_files);

        assertEquals(Gallery112967.class, activity.getClass());
        assertEquals(context.getString(R.string.Gallery112967_activity_title), activity.getTitle());
        assertEquals(files.length, ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount());
        for (int i = 0; i < files.length; i++)
        {
            Bitmap shown = ((BitmapDrawable) tile(activity, i).getDrawable()).getBitmap();
            assertEquals(assetPixel("Gallery112967/gallery_0/" + files[i]), centrePixel(shown));
        }
    }
}
