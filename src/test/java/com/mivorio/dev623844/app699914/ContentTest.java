/*
 * Robolectric tests of the photo pager screen, Gallery112967_Content, which the tests open through
 * Screens.openPager. They check three things. First, the page named by the index extra shows its
 * photo, title and caption. Second, the captions menu item toggles every live page, and that state
 * survives recreation. Third, sharing from the options menu or from the photo's long-press menu
 * sends the current photo as a FileProvider URI whose bytes match the asset.
 */
package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest
{
    /**
     * Asset file names of the photos, in pager order; the tests index this array by page position
     * and prefix it with Screens.PHOTOS.
     */
    private final String[] photos = Screens.context().getResources().getStringArray(R.array.Gallery112967_photo_files);

    /** FileProvider keeps each authority's root for the process, and every test has a files dir of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception
    {
        // sCache is private in FileProvider, so it is reached by reflection; get(null) below works
        // because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static boolean captionShown(Gallery112967_Content activity, int position)
    {
        return Screens.page(activity, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    /** The chooser that the activity started shares the page's photo through FileProviderWrapper. */
    private void assertSharedPhoto(Activity activity, int position) throws Exception
    {
        // The started activity is the chooser; its EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The authority is the package name plus .provider, and the read-grant flag lets the
        // receiving app open the URI.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes the provider serves must equal the asset's bytes, so the shared file is a full
        // copy of the photo.
        assertArrayEquals(Screens.asset(Screens.PHOTOS + photos[position]),
                Screens.read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void opensOnThePageOfTheIndexExtraWithItsPhotoTitleAndCaption() throws Exception
    {
        Gallery112967_Content activity = Screens.openPager(2).get();
        View page = Screens.page(activity, 2);

        assertEquals(2, activity.photoPager.getCurrentItem());
        Screens.assertShowsAsset(photos[2], Screens.photo(activity, 2));
        assertEquals(activity.getResources().getStringArray(R.array.Gallery112967_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery112967_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());

        // Without the index extra the pager opens on page 0.
        assertEquals(0, Screens.openPager(null).get().photoPager.getCurrentItem());
    }

    @Test
    public void captionsItemHidesAndShowsEveryLivePageAndSurvivesRecreation()
    {
        ActivityController<Gallery112967_Content> controller = Screens.openPager(1);
        Gallery112967_Content activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.captions);
        // Pages 0 to 2 are the pages live around page 1: the current page plus one neighbour on
        // each side.
        for (int position = 0; position <= 2; position++)
            assertTrue(!captionShown(activity, position));

        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++)
            assertTrue(captionShown(activity, position));

        // A third click hides the captions again before recreation, so the hidden state has to
        // come back from saved state.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        // Page 3 was never built before recreation, so it shows that a fresh page picks up the
        // hidden state too.
        activity.photoPager.setCurrentItem(3, false);
        assertTrue(!captionShown(activity, 3));
    }

    @Test
    public void shareItemSharesTheCurrentPhoto() throws Exception
    {
        Gallery112967_Content activity = Screens.openPager(0).get();

        // Pages 0 and 3 show that the share follows the current item, not the page the pager
        // opened on.
        for (int position : new int[] {0, 3})
        {
            activity.photoPager.setCurrentItem(position, false);
            shadowOf(activity).clickMenuItem(R.id.share);
            assertSharedPhoto(activity, position);
        }

        // with no room for the copy nothing is shared, and the screen stays
        File files = activity.getFilesDir();
        // The directory's contents go first because File.delete fails on a directory that is not
        // empty.
        for (File file : files.listFiles())
            file.delete();
        // Replacing the files directory with a plain file leaves nowhere to write the copy.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // When the copy cannot be made no chooser is started, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoSharesThroughItsContextMenu() throws Exception
    {
        Gallery112967_Content activity = Screens.openPager(1).get();

        for (int position : new int[] {1, 2})
        {
            activity.photoPager.setCurrentItem(position, false);
            // Long-pressing the page's photo opens the context menu that the fragment registered,
            // then picks its share entry.
            Screens.longPressAndPick(Screens.page(activity, position).findViewById(R.id.photo), R.string.photo_context_menu_share);
            assertSharedPhoto(activity, position);
        }
    }
}
