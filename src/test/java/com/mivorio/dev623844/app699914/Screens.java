package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** What the tests do as a user does it: launch the app, long-press, pick a menu item. */
final class Screens
{
    static final String PHOTOS = "Gallery112967/gallery_0/";

    static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, resolved as Android does, with its thumbnails loaded. */
    static Activity launchGallery() throws Exception
    {
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitForThumbnails(activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets background work and the main looper run until the condition holds, for at most 5 s. */
    static void idleUntil(Callable<Boolean> done) throws Exception
    {
        for (int tries = 0; tries < 100 && !done.call(); tries++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the thumbnail loads finish, then counts the grid's tiles that show an image. */
    static int waitForThumbnails(View root) throws Exception
    {
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.recycler);
        idleUntil(() -> thumbnailsShown(grid) > 0 && thumbnailsShown(grid) == grid.getChildCount());
        return thumbnailsShown(grid);
    }

    private static int thumbnailsShown(ViewGroup grid)
    {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                shown++;
        return shown;
    }

    /** The photo pager, opened on the index extra's page, or with no extra when index is null. */
    static ActivityController<Gallery112967_Content> openPager(Integer index)
    {
        Intent intent = new Intent(context(), Gallery112967_Content.class);
        if (index != null)
            intent.putExtra("index_position", index.intValue());
        return Robolectric.buildActivity(Gallery112967_Content.class, intent).setup();
    }

    static View page(Gallery112967_Content activity, int position)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** The photo that the page shows, once Glide has loaded it. */
    static Bitmap photo(Gallery112967_Content activity, int position) throws Exception
    {
        AspectRatioImageView view = (AspectRatioImageView) page(activity, position).findViewById(R.id.photo);
        idleUntil(() -> view.getDrawable() != null);
        return ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void longPressAndPick(View view, int title)
    {
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
        {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(context().getString(title)))
            {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + context().getString(title));
    }

    /** Whether the bitmap shows that photo: each placeholder photo is one colour. */
    static void assertShowsAsset(String path, Bitmap shown) throws IOException
    {
        Bitmap asset = BitmapFactory.decodeStream(context().getAssets().open(PHOTOS + path));
        assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException
    {
        return read(context().getAssets().open(path));
    }
}
