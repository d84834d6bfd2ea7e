/*
 * Robolectric tests with native graphics. Before each test, a real 30x30 JPEG is written to
 * external storage and the share screen is launched with its path in the "image" extra. The click
 * helper presses a view and returns the intent it started, or null if it started none. The tests
 * check the picture's layout, that Save goes back to the camera and that each share button builds
 * the right intent.
 */
package com.drarivio.applecamera.oscamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The share screen as the editor's Save opens it, on a saved 30x30 picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityShareImageTest {
    private ActivityShareImage a;
    private File pic;

    @Before
    public void start() throws Exception {
        Device.standIns();
        pic = new File(Environment.getExternalStorageDirectory(), "Pictures/s.jpg");
        pic.getParentFile().mkdirs();
        // The file holds real JPEG data, so the screen can decode it, as the intrinsic-width check
        // confirms.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(pic));
        // setup() takes the activity through resume and layout, so the view sizes read below are
        // real.
        a = Robolectric.buildActivity(ActivityShareImage.class, new Intent().putExtra("image", pic.getPath()))
                .setup().get();
    }

    private Intent click(int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity() removes the intent it returns, so each click reads only its
        // own.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsPictureSquareBelowBarAndBackCloses() {
        ImageView show = a.findViewById(R.id.img_show);
        assertEquals(30, show.getDrawable().getIntrinsicWidth());
        // The 30-pixel picture is shown in a view 320 wide and 320 tall, so the image area is
        // square.
        assertEquals(320, show.getWidth());
        assertEquals(320, show.getHeight());
        // The image sits 10 pixels below the bottom of the tab bar.
        assertEquals(a.findViewById(R.id.rlt_tab).getBottom() + 10, show.getTop());
        assertNull(click(R.id.img_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveReturnsToCamera() {
        assertEquals(MainCameraActivity.class.getName(), click(R.id.img_save).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharesThePictureToAnAppOrChooser() throws Exception {
        // No app with that package is registered, so nothing starts and only the toast appears.
        assertNull(click(R.id.img_facebook));
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        ComponentName insta = new ComponentName("com.instagram.android", "Share");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(insta);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // resolveActivity matches only default-category activities, so without this category the
        // registered activity would not be found.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(insta, f);
        Intent sent = click(R.id.img_instagram);
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Uri.fromFile(pic), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser wraps the real share intent, which is read back from EXTRA_INTENT.
        sent = click(R.id.img_more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(pic), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
