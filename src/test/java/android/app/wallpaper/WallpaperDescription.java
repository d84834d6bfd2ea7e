package android.app.wallpaper;

/** Named by Robolectric's ShadowWallpaperManager but absent from SDK 35: lets WallpaperManager load. */
public final class WallpaperDescription {
}
