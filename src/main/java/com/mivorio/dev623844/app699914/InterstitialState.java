/*
 * Integer codes for an interstitial ad's lifecycle, from not loaded to closed.
 */
package com.mivorio.dev623844.app699914;

public final class InterstitialState
{
    public static final int NOT_LOADED = 0;
    public static final int LOADED = 1;
    public static final int SHOWING = 2;
    public static final int CLOSED = 3;
}
