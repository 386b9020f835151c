/*
 * Holds the name of the ad placement used for content screens.
 */
package com.mivorio.dev623844.app699914;

public final class AdConfig
{
    public static final class Placements
    {
        public static final String CONTENT = "content";
    }
}
