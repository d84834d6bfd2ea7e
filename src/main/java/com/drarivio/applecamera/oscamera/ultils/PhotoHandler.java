package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.drarivio.applecamera.oscamera.R;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Saves a taken picture: turned upright, cut to the previewed square in square mode, with the
 * chosen GPU filter applied, into DCIM/Camera; then shows it as the gallery thumbnail.
 */
public class PhotoHandler implements Camera.PictureCallback {
    private static final int THUMB_WIDTH = 200;
    private Context context;
    private GPUImage gpuImage;
    private int rotation;
    private CircularImageView imgGallery;
    private int marginTop;
    private Matrix matrix;
    private boolean isSquare;

    public PhotoHandler(Context context, GPUImage gpuImage, int rotation, CircularImageView imgGallery,
                        SharedPreferences sharedPreferences, int current, int marginTop, Matrix matrix,
                        boolean isSquare) {
        this.context = context;
        this.gpuImage = gpuImage;
        this.rotation = rotation;
        this.imgGallery = imgGallery;
        this.marginTop = marginTop;
        this.matrix = matrix;
        this.isSquare = isSquare;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Decoding, rotating and cropping happen on the callback's thread; only filtering and
        // writing move to the background.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The shared matrix is reset first so an earlier capture's rotation does not add up.
        matrix.reset();
        matrix.postRotate(rotation);
        // At 90 or 270 degrees the width and height swap, so the square below is cut from the
        // upright image.
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        if (isSquare) {
            // The preview spans the screen width, so marginTop (screen pixels) scales by
            // picture width / screen width.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Example: a 3000×4000 picture, a screen 1080 px wide and marginTop 300 give top = 300
            // × 3000 / 1080 = 833. The clamp keeps top at most 4000 - 3000 = 1000.
            int top = Math.min(marginTop * picture.getWidth() / screenWidth, picture.getHeight() - side);
            // x always starts at 0, so in a landscape picture, where side is the height and top is
            // 0, the left square is kept.
            picture = Bitmap.createBitmap(picture, 0, top, side, side);
        }
        // The camera is surely still open here, so the preview restarts at once.
        camera.startPreview();
        // Own thread pool: the filter waits for the GL thread, which must not hold up the app's
        // other AsyncTasks queued on the serial executor.
        new SaveTask(picture).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SaveTask extends AsyncTask<Void, Void, File> {
        private Bitmap picture;
        private Bitmap thumb;

        SaveTask(Bitmap picture) {
            this.picture = picture;
        }

        @Override
        protected File doInBackground(Void... params) {
            Bitmap filtered = gpuImage.getBitmapWithFilterApplied(picture);
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            // A millisecond timestamp keeps names distinct for captures taken more than 1 ms
            // apart.
            File file = new File(dir, context.getString(R.string.name_save) + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip the gallery update and the thumbnail.
                return null;
            }
            // 200 px wide with the aspect ratio kept in integer maths, e.g. 3000×4000 becomes
            // 200×266. The thumbnail is made here, before onPostExecute reads it.
            thumb = Bitmap.createScaledBitmap(filtered, THUMB_WIDTH,
                    filtered.getHeight() * THUMB_WIDTH / filtered.getWidth(), true);
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                return;
            }
            String path = file.getAbsolutePath();
            // On the UI thread, the file is registered with the gallery and the saved-path list
            // before the thumbnail changes.
            Var.refreshGallery(context, Uri.fromFile(file));
            SaveShare.addPath(context, path);
            imgGallery.setImageBitmap(thumb);
        }
    }
}
