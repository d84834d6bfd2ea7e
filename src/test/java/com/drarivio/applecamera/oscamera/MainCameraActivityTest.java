package com.drarivio.applecamera.oscamera;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.anim.Techniques;
import com.drarivio.applecamera.oscamera.anim.YoYo;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/** The camera screen. The app's package is instrumented so that
 *  its System.currentTimeMillis (the video clock) follows the host's clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.drarivio.applecamera.oscamera")
public class MainCameraActivityTest {
    /**
     * Kept so the lifecycle test can pause, stop, restart and resume the same activity.
     */
    private ActivityController<MainCameraActivity> c;
    private MainCameraActivity a;
    /** AsyncTasks held back instead of run, to run them in order or to see that none started. */
    private final List<Runnable> held = new ArrayList<>();

    @Before
    public void setUp() {
        Device.standIns();
        // The host empties the looper between tests but not nineoldandroids' list of running animations.
        ValueAnimator.clearAllAnimations();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void start() {
        // setup creates, starts, resumes and shows the activity, and idle then runs what it posted
        // while opening the camera.
        c = Robolectric.buildActivity(MainCameraActivity.class).setup();
        a = c.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs each message that falls due, which is
        // what the timer, the video clock and the animations depend on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        // Unlike in the editor tests, this does not drain the looper; tests call idle or later
        // when a click's posted work matters.
        v(id).performClick();
    }

    private int vis(int id) {
        return v(id).getVisibility();
    }

    private boolean icon(int id, int res) {
        // Drawables loaded from the same resource share a constant state, so this checks which
        // resource is shown without comparing pixels.
        return ((ImageView) v(id)).getDrawable().getConstantState().equals(a.getDrawable(res).getConstantState());
    }

    private void touch(int action, float x, float y) {
        // Sends the event straight to the activity's onTouchEvent, so coordinates are the
        // activity's and no child view handles it.
        a.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void swipe(float dx) {
        // A swipe is a down at (160, 200) and an up dx away on the same row. A negative dx moves
        // from photo to square and from video to photo, and a positive one moves from square to
        // photo and from photo to video.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160 + dx, 200);
    }

    private static Object f(Object o, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so fields declared on a
        // superclass are found too. The loop ends by returning the value, or by rethrowing
        // NoSuchFieldException once Object has also been searched.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field x = c.getDeclaredField(name);
                x.setAccessible(true);
                return x.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    private Camera cam() throws Exception {
        // The open Camera is held by the activity's camera loader, not by the activity.
        return (Camera) f(f(a, "mCameraloader"), "mCameraInstance");
    }

    private GPUImage gpu() throws Exception {
        return (GPUImage) f(a, "gpuImage");
    }

    /** A w x h JPEG whose blue grows with x, from 0 to 255. */
    private static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Blue is x * 255 / (w - 1): 0 at the left edge, 255 at the right, and for w = 400 it is
        // 127 at x = 200. w must be above 1.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.rgb(0, 0, x * 255 / (w - 1)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The app's 4-argument takePicture left its jpeg callback (PhotoHandler) on the camera. */
    private Camera.PictureCallback handler() throws Exception {
        return (Camera.PictureCallback) f(cam(), "mJpegCallback");
    }

    /** The camera hands over the JPEG; returns the photo saved, after checking its file, broadcast and thumbnail. */
    private Bitmap save(byte[] jpeg, Camera c) throws Exception {
        // Stops the preview first, as a real camera does when it takes a picture, so a later
        // isPreviewing check shows that the app restarted it.
        c.stopPreview();
        handler().onPictureTaken(jpeg, c);
        idle();
        // SaveShare.getPath gives the path the activity just recorded for the saved photo.
        File f = new File(SaveShare.getPath(app()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), f.getParentFile());
        // The file name is the name_save string followed by digits and .jpg.
        assertTrue(f.getName().matches(Pattern.quote(a.getString(R.string.name_save)) + "\\d+\\.jpg"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's Uri.
        assertEquals(Uri.fromFile(f), sent.get(sent.size() - 1).getData());
        Bitmap saved = BitmapFactory.decodeFile(f.getPath());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) v(R.id.imgGallery)).getDrawable()).getBitmap();
        // The thumbnail is scaled to 200 px wide with the photo's aspect, using integer division;
        // a 300x400 photo gives 266.
        assertEquals(200 * saved.getHeight() / saved.getWidth(), thumb.getHeight());
        assertEquals(Color.blue(saved.getPixel(0, 0)), Color.blue(thumb.getPixel(0, 0)), 4);
        return saved;
    }

    /**
     * Preferences set before start give the 3 s timer icon and a gallery thumbnail. Because
     * AsyncTasks are held, the SaveShare thumbnail task waits until the test runs it.
     */
    @Test
    public void opensBackCameraIntoGpuImageWithSavedTimerIconAndThumbnails() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(photo)) {
            o.write(jpeg(40, 30));
        }
        SaveShare.addTimeCame(app(), 4);
        SaveShare.addPath(app(), photo.getPath());
        app().getSharedPreferences("frontflash", 0).edit().putString("imgGallery", photo.getPath()).commit();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start();
        // The back camera, id 0, opens first, and its preview goes through GPUImage at the 90
        // degrees from its camera info.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(cam()).isPreviewing());
        assertSame(gpu().getRenderer(), f(MainCameraActivity.mPreviewView, "mRenderer"));
        assertEquals(Rotation.ROTATION_90, gpu().getRenderer().getRotation());
        assertTrue(icon(R.id.imgTimeCam, R.drawable.carema_index_btn_time_3s_normal));
        ImageView g = (ImageView) v(R.id.imgGallery);
        // Glide decodes off the main thread, so this polls for up to about 2 s, draining the
        // looper between checks, until the round drawable appears.
        for (int i = 0; i < 100 && !(g.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(48, g.getDrawable().getIntrinsicWidth()); // "imgGallery" through Glide, round
        held.get(0).run(); // the SaveShare path, turned upright
        idle();
        assertEquals(40, ((BitmapDrawable) g.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shutterSetsFlashFocusesSoundsAndSavesTheTurnedPhoto() throws Exception {
        // With sound on, the shutter creates a MediaPlayer. The media info provider gives every
        // source a 100 ms length, so the player can prepare and start.
        SaveShare.addSound(app(), true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        start();
        // From here AsyncTasks run inline, so saving finishes inside save().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Camera c = cam();
        click(R.id.lnl_Flash);
        click(R.id.img_Camera);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, c.getParameters().getFlashMode());
        // The shutter is disabled from the click until focus completes, so a second press cannot
        // start another picture.
        assertFalse(v(R.id.img_Camera).isEnabled());
        shadowOf(c).invokeAutoFocusCallback(false, c); // a failed focus shoots too
        assertTrue(players.get(0).isPlaying());
        assertTrue(v(R.id.img_Camera).isEnabled());
        byte[] jpeg = jpeg(400, 300);
        Bitmap photo = save(jpeg, c);
        assertEquals(300, photo.getWidth()); // back camera at 90 degrees: turned upright, blue growing down
        assertEquals(400, photo.getHeight());
        // In the upright photo, blue grows downward, so the top row at x 150 is near 0.
        assertEquals(0, Color.blue(photo.getPixel(150, 0)), 4);
        assertTrue(shadowOf(c).isPreviewing());

        // Moves to square mode. The second flash click turns the flash back off for this shot.
        swipe(-100);
        click(R.id.lnl_Flash);
        click(R.id.img_Camera);
        shadowOf(c).invokeAutoFocusCallback(true, c);
        Bitmap square = save(jpeg, c);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, c.getParameters().getFlashMode());
        assertEquals(300, square.getWidth());
        // The square is cut from the upright 300x400 photo at its full width.
        assertEquals(300, square.getHeight());
        // the square under the top bar: its height scaled from screen to picture width
        int top = v(R.id.rlTop).getHeight() * 300 / a.getResources().getDisplayMetrics().widthPixels;
        // The square's top row lies top rows down in the upright photo, where blue is row * 255 /
        // 399. For example, a 60 px bar on a 320 px screen gives top 56 and blue 35.
        assertEquals(top * 255 / 399, Color.blue(square.getPixel(150, 0)), 4);
    }

    @Test
    public void timerCyclesThenCountsDownAndShootsAtOneSecondLeft() throws Exception {
        start();
        int[] icons = {R.drawable.carema_index_btn_time_3s_normal, R.drawable.carema_index_btn_time_5s_normal,
                R.drawable.carema_index_btn_time_none_normal};
        int[] values = {4, 6, 0};
        for (int i = 0; i < 3; i++) {
            click(R.id.imgTimeCam);
            assertEquals(values[i], SaveShare.getPTimeCame(a));
            assertTrue(icon(R.id.imgTimeCam, icons[i]));
        }
        click(R.id.lnl_TimeCame); // the icon's frame acts as the icon
        assertEquals(4, SaveShare.getPTimeCame(a));
        // Moves from 4 to 6, the 5 s setting.
        click(R.id.imgTimeCam);
        SaveShare.addSound(app(), true);
        Camera c = cam();
        click(R.id.img_Camera);
        int[] digits = {0, R.drawable.carema_index_icon_time_1, R.drawable.carema_index_icon_time_2,
                R.drawable.carema_index_icon_time_3, R.drawable.carema_index_icon_time_4,
                R.drawable.carema_index_icon_time_5};
        // One digit per second from 5 down to 1, and no focus request until the last digit has
        // shown.
        for (int n = 5; n >= 1; n--) {
            assertFalse(shadowOf(c).hasRequestedAutoFocus());
            later(1000);
            assertTrue(icon(R.id.imgTime, digits[n]));
        }
        shadowOf(c).invokeAutoFocusCallback(true, c);
        // After focus, with sound on, the activity makes the device vibrate and takes the picture.
        assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNotNull(handler());
    }

    @Test
    public void flashNeedsTheFeatureThenToggles() {
        start();
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        click(R.id.lnl_Flash);
        assertEquals(a.getString(R.string.not_flash_suport), ShadowToast.getTextOfLatestToast());
        assertTrue(icon(R.id.imgFlash, R.drawable.carema_index_btn_flashlight_off_normal));
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        click(R.id.lnl_Flash);
        assertTrue(icon(R.id.imgFlash, R.drawable.carema_index_btn_flashlight_on_normal));
        click(R.id.lnl_Flash);
        assertTrue(icon(R.id.imgFlash, R.drawable.carema_index_btn_flashlight_off_normal));
    }

    @Test
    public void switchOpensTheMirroredFrontCameraThenTheBackOne() throws Exception {
        start();
        Camera back = cam();
        click(R.id.lnl_ChangeCam);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // GPUImage takes the mirror in the sensor's axes: flipHorizontal becomes its vertical flip
        assertTrue(gpu().getRenderer().isFlippedVertically());
        // The front camera's GPU rotation is the 270 degrees from its camera info.
        assertEquals(Rotation.ROTATION_270, gpu().getRenderer().getRotation());
        click(R.id.lnl_ChangeCam);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(gpu().getRenderer().isFlippedVertically());
    }

    @Test
    public void filterPagerOpensAppliesAFilterAndCloses() throws Exception {
        start();
        click(R.id.imgFilter);
        idle();
        assertTrue(v(R.id.circle_indicator).isShown());
        assertEquals(GONE, vis(R.id.img_Camera));
        assertEquals(GONE, vis(R.id.imgGallery));
        ViewPager p = (ViewPager) v(R.id.pagerFilter);
        assertEquals(2, p.getAdapter().getCount());
        GridView g = (GridView) p.getChildAt(0);
        assertEquals(3, g.getNumColumns());
        assertEquals(9, g.getAdapter().getCount());
        assertEquals(6, ((GridView) p.getChildAt(1)).getAdapter().getCount());
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertTrue(f(gpu(), "filter") instanceof GPUImageSepiaToneFilter);
        later(1100);
        assertEquals(GONE, vis(R.id.llPagerFilter));
        assertEquals(VISIBLE, vis(R.id.img_Camera));
        assertEquals(VISIBLE, vis(R.id.imgGallery));
        for (int back = 0; back < 2; back++) {
            click(R.id.imgFilter);
            // The pager closes both from a second imgFilter click and from back, and neither path
            // shows the exit dialog.
            if (back == 0) click(R.id.imgFilter); else a.onBackPressed();
            later(1100);
            assertEquals(GONE, vis(R.id.llPagerFilter));
            assertEquals(VISIBLE, vis(R.id.img_Camera));
            assertEquals(VISIBLE, vis(R.id.imgGallery));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void swipesChangeModes() throws Exception {
        start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 70 px swipe is too short and changes no mode, while 100 px does.
        swipe(-70);
        assertEquals(GONE, vis(R.id.layout_square));
        swipe(-100);
        assertEquals(VISIBLE, vis(R.id.cover_top_view));
        assertEquals(VISIBLE, vis(R.id.cover_bottom_view));
        // In square mode the cover views above and below the square are as wide as the 320 px
        // screen.
        assertEquals(320, v(R.id.cover_top_view).getLayoutParams().width);
        assertNotNull(((ViewGroup) v(R.id.layout_square)).findViewById(R.id.lnl_spacetop));
        swipe(100);
        // The return from square mode animates, so its views are checked after 700 ms.
        later(700);
        assertEquals(GONE, vis(R.id.layout_square));
        assertEquals(GONE, vis(R.id.cover_top_view));
        Camera photo = cam();
        a.surfaceCreated(((SurfaceView) v(R.id.camera_preview_view)).getHolder()); // the filter view's surface last
        swipe(100);
        // Video mode releases the photo camera and opens its own mCamera, previewing on
        // surfaceView_camera.
        Camera video = (Camera) f(a, "mCamera");
        assertTrue(shadowOf(photo).isReleased());
        assertSame(((SurfaceView) v(R.id.surfaceView_camera)).getHolder(), shadowOf(video).getPreviewDisplay());
        assertTrue(shadowOf(video).isPreviewing());
        assertEquals(VISIBLE, vis(R.id.surfaceView_camera));
        assertEquals(VISIBLE, vis(R.id.imgVideo));
        assertEquals(VISIBLE, vis(R.id.tvTime));
        assertEquals(GONE, vis(R.id.img_Camera));
        swipe(-100);
        // Leaving video mode releases its camera, and the photo camera previews again.
        assertTrue(shadowOf(video).isReleased());
        assertTrue(shadowOf(cam()).isPreviewing());
        assertEquals(VISIBLE, vis(R.id.camera_preview_view));
        assertEquals(VISIBLE, vis(R.id.img_Camera));
        assertEquals(GONE, vis(R.id.imgVideo));
    }

    @Test
    public void videoRecordsWithItsClockAndStops() throws Exception {
        start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        swipe(100);
        click(R.id.imgVideo);
        MediaRecorder r = (MediaRecorder) f(a, "mRecorder");
        File out = new File(shadowOf(r).getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), out.getParentFile());
        assertTrue(out.getName().matches(Pattern.quote(a.getString(R.string.name_save)) + "\\d+\\.mp4"));
        assertSame(f(a, "mCamera"), shadowOf(r).getCamera());
        assertEquals(a.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
        TextView t = (TextView) v(R.id.tvTime);
        // The steps add up: 9.5 s shows 00:09, plus 65.8 s is 75.3 s, shown as 01:15, and plus 530
        // s is 605.3 s, shown as 10:05.
        long[] steps = {9500, 65800, 530000};
        String[] clock = {"00:09", "01:15", "10:05"};
        for (int i = 0; i < 3; i++) {
            later(steps[i]);
            assertEquals(clock[i], t.getText().toString());
        }
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video not saved, Are you sure want to exit?", shadowOf(d).getMessage());
        // The negative button dismisses the dialog and recording goes on.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        out.createNewFile(); // what a recorder writes (the host's writes nothing)
        click(R.id.imgVideo);
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Stopping resets the clock and broadcasts the video file's Uri.
        assertEquals("00:00", t.getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(out), sent.get(sent.size() - 1).getData());

        click(R.id.imgVideo);
        out = new File(shadowOf((MediaRecorder) f(a, "mRecorder")).getOutputPath());
        out.createNewFile();
        a.surfaceDestroyed(null); // the recorder goes with its surface: the stop then fails
        click(R.id.imgVideo);
        // When the stop fails, the file is deleted. The latest toast is still the one from
        // starting, so no saved toast was shown.
        assertFalse(out.exists());
        assertEquals(a.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapFocusesThereAndShowsTheBoxForASecond() throws Exception {
        start();
        Camera c = cam();
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        // the 200 px box round the tap, scaled from the 320 x 470 preview onto -1000..1000
        Rect expected = new Rect(-625, -426, 625, 425);
        assertEquals(expected, c.getParameters().getFocusAreas().get(0).rect);
        assertEquals(expected, c.getParameters().getMeteringAreas().get(0).rect);
        assertTrue(shadowOf(c).hasRequestedAutoFocus());
        View d = v(R.id.drawing_surface);
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        // x 60 is the box's left edge, 160 - 100, on the tap's row.
        assertEquals(Color.YELLOW, b.getPixel(60, 235));
        later(1000);
        b.eraseColor(0);
        d.draw(new Canvas(b));
        assertEquals(0, b.getPixel(60, 235));
    }

    @Test
    public void backAsksThenYesReleasesAndRatesInTheStore() throws Exception {
        start();
        Camera c = cam();
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to exit?", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(c).isReleased());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", rate.getButton(AlertDialog.BUTTON_NEUTRAL).getText()); // Later exits the JVM
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.getSharedPreferences("applecamera", 0).getInt("check", 0));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), store.getData());
    }

    @Test
    public void returningFollowsTheDeviceAgainAndVideoModeTakesItsCameraBack() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer, the orientation listener would have no sensor to register
        // with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        swipe(100);
        Camera video = (Camera) f(a, "mCamera");
        c.pause().stop();
        // Pausing and stopping releases the video camera and unregisters every sensor listener.
        // Resuming registers again.
        assertTrue(shadowOf(video).isReleased());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        c.restart().start().resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        click(R.id.imgVideo);
        // After resuming in video mode, recording uses the camera opened again in mCamera.
        assertSame(f(a, "mCamera"), shadowOf((MediaRecorder) f(a, "mRecorder")).getCamera());
    }

    /** Keeps the orientation hint, which the host's recorder drops. */
    @Implements(MediaRecorder.class)
    public static class HintedRecorder extends ShadowMediaRecorder {
        /**
         * Static, so the value outlives the recorder instance; this test reads it right after
         * starting a recording.
         */
        static int hint;

        @Implementation
        protected void setOrientationHint(int degrees) {
            hint = degrees;
        }
    }

    @Test
    @Config(shadows = HintedRecorder.class)
    public void videoHintIsThePhotoRotationInLandscape() throws Exception {
        start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((OrientationEventListener) f(a, "mOrientationListener")).onOrientationChanged(90);
        swipe(100);
        click(R.id.imgVideo);
        // With the device at 90 degrees, the back camera's photo rotation is 180, and the recorder
        // gets the same value.
        assertEquals(180, HintedRecorder.hint);
    }

    @Test
    public void edgeTapsFocusInsideTheCameraRange() throws Exception {
        start();
        touch(MotionEvent.ACTION_DOWN, 20, 60);
        assertEquals(new Rect(-1000, -1000, -250, -320), cam().getParameters().getFocusAreas().get(0).rect);
        touch(MotionEvent.ACTION_DOWN, 300, 460);
        assertEquals(new Rect(250, 531, 1000, 1000), cam().getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void filterDotsAreBlackOnALightStrip() {
        start();
        click(R.id.imgFilter);
        later(1100);
        View pager = v(R.id.llPagerFilter), dots = v(R.id.circle_indicator);
        // Draws the whole pager, then counts pure black pixels along the row through the dots'
        // middle. The strip's left edge must not be black.
        Bitmap b = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        pager.draw(new Canvas(b));
        int y = dots.getTop() + dots.getHeight() / 2, black = 0;
        for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == Color.BLACK) black++;
        assertTrue(black > 0 && b.getPixel(0, y) != Color.BLACK);
    }

    @Test
    public void defaultsShowNoTimerNoThumbnailAndShootSilently() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        start();
        assertTrue(icon(R.id.imgTimeCam, R.drawable.carema_index_btn_time_none_normal));
        assertTrue(icon(R.id.imgGallery, R.drawable.ic_gallery));
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Camera c = cam();
        click(R.id.img_Camera);
        assertTrue(shadowOf(c).hasRequestedAutoFocus());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, c.getParameters().getFlashMode());
        shadowOf(c).invokeAutoFocusCallback(true, c);
        assertTrue(players.isEmpty());
        assertTrue(held.isEmpty());
        assertNotNull(handler());
    }

    @Test
    public void sizesWidest4to3ForPhotoAndSquareSizesForSquare() throws Exception {
        // Both cameras' offered sizes are set through their parameters before start, so the
        // activity reads them when it opens each camera.
        String[][] offered = {{"1440x1440,640x480,1600x1200", "1440x1440,1280x720"},
                {"640x480,800x600", "1600x1200,800x600"}};
        for (int id = 0; id < 2; id++) {
            Camera c = Camera.open(id);
            c.getParameters().set("preview-size-values", offered[id][0]);
            c.getParameters().set("picture-size-values", offered[id][1]);
            c.release();
        }
        start();
        // {preview, picture} for photo then square mode; back camera, then front camera
        // (photo mode: no wider than 640 for the preview, 1280 for the picture)
        String[][] given = {{"640x480", "1280x720", "1440x1440", "1440x1440"},
                {"640x480", "800x600", "640x480", "1600x1200"}};
        for (int id = 0; id < 2; id++) {
            if (id == 1) click(R.id.lnl_ChangeCam);
            Camera.Parameters p = cam().getParameters();
            assertEquals(given[id][0], p.get("preview-size"));
            assertEquals(given[id][1], p.get("picture-size"));
            // A swipe to square mode changes the sizes in the same parameters object p.
            swipe(-100);
            assertEquals(given[id][2], p.get("preview-size"));
            assertEquals(given[id][3], p.get("picture-size"));
            swipe(100);
        }
    }

    @Test
    public void photoRotationFromSensorAndNearestQuarterOfTheDevice() throws Exception {
        start();
        OrientationEventListener device = (OrientationEventListener) f(a, "mOrientationListener");
        // {camera, device degrees, rotation}; -1 (unknown, lying flat) keeps the last quarter
        int[][] cases = {{0, 45, 90}, {0, 46, 180}, {0, 315, 0}, {0, 316, 90}, {0, -1, 90},
                {1, 100, 180}, {1, 200, 90}, {1, 300, 0}};
        for (int[] k : cases) {
            // Switches only when the case needs the other camera.
            if (k[0] != ShadowCamera.getLastOpenedCameraId()) click(R.id.lnl_ChangeCam);
            device.onOrientationChanged(k[1]);
            Camera c = cam();
            click(R.id.img_Camera);
            shadowOf(c).invokeAutoFocusCallback(true, c);
            assertEquals(k[2], f(handler(), "rotation"));
        }
    }

    @Test
    public void techniquesAreIndexedAsTheScreenUsesThem() {
        start();
        View t = v(R.id.imgTime); // its parent, relMain, is 470 high
        // The slides move by the parent's full 470 px height.
        float h = 470;
        // alpha, translationY, scale at the start, then at the end, of values()[0..6]
        float[][] ends = {{1, 0, 1, 0, -h, 1}, {0, -h, 1, 1, 0, 1}, {1, 0, 1, 0, h, 1}, {0, 0, .45f, 1, 0, 1},
                {0, h, 1, 1, 0, 1}, {1, 0, 1, 0, 0, .3f}, {0, 0, .3f, 1, 0, 1}};
        assertEquals(7, Techniques.values().length);
        for (int i = 0; i < 7; i++) {
            t.setTranslationY(0); // the zooms leave it
            YoYo.with(Techniques.values()[i]).duration(100).playOn(t);
            for (int end = 0; end < 2; end++) {
                float[] e = ends[i];
                assertEquals(e[end * 3], t.getAlpha(), 1e-3);
                assertEquals(e[end * 3 + 1], t.getTranslationY(), 1e-3);
                assertEquals(e[end * 3 + 2], t.getScaleX(), 1e-3);
                later(200);
            }
        }
    }
}
