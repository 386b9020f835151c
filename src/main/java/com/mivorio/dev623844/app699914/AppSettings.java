package com.mivorio.dev623844.app699914;

import android.content.Context;

/**
 * The app's settings; one instance per app.
 */
public final class AppSettings
{
    private static AppSettings instance;

    public static synchronized AppSettings getInstance(Context context)
    {
        if (instance == null)
            instance = new AppSettings();
        return instance;
    }
}
