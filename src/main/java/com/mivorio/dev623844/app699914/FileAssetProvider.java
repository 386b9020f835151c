/*
 * Serves files from the app's assets through content URIs, where the URI path minus its leading
 * slash is the asset path. query returns one row whose name and data are the last path segment,
 * with a fixed JPEG type. That row includes the size only when the asset opens as a descriptor
 * with nonzero length. openAssetFile and openTypedAssetFile return that descriptor or throw
 * FileNotFoundException, and insert, update and delete change nothing.
 */
package com.mivorio.dev623844.app699914;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and read by query and both asset-open methods.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Every URI reports this type, whatever the asset actually is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        AssetFileDescriptor fileDescriptor;
        long              fileSize = 0;
        String            assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if(assetPath != null) {
            try {
                // A missing asset, or one that cannot be opened as a descriptor, throws here and
                // leaves the size at 0.
                fileDescriptor = assetManager.openFd(assetPath);
                if(fileDescriptor != null) {
                    fileSize = fileDescriptor.getLength();
                    try {
                        // The descriptor is needed only for its length, so it is closed at once.
                        fileDescriptor.close();
                    } catch (IOException ignored) {}
                }
            } catch (IOException ignored) {
                fileSize = 0;
            }
        } else {
            fileSize = 0;
        }

        String[] from;

        // A size of 0, from a failed open or an empty asset, drops the SIZE column entirely rather
        // than reporting 0.
        if(fileSize == 0) {
            from = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            from = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor mxCursor = new MatrixCursor(from);

        if(fileSize == 0) {
            mxCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            mxCursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(fileSize), "image/jpeg", uri.getLastPathSegment()});
        }
        return mxCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException ignored) {
            }
        }
        // Reached when the path is empty or openFd failed; the message comes from a string
        // resource formatted with the URI.
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException ignored) {
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }
}
