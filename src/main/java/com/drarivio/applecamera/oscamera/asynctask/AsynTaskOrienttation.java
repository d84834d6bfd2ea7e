/*
 * In the background this decodes a downsampled copy of the photo, reads its EXIF orientation tag,
 * and rotates the bitmap by 90, 180 or 270 degrees when the tag calls for it. Back on the UI
 * thread it sets the image view if one was given, then calls the ImageOrientation callback with
 * the result. The callback must not be null, because it is called unconditionally.
 */
package com.drarivio.applecamera.oscamera.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.ultils.Ultil;

import java.io.IOException;

/**
 * Loads a photo as an upright thumbnail (about 100dp wide) off the UI thread and hands it to the
 * callback; the optional image view is set to it as well.
 */
public class AsynTaskOrienttation extends AsyncTask<Void, Void, Bitmap> {
    private int thumbSize;
    private String path;
    private ImageView imageView;
    private ImageOrientation imageOrientation;

    public AsynTaskOrienttation(Context context, String path, ImageView imageView,
                                ImageOrientation imageOrientation) {
        // Converts dp to pixels: at density 3.0, 100 dp becomes 300 px, used as both the requested
        // width and height.
        this.thumbSize = (int) (100 * context.getResources().getDisplayMetrics().density);
        this.path = path;
        this.imageView = imageView;
        this.imageOrientation = imageOrientation;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = Ultil.decodeSampled(path, thumbSize, thumbSize);

        // Stays 0 for a normal tag, for flipped or transposed tags, and when reading EXIF throws,
        // so the bitmap comes back unrotated.
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering smooths the rotated pixels; at 90 or 270 degrees the result has width and
            // height swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageOrientation.onImageOrientation(bitmap);
    }

    public interface ImageOrientation {
        void onImageOrientation(Bitmap bitmap);
    }
}
