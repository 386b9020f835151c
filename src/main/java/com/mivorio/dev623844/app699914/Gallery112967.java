/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails and lets the user
 * open one, share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and
 * builds a PhotoAdapter, which reads file names from a string array and gets bitmaps from
 * ImageCache. Each ThumbnailHolder sends taps to onPhotoClick and builds a context menu whose
 * group id picks the action and whose item id carries the adapter position, and
 * onContextItemSelected reads both back. The wallpaper path stores pendingPosition across the
 * storage permission request, then either copies the asset into public Pictures and offers a
 * MediaStore URI to a chooser, or streams it straight into WallpaperManager. A WALLPAPER_CHANGED
 * receiver shows the success toast only while wallpaperPending is set.
 */
package com.mivorio.dev623844.app699914;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery112967 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static so that the static ThumbnailHolder can read both flags when it decides whether to
     * offer a context menu and which entries to add.
     */
    private static boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    private static boolean shareEnabled = true;

   protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * -1 means not yet chosen; onCreate fills it from AppConfig.
     */
    int selectedIndex = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or once the receiver
     * has shown its toast, so wallpaper changes made elsewhere show no message.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private static MivorioActivity.ActivityNavigator activityNavigator = new MivorioActivity.ActivityNavigator();

    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with item spacing; 0 and any other value select a plain vertical list.
     */
    private int layoutMode = 1;

    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Only a change started by the direct-stream path sets the flag, so a change made
            // through the chooser shows no toast here.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    };

	@Override
	protected boolean setupNavigation()
	{
		return activityNavigator.setup(this, "none");
	}
	
	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery112967_activity_title);
	}

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isFeatureEnabled()
	{
		return false;
	}

	@Override
	protected String getScreenName()
	{
		return "Photo Index";
	}
	
	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}
	
	 @Override
     public void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);

         IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
         // Registered before any wallpaper action can start, so the broadcast from this activity's
         // own change is not missed.
         registerReceiver(wallpaperReceiver, filter);
         
         // On a newly created instance the field is still -1, so the index always comes from
         // AppConfig here.
         if (selectedIndex == -1)
        	 selectedIndex = AppConfig.getIndex(this);
         
    	 initActivity();

    	 recyclerView = findViewById(R.id.recycler);
    
    	 if (recyclerView != null)
    	 {
    		 // fit as many thumbnails of about a third of the short screen side as the width allows
    		 WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       	 	 Display display = windowManager.getDefaultDisplay();
		     // Example on a 1000x1800 display: min(333, 600) gives 333, and 1000/333 gives 3
		     // columns.
		     thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
       	 	 columnCount = display.getWidth()/thumbSize;
             // The real ratio 1000/333.0 ≈ 3.003 is above 3, so the count is rounded up to 4; when
             // the ratio is exact, e.g. 1080/360, it stays at 3.
             if (columnCount < (double)display.getWidth()/thumbSize)
            	 columnCount = columnCount + 1;
             // The size is then reset so the columns fill the width: 1000/4 = 250 px per
             // thumbnail.
             thumbSize = display.getWidth()/columnCount;
    		 
	         recyclerView.setHasFixedSize(true);

        	 // choose the layout manager for the layout mode
	         switch (layoutMode)
	         {
	         case 0:
	        	 layoutManager = new LinearLayoutManager(this);
	        	 break;

	         case 1:
	        	 layoutManager = new GridLayoutManager(this, columnCount);
	        	 break;
	        	 
	         default:
	        	 layoutManager = new LinearLayoutManager(this);
	        	 break;
	         }

	         recyclerView.setLayoutManager(layoutManager);
	         
	         // specify an adapter
	         adapter = new PhotoAdapter(this, thumbSize, this);

	         // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
	         if (layoutMode == 1)
	        	 recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
	         	 
	         recyclerView.setAdapter(adapter);
    	 }

    	 // Loaded again in refreshAds so the banner can be replaced later.
    	 AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placements.CONTENT);
     }

     @Override
     public void onDestroy()
     {
    	 super.onDestroy();     	 
         // Must pair with the registerReceiver call in onCreate, or unregisterReceiver would
         // throw.
         unregisterReceiver(wallpaperReceiver);
     }
     
    @Override
   	public void onStart()
   	{
       	super.onStart();
   	}

    @Override
   	public void onStop()
   	{
       	super.onStop();
   	}

    @Override
   	public void onPause()
   	{
    	super.onPause();
   	}

    @Override
   	public void onResume()
   	{
       	super.onResume();
   	}

    @Override
	public void onBackPressed()
    {
        super.onBackPressed();
    }

	@Override
    public void refreshAds()
    {
    	super.refreshAds();
    	AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placements.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	//know what button was click based on the id
     	int position = item.getItemId();

     	// -1 is RecyclerView.NO_POSITION, returned when the holder was not bound at the time the
     	// menu was built; such items go to the superclass.
     	if (position != -1)
     	{
	     	// press wallpaper
	    	if (item.getGroupId() == 1)
	    	{
   	    		if (! wallpaperEnabled)
	    			return true;
	    		
	    		// Stored in a field because the dialog listener sends its permission request
	    		// later, after this method has returned.
	    		permissionRequestCode = REQUEST_CODE_WALLPAPER;
	    		
	    	 	// Kept so onRequestPermissionsResult can resume with the same photo once the
	    	 	// permission is granted.
	    	 	pendingPosition = position;
	    	 	
	    	 	// Write access is needed because the chooser path copies the photo into the public
	    	 	// Pictures directory.
	    	 	if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	    	 	{
	    			// Should we show an explanation?
	    			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	    			{
	    				// Show an explanation to the user *asynchronously* -- don't block
	    				// this thread waiting for the user's response! After the user
	    				// sees the explanation, try again to request the permission.
	    				String message = getString(R.string.file_save_permission_request);
	    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    				{
	    				    public void onClick(DialogInterface dialog, int which)
	    				    {
	    				        switch (which)
	    				        {
	    				        case DialogInterface.BUTTON_POSITIVE:
	    			    			// The cancel button shares this listener but matches no case,
	    			    			// so cancelling does nothing and no wallpaper is set.
	    			    			ActivityCompat.requestPermissions(Gallery112967.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	    				            break;
	    				        }
	    				    }
	    				};
	    				
	    				new AlertDialog.Builder(this)
	    				.setMessage(message)
	    				.setPositiveButton(android.R.string.ok, listener)
	    				.setNegativeButton(android.R.string.cancel, listener)
	    				.create()
	    				.show();
	    			}
	    			else
	    			{
	    				// No explanation needed, we can request the permission.
	    				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WALLPAPER);
	    			}
	    	 	}
    	 		else
    	 		{
    	 			setWallpaper(pendingPosition);
    	 		}

	        	return true;
	    	}

	    	else if (item.getGroupId() == 2)
	    	{
	    		// Group 2 is consumed with no action; ThumbnailHolder never adds items to it.
	    		return true;
	    	}

	    	// press on share
	    	else if (item.getGroupId() == 3)
	    	{
	    		Intent shareIntent = null;

	    		if (shareEnabled)
	    		{
	    			shareIntent = new Intent(Intent.ACTION_SEND);
	    			shareIntent.setType("image/jpeg");

	    			String filePath = getPhotoPath(position);

	    			if (filePath != "")
	    			{
			    		// The URI is the provider authority followed by the asset-relative path,
			    		// e.g. ".../FileAssetProvider/Gallery112967/gallery_0/photo.jpg".
			    		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app699914.provider.FileAssetProvider/" + filePath));
			    		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	    			}
	    			else
	    			{
	    				shareIntent = null;
	    			}
	    		}
				
	    		if (shareIntent != null)
	    			startActivity(shareIntent);

	     		return true;
	    	}
     	}

        // Reached for position -1 and for any group other than 1, 2 or 3.
        return super.onContextItemSelected(item);
    }

	private void setWallpaper(int position)
    {
		if (!wallpaperEnabled)
			return;

		// On Gingerbread and later the chooser path is always taken; the direct write below runs
		// only on older releases when WallpaperHelper reports no chooser is required.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserRequired())
		{
			setWallpaperWithChooser(position);
			return;
		}

		String filePath = getPhotoPath(position);

   		if (filePath != "")
   		{
			try
			{
				// Set before the write so the WALLPAPER_CHANGED broadcast it causes finds the flag
				// and shows the toast.
				wallpaperPending = true;
				InputStream assetStream = getResources().getAssets().open(filePath);
				try
				{
					WallpaperManager.getInstance(this).setStream(assetStream);
				}
				finally
				{
					// Runs whether or not setStream succeeds, so the asset stream is always
					// released.
					assetStream.close();
				}
			}
			catch (IOException e)
			{
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
   		}
    }

	private void setWallpaperWithChooser(int position)
    {
		if (!wallpaperEnabled)
			return;
		
   		String filePath = getPhotoPath(position);

   		if (filePath != "")
   		{
   			// wallpaperEnabled is always true at this point, because of the check above, so the
   			// copy is named "wallpaper".
   			Uri path = copyPhotoToPictures(position, wallpaperEnabled);
   			if (path == null)
   				return;
   			Uri result = getMediaUri(this, new File(path.getPath()));
   			if (result == null)
   				return;

			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(result, "image/*");
			intent.putExtra("mimeType", "image/*");
			// Lets the app chosen by the user read the MediaStore entry.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try
			{
				startActivity(chooser);
			}
			catch (ActivityNotFoundException e)
			{
				// With no app to take the chooser, WallpaperHelper's fallback is used when
				// available; otherwise the asset is written straight to WallpaperManager, as in
				// setWallpaper.
				if (WallpaperHelper.canHandleFallback())
				{
					WallpaperHelper.handleFallback(this);
				}
				else
				{
					try
					{
						if (filePath != "")
		   		 		{
							try
							{
								// no chooser available, set the wallpaper directly
								wallpaperPending = true;
								InputStream assetStream = getResources().getAssets().open(filePath);
								try
								{
									WallpaperManager.getInstance(this).setStream(assetStream);
								}
								finally
								{
									assetStream.close();
								}
							}
							catch (IOException e2)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
		   		 		}
					}
					catch (NullPointerException e2)
					{
						// ignored
					}
				}
				// Every failure branch ends here; the caller learns nothing of the result.
				return;
			}
   		}
    }

	/**
	 * Finds the MediaStore images row whose DATA column equals the file's absolute path and
	 * returns its content URI. If no row matches but the file exists, a new row holding only the
	 * path is inserted and its URI returned. If neither, the result is null. The cursor is closed
	 * on every branch.
	 */
	private static Uri getMediaUri(Context context, File file)
	{
		String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query
        (
        	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
            new String[] { path }, null
        );

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Example: a row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        else if (file.exists())
        {
            if (cursor != null)
                cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            // This insert covers a copy that the media scan started by copyPhotoToPictures has not
            // indexed yet.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else
        {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }
	
	private Uri copyPhotoToPictures(int position, boolean allowOverwrite)
	{
   		String filePath = getPhotoPath(position);

   		if (filePath != "")
   		{
   			Uri fileUri;
   			Uri newPath = null;

   			fileUri = Uri.parse(filePath);
	    	if (fileUri != null)
	    	{
	    		String name = fileUri.getLastPathSegment();
	    		// Keeps the dot: "doll_01.jpg" gives ".jpg".
	    		String extension = name.substring(name.lastIndexOf("."));
	    		String newName = name;
    			File destination = null;

	    		if (allowOverwrite)
	    		{
	    			if (name != null && !"".equals(name))
	    			{
	    				extension = name.substring(name.lastIndexOf("."));
	    				// Only the base name is fixed; uniqueFileName still adds a number if
	    				// "wallpaper.jpg" already exists.
	    				newName = "wallpaper";
	    			}
	    			else
	    			{
	    				newName = "wallpaper";
	    				extension = ".jpg";
	    			}
	    		}
	    		else if (name == null || "".equals(name))
	    		{
	    			newName = "image";
	    			extension = ".jpg";
	    		}
		    	
	    		File destinationDir;
	    		
    			// Froyo added getExternalStoragePublicDirectory; older releases build the same
    			// Pictures path by hand.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    			destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
    			else
    				destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
	 
    			if (! destinationDir.exists())
    	        {
    	            destinationDir.mkdirs();
    	        }
                
                String filename = destinationDir.getAbsolutePath();
                if (filename != null)
                {
                	filename = uniqueFileName(filename, newName, extension);
                }

	    		if (filename != null)
	    		{
	    			newPath = Uri.parse(filename);
	    			if (newPath != null)
	    				destination = new File(newPath.getPath());
	    		}

	    		if (destination != null)
	    		{
	                try
	                {
	                    AssetFileDescriptor fd = getResources().getAssets().openFd(filePath);
	                    copyAsset(fd, destination);
	                    
	                    // Asks the media scanner to index the new file so it shows up in gallery
	                    // apps.
	                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newPath);
	                    sendBroadcast(mediaScanIntent);
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                    // Null tells setWallpaperWithChooser to stop without opening the chooser.
	                    newPath = null;
	                }
	    		}

	    		return newPath;
	    	}
   		}
   		
   		return null;
    }
	
	private static String uniqueFileName(String destinationDir, String newName, String extension)
	{
		File file = new File(destinationDir, newName + extension);
		int index = 0;

		while (file.exists())
		{
			index = index + 1;
			file = new File(destinationDir, newName + index + extension);
		}
		
        return "file://" + destinationDir + File.separator + file.getName();
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, writing only the bytes actually read. Errors
	 * are logged and rethrown so the caller can clear its result, and both streams are closed in
	 * finally.
	 */
	private static void copyAsset(AssetFileDescriptor assetFD, File destination)
    		throws IOException
	{
        InputStream in = null;
        OutputStream out = null;
        
        try
        {
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
 
            int read;
            byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
		finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Static, so it holds no reference to the activity; it uses only the context, thumbnail size
	 * and listener passed to its constructor.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private ImageCache imageCache = null;
    	private int thumbnailSize;
        String[] files;
        Resources resources;

        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor reads the array.
         */
        int fileArrayId = R.array.Gallery112967_photo_index_files;
        
        /**
         * files is read once here, so getItemCount and binding always use the same array.
         */
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.files = resources.getStringArray(fileArrayId);
            thumbnailSize = thumbSize;
            this.clickListener = clickListener;
        }
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener clickListener)
            {
                super(view);
                
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // With both actions turned off, a long press shows no menu.
                if (wallpaperEnabled || shareEnabled)
                	view.setOnCreateContextMenuListener(this);
                
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
    				// Every thumbnail is a square of the size computed in onCreate, so the grid
    				// columns fill the screen width exactly.
    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
    				thumbnail.setLayoutParams(params);
                }
            }

			@Override
			public void onClick(View v)
			{
				if (clickListener != null)
				{
			 		// May be NO_POSITION (-1) if the item is no longer bound; the value is passed
			 		// to onPhotoClick unchanged.
			 		int position = getAdapterPosition(); 
			 		clickListener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo)
			{
	     		int position = getAdapterPosition(); 

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
        }

		@Override
		public int getItemCount()
		{
			return files.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder thumbnailHolder, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder)thumbnailHolder;
			
			ImageView imgView;

			if (holder == null)
				return;
			
		    imgView = holder.thumbnail;
		    if (imgView != null)
		    {
		        // Built with the same prefix as getPhotoPath, but from the array of thumbnail file
		        // names.
		        String file = "Gallery112967/gallery_0/" + files[position];
            	ImageLoadTask imgTask = new ImageLoadTask(imgView, file);
            	// The tag records which file this view now expects. If the cache returns a
            	// drawable at once, it is shown and the tag cleared; otherwise the tag stays and
            	// the ImageLoadTask given to the cache holds the view and file.
            	imgView.setTag(file);
            	BitmapDrawable b = imageCache.getThumbnail(file, imgTask);
            	if (b != null)
            	{
            		imgView.setImageDrawable(b);
            		imgView.setTag(null);
            	}
		    }
		}
	}

	/**
	 * Reads Gallery112967_photo_files, not the adapter's thumbnail array, using the same position,
	 * so the two arrays must list photos in the same order. An empty entry gives ""; "a.jpg" gives
	 * "Gallery112967/gallery_0/a.jpg".
	 */
	private String getPhotoPath(int index)
	{
		String filePath = "";
   		String[] photoFiles = getResources().getStringArray(R.array.Gallery112967_photo_files);

   		if (!"".equals(photoFiles[index]))
   		{
   			filePath = "Gallery112967/gallery_0/" + photoFiles[index];
   		}
   		return filePath;
	}
	
	@Override
	public final void onPhotoClick(int position)
	{
        Class<?> nextActivity;

        try
        {
            // Looked up by name at run time; if the class is absent, a tap does nothing.
            nextActivity = Class.forName("com.mivorio.dev623844.app699914.Gallery112967_Content");
            Intent intent = new Intent(this, nextActivity);
            
            // CLEAR_TOP reuses an existing instance of the content activity instead of stacking
            // another; the tapped position goes along as "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        }
        catch(ClassNotFoundException e)
        {
        	// no content activity to open
        }
	}
	
	private static final int REQUEST_CODE_WALLPAPER = 2;
	int permissionRequestCode;
    private int pendingPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case REQUEST_CODE_WALLPAPER:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				setWallpaper(pendingPosition);
		}
		break;
		  
		default:
			// Other request codes go to the superclass, which may have made the request.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}

	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
      return super.onOptionsItemSelected(item);
    }
    
}
