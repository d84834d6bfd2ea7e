/*
 * Robolectric tests for the settings screen, reached through the camera screen's settings button
 * so that each test opens it with the intent the app itself builds. They check that the check
 * boxes show and write stored settings at once, that the photo-size bottom sheet stores the tapped
 * size, and which intents the rate, policy, save-path and back controls start. SaveShare is read
 * and written on both sides, so the tests also pin its defaults and show that its settings live in
 * the "frontflash" preferences the camera reads.
 */
package com.drarivio.applecamera.oscamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.drarivio.applecamera.oscamera.ultils.Var;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingIOSActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Device.standIns() runs before every test, before the camera activity is built.
        Device.standIns();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the settings as the camera screen's settings button does. */
    private SettingIOSActivity open() {
        // The camera is built first so that the settings intent is the one its button creates.
        MainCameraActivity cam = Robolectric.buildActivity(MainCameraActivity.class).setup().get();
        cam.findViewById(R.id.lnl_MoreSet).performClick();
        Intent i = shadowOf(cam).getNextStartedActivity();
        assertEquals(SettingIOSActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SettingIOSActivity.class, i).setup().get();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.tvSizeValue)).getText().toString();
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensShowingStoredSettings() {
        // Sound is never set here, so its box must come up unchecked.
        SaveShare.addTouchCamera(app, true);
        SaveShare.addLocation(app, true);
        SaveShare.addPhotoSIze(app, 2);
        SettingIOSActivity s = open();
        assertTrue(checked(s, R.id.cbTouchTakePhoto));
        assertFalse(checked(s, R.id.cbSound));
        assertTrue(checked(s, R.id.cbLocation));
        assertEquals(Var.strPhotoSize[2], label(s));
    }

    @Test
    public void boxesWriteAtOnceAndKeepOnReopen() {
        SettingIOSActivity s = open();
        // A click toggles the box and writes the setting at once. The test never presses any save
        // control.
        s.findViewById(R.id.cbSound).performClick();
        // the flag the camera reads for its shutter sound
        assertTrue(app.getSharedPreferences("frontflash", 0).getBoolean("sound_take_camera", false));
        // Touching the sound box must leave the other two settings at false.
        assertFalse(SaveShare.getTouchCamera(app) || SaveShare.getLocation(app));
        s.findViewById(R.id.cbTouchTakePhoto).performClick();
        s.findViewById(R.id.cbLocation).performClick();
        assertTrue(SaveShare.getTouchCamera(app) && SaveShare.getLocation(app));
        // A fresh screen reads the stored values back, so all three boxes are checked.
        s = open();
        assertTrue(checked(s, R.id.cbTouchTakePhoto) && checked(s, R.id.cbSound) && checked(s, R.id.cbLocation));
        s.findViewById(R.id.cbSound).performClick();
        // A second click clears the flag, and getSound reads the same flag the box writes.
        assertFalse(SaveShare.getSound(app));
    }

    @Test
    public void photoSizeSheetStoresTappedSize() {
        SaveShare.addPhotoSIze(app, 1);
        SettingIOSActivity s = open();
        s.findViewById(R.id.llPhotoSize).performClick();
        // Idling lets the dialog finish showing before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The size picker is a dialog pinned to the bottom of the window.
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        ListView lv = d.findViewById(R.id.lvPhotoSize);
        assertEquals(Var.strPhotoSize.length, lv.getAdapter().getCount());
        for (int i = 0; i < Var.strPhotoSize.length; i++) {
            TextView tv = lv.getChildAt(i).findViewById(R.id.item_tv_size);
            assertEquals(Var.strPhotoSize[i], tv.getText().toString());
            // Only the stored size (1 here) is drawn in the highlight color; every other row uses
            // the dark grey.
            assertEquals(i == 1 ? Color.parseColor("#dd4250") : Color.parseColor("#303030"),
                    tv.getCurrentTextColor());
        }
        // Tapping row 3 stores index 3, updates the label and closes the sheet.
        lv.performItemClick(lv.getChildAt(3), 3, 0);
        assertEquals(3, SaveShare.getPhotoSIze(app));
        assertEquals(Var.strPhotoSize[3], label(s));
        assertFalse(d.isShowing());

        s.findViewById(R.id.llPhotoSize).performClick();
        d = ShadowDialog.getLatestDialog();
        // The cancel button closes the sheet without changing the stored size or the label.
        d.findViewById(R.id.btnHuy).performClick();
        assertFalse(d.isShowing());
        assertEquals(3, SaveShare.getPhotoSIze(app));
        assertEquals(Var.strPhotoSize[3], label(s));
    }

    @Test
    public void rateOpensStoreOrWebPage() {
        SettingIOSActivity s = open();
        s.findViewById(R.id.llRateApp).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next(s).getData());
        // No store app: only the web page resolves.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL is registered, so it is the one link that can resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        s.findViewById(R.id.llRateApp).performClick();
        Intent i = next(s);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(web, i.getData());
        // The second tap records exactly one intent, the web one.
        assertNull(next(s));
    }

    @Test
    public void policyRowOpensWebPage() {
        SettingIOSActivity s = open();
        // The policy row has no id in the test, so it is found as the last child of the container
        // that holds the rate row.
        ViewGroup root = (ViewGroup) s.findViewById(R.id.llRateApp).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent i = next(s);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://privacy-policy.example/", i.getDataString());
    }

    @Test
    public void savePathRowOpensThePhotoGrid() {
        SettingIOSActivity s = open();
        s.findViewById(R.id.llSavepath).performClick();
        assertEquals(ShowAllImageActivity.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void backArrowAndBackKeyReturnToCamera() {
        SettingIOSActivity s = open();
        s.findViewById(R.id.imgBack).performClick();
        assertEquals(MainCameraActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        s = open();
        // A full press is sent, down then up, as a real back key delivers it.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainCameraActivity.class.getName(), next(s).getComponent().getClassName());
        // The press starts the camera only once.
        assertNull(next(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void saveShareDefaultsAndOwnKeys() {
        // Preferences start empty in each test, so these are the getters' defaults: false, and 0
        // for the size.
        assertFalse(SaveShare.getTouchCamera(app) || SaveShare.getSound(app) || SaveShare.getLocation(app));
        assertEquals(0, SaveShare.getPhotoSIze(app));
        SaveShare.addTouchCamera(app, true);
        SaveShare.addSound(app, true);
        SaveShare.addLocation(app, true);
        SaveShare.addPhotoSIze(app, 3);
        // each setting has its own key in the "frontflash" file
        assertEquals(4, app.getSharedPreferences("frontflash", 0).getAll().size());
    }
}
