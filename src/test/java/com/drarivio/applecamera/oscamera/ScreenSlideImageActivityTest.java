/*
 * Robolectric tests that drive the photo slide screen over real files written to DCIM/Camera in
 * external storage. Each JPEG's width (10 px per second of its date) shows which photo a page
 * holds, and the file in the share intent shows which photo share, edit, delete and wallpaper act
 * on. The helpers run the main looper after each action, so posted work is done before a check.
 * Tests must build the activity through open before they use pager, click or shared, since those
 * read the field it sets. The last two tests call the folder listing and the page transformer
 * directly.
 */
package com.drarivio.applecamera.oscamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.fragments.ScreenSlideImageFragment;
import com.drarivio.applecamera.oscamera.models.ImageShow;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.drarivio.applecamera.oscamera.ultils.Ultil;
import com.drarivio.applecamera.oscamera.view.DepthPageTransformer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Native graphics make the JPEGs that put compresses decode to their real width, which shownWidth
 * and the wallpaper check compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSlideImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder that Ultil.loadfileSD lists, as loadfileSdListsJpgAndMp4NewestFirst shows, so
     * each file put writes here becomes a page.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /**
     * Kept so a test can pause the activity; open sets it and a, and both stay null until then.
     */
    private ActivityController<ScreenSlideImageActivity> c;
    private ScreenSlideImageActivity a;

    @Before
    public void setUp() {
        // Device.standIns() runs before every test in this class.
        Device.standIns();
    }

    /** Writes p<t>.jpg (a JPEG 10*t px wide), or v<t>.mp4 when video, modified at t seconds. */
    private File put(int t, boolean video) throws IOException {
        // Fresh test storage may lack the folder. mkdirs just returns false when the folder
        // already exists, so repeated calls are harmless.
        dir.mkdirs();
        // For example, put(3, false) names the file p3.jpg, and put(2, true) names it v2.mp4.
        File f = new File(dir, (video ? "v" : "p") + t + (video ? ".mp4" : ".jpg"));
        try (FileOutputStream o = new FileOutputStream(f)) {
            // The video body is 64 zero bytes, so the tests depend only on its .mp4 name and its
            // date.
            if (video) o.write(new byte[64]);
            else Bitmap.createBitmap(10 * t, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The date sets the order. After put(1), put(2) and put(3), the screen lists p3, p2, p1,
        // so index 0 is the largest t.
        f.setLastModified(t * 1000L);
        return f;
    }

    private void open(Intent i) {
        // setup takes the activity through create, start, resume and visible, and the intent
        // carries any extras a caller sent.
        c = Robolectric.buildActivity(ScreenSlideImageActivity.class, i).setup();
        a = c.get();
        idle();
    }

    private void idle() {
        // Runs every task queued on the main looper, such as pager layout or dialog work posted by
        // a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager pager() {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    private String counter() {
        return ((TextView) a.findViewById(R.id.tv_number_image)).getText().toString();
    }

    private void page(int i) {
        pager().setCurrentItem(i);
        idle();
    }

    /** The view of the page showing. */
    private View shown() {
        // Asks the adapter for the current item to reach the fragment that the pager already
        // shows, then reads its view.
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), pager().getCurrentItem())).getView();
    }

    private int shownWidth() {
        ImageView v = (ImageView) shown().findViewById(R.id.img_slide_image);
        // The width identifies the file. A width of 20 means p2.jpg, because put made it 10 * 2 px
        // wide.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Confirms the latest dialog, after checking its message. */
    private void confirm(int message) {
        // This is null when no dialog has been shown, so the call below then fails the test.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The file the share button sends: the one share, edit and delete act on. */
    private String shared() {
        // getNextStartedActivity removes the intent it returns, so a later check of started
        // activities won't see the chooser.
        click(R.id.lnl_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri's path equals the file's path, so callers compare it with File.getPath().
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    @Test
    public void opensFromCameraThumbnailAtStoredPositionNewestFirst() throws IOException {
        put(1, false);
        put(2, false);
        put(3, false);
        MainCameraActivity cam = Robolectric.buildActivity(MainCameraActivity.class).setup().get();
        SaveShare.savePositionImageSelected(app, 1); // as Edit leaves it (the camera resets it to 0)
        cam.findViewById(R.id.imgGallery).performClick();
        Intent i = shadowOf(cam).getNextStartedActivity();
        assertEquals(ScreenSlideImageActivity.class.getName(), i.getComponent().getClassName());
        open(i);
        assertEquals("2/3", counter());
        assertEquals(20, shownWidth());
        page(0);
        assertEquals("1/3", counter());
        assertEquals(30, shownWidth());
    }

    @Test
    public void storedPositionPastTheListOpensOnTheLastPhoto() throws IOException {
        File p1 = put(1, false);
        put(2, false);
        SaveShare.savePositionImageSelected(app, 2); // the third photo was removed since
        open(null);
        assertEquals("2/2", counter());
        assertEquals(p1.getPath(), shared());
    }

    @Test
    public void noFolderShowsNoPictureAndLeavesQuietly() {
        ScreenSlideImageFragment.custom_videoplayer_standard = null; // no page built yet, as on a fresh start
        open(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_noPicture).getVisibility());
        assertEquals(View.GONE, pager().getVisibility());
        assertEquals("0/0", counter());
        // With no photos, none of the four buttons shows a dialog or starts an activity.
        for (int id : new int[]{R.id.lnl_share, R.id.lnl_edit, R.id.lnl_screen, R.id.lnl_delete}) click(id);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Pausing with no page built and the static player field null must finish without an
        // exception.
        c.pause();
    }

    @Test
    public void shareSendsShownFileInChooser() throws IOException {
        put(1, false);
        File f = put(2, false);
        open(null);
        assertEquals(f.getPath(), shared());
    }

    @Test
    public void wallpaperAfterConfirmSetsShownPhoto() throws IOException {
        put(1, false);
        put(2, false);
        open(null);
        click(R.id.lnl_screen);
        // A confirm dialog comes before the wallpaper is set. The width-20 wallpaper below proves
        // that the shown p2 was used.
        confirm(R.string.setWallpager);
        Bitmap wall = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(20, wall.getWidth());
        assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFileRowAndPageThenActionsFollowShownPhoto() throws IOException {
        // p3 is the newest, so it is shown first and also stored as the SaveShare path.
        File p1 = put(1, false), p2 = put(2, false), p3 = put(3, false);
        SaveShare.addPath(app, p3.getPath());
        open(null);
        click(R.id.lnl_delete);
        confirm(R.string.note_delete);
        assertFalse(p3.exists());
        // The media row is deleted by its path (Robolectric's fake media store deletes by item Uri only).
        ShadowContentResolver.DeleteStatement row = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), row.getUri());
        assertEquals(MediaStore.MediaColumns.DATA + "=?", row.getWhere());
        assertArrayEquals(new String[]{p3.getPath()}, row.getSelectionArgs());
        // After page 0 is deleted, the pager stays on index 0, which now holds p2, and the stored
        // path moves to p2 too.
        assertEquals("1/2", counter());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(p2.getPath(), SaveShare.getPath(app));
        assertEquals(20, shownWidth());
        assertEquals(p2.getPath(), shared());
        // The last page: the pager falls back to the one before it; the stored path stays.
        page(1);
        click(R.id.lnl_delete);
        confirm(R.string.note_delete);
        assertFalse(p1.exists());
        assertEquals("1/1", counter());
        assertEquals(p2.getPath(), SaveShare.getPath(app));
        assertEquals(p2.getPath(), shared());
        // Deleting the only photo left sends the user back to the camera and clears the stored
        // path to an empty string.
        click(R.id.lnl_delete);
        confirm(R.string.note_delete);
        assertFalse(p2.exists());
        assertEquals(MainCameraActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SaveShare.getPath(app));
    }

    @Test
    public void deletingTheNewestPointsTheCameraThumbnailAtTheNext() throws IOException {
        File p1 = put(1, false), p2 = put(2, false);
        // The "frontflash" file is the camera's; its imgGallery key holds the path of the
        // thumbnail photo.
        SharedPreferences camera = app.getSharedPreferences("frontflash", 0);
        camera.edit().putString("imgGallery", p2.getPath()).commit(); // as a shot or an edit leaves it
        open(null);
        click(R.id.lnl_delete);
        confirm(R.string.note_delete);
        assertEquals(p1.getPath(), camera.getString("imgGallery", ""));
    }

    @Test
    public void editOpensEditorOnShownPhotoRememberingPage() throws IOException {
        File p1 = put(1, false);
        put(2, false);
        open(null);
        // Page 1 is p1, the oldest of the two, so the editor must get p1 and not the first page.
        page(1);
        click(R.id.lnl_edit);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityShowPhoto.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("fromCameraOS9", false));
        assertEquals(p1.getPath(), i.getStringExtra("pathImageEdit"));
        // The page is stored so that reopening lands on it, as
        // opensFromCameraThumbnailAtStoredPositionNewestFirst shows.
        assertEquals(1, SaveShare.getPositionImageSelected(app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backReturnsToCameraAndLeavingStopsVideo() throws IOException {
        put(1, false);
        // v2 is newer than p1, so page 0 is the video page that shown() returns.
        put(2, true);
        open(null);
        JCVideoPlayer player = (JCVideoPlayer) shown().findViewById(R.id.videoplayer_slide_image);
        // The start button's id comes from the player library's own resources, not from the app's
        // R.
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        idle();
        // Not on wifi: the player asks before playing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // While playing, the player is registered as the manager's first floor. Pausing the
        // activity must clear it and reset the player's state.
        assertSame(player, JCVideoPlayerManager.getFirstFloor());
        c.pause();
        assertNull(JCVideoPlayerManager.getFirstFloor());
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        a.onBackPressed();
        assertEquals(MainCameraActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadfileSdListsJpgAndMp4NewestFirst() throws IOException {
        dir.mkdirs();
        // A folder named like a JPEG shows that only files are listed.
        new File(dir, "d.jpg").mkdir();
        // The dates run 1 s to 5 s in this order: b 1, x 2, A 3, y 4, c 5.
        String[] names = {"b.jpg", "x.png", "A.JPG", "y.jpg.bak", "c.mp4"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            f.createNewFile();
            f.setLastModified((i + 1) * 1000L);
        }
        List<ImageShow> list = Ultil.loadfileSD(app);
        // Only three names qualify: .png and .jpg.bak are rejected, and .JPG counts despite its
        // case. They sort newest first, c (5 s), A (3 s), b (1 s).
        assertEquals(3, list.size());
        assertEquals("c.mp4", list.get(0).getNameImage());
        assertEquals("A.JPG", list.get(1).getNameImage());
        assertEquals(new File(dir, "b.jpg").getPath(), list.get(2).getPathImage());
    }

    @Test
    public void depthTransformerRanges() {
        View v = new View(app);
        // The 100 px width gives the translation check a scale: -50 is half of it.
        v.layout(0, 0, 100, 100);
        DepthPageTransformer t = new DepthPageTransformer();
        // At position 0.5 the asserted values are alpha 0.5, a shift of -50 px and scale 0.875.
        t.transformPage(v, 0.5f);
        assertEquals(0.5f, v.getAlpha(), 0);
        assertEquals(-50f, v.getTranslationX(), 0);
        assertEquals(0.875f, v.getScaleX(), 0);
        // At -0.5 the page is left unchanged: full alpha, no shift, scale 1.
        t.transformPage(v, -0.5f);
        assertEquals(1f, v.getAlpha(), 0);
        assertEquals(0f, v.getTranslationX(), 0);
        assertEquals(1f, v.getScaleY(), 0);
        // At 1.5 the page is past the visible range, so it is fully transparent.
        t.transformPage(v, 1.5f);
        assertEquals(0f, v.getAlpha(), 0);
    }
}
