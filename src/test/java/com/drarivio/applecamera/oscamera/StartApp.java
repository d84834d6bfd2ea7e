/*
 * Starts one activity of the app on the host and saves its window as a PNG. The activity is either
 * the one the launcher intent resolves to or the one named by the activity system property.
 */
package com.drarivio.applecamera.oscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app on the host as a launcher would: `mvn -B -q test -Dtest=StartApp`
 * (or `-Dactivity=<class>` for an explicit intent). Prints the activity showing and writes
 * its window to target/screen.png. Named so that the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the intent is formed and the activity built.
        Device.standIns();
        Intent intent;
        // The empty default means no property was given, which selects the launcher path.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Takes the first match; get(0) throws if no launcher activity is declared for this
            // package.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            // A name with a dot is used as the full class name; one without is prefixed, so Main
            // becomes the package name followed by ".Main".
            intent = new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work finish so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + activity.getClass().getName());

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; createBitmap throws if either is
        // zero.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Relative to the working directory; opening the stream fails if target does not exist.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
