package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's wallpaper shadow names this SDK 36 type, which
 * android-all 15 lacks. This empty class lets Context.setWallpaper run under Robolectric.
 */
public class WallpaperDescription {
}
