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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /** Lets the thumbnail loads finish, then counts the grid's tiles that show an image. */
    static int waitForThumbnails(View root) throws InterruptedException
    {
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.recycler);
        int shown = 0;
        for (int tries = 0; tries < 100 && (shown == 0 || shown < grid.getChildCount()); tries++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                    shown++;
        }
        return shown;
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
