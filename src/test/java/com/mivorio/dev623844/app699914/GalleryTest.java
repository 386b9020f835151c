/*
 * Robolectric tests of the launcher grid, Gallery112967. They cover each tile's thumbnail,
 * rebinding a tile from ImageCache, tapping a tile to open the pager at its index, and long-press
 * sharing. They also cover the FileAssetProvider, which serves asset photos by content URI with
 * name, size, type and bytes, and which reports a missing asset in its error. tile and thumbnail
 * reach a tile's ViewHolder and its ImageView by adapter position.
 */
package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    private final Context context = Screens.context();
    /**
     * Thumbnail asset names, one per tile, and full-size photo names, both indexed by tile
     * position.
     */
    private final String[] thumbnails = context.getResources().getStringArray(R.array.Gallery112967_photo_index_files);
    private final String[] photos = context.getResources().getStringArray(R.array.Gallery112967_photo_files);

    private static RecyclerView.ViewHolder tile(Activity activity, int position)
    {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
    }

    private static ImageView thumbnail(Activity activity, int position)
    {
        return (ImageView) tile(activity, position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherOpensOnGridWithEachTileShowingItsOwnThumbnail() throws Exception
    {
        Activity activity = Screens.launchGallery();

        assertEquals(Gallery112967.class, activity.getClass());
        assertEquals(context.getString(R.string.Gallery112967_activity_title), activity.getTitle());
        // Every thumbnail has an attached tile, so all tiles are laid out at once.
        assertEquals(thumbnails.length, ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount());
        for (int i = 0; i < thumbnails.length; i++)
        {
            // Each tile's drawable must be the bitmap of its own asset, so no tile shows another
            // tile's image.
            Screens.assertShowsAsset(thumbnails[i], ((BitmapDrawable) thumbnail(activity, i).getDrawable()).getBitmap());
        }
    }

    @Test
    public void tileBoundAgainTakesItsThumbnailFromTheCache() throws Exception
    {
        Activity activity = Screens.launchGallery();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();

        for (int position : new int[] {0, 2})
        {
            ImageView view = thumbnail(activity, position);
            // Clearing the drawable first means any drawable present after the rebind comes from
            // the bind itself.
            view.setImageDrawable(null);
            adapter.onBindViewHolder(tile(activity, position), position);

            // getThumbnail with a null task works here only because the path is already cached, so
            // no task is started. assertSame shows the bind reused the cached object instead of
            // decoding again.
            assertSame(ImageCache.getInstance(context).getThumbnail(Screens.PHOTOS + thumbnails[position], null), view.getDrawable());
            // A null tag means no pending ImageLoadTask can match this view, since its path check
            // compares against the tag.
            assertNull(view.getTag());
        }
    }

    @Test
    public void tappingATileOpensThatPhoto() throws Exception
    {
        Activity activity = Screens.launchGallery();

        for (int position : new int[] {1, 3})
        {
            tile(activity, position).itemView.performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery112967_Content.class.getName(), started.getComponent().getClassName());
            // The tapped position travels as the index_position extra, which the pager uses to
            // choose its first page.
            assertEquals(position, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void longPressShareOffersThePhotoThroughFileAssetProvider() throws Exception
    {
        Activity activity = Screens.launchGallery();

        for (int position : new int[] {0, 2})
        {
            Screens.longPressAndPick(tile(activity, position).itemView, R.string.photo_context_menu_share);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The photo is offered as image/jpeg under the FileAssetProvider authority, with the
            // asset path as the URI path.
            assertEquals("image/jpeg", send.getType());
            assertEquals(Uri.parse("content://com.mivorio.dev623844.app699914.provider.FileAssetProvider/" + Screens.PHOTOS + photos[position]),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void fileAssetProviderServesNameSizeTypeAndBytes() throws Exception
    {
        ContentResolver resolver = context.getContentResolver();

        for (String photo : new String[] {photos[1], photos[3]})
        {
            Uri uri = Uri.parse("content://com.mivorio.dev623844.app699914.provider.FileAssetProvider/" + Screens.PHOTOS + photo);
            byte[] bytes = Screens.asset(Screens.PHOTOS + photo);

            // A query with no projection still returns the DISPLAY_NAME and SIZE columns named by
            // OpenableColumns.
            Cursor cursor = resolver.query(uri, null, null, null, null);
            assertTrue(cursor.moveToFirst());
            assertEquals(photo, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the asset's byte count.
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            cursor.close();
            assertEquals("image/jpeg", resolver.getType(uri));
            assertArrayEquals(bytes, Screens.read(resolver.openInputStream(uri)));
        }
    }

    @Test
    public void fileAssetProviderNamesAMissingAssetInItsError() throws Exception
    {
        Uri uri = Uri.parse("content://com.mivorio.dev623844.app699914.provider.FileAssetProvider/" + Screens.PHOTOS + "missing.jpg");
        try
        {
            context.getContentResolver().openInputStream(uri);
            // Reaching fail means the provider opened an asset that does not exist.
            fail();
        }
        catch (FileNotFoundException e)
        {
            // The message is unable_to_open_file formatted with the full URI.
            assertEquals(context.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
