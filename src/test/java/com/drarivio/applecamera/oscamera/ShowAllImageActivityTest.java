/*
 * Drives ShowAllImageActivity under Robolectric with native graphics against picture files written
 * into the emulated external storage's DCIM/Camera folder, then checks the grid it fills and the
 * dialog a tap opens. open() builds, creates and resumes the activity, drains the main looper and
 * hands back the grid, so each test writes its files before calling it.
 */
package com.drarivio.applecamera.oscamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.models.ImageShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowAllImageActivityTest {

    private GridView open() {
        ShowAllImageActivity a = Robolectric.buildActivity(ShowAllImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowAllImageActivity.class)).setup().get();
        // Runs anything posted to the main looper during setup, so the grid is read only after
        // that work is done.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) a.findViewById(R.id.lv_imageShow);
    }

    @Test
    public void gridOfJpgsAndTapShowsFullSizePhoto() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        Set<String> jpgs = new HashSet<>();
        // Two 600 x 400 and 700 x 400 JPEGs, named by width so a path later tells which picture it
        // is.
        for (int w : new int[]{600, 700}) {
            File f = new File(dir, w + ".jpg");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(w, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            jpgs.add(f.getPath());
        }
        // An empty video in the same folder; the count of 2 below shows it is not listed.
        new File(dir, "v.mp4").createNewFile();
        GridView grid = open();
        assertEquals(2, grid.getCount());
        Set<String> shown = new HashSet<>();
        // The grid's order is not asserted, so paths are gathered and compared as sets.
        for (int i = 0; i < 2; i++) {
            shown.add(((ImageShow) grid.getItemAtPosition(i)).getPathImage());
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }
        assertEquals(jpgs, shown);
        // Finds the position of 700.jpg: 0 if item 0 ends with it, otherwise 1.
        int i = ((ImageShow) grid.getItemAtPosition(0)).getPathImage().endsWith("700.jpg") ? 0 : 1;
        grid.performItemClick(grid.getChildAt(i), i, i);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView big = (ImageView) d.findViewById(R.id.img_showImageDialog);
        // Width 700 shows the dialog holds the tapped picture at full size.
        assertEquals(700, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapOnALargePhotoShowsItScaledToTheScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The only file in the folder, so it sits at position 0 for the tap below.
        try (FileOutputStream o = new FileOutputStream(new File(dir, "big.jpg"))) {
            Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        GridView grid = open();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_showImageDialog);
        assertEquals(640, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth()); // a quarter: still over 320 x 470
    }

    @Test
    public void noFolderGivesEmptyGrid() {
        // Nothing is written first, so the grid is expected to have neither items nor child views.
        GridView grid = open();
        assertEquals(0, grid.getCount());
        assertEquals(0, grid.getChildCount());
    }
}
