/*
 * Sets up the hardware a phone would report, before an activity is created, so the camera and
 * editor activities find a GL ES 2 device, two cameras, a camcorder profile and a flash. Both
 * activity test classes call standIns in their setup.
 */
package com.drarivio.applecamera.oscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part of a phone: what a device would report, set before an activity is created.
 */
final class Device {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Device() {
    }

    /** OpenGL ES 2, a back camera 0 at 90 degrees, a front camera 1 at 270, a camcorder profile, a flash. */
    static void standIns() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // A high-quality profile for camera 0: 1920x1080 at 30 fps and 12 Mbit/s H.264 in MPEG-4,
        // with AAC audio at 96 kbit/s, 48 kHz and one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                12000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 96000, 48000, 1));
        // Flash is reported by default; the flash test turns the feature off and on itself.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }
}
