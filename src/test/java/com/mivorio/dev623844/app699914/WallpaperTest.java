/*
 * Tests the "set as wallpaper" action from the photo grid and from the photo pager, driving both
 * as a user would through menus, context menus and permission results. Each pick is checked by
 * what it leaves behind: a copy of the photo under Pictures, a media scanner broadcast, and a
 * started activity or a bitmap on the wallpaper manager. Which outcome a test expects depends on
 * the storage permission and on which activities Robolectric can resolve. Tests that loop over
 * both screens undo their changes at the end of each pass, so the pager starts from the same state
 * as the grid.
 */
package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Cast to Application so that shadowOf gives the shadow that grants and denies permissions and
     * records broadcasts.
     */
    private final Application application = (Application) Screens.context();
    /**
     * The tests take photos[i] to be the asset shown at grid position i and at pager page i.
     */
    private final String[] photos = application.getResources().getStringArray(R.array.Gallery112967_photo_files);

    @Before
    public void useTheMediaStoreOfAnSdk28App()
    {
        // Registered before every test so that MediaStore inserts and queries under its authority
        // reach this provider.
        Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /** Both screens: the grid, and the pager opened on its first page. */
    private Activity[] screens() throws Exception
    {
        // Each call launches a fresh grid and a fresh pager; the grid comes first and the pager
        // follows, opened with no index extra.
        return new Activity[] {Screens.launchGallery(), Screens.openPager(null).get()};
    }

    /** Set as wallpaper, as a user picks it: a tile's context menu on the grid, the menu item on the pager. */
    private static void pickWallpaper(Activity activity, int position)
    {
        if (activity instanceof Gallery112967)
        {
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // findViewHolderForAdapterPosition returns null for a tile that is not laid out, so
            // only positions that fit on the first screen can be used.
            Screens.longPressAndPick(grid.findViewHolderForAdapterPosition(position).itemView, R.string.photo_context_menu_wallpaper);
        }
        else
        {
            ((Gallery112967_Content) activity).photoPager.setCurrentItem(position, false);
            // Passing false switches the page at once, so the menu item acts on the new page.
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private static File saved(String name)
    {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Wallpaper"), name);
    }

    /** The copy holds the photo, the media scanner is told, and the ATTACH_DATA chooser offers its MediaStore URI. */
    private void assertOfferedThroughChooser(Activity activity, String name, int position) throws Exception
    {
        File copy = saved(name);
        // Compares all the bytes, not just the decoded image, so the copy must be byte for byte
        // the asset.
        assertArrayEquals(Screens.asset(Screens.PHOTOS + photos[position]), Screens.read(new FileInputStream(copy)));

        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // Only the most recent broadcast is read, so the scan must be the last broadcast sent
        // after the save.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        // Each call takes one started intent off the queue, so every pick is checked exactly once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // A URI under the external images table shows that the copy was added to the MediaStore.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    private static void wallpaperChanged(Activity activity)
    {
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper lets receivers registered by the activity handle the broadcast
        // before the test counts toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridOffersTwoPhotosToTheSetAsChooser() throws Exception
    {
        // Granted before launch, so picks save at once and no permission request is made.
        shadowOf(application).grantPermissions(STORAGE);
        Activity grid = Screens.launchGallery();

        pickWallpaper(grid, 1);
        assertOfferedThroughChooser(grid, "wallpaper.jpg", 1);
        // The test expects the second copy under wallpaper1.jpg because wallpaper.jpg from the
        // first pick is still there.
        pickWallpaper(grid, 3);
        assertOfferedThroughChooser(grid, "wallpaper1.jpg", 3);
    }

    @Test
    public void pagerOffersTheCurrentPhotoFromItsMenuAndItsContextMenu() throws Exception
    {
        shadowOf(application).grantPermissions(STORAGE);
        Gallery112967_Content pager = Screens.openPager(null).get();

        pickWallpaper(pager, 0);
        assertOfferedThroughChooser(pager, "wallpaper.jpg", 0);

        pager.photoPager.setCurrentItem(2, false);
        Screens.longPressAndPick(Screens.page(pager, 2).findViewById(R.id.photo),
                R.string.photo_context_menu_wallpaper);
        assertOfferedThroughChooser(pager, "wallpaper1.jpg", 2);
    }

    @Test
    public void storagePermissionIsAskedWithItsRationaleAndADenialWritesNothing() throws Exception
    {
        for (Activity activity : screens())
        {
            ShadowActivity shadow = shadowOf(activity);

            pickWallpaper(activity, 1);
            // Both screens are expected to ask for the permission with request code 2.
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] {STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
            // Cleared so that the null check below sees only what the denial itself started.
            shadow.clearNextStartedActivities();
            activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            assertFalse(saved("wallpaper.jpg").exists());
            assertNull(shadow.getNextStartedActivity());

            ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
            shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
            pickWallpaper(activity, 1);
            // With the rationale flag set, the pick must show the dialog and not make a new
            // request, so the last request stays the same object.
            assertSame(first, shadow.getLastRequestedPermission());
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(application.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping the positive button is what makes a new request, again with code 2.
            assertNotSame(first, shadow.getLastRequestedPermission());
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            // Reset so the next pass through the loop again starts with a plain request.
            shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
            shadow.clearNextStartedActivities();

            shadowOf(application).grantPermissions(STORAGE);
            activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            assertOfferedThroughChooser(activity, "wallpaper.jpg", 1);
            // Deleting the copy and denying the permission again lets the pager pass expect the
            // same file name and the same request flow as the grid.
            assertTrue(saved("wallpaper.jpg").delete());
            shadowOf(application).denyPermissions(STORAGE);
        }
    }

    @Test
    public void withNoChooserTheSystemPickerIsTheFallback() throws Exception
    {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checks on, a started intent that no activity resolves fails, so the
        // chooser cannot be opened here.
        shadowOf(application).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Only the system wallpaper picker resolves, so it is the intent the screens are expected
        // to start.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        for (Activity activity : screens())
        {
            pickWallpaper(activity, 2);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withNoChooserNorPickerThePhotoIsSetAndOnlyThatChangeIsToasted() throws Exception
    {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);

        for (Activity activity : screens())
        {
            int toasts = ShadowToast.shownToastCount();
            wallpaperChanged(activity);
            // A wallpaper change that the app did not make shows no toast.
            assertEquals(toasts, ShadowToast.shownToastCount());

            pickWallpaper(activity, 3);
            // The photo is expected as the system wallpaper bitmap, compared by its centre pixel.
            Screens.assertShowsAsset(photos[3], shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

            wallpaperChanged(activity);
            wallpaperChanged(activity);
            // Two change broadcasts after one pick give exactly one toast, so only the first
            // change after a set is announced.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }
}
