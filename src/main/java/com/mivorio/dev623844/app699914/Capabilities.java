/*
 * Answers fixed capability questions and builds the app's share chooser. isWallpaperDisabled
 * always answers false. The share text is formatted from the app name and the store link, which is
 * the store_link string filled with the package name. The chooser title comes from share_using.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.content.Intent;

public final class Capabilities
{
    public static boolean isWallpaperDisabled()
    {
        return false;
    }

    /**
     * A chooser that shares the app: its name and its store link.
     */
    public static Intent getShareIntent(Context context)
    {
        String link = context.getString(R.string.store_link, context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name), link));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
