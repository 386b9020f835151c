/*
 * Decides how a wallpaper is set: no chooser is ever required, and the fallback is the system's
 * ACTION_SET_WALLPAPER screen. canHandleFallback resolves that intent through the application's
 * package manager, so callers can check before handleFallback starts it.
 */
package com.mivorio.dev623844.app699914;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper
{
    public static boolean isChooserRequired()
    {
        return false;
    }

    /**
     * True when an activity answers ACTION_SET_WALLPAPER, the system's wallpaper picker.
     */
    public static boolean canHandleFallback()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void handleFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
