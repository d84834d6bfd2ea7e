package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.drarivio.applecamera.oscamera.anim.Techniques;
import com.drarivio.applecamera.oscamera.anim.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Shared constants and view helpers.
 */
public class Var {
    /** Photo size labels of the settings screen; SaveShare.getPhotoSIze is an index into it. */
    public static String[] strPhotoSize = {"4:3 (12 MP)", "4:3 (8 MP)", "4:3 (5 MP)", "4:3 (3 MP)"};

    /** Shows the view and plays Techniques.values()[n] on it. */
    public static void startZoomIn(View v, int n) {
        // Shown before the animation starts, so it plays on a visible view.
        v.setVisibility(View.VISIBLE);
        // n indexes the enum's declaration order, so reordering Techniques changes which animation
        // plays. n must lie within values().
        YoYo.with(Techniques.values()[n]).playOn(v);
    }

    /** Plays Techniques.values()[n] on the view and hides it (GONE) when the animation ends. */
    public static void startZoomOut(final View v, int n) {
        YoYo.with(Techniques.values()[n]).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only when the exit animation has finished, so the animation stays
                // visible. GONE also frees its layout space.
                v.setVisibility(View.GONE);
            }
        }).playOn(v);
    }

    public static void MoveView(Context context, View v, int animRes) {
        // A view animation moves only the drawing. The layout position and touch area stay where
        // they were.
        v.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    /** Asks the media scanner to index one file so the gallery shows it. */
    public static void refreshGallery(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
