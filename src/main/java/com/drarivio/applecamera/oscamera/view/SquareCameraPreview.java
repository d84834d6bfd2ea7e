package com.drarivio.applecamera.oscamera.view;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface that GPUImage renders the filtered camera preview into; it keeps the camera it shows.
 */
public class SquareCameraPreview extends GLSurfaceView {
    private Camera mCamera;

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        // Only keeps the reference. It neither opens, starts nor releases the camera.
        mCamera = camera;
    }
}
