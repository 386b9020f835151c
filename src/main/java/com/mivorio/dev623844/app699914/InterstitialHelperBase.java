package com.mivorio.dev623844.app699914;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    public String getAdUnitId() {
        return "developer_forgot_about_this_one";
    }
    protected abstract boolean isEnabled();
    boolean autoShowEnabled = true;
    
    protected abstract boolean isLoaded();
    
    protected abstract int getState();
    
    protected abstract boolean showInterstitial(final Activity context);
    
    protected abstract boolean isReadyToShow();
    
    /**
     * Stores the action, then runs it at once if the ad is not loaded or not ready. Each of those
     * cases also triggers a reload; a loaded, ready ad keeps it. runPendingAction clears the field, so
     * the action runs at most once, and a second request made before it runs replaces the first.
     */
    public final boolean requestShow(Runnable pendingAction) {
        // The pending action runs right away whenever no interstitial is going to be shown for it.
        this.pendingAction = pendingAction;
        
        if (getState() == InterstitialState.NOT_LOADED) {
            runPendingAction();
            AdLoader.reloadInterstitial();
        }
        boolean readyToShow = isReadyToShow();
        if (!readyToShow) {
            runPendingAction();
            AdLoader.reloadInterstitial();
        }
        return readyToShow;
    }
    
    
    protected void onActivityResumed(final Activity context) {
    }
    
    protected final void onAdClosed() {
        // The deferred action runs only if the ad was showing or has closed; the reload happens
        // regardless.
        if (getState() == InterstitialState.SHOWING || getState() == InterstitialState.CLOSED) {
            runPendingAction();
        }
        AdLoader.reloadInterstitial();
    }
    
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    private Runnable pendingAction;
    
    
    protected void onActivityPaused(final Activity context) {
    }
    
    protected final void onAdFailedToShow() {
        // No ad is shown for the deferred action, so it runs now, whatever the state.
        runPendingAction();
        AdLoader.reloadInterstitial();
    }
    
    protected abstract void loadInterstitial();
    
    protected void release() {}
    
    
    static boolean    audioPending = false;
    static AudioItem    currentAudio = null;
    static AudioServiceReceiver    audioReceiver;
    static LocalBroadcastManager broadcastManager;
    static Context    appContext;
    
    public static class AudioServiceReceiver extends BroadcastReceiver {

        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            
            final String action = intent.getAction();
            if ("".equals(action)) {
                final String stateString = intent.getStringExtra("");
                
                // valueOf throws on a missing or unknown state name, so a malformed broadcast
                // fails inside onReceive.
                final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
                
                switch (state) {
                    case Preparing: break;
                    case Playing:   break;
                    case Paused:
                        // The paused audio is captured only while audioPending is set. Clearing
                        // the flag means later pause broadcasts leave currentAudio unchanged.
                        if (audioPending) {
                            currentAudio = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    case Stopped:   break;
                }
            }
        }
    }
}
