package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of SDK 36, which SDK 35 lacks, so
 * without it WallpaperManager cannot load in the tests. The app never uses it.
 */
public final class WallpaperDescription
{
}
