/*
 * Pages through the photos returned by Ultil.loadfileSD and lets the user share, edit, set as
 * wallpaper or delete the photo on screen. The list sits in a public static field, built in
 * onCreate and shortened in place by deleteImage. Two fields follow the pager:
 * positionImageSelected holds the page index and imageShowing the photo at it. The page listener,
 * getUI and deleteImage each update both, and onClick acts on imageShowing. editImage stores the
 * position through SaveShare before leaving, and onCreate reads it back, so returning from editing
 * opens on the same photo.
 */
package com.drarivio.applecamera.oscamera;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivio.applecamera.oscamera.adapters.FragmentSlideImageAdapter;
import com.drarivio.applecamera.oscamera.fragments.ScreenSlideImageFragment;
import com.drarivio.applecamera.oscamera.models.ImageShow;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.drarivio.applecamera.oscamera.ultils.Ultil;
import com.drarivio.applecamera.oscamera.view.DepthPageTransformer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ScreenSlideImageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int NUM_PAGES = 5;


    private LinearLayout lnl_delete, lnl_edit, lnl_wallpapger, lnl_share;

    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Static, so the one list outlives this instance and is reachable from other classes; it is
     * replaced on each onCreate.
     */
    public static List<ImageShow> listImage;
    /**
     * Null until getUI or the page listener picks a photo, and stays null when the list is empty.
     */
    private ImageShow imageShowing;
    private TextView tv_number_image, tv_edit, tv_share, tv_wallpager, tv_delete,tv_noPicture;
    private Typeface typeFont;
    /**
     * Zero-based index of the page on screen; the counter shows it plus one.
     */
    private int positionImageSelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        listImage = Ultil.loadfileSD(this);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new FragmentSlideImageAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The stored position is kept within the list, which may have lost photos since it was
        // stored.
        positionImageSelected = Math.min(SaveShare.getPositionImageSelected(this), listImage.size() - 1);
        // For example, a stored 7 with five photos gives 4; with no photos it gives -1, which
        // getUI never uses as an index because it takes the empty branch.
        mPager.setCurrentItem(positionImageSelected);
        // The listener is attached after setCurrentItem, so restoring the position fires no
        // callback while tv_number_image is still unassigned; getUI sets the counter and
        // imageShowing for the first page itself.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                positionImageSelected = position;
                imageShowing = listImage.get(positionImageSelected);
                // Addition runs left to right, so position 0 of 5 becomes 1 before the string
                // joins and the counter reads "1/5".
                tv_number_image.setText(positionImageSelected + 1 + "/" + listImage.size());

            }
        });

        // Set the PagerTransformer
        mPager.setPageTransformer(true, new DepthPageTransformer());
        getUI();
    }

    private void getUI() {
        lnl_delete = (LinearLayout) findViewById(R.id.lnl_delete);
        lnl_edit = (LinearLayout) findViewById(R.id.lnl_edit);
        lnl_wallpapger = (LinearLayout) findViewById(R.id.lnl_screen);
        lnl_share = (LinearLayout) findViewById(R.id.lnl_share);
        tv_number_image = (TextView) findViewById(R.id.tv_number_image);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_wallpager = (TextView) findViewById(R.id.tv_wallpager);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_noPicture = (TextView) findViewById(R.id.tv_noPicture);
        lnl_delete.setOnClickListener(this);
        lnl_edit.setOnClickListener(this);
        lnl_share.setOnClickListener(this);
        lnl_wallpapger.setOnClickListener(this);
        typeFont = Typeface.createFromAsset(getAssets(),
                "fonts/fontsan.otf");
        tv_number_image.setTypeface(typeFont);
        tv_share.setTypeface(typeFont);
        tv_edit.setTypeface(typeFont);
        tv_wallpager.setTypeface(typeFont);
        tv_delete.setTypeface(typeFont);
        // With no images imageShowing stays null, and the action buttons do nothing (see onClick).
        if(listImage==null||listImage.size()==0){
            tv_noPicture.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
            tv_number_image.setText("0/0");
        }else {
            tv_noPicture.setVisibility(View.GONE);
            mPager.setVisibility(View.VISIBLE);
            // positionImageSelected was clamped in onCreate, so it is a valid index here.
            imageShowing = listImage.get(positionImageSelected);
            tv_number_image.setText(positionImageSelected + 1 + "/" + listImage.size());
        }

    }

    @Override
    public void onClick(View v) {
        if (imageShowing == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.lnl_share:
                Ultil.shareImageFunction(imageShowing.getPathImage(),this);
                break;
            case R.id.lnl_edit:
                editImage();
                break;
            case R.id.lnl_screen:
                setWallPager();
                break;
            case R.id.lnl_delete:
                deleteImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases video playback in the pages whenever the screen leaves the foreground; the
        // player is reached through a static field on the fragment class.
        ScreenSlideImageFragment.custom_videoplayer_standard.releaseAllVideos();
    }

    /**
     * Asks for confirmation, then decodes the current photo at screen size and hands it to
     * WallpaperManager; an IOException from setBitmap only shows a failure toast.
     */
    private void setWallPager() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenSlideImageActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.setWallpager))
                .setPositiveButton(getResources().getString(R.string.ok_delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Decoded no larger than the screen needs, as the slide pages are.
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                Bitmap myBitmap = Ultil.decodeSampled(imageShowing.getPathImage(), metrics.widthPixels, metrics.heightPixels);
                                WallpaperManager wallManager = WallpaperManager.getInstance(ScreenSlideImageActivity.this);
                                try {
                                    wallManager.setBitmap(myBitmap);
                                    Toast.makeText(ScreenSlideImageActivity.this,"Wallpaper Set Successfully!!",Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    Toast.makeText(ScreenSlideImageActivity.this,"Setting WallPaper Failed!!",Toast.LENGTH_SHORT).show();
                                }


                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Asks for confirmation before deleting the current photo, then keeps the list, the counter,
     * the pager and the stored path in step with the removal.
     */
    private void deleteImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.note_delete))
                .setPositiveButton(getResources().getString(R.string.ok_delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // A failing delete is caught and printed, and control still
                                    // reaches the list removal below.
                                    Ultil.deleteImage(ScreenSlideImageActivity.this,imageShowing.getPathImage());
                                    Toast.makeText(ScreenSlideImageActivity.this, "Delete completed", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // remove(Object) drops the first entry equal to imageShowing, so
                                // the list shrinks by one whether or not the file went.
                                listImage.remove(imageShowing);


                                // After the last image goes, the stored path is cleared and the
                                // camera screen replaces this one.
                                if (listImage.size() == 0) {
                                    Toast.makeText(ScreenSlideImageActivity.this, "No picture", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ScreenSlideImageActivity.this, MainCameraActivity.class));
                                    SaveShare.addPath(ScreenSlideImageActivity.this,"");
                                    finish();
                                } else {
                                    // If the deleted photo was the stored path (compared ignoring
                                    // case), the first remaining photo takes its place.
                                    if(imageShowing.getPathImage().equalsIgnoreCase(SaveShare.getPath(ScreenSlideImageActivity.this))){
                                        SaveShare.addPath(ScreenSlideImageActivity.this,listImage.get(0).getPathImage());
                                    }
                                    // The pager reports no page change when the page left showing
                                    // has index 0, so the position and imageShowing follow here.
                                    positionImageSelected = Math.min(positionImageSelected, listImage.size() - 1);
                                    imageShowing = listImage.get(positionImageSelected);
                                    tv_number_image.setText(positionImageSelected + 1 + "/" + listImage.size());
                                    // A new adapter is set so the pager lays out its pages again
                                    // for the shorter list, then returns to the kept index.
                                    mPagerAdapter = new FragmentSlideImageAdapter(getSupportFragmentManager());
                                    mPager.setAdapter(mPagerAdapter);
                                    mPager.setCurrentItem(positionImageSelected);
                                }


                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Scans the file's name under DCIM/camera so the media store yields a uri, then on completion
     * deletes that media entry if one came back and deletes fi in any case.
     */
    private void DeleteAndScanFile(final Context context, String path, final File fi) {

        // Keeps the text after the last '/': "/a/b/c.jpg" gives "c.jpg", and a path with no '/' is
        // kept whole since -1 plus 1 is 0.
        String fpath = path.substring((path.lastIndexOf("/") + 1));
        Log.i("fpath", fpath);
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{Environment
                            .getExternalStorageDirectory().toString()
                            + "/DCIM/camera/" + fpath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // Runs when the scan finishes, after scanFile has returned, so the catch
                        // below does not cover it.
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                context.getContentResolver()
                                        .delete(uri, null, null);
                            }
                            fi.delete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ActivityShowPhoto on the current photo with the fromCameraOS9 flag set, saving the
     * position first so onCreate can restore it, and finishes this screen.
     */
    private void editImage() {
        Intent intent = new Intent(this, ActivityShowPhoto.class);
        intent.putExtra("fromCameraOS9", true);
        intent.putExtra("pathImageEdit", imageShowing.getPathImage());
        SaveShare.savePositionImageSelected(this,positionImageSelected);
        startActivity(intent);
        finish();
    }

    /**
     * Back always goes to the camera screen and closes this one, rather than returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainCameraActivity.class));
        finish();
    }
}
