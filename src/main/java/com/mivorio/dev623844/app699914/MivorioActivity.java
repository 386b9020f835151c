package com.mivorio.dev623844.app699914;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate applies the theme and the layout; subclasses call
 * initActivity once their own setup may begin.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    protected abstract boolean setupNavigation();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected abstract void setContentLayout();

    protected abstract String getScreenName();

    protected boolean isDetailActivity()
    {
        return false;
    }

    protected boolean isFeatureEnabled()
    {
        return false;
    }

    protected int getThemeStyle()
    {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    public void refreshAds()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    protected void initActivity()
    {
        setTitle(getActivityTitle());
        setupNavigation();
    }

    static class ActivityNavigator
    {
        /**
         * "none" is the only mode of this app: no drawer and no tabs, so nothing is set up.
         */
        boolean setup(Activity activity, String mode)
        {
            return false;
        }

        /**
         * The interstitial helper runs the navigation once no ad is to be shown before it.
         */
        static void start(final Activity activity, final Intent intent)
        {
            AdLoader.getInterstitialHelper().requestShow(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.startActivity(intent);
                }
            });
        }
    }
}
