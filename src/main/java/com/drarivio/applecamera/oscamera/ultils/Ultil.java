/*
 * Static helpers with no instance state. One lists the phone's DCIM/Camera folder, newest first,
 * keeping only .jpg and .mp4 files. Another decodes photos at a reduced sample size to bound
 * memory. The three public share methods all go through one private share(), which chooses between
 * a system chooser and one app package. The editor's list builders return a new list on every
 * call, and the colour and sticker lists are made through shapes(). Thin wrappers cover the
 * keyboard, toasts and vibration.
 */
package com.drarivio.applecamera.oscamera.ultils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.FilterObject;
import com.drarivio.applecamera.oscamera.models.FontObject;
import com.drarivio.applecamera.oscamera.models.ImageShow;
import com.drarivio.applecamera.oscamera.models.ShapeObject;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools.FilterType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Gallery, sharing, keyboard helpers and the item lists of the photo editor.
 */
public class Ultil {

    /** The palette used for text colours, shape/sticker tints and filter borders. */
    private static final int[] COLORS = {R.color.colorff2121, R.color.color2b5ca9,
            R.color.colorf073ab, R.color.colorfdb934, R.color.color75a454, R.color.color6f589c,
            R.color.color90d7eb, R.color.coloree5c71, R.color.colorf48221, R.color.color9c95c9,
            R.color.colordbc4f6, R.color.coloreec3f6, R.color.colorf589b5, R.color.colore46a7c,
            R.color.color4b4a4a, R.color.black};

