package com.drarivio.applecamera.oscamera.ultils;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Camera helper of the camera screen: adds the preview rotation to the base camera calls.
 */
public class CameraHelper extends CameraHelperBase {

    public CameraHelper(Activity activity) {
        // Nothing is kept: getCameraDisplayOrientation takes the activity whose display it reads.
    }

    /**
     * Degrees the camera frames must turn to appear upright on the activity's display. The front
     * camera turns the other way, since GPUImage mirrors its frames afterwards (flipHorizontal).
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // Surface.ROTATION_0..ROTATION_270 are 0..3, i.e. quarter turns.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        // Example: a sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180. The
        // +360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
