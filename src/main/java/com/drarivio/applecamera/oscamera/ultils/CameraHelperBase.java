package com.drarivio.applecamera.oscamera.ultils;

import android.hardware.Camera;

/**
 * The android.hardware.Camera calls the camera helper is built on: counting, opening and
 * describing the device cameras.
 */
public class CameraHelperBase {

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        // The id ranges from 0 to getNumberOfCameras() - 1. Camera.open throws a RuntimeException
        // when the camera is in use or cannot be opened.
        return Camera.open(id);
    }

    /**
     * Copies the facing and sensor orientation of the camera into the given holder.
     */
    public void getCameraInfo(int cameraId, CameraHelper.CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }
}
