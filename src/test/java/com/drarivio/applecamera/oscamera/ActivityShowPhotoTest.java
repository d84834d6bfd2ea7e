package com.drarivio.applecamera.oscamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.drarivio.applecamera.oscamera.models.FontObject;

import it.sephiroth.android.library.widget.HListView;
import java.io.File;
import java.io.FileOutputStream;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** The editor as reached from the gallery's Edit, on a 40x20 photo: left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityShowPhotoTest {
    /**
     * The editor under test; each call to open replaces it.
     */
    private ActivityShowPhoto a;
    /**
     * The file the editor was opened on. The save test reads it back, and the failing-save test
     * deletes it together with its folder.
     */
    private File photo;

    @Before
    public void start() throws Exception {
        Device.standIns();
        // Runs each AsyncTask inline, so background work the editor starts, such as saving, has
        // finished when the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(40, 20);
    }

    /** A w x h picture: left half red, right half blue. */
    private static Bitmap halves(int w, int h) {
        int[] px = new int[w * h];
        // i % w is the pixel's column, and columns left of w / 2 are red. For w = 40, columns
        // 0..19 are red and 20..39 blue; for an odd width the middle column is blue.
        for (int i = 0; i < px.length; i++) px[i] = i % w < w / 2 ? Color.RED : Color.BLUE;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Opens the editor on a new w x h photo. */
    private void open(int w, int h) throws Exception {
        // The same path is used on every open, and mkdirs creates DCIM/Camera on fresh test
        // storage before the JPEG is written.
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.jpg");
        photo.getParentFile().mkdirs();
        // Quality 100 keeps the two halves as close to pure red and blue as JPEG allows.
        halves(w, h).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photo));
        // These are the extras the editor reads when it is reached from the gallery's Edit. setup
        // takes the activity through create, start and resume and makes it visible, so views have
        // been laid out before any test measures them.
        a = Robolectric.buildActivity(ActivityShowPhoto.class, new Intent().putExtra("fromCameraOS9", true)
                .putExtra("pathImageEdit", photo.getPath())).setup().get();
    }

    /**
     * The cast to T is unchecked, so a wrong view type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        // Drains the messages the click posted, so their effects are in place before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup row(int list) {
        // The list's first child is treated as a ViewGroup whose children are the list's items;
        // row and tap both depend on that layout.
        return (ViewGroup) ((ViewGroup) v(list)).getChildAt(0);
    }

    private void tap(int list, int position) {
        // Clicks the item view itself, so the editor's item handler runs just as it would for a
        // finger tap.
        row(list).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View last() {
        ViewGroup img = v(R.id.rlt_img);
        // Returns the topmost child of the picture area. The tests read added texts, stickers and
        // overlays from here, since each newly added one is the last child.
        return img.getChildAt(img.getChildCount() - 1);
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1, 1) in the view's own coordinates is enough to select a
        // sticker or overlay; no up event follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static Bitmap bitmap(ImageView view) {
        // Expects a BitmapDrawable and throws ClassCastException for any other drawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean red(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        // Thresholds rather than equality because JPEG shifts the colours a little. A decoded red
        // such as (254, 1, 0) passes, while blue fails on its red channel.
        return Color.red(p) > 200 && Color.blue(p) < 60;
    }

    private Intent next() {
        // Takes the next started intent off the shadow's queue and returns null when none is left,
        // so each call sees a different start.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensSquareBelowBarAndTurnsBeforeDone() {
        View img = v(R.id.rlt_img);
        assertEquals(320, img.getWidth());
        assertEquals(320, img.getHeight());
        assertEquals(v(R.id.rlt_tab).getBottom() + 10, img.getTop());
        assertTrue(red(bitmap(v(R.id.iv_photo)), 5, 10));
        click(R.id.lnl_shape); // right 90: the red half on top
        Bitmap b = bitmap(v(R.id.iv_photo));
        // The 40x20 photo turned a quarter becomes 20 wide and 40 high.
        assertEquals(20, b.getWidth());
        assertTrue(red(b, 10, 5) && !red(b, 10, 35));
        click(R.id.lnl_shape); // right 180: red on the right
        assertTrue(red(bitmap(v(R.id.iv_photo)), 35, 10));
        click(R.id.lnl_close_text); // a quarter left: 90, red on top, shown centred at x 80..240
        b = bitmap(v(R.id.iv_photo));
        assertTrue(red(b, 10, 5) && !red(b, 10, 35));
        Bitmap shown = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        v(R.id.iv_photo).draw(new Canvas(shown));
        // x 160 lies inside the turned picture's red top half. x 40 lies left of the picture, on
        // the background, so it is not red.
        assertTrue(red(shown, 160, 40) && !red(shown, 40, 40));
        click(R.id.lnl_close_text); // 0: red on the left
        assertTrue(red(bitmap(v(R.id.iv_photo)), 5, 10));
        click(R.id.lnl_filter);
        // Before Done, lnl_filter goes back to the camera and finishes the editor.
        assertEquals(MainCameraActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Back also returns to the camera, and with no confirmation dialog.
        a.onBackPressed();
        assertEquals(MainCameraActivity.class.getName(), next().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundTapSetsColourOrPattern() {
        tap(R.id.hlist_crop_bg, 0);
        assertEquals(0xffff2121, ((ColorDrawable) v(R.id.rlt_img).getBackground()).getColor());
        tap(R.id.hlist_crop_bg, 15);
        assertTrue(((BitmapDrawable) v(R.id.rlt_img).getBackground()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.repeat_shape01)));
    }

    @Test
    public void doneFeedsGpuViewAndFilterTapSetsFilterAndStrength() {
        // The first Done composes the square and hands it to the GPU view.
        click(R.id.lnl_done_sticker);
        GPUImageView gpu = v(R.id.gpuimage);
        assertEquals(View.VISIBLE, gpu.getVisibility());
        Bitmap composed = getField(gpu.getGPUImage(), "currentBitmap");
        assertEquals(320, composed.getWidth());
        // The 40x20 photo, scaled to 320 wide, is 160 high and centred on y 80..240. At y 160, x
        // 100 falls in the red half and x 220 in the blue half.
        assertTrue(red(composed, 100, 160) && !red(composed, 220, 160));
        ViewGroup filters = row(R.id.hlist_filter);
        assertEquals(15, filters.getChildCount());
        assertTrue(filters.getChildAt(0).findViewById(R.id.img_filter) instanceof GPUImageView);
        // The filter adapter holds the very bitmap given to the GPU view, not a copy, so its
        // previews show the composed square.
        assertSame(composed, getField(getField(v(R.id.hlist_filter), "adapter"), "bitmap"));
        // a row handed back for reuse, as a scrolling list does, takes its new position's filter
        View reused = ((BaseAdapter) getField(v(R.id.hlist_filter), "adapter")).getView(14, filters.getChildAt(0), filters);
        assertTrue(((GPUImageView) reused.findViewById(R.id.img_filter)).getFilter() instanceof GPUImagePixelationFilter);
        assertEquals(View.VISIBLE, v(R.id.img_save).getVisibility());
        // After Done the close_text button shows the text menu icon, so the same button now adds
        // text instead of turning the photo.
        assertEquals(R.drawable.custom_menutext, shadowOf(((ImageView) v(R.id.img_close_text)).getDrawable()).getCreatedFromResId());
        tap(R.id.hlist_filter, 4); // contrast at 70: 0 + 2 * 0.7
        // Tolerance 1e-4 covers float rounding of 2 * 0.7.
        assertEquals(1.4f, (float) getField(gpu.getFilter(), "contrast"), 1e-4);
        tap(R.id.hlist_filter, 1); // sepia at 50
        assertTrue(gpu.getFilter() instanceof GPUImageSepiaToneFilter);
    }

    @Test
    public void textToolsAddEditFontColourDelete() {
        click(R.id.lnl_done_sticker);
        click(R.id.lnl_close_text);
        TextView t = (TextView) last();
        assertEquals(a.getString(R.string.double_click_input_text), t.getText().toString());
        assertEquals(160, (t.getLeft() + t.getRight()) / 2, 1);
        click(R.id.row_lnl_edt_text);
        // The edit button focuses the text field and shows the soft keyboard.
        assertTrue(shadowOf((InputMethodManager) a.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        ((EditText) v(R.id.edt_text)).setText("Hi");
        // Typing into edt_text updates the added text at once, before the done button is pressed.
        assertEquals("Hi", t.getText().toString());
        click(R.id.img_done_editext);
        click(R.id.row_lnl_fonttext);
        assertEquals(View.VISIBLE, v(R.id.lnl_font).getVisibility());
        assertEquals(4, row(R.id.lv_font).getChildCount());
        ((ViewGroup) row(R.id.lv_font).getChildAt(2)).getChildAt(0).performClick();
        String font = ((FontObject) ((HListView) v(R.id.lv_font)).getItemAtPosition(2)).getNameTypeLeft();
        // assertSame works because the test asks for the same asset path that the editor used for
        // the chosen font.
        assertSame(Typeface.createFromAsset(a.getAssets(), "fonts/" + font), t.getTypeface());
        click(R.id.row_lnl_text_color);
        // In text colour mode, hlist_crop_bg lists colours, and its item 1 is 0xff2b5ca9.
        tap(R.id.hlist_crop_bg, 1);
        assertEquals(0xff2b5ca9, t.getCurrentTextColor());
        click(R.id.row_lnl_delete_text);
        // Delete takes the text view out of the picture area.
        assertNull(t.getParent());
        click(R.id.row_lnl_edt_text);
        // With no text view left, the edit button shows a toast and does nothing else.
        assertEquals("Enter text, please!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickersByCategoryAndTheirTools() {
        click(R.id.lnl_done_sticker);
        click(R.id.lnl_done_sticker);
        assertEquals(6, row(R.id.hlist_crop_bg).getChildCount());
        tap(R.id.hlist_crop_bg, 0);
        assertEquals(3, row(R.id.hlist_crop_bg).getChildCount());
        tap(R.id.hlist_crop_bg, 1);
        ImageView s = (ImageView) last();
        // A new sticker is centred horizontally in the 320 px picture area, within 1 px.
        assertEquals(160, (s.getLeft() + s.getRight()) / 2, 1);
        assertTrue(bitmap(s).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.sticker_01_2)));
        click(R.id.img_back_bg);
        assertEquals(6, row(R.id.hlist_crop_bg).getChildCount());
        touch(s);
        // Touching a sticker opens the colour, opacity and rotation tools.
        assertEquals(View.VISIBLE, v(R.id.include_color_layout).getVisibility());
        tap(R.id.hlistColorShape, 1);
        // The colour is applied with SRC_ATOP, so only the sticker's opaque pixels take it.
        assertEquals(new PorterDuffColorFilter(0xff2b5ca9, PorterDuff.Mode.SRC_ATOP), s.getColorFilter());
        ((SeekBar) v(R.id.sbBlur)).setProgress(4);
        // Opacity is the seek bar's progress divided by ten: 4 gives 0.4.
        assertEquals(0.4f, s.getAlpha(), 1e-6);
        s.setColorFilter(null);
        // The filter is cleared and the image replaced by the two-colour square, so the direction
        // of each turn can be read from its pixels.
        s.setImageBitmap(halves(20, 20));
        click(R.id.lnl_rotateRightShape);
        click(R.id.lnl_rotateRightShape);
        click(R.id.lnl_rotateLeftShape); // a quarter each: 90, red on top
        Bitmap r = bitmap(s);
        int n = r.getWidth();
        // This samples the middle column at one eighth and seven eighths of the height. For n = 20
        // that is (10, 2), which must be red, and (10, 17), which must not.
        assertTrue(red(r, n / 2, n / 8) && !red(r, n / 2, n * 7 / 8));
        // countRight reads 2 after two right turns and one left, so the left turn did not lower
        // it. After Done and a new touch, it reads 1.
        assertEquals(2, (int) getField(a, "countRight"));
        click(R.id.lnl_doneShape);
        // Done leaves the sticker in the picture area and hides the tools.
        assertSame(v(R.id.rlt_img), s.getParent());
        assertEquals(View.GONE, v(R.id.include_color_layout).getVisibility());
        touch(s);
        assertEquals(1, (int) getField(a, "countRight"));
        click(R.id.lnl_removeShape);
        assertNull(s.getParent());
        // Removing a sticker also brings back the category list.
        assertEquals(6, row(R.id.hlist_crop_bg).getChildCount());
    }

    @Test
    public void shapesAddGreyMaskOrRemoveIt() {
        click(R.id.lnl_done_sticker);
        click(R.id.lnl_shape);
        assertEquals(6, row(R.id.hlist_crop_bg).getChildCount());
        tap(R.id.hlist_crop_bg, 0); // no overlay yet: nothing to remove
        // With no overlay, position 0 changes nothing; the picture area keeps its two children.
        assertEquals(2, ((ViewGroup) v(R.id.rlt_img)).getChildCount());
        tap(R.id.hlist_crop_bg, 1);
        ImageView o = (ImageView) last();
        tap(R.id.hlist_crop_bg, 2);
        // Choosing a second overlay detaches the first, so at most one overlay is present.
        assertNull(o.getParent());
        o = (ImageView) last();
        Bitmap m = bitmap(o);
        // The overlay is drawn at 0.6 opacity. Its mask is opaque grey at the corner and
        // transparent at (96, 96), where the photo shows through.
        assertEquals(0.6f, o.getAlpha(), 1e-6);
        assertEquals(0xffacacac, m.getPixel(0, 0));
        assertEquals(0, m.getPixel(96, 96));
        touch(o);
        assertEquals(View.VISIBLE, v(R.id.include_color_layout).getVisibility());
        // Touching the overlay opens the same colour tools, here with 16 colours.
        assertEquals(16, row(R.id.hlistColorShape).getChildCount());
        click(R.id.lnl_doneShape);
        tap(R.id.hlist_crop_bg, 0);
        // Position 0 removes the current overlay even after its tools have been closed.
        assertNull(o.getParent());
    }

    @Test
    public void saveWritesTheFilteredPhotoOverItAndOpensShare() throws Exception {
        open(1200, 1600); // shown at x 40..280
        // The red background fills the square's margins, so the saved corner (5, 5), left of the
        // picture's x 40, comes out red.
        tap(R.id.hlist_crop_bg, 0);
        click(R.id.lnl_done_sticker);
        tap(R.id.hlist_filter, 1);
        click(R.id.img_save);
        assertEquals("Picture was saved in albums.", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(320, saved.getWidth());
        // (100, 300) lies in the photo's red left half and (220, 300) in its blue right half, both
        // still telling red from blue after the sepia filter.
        assertTrue(red(saved, 5, 5) && red(saved, 100, 300) && Color.blue(saved.getPixel(220, 300)) > 200);
        assertEquals(photo.getPath(), a.getSharedPreferences("frontflash", 0).getString("imgGallery", ""));
        Intent share = next();
        assertEquals(ActivityShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(photo.getPath(), share.getStringExtra("image"));
        a.onBackPressed();
        // -1 is AlertDialog.BUTTON_POSITIVE. Confirming the exit dialog returns to the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainCameraActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() {
        click(R.id.lnl_done_sticker);
        // The file goes first because File.delete removes only an empty directory.
        photo.delete();
        assertTrue(photo.getParentFile().delete()); // its folder gone, as when storage goes away
        click(R.id.img_save);
        assertEquals("Picture was not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void listTapAndBackActByMode() {
        click(R.id.lnl_done_sticker);
        click(R.id.lnl_close_text);
        click(R.id.row_lnl_text_color);
        click(R.id.img_back_bg); // from the text colours back to the text tools
        assertEquals(View.GONE, v(R.id.lnl_bg).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layout_fonttext_include).getVisibility());
        click(R.id.lnl_done_sticker);
        // After the second Done, position 5 opens a category with two stickers, and the background
        // stays unset.
        tap(R.id.hlist_crop_bg, 5); // a category now, no longer a background
        assertNull(v(R.id.rlt_img).getBackground());
        assertEquals(2, row(R.id.hlist_crop_bg).getChildCount());
    }

    @Test
    public void replaceColorMatchesExactArgbOnly() {
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(1, 0, 0xff000000);
        src.setPixel(2, 0, 0x80000000);
        Bitmap out = a.replaceColor(src, 0xff000000, Color.RED);
        assertNotSame(src, out);
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(1, 0));
        // 0x80000000 matches the colour's RGB but not its alpha, so it is kept.
        assertEquals(0x80000000, out.getPixel(2, 0));
        assertEquals(0xff000000, src.getPixel(1, 0));
        // A null source gives null instead of an exception.
        assertNull(a.replaceColor(null, 0, 0));
    }
}
