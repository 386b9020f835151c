/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one fragment per entry of the
 * photo file array, opening at the index passed in the launching intent. One caption-visibility
 * flag is owned by the activity. It is pushed into the visible fragments as pages scroll, are
 * selected or the caption toggle is used, and it is saved across recreation. Sharing copies the
 * current asset into private storage and sends it through a file provider URI. Setting a wallpaper
 * first checks storage write permission, then either streams the asset to WallpaperManager or
 * copies it to the public Pictures folder and offers its MediaStore URI to an attach-data chooser.
 */
package com.mivorio.dev623844.app699914;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112967_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    
    int selectedIndex = -1;
    
    
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    
    /**
     * Nothing in this class sets this to false, so onCreate always reads the start page from the
     * intent extras.
     */
    private    boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; when false, the wallpaper menu and context
     * entries are never offered and setWallpaper returns at once.
     */
    private boolean wallpaperAllowed = !Capabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for wallpaper changes
     * for the whole life of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared if that write fails; the
     * receiver toasts only while it is true and then clears it, so a chooser-based wallpaper
     * change gives no toast from this activity.
     */
    private boolean wallpaperPending = false;
    
    /**
     * The field default is overwritten in onCreate, from the saved bundle when there is one, and
     * again in onRestoreInstanceState; both default to true when the key is absent.
     */
    private boolean captionsVisible = captionsEnabled;
    
    private AppSettings settings = null;
    
    
    /**
     * Static, so one navigator instance is shared by every instance of this activity.
     */
    private static MivorioActivity.ActivityNavigator activityNavigator = new MivorioActivity.ActivityNavigator();
    
    @Override
    protected final boolean setupNavigation() {
        return activityNavigator.setup(this, "none");
    }
    
    @Override
    protected final int getThemeStyle() {
        // Unpinned detail themes are swapped for their pinned counterparts; any other theme id is
        // returned unchanged.
        int themeId = super.getThemeStyle();
        
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }
    
    @Override
    public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery112967_activity_title);
    }
    
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }
    
    @Override
    protected final boolean isDetailActivity() {
        return true;
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {}
    
    @Override
    protected final String getScreenName() { return "Photo"; }
    
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        initActivity();
        
        if (saved != null) {
            //Restore the user's caption state visibility flags
            captionsVisible = saved.getBoolean("CaptionState", true);
        } else {
            //Initialize the flags
            captionsVisible = captionsEnabled;
        }
        
        // get the settings
        settings = AppSettings.getInstance(this);
        
        // Must be registered before any direct wallpaper write, so that the change broadcast can
        // clear wallpaperPending and show the success toast.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current display, for example 32px at a density of 2.0.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);
        
        if (useIntentIndex) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int startIndex=-1;
            // When extras are null or the key is missing, startIndex stays -1 and the pager keeps
            // its initial first page; otherwise it jumps straight to that page without a smooth
            // scroll.
            if (extras!=null) startIndex = extras.getInt("index_position", -1);
            if (startIndex!=-1) {
                photoPager.setCurrentItem(startIndex, false);
            }
        }

        AdLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placements.CONTENT);
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver call in onCreate, so the same receiver instance
        // is unregistered exactly once.
        unregisterReceiver(this.wallpaperReceiver);
    }
    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placements.CONTENT);
    }
    
    
    /**
     * Returns null when sharing is off, when the index has no asset path, or when any exception is
     * thrown while copying or building the URI. Otherwise the asset is copied to the app's files
     * directory under the current millisecond time plus the original extension: for example a.png
     * at time 12345 becomes 12345.png. It is then exposed through the file provider whose
     * authority is the package name plus .provider, with read permission granted to the receiver.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled) { return null; }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String assetPath = getPhotoPath(index);
        String localPath = null;
        if (assetPath != "")  {
            localPath = assetPath.substring(assetPath.lastIndexOf("."));
            localPath = System.currentTimeMillis() + localPath;
            File file = new File(getFilesDir(), localPath);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getAssets().open(assetPath);
                byte[] buffer = new byte[1024];
                fos = new FileOutputStream(file);
                int len = 0;
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, len);
                }
                // Closing here flushes the copy before the URI is handed out; the finally block
                // covers the paths where an exception skipped these closes.
                fos.close();
                is.close();
                Uri uri =
                        FileProviderWrapper.getUriForFile(getApplicationContext(),
                                getPackageName()+".provider", file);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                return sharingIntent;
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    if (fos != null) { fos.close(); }
                    if (is != null) { is.close(); }
                } catch (IOException ignored) {}
            }
        }
        return null;
    }
    /**
     * A null share intent is passed straight through, which is why each caller checks for null
     * before startActivity.
     */
    private Intent createShareChooser(int index) {
        if (!shareEnabled) { return null; }
        Intent sharingIntent = createShareIntent(index);
        if (sharingIntent == null) { return null; }
        return Intent.createChooser(sharingIntent, getString(R.string.share_using));
    }

    /**
     * Maps a pager index to an asset path under the gallery folder. For example, index 0 with
     * entry a.png gives Gallery112967/gallery_0/a.png. An index outside 0..length-1 yields the
     * empty string, which callers test before opening an asset.
     */
    private String getPhotoPath(int which) {
        String[] assets_photo_files = getResources().getStringArray(R.array.Gallery112967_photo_files);
        String assetPath = "";
        if (which>=0 && which<assets_photo_files.length && assets_photo_files[which]!="") {
            assetPath = "Gallery112967/gallery_0/" + assets_photo_files[which];
        }
        return assetPath;
    }
    
    /**
     * The bounds check lets onPageScrolled pass position+1 on the last page harmlessly.
     * instantiateItem returns the fragment the adapter already holds for that position, and the
     * override also records it in fragmentRefs.
     */
    private void applyCaptionState(int which, boolean visible, boolean animate) {
        if (which < 0 || which >= pagerAdapter.getCount()) { return; }
        
        PhotoViewerFragment current = ((PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, which));
        
        if (current != null) { current.setCaptionsVisible(visible, animate); }
    }
    
    @Override
    public final void onPageScrolled(int pagerPosition, float offset, int offsetPixels) {
        // While swiping, pagerPosition is the page on the left and pagerPosition+1 the page coming
        // in, so both show the current caption state without animation.
        applyCaptionState(pagerPosition, captionsVisible, false);
        applyCaptionState(pagerPosition + 1, captionsVisible, false);
    }
    
    @Override
    public final void onPageSelected(int pagerPosition) {
        photoPager.d = null;
        applyCaptionState(pagerPosition, captionsVisible, false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is pruned by the feature flags, and then share is added in code as an
        // always-visible action icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        
        if (menu != null) {
            if (!captionsEnabled)  {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                Intent sharingIntent = createShareChooser(photoPager.getCurrentItem());
                if (sharingIntent != null)
                    startActivity(sharingIntent);
            }
            return true;
            
            case R.id.set_as_wallpaper:
                requestWallpaper();
                return true;
            
            case R.id.captions:
                // Flips the single shared flag, animates the change on the visible page, then
                // updates the other live fragments at once.
                captionsVisible = !captionsVisible;
                
                int pagerPosition = photoPager.getCurrentItem();
                
                applyCaptionState(pagerPosition, captionsVisible, true);
                
                // Update the captions of the other cached fragments without animation
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    
                    if (i != pagerPosition && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                
                return true;
            
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Request code used to tell the wallpaper permission result apart in
     * onRequestPermissionsResult; any other code is passed to the superclass.
     */
    private static final int    PERMISSION_WALLPAPER       = 2;
    private int permissionRequestCode;
    
    /**
     * When permission is already granted, the wallpaper is set at once. Otherwise a rationale
     * dialog or the system request is shown, and onRequestPermissionsResult sets the wallpaper for
     * whichever page is current when the grant arrives.
     */
    private void requestWallpaper() {
        permissionRequestCode = PERMISSION_WALLPAPER;
        
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                showPermissionDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Gallery112967_Content.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                            }
                        });
            } else {
                // Now you request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WALLPAPER);
                
            }
        } else {
            // Permission is granted. Continue as usual.
            setWallpaper(photoPager.getCurrentItem());
        }
    }
    
    /**
     * Both buttons share one listener, which acts only on BUTTON_POSITIVE; cancel simply dismisses
     * the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WALLPAPER: {
                // If request is cancelled, we'll get empty results.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Since permission was granted, let the operation continue.
                    setWallpaper(photoPager.getCurrentItem());
                }
                break;
            }
            
            default: {
                // Received permission result for different permission.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are told apart by group id: group 1 is wallpaper and group 3 is share. Each
        // entry uses item id 0, which is why onContextItemSelected switches on getGroupId.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pagerPosition = photoPager.getCurrentItem();
        
        if (pagerPosition == -1)
            return super.onContextItemSelected(item);
        
        switch(item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    requestWallpaper();
                }
                break;
            
            case 2:
                break;
            
            case 3:
                if (shareEnabled) {
                    Intent sharingIntent = createShareChooser(pagerPosition);
                    if (sharingIntent != null)
                        startActivity(sharingIntent);
                }
                
                break;
            
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }
    
    /*
     * Sets the wallpaper directly from the asset on old Android versions, otherwise via a chooser
     */
    private void setWallpaper(int itemIndex) {
        if (!wallpaperAllowed) { return; }
        
        // The direct stream write is used only below Gingerbread when WallpaperHelper reports that
        // no chooser is required; every other case goes through setWallpaperWithChooser.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserRequired()) {
            final String photoPath = getPhotoPath(itemIndex);
            if (photoPath != ""){
                try {
                    // Set before setStream so that the wallpaper-changed broadcast triggered by
                    // this write finds it true; the catch resets it when the write fails.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // Returns even when the path is empty, so the chooser route is never tried on this
            // branch.
            return;
            
        }
        
        setWallpaperWithChooser(itemIndex);
    }
    
    
    /*
     * Copies the photo to the public Pictures folder and offers it to a "set as" chooser
     */
    private void setWallpaperWithChooser(int itemIndex) {
        // Copies the photo to public storage, resolves a MediaStore content URI for it, and offers
        // it through an ATTACH_DATA chooser. When the copy fails or no media URI can be found or
        // created, it returns without showing anything.
        if (!wallpaperAllowed) { return; }
        
        final String photoPath = getPhotoPath(itemIndex);
        if (photoPath == "") { return; }
        
        // wallpaperAllowed is true past the guard above, so the copy is always named wallpaper
        // plus the asset's extension.
        Uri photoUri = copyPhotoToPictures(itemIndex, wallpaperAllowed);
        if (photoUri == null) { return; }
        File file = new File(photoUri.getPath());
        
        final Uri mediaUri = getMediaUri(Gallery112967_Content.this, file);
        if (mediaUri == null) {
            return;
        }
        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        wallpaperIntent.setDataAndType(mediaUri, "image/*");
        wallpaperIntent.putExtra("mimeType", "image/*");
        // The receiving app needs these grants to open the MediaStore content URI.
        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
        
        // NEW_TASK starts the chooser in its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            // With no activity to handle the chooser, WallpaperHelper's fallback is preferred when
            // available; otherwise the asset is written directly, exactly as in setWallpaper.
            if (WallpaperHelper.canHandleFallback()) {
                WallpaperHelper.handleFallback(this);
                return;
            }
            // No chooser available, so set the wallpaper directly from the asset
            try {
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException e) {
                // ignored
            }
        }
    }
    
    
    /**
     * The lookup matches the file's absolute path against the _data column. A hit returns
     * EXTERNAL_CONTENT_URI with the row id appended: for example, id 42 gives .../images/media/42.
     * A miss inserts a new row for an existing file and returns whatever insert gives back, and a
     * missing file yields null. The cursor is closed on both branches.
     */
    private static Uri getMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        
        // Query the matching media record and return its content Uri;
        // if it is not found, insert it into MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        String[] projection={ MediaStore.Images.Media._ID };
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{ path }, null);
        if ( cur != null && cur.moveToFirst() ) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
            cur.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cur != null) { cur.close(); }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                //Fail
                return null;
            }
        }
    }
    
    // save to Pictures folder on external memory
    private  Uri copyPhotoToPictures(int itemIndex, boolean forWallpaper) {
        final String photoPath = getPhotoPath(itemIndex);
        if (photoPath == "") {return null;}
        
        Uri uri = Uri.parse(photoPath);
        if (uri == null) { return null; }
        String uriPath = uri.getLastPathSegment();
        String photoTitle = "";
        String photoExtension = uriPath.substring(uriPath.lastIndexOf("."));
        
        if (forWallpaper) {
            photoTitle = "wallpaper";
            if (uriPath != null && !"".equals(uriPath)) {
                photoExtension = uriPath.substring(uriPath.lastIndexOf("."));
            } else {
                photoTitle = "wallpaper";
                photoExtension = ".jpg";
            }
        } else {
            if (uriPath != null && !"".equals(uriPath)) {
                photoTitle = uriPath;
            } else {
                photoTitle = "image";
                photoExtension = ".jpg";
            }
        }
        
        File externalFolder;
        
        //Use public Pictures folder on API 8 and up
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            externalFolder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
        } else {
            externalFolder = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
        }
        if (!externalFolder.exists()) {	externalFolder.mkdirs();    }
        String folderPath = externalFolder.getAbsolutePath();
        if (folderPath != null) {
            folderPath = uniqueFileName(folderPath, photoTitle, photoExtension);
        }
        Uri externalUri = null;
        File file = null;
        if (folderPath != null) {
            externalUri = Uri.parse(folderPath);
            if (externalUri != null) {
                file = new File(externalUri.getPath());
            }
        }
        
        if (file != null) {
            try {
                // openFd works only on assets stored uncompressed in the package; for a compressed
                // asset it throws, and the catch below then makes the method return null.
                AssetFileDescriptor fileDescriptor =  getResources().getAssets().openFd(photoPath);
                copyAsset(fileDescriptor, file);
                // Notify the media scanner that a new image has been created
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(externalUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes setWallpaperWithChooser stop without showing anything.
                externalUri = null;
            }
        }
        return externalUri;
    }
    
    // Get unique filename in case already exists
    private static String uniqueFileName(String path, String filename, String extension) {
        String newFile = filename + extension;
        File newFileName = new File(path, newFile);
        int uniqueNum = 0;
        while(newFileName.exists()) {
            uniqueNum++;
            newFile = filename + uniqueNum + extension;
            newFileName = new File(path, newFile);
        }
        return "file://" + path + File.separator + newFile;
    }
    
    /**
     * Streams the asset into the target file in 8 KB buffered chunks until read returns -1. A
     * read, write or close failure is logged and rethrown so that the caller can discard its URI.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * An inner class so that it can read and clear the enclosing activity's wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        if (savedInstanceState != null) {
            // Serialize the user's caption state visibility flags
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore the user's caption state visibility flags
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    
    /**
     * Parallel string arrays drive the pages: the count comes from the photo file array, and
     * getItem indexes the titles and captions at the same position, so those arrays need at least
     * as many entries. fragmentRefs keeps weak references to the live fragments by position,
     * letting the caption toggle reach them without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public final int getCount() {
            // The count is re-read from resources on every call rather than cached.
            Resources res = getResources();
            String[] assets_photo_files =
                    res.getStringArray(R.array.Gallery112967_photo_files);
            return assets_photo_files.length;
        }
        
        @Override
        public final Fragment getItem(int i) {
            Resources res = getResources();
            if (res == null) { return null; }
            
            String[] assets_photo_files =
                    res.getStringArray(R.array.Gallery112967_photo_files);
            String[] photo_titles =
                    res.getStringArray(R.array.Gallery112967_photo_titles);
            String[] photo_captions =
                    res.getStringArray(R.array.Gallery112967_photo_captions);
            
            if (assets_photo_files == null ||
                    photo_titles == null ||
                    photo_captions == null)  { return null; }
            
            // Builds the same folder prefix as getPhotoPath, but without the range or empty-entry
            // checks.
            String photoPath = "Gallery112967/gallery_0/" + assets_photo_files[i];
            
            // Each new fragment takes the caption flag as it is at creation, so pages rebuilt
            // after a toggle already match it.
            return PhotoViewerFragment.newInstance(photoPath, photo_titles[i], photo_captions[i], captionsVisible, settings);
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry stays, so the caption toggle loop finds a
            // null fragment and skips this position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) { ref.clear(); }
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                // Replaces any older reference held for the position, so the map tracks the
                // fragment the adapter currently returns.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {  ref.clear();  }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            
            return object;
        }
        
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();
    }
}