    /** The photos (.jpg) and videos (.mp4) in DCIM/Camera, newest first; empty when there are none. */
    public static List<ImageShow> loadfileSD(Context context) {
        List<ImageShow> list = new ArrayList<>();
        // listFiles() returns null when the folder is missing or is not a directory, so that case
        // returns the empty list.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/").listFiles();
        if (files == null) {
            return list;
        }
        // Sorting happens before filtering, and the loop keeps the sorted order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped for descending order: files stamped 200 and 100 come out
                // 200 first. Long.compare avoids the overflow of subtracting and casting to int.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            // Lower-casing lets "IMG.JPG" match, but ".jpeg" does not.
            String name = f.getName().toLowerCase();
            // isFile() drops folders whose names happen to end in .jpg or .mp4.
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".mp4"))) {
                list.add(new ImageShow(f.getPath(), f.getName()));
            }
        }
        return list;
    }

    /** Decodes the photo halved (powers of two) while both sides stay at least reqWidth x reqHeight. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo with a 1000x700 request. Half is 2000x1500 and fits, so the
        // size becomes 2. A quarter is 1000x750 and still fits, so it becomes 4. An eighth is 500
        // wide, which is below 1000, so the loop stops at 4.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void shareImageFunction(String path, Activity activity) {
        // A null package sends the file through the chooser.
        share(activity, path, null, null);
    }

    public static void shareImageFacebook(Activity activity, String path) {
        share(activity, path, "com.facebook.katana", "Facebook");
    }

    public static void shareImageInstagram(Activity activity, String path) {
        share(activity, path, "com.instagram.android", "Instagram");
    }

    /** Sends the file: through a chooser when pkg is null, else straight to that app if installed. */
    private static void share(Activity activity, String path, String pkg, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType(path.toLowerCase().endsWith(".mp4") ? "video/*" : "image/*");
        if (pkg == null) {
            activity.startActivity(Intent.createChooser(intent, "Share"));
            return;
        }
        intent.setPackage(pkg);
        // resolveActivity() is null when no activity in that package accepts ACTION_SEND for this
        // type. Showing a toast then avoids the exception startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            showToastShort(appName + " is not installed", activity);
        }
    }

    /** Deletes the file and its media-store row. */
    public static void deleteImage(Context context, String path) {
        new File(path).delete();
        // The row is matched by the exact path string in the DATA column, so the path must have
        // the same form the media store recorded.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /** The editor's filters; a value above 100 keeps the filter's defaults. */
    public static List<FilterObject> prepareFilter() {
        // The order matches UltilData page 1 followed by page 2, fifteen types in all.
        List<FilterObject> list = new ArrayList<>();
        list.add(new FilterObject(FilterType.NORMAL, 101));
        list.add(new FilterObject(FilterType.SEPIA, 50));
        list.add(new FilterObject(FilterType.GRAYSCALE, 101));
        list.add(new FilterObject(FilterType.INVERT, 101));
        list.add(new FilterObject(FilterType.CONTRAST, 70));
        list.add(new FilterObject(FilterType.BRIGHTNESS, 60));
        list.add(new FilterObject(FilterType.SATURATION, 80));
        list.add(new FilterObject(FilterType.GAMMA, 40));
        list.add(new FilterObject(FilterType.VIGNETTE, 50));
        list.add(new FilterObject(FilterType.HUE, 25));
        list.add(new FilterObject(FilterType.POSTERIZE, 20));
        list.add(new FilterObject(FilterType.EMBOSS, 25));
        list.add(new FilterObject(FilterType.SKETCH, 101));
        list.add(new FilterObject(FilterType.TOON, 101));
        list.add(new FilterObject(FilterType.PIXELATION, 10));
        return list;
    }

    public static List<ShapeObject> listColorBorderFilter() {
        // This and prepareColor each build new ShapeObjects from the same palette, so changing one
        // list leaves the other untouched.
        return shapes(COLORS);
    }

    public static List<ShapeObject> prepareColor() {
        return shapes(COLORS);
    }

    /** One FontObject per file in that assets folder. */
    public static List<FontObject> prepareFont(Context context, String folder) {
        List<FontObject> list = new ArrayList<>();
        try {
            // Names come back without the folder prefix, which fits BubbleTextView putting
            // "fonts/" in front. If list() throws, the list is returned empty, because nothing is
            // added before the exception.
            for (String name : context.getAssets().list(folder)) {
                list.add(new FontObject(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Position 0 removes the overlay; the others pair a thumbnail with its black silhouette. */
    public static List<ShapeObject> prepareShape() {
        List<ShapeObject> list = new ArrayList<>();
        // The one-argument constructor carries only a thumbnail, with no silhouette.
        list.add(new ShapeObject(R.drawable.shape_thumb_none));
        list.add(new ShapeObject(R.drawable.shape_thumb_circle, R.drawable.shape_view_circle));
        list.add(new ShapeObject(R.drawable.shape_thumb_heart, R.drawable.shape_view_heart));
        list.add(new ShapeObject(R.drawable.shape_thumb_star, R.drawable.shape_view_star));
        list.add(new ShapeObject(R.drawable.shape_thumb_square, R.drawable.shape_view_square));
        list.add(new ShapeObject(R.drawable.shape_thumb_triangle, R.drawable.shape_view_triangle));
        return list;
    }

    /** The six sticker categories; position i opens listStickerType0(i+1). */
    public static List<ShapeObject> listTypeSticker() {
        return shapes(R.drawable.sticker_type_01, R.drawable.sticker_type_02, R.drawable.sticker_type_03,
                R.drawable.sticker_type_04, R.drawable.sticker_type_05, R.drawable.sticker_type_06);
    }

    /**
     * The categories hold 3, 3, 3, 2, 2 and 2 stickers.
     */
    public static List<ShapeObject> listStickerType01() {
        return shapes(R.drawable.sticker_01_1, R.drawable.sticker_01_2, R.drawable.sticker_01_3);
    }

    public static List<ShapeObject> listStickerType02() {
        return shapes(R.drawable.sticker_02_1, R.drawable.sticker_02_2, R.drawable.sticker_02_3);
    }

    public static List<ShapeObject> listStickerType03() {
        return shapes(R.drawable.sticker_03_1, R.drawable.sticker_03_2, R.drawable.sticker_03_3);
    }

    public static List<ShapeObject> listStickerType04() {
        return shapes(R.drawable.sticker_04_1, R.drawable.sticker_04_2);
    }

    public static List<ShapeObject> listStickerType05() {
        return shapes(R.drawable.sticker_05_1, R.drawable.sticker_05_2);
    }

    public static List<ShapeObject> listStickerType06() {
        return shapes(R.drawable.sticker_06_1, R.drawable.sticker_06_2);
    }

    /**
     * Each id becomes a one-argument ShapeObject. With no ids the list is empty.
     */
    private static List<ShapeObject> shapes(int... ids) {
        List<ShapeObject> list = new ArrayList<>();
        for (int id : ids) {
            list.add(new ShapeObject(id));
        }
        return list;
    }

    public static void hideKeyBoard(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showToastShort(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void runVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
