package com.mivorio.dev623844.app699914;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

public final class AppConfig
{
    /**
     * The position of the context's class in activity_000_classes, whose entries are class names
     * without the package; -1 if it is not there.
     */
    public static int getIndex(Context context)
    {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        String className = context.getClass().getName();

        for (int i = 0; i < classes.length; i++)
        {
            if (className.equals(context.getPackageName() + "." + classes[i]))
                return i;
        }
        return -1;
    }

    /**
     * Handles the items of dashboard_options_menu; returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item)
    {
        if (item.getItemId() == R.id.rate)
        {
            String link = activity.getString(R.string.store_link, activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        }
        return false;
    }
}
