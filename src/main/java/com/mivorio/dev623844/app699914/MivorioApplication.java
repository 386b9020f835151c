package com.mivorio.dev623844.app699914;

import android.app.Application;

/**
 * The application; holds the one instance so that code without a Context can reach resources.
 */
public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
