package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Plain preview surface used while recording video (MediaRecorder draws its preview here).
 */
public class AudioSurfaceView extends SurfaceView {

    public AudioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
