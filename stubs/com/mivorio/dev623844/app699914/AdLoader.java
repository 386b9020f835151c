package com.mivorio.dev623844.app699914;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this project: no ad is ever loaded. A banner's
 * layout is collapsed, and the interstitial helper stays NOT_LOADED, so every pending action runs
 * at once.
 */
public final class AdLoader
{
    private static final InterstitialHelperBase interstitialHelper = new StandInInterstitialHelper();

    public static InterstitialHelperBase getInterstitialHelper()
    {
        return interstitialHelper;
    }

    public static void loadBanner(Activity activity, LinearLayout layout, String placement)
    {
        if (layout != null)
            layout.setVisibility(View.GONE);
    }

    public static void onActivityCreated()
    {
    }

    public static void reloadInterstitial()
    {
        interstitialHelper.loadInterstitial();
    }

    static final class StandInInterstitialHelper extends InterstitialHelperBase
    {
        @Override
        protected boolean isEnabled()
        {
            return false;
        }

        @Override
        protected boolean isLoaded()
        {
            return false;
        }

        @Override
        protected int getState()
        {
            return InterstitialState.NOT_LOADED;
        }

        @Override
        protected boolean showInterstitial(Activity context)
        {
            return false;
        }

        @Override
        protected boolean isReadyToShow()
        {
            return false;
        }

        @Override
        protected void loadInterstitial()
        {
        }
    }
}
