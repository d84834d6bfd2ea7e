/*
 * Runs a single-screen camera with three modes kept in the int field current: 0 for photo, 2 for
 * square photo and 1 for video, switched by horizontal swipes in onTouchEvent. Photo and square
 * modes use the Camera owned by the inner CameraLoader, whose frames GPUImage renders with the
 * chosen filter onto the SquareCameraPreview, and each capture goes to PhotoHandler with a
 * rotation taken from CameraOrientationListener. Video mode releases that camera and opens the
 * separate mCamera field on the plain AudioSurfaceView, from which MediaRecorder records into
 * DCIM/Camera. onResume, onPause and onStop open or release whichever camera the current mode
 * holds. A touch-down sets a focus and metering area, and a CountDownTimer subclass delays capture
 * when the self-timer is on.
 */
package com.drarivio.applecamera.oscamera;

import a.a.B;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.drarivio.applecamera.oscamera.adapters.FragmentSlideListFilterAdapter;
import com.drarivio.applecamera.oscamera.anim.Techniques;
import com.drarivio.applecamera.oscamera.anim.YoYo;
import com.drarivio.applecamera.oscamera.asynctask.AsynTaskOrienttation;
import com.drarivio.applecamera.oscamera.models.FilterObjectCamera;
import com.drarivio.applecamera.oscamera.models.ListFilterSlideModel;
import com.drarivio.applecamera.oscamera.ultils.AudioSurfaceView;
import com.drarivio.applecamera.oscamera.ultils.CameraHelper;
import com.drarivio.applecamera.oscamera.ultils.CameraHelperBase;
import com.drarivio.applecamera.oscamera.ultils.DrawingView;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;
import com.drarivio.applecamera.oscamera.ultils.ImageParameters;
import com.drarivio.applecamera.oscamera.ultils.PhotoHandler;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.drarivio.applecamera.oscamera.ultils.Ultil;
import com.drarivio.applecamera.oscamera.ultils.UltilData;
import com.drarivio.applecamera.oscamera.ultils.Var;
import com.drarivio.applecamera.oscamera.view.SquareCameraPreview;
import com.nineoldandroids.animation.Animator;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@SuppressWarnings("deprecation")
public class MainCameraActivity extends FragmentActivity implements
        View.OnClickListener, SurfaceHolder.Callback {

    private static final String TAG = "Thunt";
    private static final int FOCUS_AREA_SIZE = 300;
    /**
     * Width cap for picture sizes picked by determineBestPictureSize; setCameraSquare instead uses
     * it as the minimum for both sides of the square mode's preview size.
     */
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    /**
     * Width cap for preview sizes, used for both the filtered photo camera and the video camera.
     */
    private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    public static SquareCameraPreview mPreviewView;
    public static List<ListFilterSlideModel> listFilterSlide;
    /**
     * Only records the user's choice; the flash mode is written to the camera just before each
     * shot in the img_Camera branch of onClick.
     */
    private boolean isFlashOn = false;
    private CameraOrientationListener mOrientationListener;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder, mSurfaceHolderCamera;
    private CameraLoader mCameraloader;
    private boolean mIsSafeToTakePhoto = false;
    private RelativeLayout relCurrent, relMain, rlTop, relBottom, llPagerFilter,
            layout_square;
    private ImageView imgFlash, imgTimeCam, imgMoreSet, imgChangeCam, img_Camera,
            imgTime, imgFilter, imgVideo;
    private CircularImageView imgGallery;
    private LinearLayout ll2, ll3;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Capture mode: 0 is photo, 1 video and 2 square photo; onTouchEvent moves between them and
     * onResume uses it to pick which camera to reopen.
     */
    private int current = 0;
    private ViewPager pagerFilter;
    private FragmentSlideListFilterAdapter mPagerAdapter;
    private SharedPreferences sharedPreferences;
    private GPUImage gpuImage;
    private CameraHelper mCameraHelper;
    /**
     * parameters is filled by CameraLoader.setUpCamera and later edited by setCameraSquare and the
     * swipe handler; parametersSufaceView belongs to the video camera opened in
     * cameraSufaceViewOpen.
     */
    private Camera.Parameters parameters, parametersSufaceView;
    private CirclePageIndicator circle_indicator;
    private CameraHelperBase mCameraHelperBase;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private ImageParameters mImageParameters;
    private View coverTopView, coverBottomView;
    private TextView tvTime;
    private YoYo.YoYoString rope1, rope2;
    private MediaRecorder mRecorder;
    /**
     * True from the tap that starts recording until the tap that stops it; back presses use it to
     * warn that the video is not saved.
     */
    private boolean recording = false;
    /**
     * Wall-clock start of recording, set in prepareRecording and subtracted by startTimer to get
     * the elapsed time.
     */
    private long startTime;
    private AudioSurfaceView surfaceView_camera;
    private Handler mHandler = new Handler();
    /** Releases a shutter-sound player once its sound has played. */
    private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    /**
     * Output file of the latest recording, chosen by initFile; stopRecording deletes it when the
     * recorder fails to stop and otherwise adds it to the gallery.
     */
    private File file = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main_camera);

        B.a(this , 6);

        // View lookups, camera helpers and listeners are set up in getUI, which has to run after
        // setContentView so findViewById can see the layout.
        getUI();

    }


    /**
     * Binds the views and click targets, builds the camera loader and GPUImage, registers this
     * activity as surface callback for both preview views, fills the filter pages, restores the
     * self-timer icon and the gallery thumbnail, and defers sizing of the square-mode covers until
     * the first layout pass. No camera is opened here; onResume, which follows onCreate, does
     * that.
     */
    private void getUI() {

        img_Camera = (ImageView) findViewById(R.id.img_Camera);
        imgGallery = (CircularImageView) findViewById(R.id.imgGallery);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        relMain = (RelativeLayout) findViewById(R.id.relMain);
        relCurrent = (RelativeLayout) findViewById(R.id.relCurrent);
        relBottom = (RelativeLayout) findViewById(R.id.relBottom);
        imgFlash = (ImageView) findViewById(R.id.imgFlash);
        imgTimeCam = (ImageView) findViewById(R.id.imgTimeCam);
        imgMoreSet = (ImageView) findViewById(R.id.imgMoreSet);
        imgChangeCam = (ImageView) findViewById(R.id.imgChangeCam);

        imgTime = (ImageView) findViewById(R.id.imgTime);
        llPagerFilter = (RelativeLayout) findViewById(R.id.llPagerFilter);
        pagerFilter = (ViewPager) findViewById(R.id.pagerFilter);
        circle_indicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        coverTopView = findViewById(R.id.cover_top_view);
        coverBottomView = findViewById(R.id.cover_bottom_view);
        tvTime = (TextView) findViewById(R.id.tvTime);
        imgVideo = (ImageView) findViewById(R.id.imgVideo);

        // Enabled here so the device quadrant is already known by the first capture.
        mOrientationListener = new CameraOrientationListener(this);
        mOrientationListener.enable();

        progressDialog = new ProgressDialog(this);
        layout_square = (RelativeLayout) findViewById(R.id.layout_square);

        // This preferences file also holds the "sound_take_camera" flag and the "imgGallery"
        // thumbnail path read further down this class, and PhotoHandler receives it with each
        // capture.
        sharedPreferences = getSharedPreferences("frontflash", MODE_PRIVATE);

        findViewById(R.id.lnl_ChangeCam).setOnClickListener(this);
        findViewById(R.id.lnl_Flash).setOnClickListener(this);
        findViewById(R.id.lnl_MoreSet).setOnClickListener(this);
        findViewById(R.id.lnl_TimeCame).setOnClickListener(this);

        mCameraHelper = new CameraHelper(this);
        mCameraloader = new CameraLoader();
        mImageParameters = new ImageParameters();

        img_Camera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        imgTimeCam.setOnClickListener(this);
        imgVideo.setOnClickListener(this);

        mImageParameters.mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        gpuImage = new GPUImage(this);

        //PreviewView
        mPreviewView = (SquareCameraPreview) findViewById(R.id.camera_preview_view);
        // GPUImage draws the filtered camera frames on this GL view, so the photo preview appears
        // here and not on surfaceView_camera.
        gpuImage.setGLSurfaceView(mPreviewView);
        mSurfaceHolder = mPreviewView.getHolder();
        // Both holders report to this activity; surfaceCreated compares holders to tell them
        // apart.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // SurfaceViewCamera
        surfaceView_camera = (AudioSurfaceView) findViewById(R.id.surfaceView_camera);
        mSurfaceHolderCamera = surfaceView_camera.getHolder();
        mSurfaceHolderCamera.addCallback(this);
        mSurfaceHolderCamera.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        inflater = LayoutInflater.from(this);
        // The photo-mode strip is the initial content of relCurrent; each mode switch empties
        // relCurrent and inflates its own layout in its place.
        View v = inflater.inflate(R.layout.view_photo, null);
        RelativeLayout.LayoutParams paramsViewPhoto = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relCurrent.addView(v, paramsViewPhoto);

        ll3 = (LinearLayout) v.findViewById(R.id.ll3);

        ll3.setOnClickListener(this);

        // Inserting page 2 and then page 1 at index 0 leaves the list in the order page 1, page 2.
        listFilterSlide = new ArrayList<>();
        listFilterSlide.add(0, new ListFilterSlideModel(UltilData
                .prepareFilterPage2(this)));
        listFilterSlide.add(0, new ListFilterSlideModel(UltilData
                .prepareFilterPage1(this)));

        mPagerAdapter = new FragmentSlideListFilterAdapter(getSupportFragmentManager());
        pagerFilter.setAdapter(mPagerAdapter);
        circle_indicator.setViewPager(pagerFilter);
        circle_indicator.setFillColor(getResources().getColor(R.color.black));
        circle_indicator.setStrokeColor(getResources().getColor(R.color.black));


        // These two calls turn on touch-to-focus and the focus box drawn by onTouchEvent.
        setListener();
        drawingView = (DrawingView) findViewById(R.id.drawing_surface);
        setDrawingView(drawingView);

        // Restores the timer icon from the stored delay: 0 means off, 4 shows the three-second
        // icon and any other value the five-second one, matching the 0, 4, 6 cycle in onClick.
        if (SaveShare.getPTimeCame(MainCameraActivity.this) == 0) {
            imgTimeCam.setImageDrawable(getResources().getDrawable(
                    R.drawable.carema_index_btn_time_none_normal));
        } else if (SaveShare.getPTimeCame(MainCameraActivity.this) == 4) {
            imgTimeCam.setImageDrawable(getResources().getDrawable(
                    R.drawable.carema_index_btn_time_3s_normal));
        } else {
            imgTimeCam.setImageDrawable(getResources().getDrawable(
                    R.drawable.carema_index_btn_time_5s_normal));
        }

        // Cover sizes depend on relMain's measured size, which is only known after layout, so they
        // are set in a layout listener.
        relMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Removed on its first call so later layout passes do not resize the
                        // covers again.
                        relMain.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        width = relMain.getWidth();
                        height = relMain.getHeight();
                        // The area outside a width-by-width square is split one third above and
                        // two thirds below; on a 1080 by 1920 layout, hView is (1920 - 1080) / 3 =
                        // 280, so the top cover is 280 px high and the bottom one 560 px, together
                        // 840.
                        int hView = (int) ((height - width) / 3.0);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                width, hView);
                        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        coverTopView.setLayoutParams(params1);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                width, hView * 2);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        coverBottomView.setLayoutParams(params2);
                    }
                });


        // When a last image path was saved, it is loaded by the orientation task and the resulting
        // bitmap is shown in the gallery button.
        if (!SaveShare.getPath(this).equals("")) {
            new AsynTaskOrienttation(MainCameraActivity.this, SaveShare.getPath(this), null, new AsynTaskOrienttation.ImageOrientation() {
                @Override
                public void onImageOrientation(Bitmap bitmap) {
                    imgGallery.setImageBitmap(bitmap);
                }
            }).execute();
        }

        Display display = getWindowManager().getDefaultDisplay();
        // Full display size, used by addSquare to work out how tall the square mode's masking bars
        // must be.
        widthSquare = display.getWidth();
        heightSquare = display.getHeight();

        SaveShare.savePositionImageSelected(MainCameraActivity.this, 0);

        matrix = new Matrix();
        // A thumbnail path saved under "imgGallery" is loaded with Glide, centre-cropped and drawn
        // as a circle on the gallery button, which is then shown.
        String path = sharedPreferences.getString("imgGallery", "");
        if (!path.equals("")) {
            Glide.with(this).load(path).asBitmap().centerCrop().into(new BitmapImageViewTarget(imgGallery) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imgGallery.setImageDrawable(circularBitmapDrawable);
                }
            });

            imgGallery.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the filter type of the chosen filter object to the preview and closes the filter
     * pager, putting back the capture controls; in square mode the square frame is shown again.
     */
    public void getObject(FilterObjectCamera object) {
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this,
                object.getFilterType());
        switchFilterTo(filter);

        mPreviewView.setVisibility(View.VISIBLE);
        llPagerFilter.setVisibility(View.GONE);
        img_Camera.setVisibility(View.VISIBLE);
        imgGallery.setVisibility(View.VISIBLE);
        relCurrent.setVisibility(View.VISIBLE);
        Var.startZoomOut(llPagerFilter, 5);

        if (isSquare) {
            layout_square.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks, for square mode, the first listed preview size whose sides are both at least 1280, or
     * else the first listed size, then the picture size with exactly those dimensions, or else the
     * first listed picture size. Both choices are written into the shared parameters object.
     */
    private void setCameraSquare() {

        Camera.Size previewSize = parameters.getSupportedPreviewSizes().get(0);
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width >= PICTURE_SIZE_MAX_WIDTH &&  size.height >= PICTURE_SIZE_MAX_WIDTH) {
                previewSize = size;
                break;
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size picSize = parameters.getSupportedPictureSizes().get(0);
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            // Example: if the preview pick is 1920 by 1440 and the camera also lists a 1920 by
            // 1440 picture size, that one is used; otherwise the first listed picture size is.
            if (size.width == previewSize.width && size.height == previewSize.height) {
                picSize = size;
                break;
            }
        }

        parameters.setPictureSize(picSize.width, picSize.height);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop turned the listener off; video mode takes back the camera that onPause released.
        mOrientationListener.enable();
        if (current == 1) {
            cameraSufaceViewOpen();
        } else if (mCameraloader != null) {
            mCameraloader.onResume();
        }


    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id; the timer button and its surrounding layout share one branch.
        switch (v.getId()) {
            case R.id.lnl_Flash:
                // On devices without a flash, a message is shown and the flag is left unchanged.
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(MainCameraActivity.this,
                            getResources().getString(R.string.not_flash_suport),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (isFlashOn) {
                        isFlashOn = false;
                        imgFlash.setImageDrawable(getResources().getDrawable(
                                R.drawable.carema_index_btn_flashlight_off_normal));
                    } else {
                        isFlashOn = true;
                        imgFlash.setImageDrawable(getResources().getDrawable(
                                R.drawable.carema_index_btn_flashlight_on_normal));
                    }
                }

                break;

            case R.id.imgVideo:
                // The flag is flipped before the recorder call, so each tap alternates between
                // starting and stopping.
                if (recording) {
                    recording = false;
                    stopRecording();
                } else {
                    recording = true;
                    startRecording();
                }
                break;

            case R.id.lnl_TimeCame:
            case R.id.imgTimeCam:

                // Each tap moves the stored delay through 0, 4, 6 and back to 0; for 4 and 6 the
                // big countdown digit is shown with a zoom animation, and the stored value is the
                // timer length in seconds later passed to MyTimer.
                if (SaveShare.getPTimeCame(MainCameraActivity.this) == 0) {
                    SaveShare.addTimeCame(MainCameraActivity.this, 4);
                    imgTimeCam.setImageBitmap(null);
                    imgTimeCam
                            .setImageResource(R.drawable.carema_index_btn_time_3s_normal);
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_3);
                    startZoomIn(imgTime, 6);
                } else if (SaveShare.getPTimeCame(MainCameraActivity.this) == 4) {
                    SaveShare.addTimeCame(MainCameraActivity.this, 6);
                    imgTimeCam.setImageBitmap(null);
                    imgTimeCam
                            .setImageResource(R.drawable.carema_index_btn_time_5s_normal);
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_5);
                    startZoomIn(imgTime, 6);
                } else {
                    SaveShare.addTimeCame(MainCameraActivity.this, 0);
                    imgTimeCam.setImageDrawable(getResources().getDrawable(
                            R.drawable.carema_index_btn_time_none_normal));
                }

                break;

            case R.id.lnl_MoreSet:

                Intent intent = new Intent(this, SettingIOSActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity);

                break;

            case R.id.lnl_ChangeCam:
                // Releases the current camera and opens the next camera id; see
                // CameraLoader.switchCamera.
                mCameraloader.switchCamera();
                break;

            case R.id.imgGallery:

                startActivity(new Intent(MainCameraActivity.this, ScreenSlideImageActivity.class));
                break;

            case R.id.img_Camera:
                // The flash choice is applied to the loader's camera right before capture, since
                // the toggle itself never touches the camera.
                if (isFlashOn) {
                    Camera.Parameters parameters = mCameraloader.mCameraInstance.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCameraloader.setParameters(parameters);
                } else {
                    Camera.Parameters parameters = mCameraloader.mCameraInstance.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCameraloader.setParameters(parameters);
                }

                // Disabled to block repeat taps while a capture is pending; each autofocus
                // callback that captures enables it again after takePicture.
                img_Camera.setEnabled(false);

                int num = SaveShare.getPTimeCame(this);

                // With no delay, capture waits for one autofocus pass; with a delay, MyTimer
                // counts down and starts focus and capture itself.
                if (num == 0) {
                    mCameraloader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            // The shutter sound plays only when the "sound_take_camera" preference
                            // is true; each player releases itself through releaseWhenDone when
                            // the sound ends.
                            if (sharedPreferences.getBoolean("sound_take_camera", false)) {

                                MediaPlayer localMediaPlayer = MediaPlayer.create(
                                        MainCameraActivity.this, R.raw.screen_sound);
                                if (localMediaPlayer != null) {
                                    localMediaPlayer.setOnCompletionListener(releaseWhenDone);
                                    localMediaPlayer.start();
                                }
                            }

                            // Both branches capture, so a failed focus still leads to a photo.
                            if (success) {
                                MainCameraActivity.this.takePicture();
                                img_Camera.setEnabled(true);
                            } else {
                                Log.d("thunt", "no success");
                                MainCameraActivity.this.takePicture();
                                img_Camera.setEnabled(true);
                            }
                        }
                    });
                } else {
                    // The stored delay is in seconds: 4 gives a 4000 ms timer ticking once a
                    // second. Preview is started here so it runs during the countdown.
                    myTimer = new MyTimer(num * 1000, 1000);
                    myTimer.start();
                    mCameraloader.mCameraInstance.startPreview();
                }


                break;

            case R.id.imgFilter:

                // Toggles between the filter pager and the live preview; closing the pager
                // restores the capture controls and, in square mode, redraws the square frame
                // through addSquare.
                if (llPagerFilter.getVisibility() == View.VISIBLE) {
                    mPreviewView.setVisibility(View.VISIBLE);
                    img_Camera.setVisibility(View.VISIBLE);
                    imgGallery.setVisibility(View.VISIBLE);
                    relCurrent.setVisibility(View.VISIBLE);
                    Var.startZoomOut(llPagerFilter, 5);

                    if (isSquare) {
                        layout_square.setVisibility(View.VISIBLE);
                        addSquare();
                    }
                } else {
                    mPreviewView.setVisibility(View.GONE);
                    llPagerFilter.setVisibility(View.VISIBLE);
                    img_Camera.setVisibility(View.GONE);
                    imgGallery.setVisibility(View.GONE);
                    Var.startZoomIn(llPagerFilter, 3);
                    relCurrent.setVisibility(View.INVISIBLE);
                    layout_square.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sets one area, given in the camera's -1000..1000 coordinates, as both the focus and the
     * metering region and starts an autofocus pass. Any exception from the camera, such as
     * parameters it refuses, is logged rather than allowed to end the touch handling.
     */
    public void doTouchFocus(final Rect tfocusRect) {
        Log.i(TAG, "TouchFocus");
        try {
            final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            // 1000 is the highest weight an area may have; with a single area the weight only has
            // to be in range.
            Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
            focusList.add(focusArea);

            Camera.Parameters para = mCameraloader.mCameraInstance.getParameters();
            para.setFocusAreas(focusList);
            para.setMeteringAreas(focusList);
            mCameraloader.mCameraInstance.setParameters(para);
            mCameraloader.mCameraInstance.autoFocus(myAutoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Unable to autofocus");
        }
    }

    /**
     * After a successful touch focus, cancelAutoFocus ends the focus cycle.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                mCameraloader.mCameraInstance.cancelAutoFocus();
            }
        }
    };

    @Override
    protected void onPause() {

        // Photo and square modes hold the loader's camera and video mode holds mCamera; whichever
        // is open is released so the device camera is free while the activity is paused.
        if (mCameraloader.mCameraInstance != null) {

            mCameraloader.onPause();
        } else if (mCamera != null) {
            releaseCameraSufaceView();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        mOrientationListener.disable();
        // Releases a camera still held at stop, whichever mode owns it; after onPause has released
        // it, both fields are null and nothing happens here.
        if (mCameraloader.mCameraInstance != null) {
            stopCameraPreview();
            mCameraloader.mCameraInstance.setPreviewCallback(null);
            mCameraloader.mCameraInstance.release();
            mCameraloader.mCameraInstance = null;
        } else if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }


        super.onStop();
    }

    private void stopCameraPreview() {
        // Clears the capture-ready flag before stopping the loader camera's preview.
        setSafeToTakePhoto(false);
        setCameraFocusReady(false);
        mCameraloader.mCameraInstance.stopPreview();
    }

    @Override
    public void onBackPressed() {

        // Back first closes the filter pager if it is open; otherwise it asks to confirm exit,
        // with a warning about the unsaved video while recording.
        if (llPagerFilter.getVisibility() == View.VISIBLE) {
            mPreviewView.setVisibility(View.VISIBLE);
            img_Camera.setVisibility(View.VISIBLE);
            imgGallery.setVisibility(View.VISIBLE);
            relCurrent.setVisibility(View.VISIBLE);
            Var.startZoomOut(llPagerFilter, 5);

            if (isSquare) {
                addSquare();
            }
        } else {
            if (recording) {
                showDialogRecording();
            } else {
                showDialog();

            }
        }

    }

    private void rateApp() {
        SharedPreferences sharedPreferences = getSharedPreferences("applecamera", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Until the user accepts the rating prompt, "check" stays 0 and each confirmed exit shows
        // the prompt; once it is 1, exit goes straight to the home screen.
        int checkFirst = getSharedPreferences("applecamera", MODE_PRIVATE).getInt("check", 0);
        if (checkFirst == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");
            builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Later" leaves "check" at 0, sends the user to the home screen and ends the
                    // process with System.exit, so the prompt returns on the next exit.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);

                    MainCameraActivity.this.finish();
                    System.exit(0);
                }
            });

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Execute code to rate the application

                    editor.putInt("check", 1);
                    // Storing 1 stops the prompt on later exits; this button does not finish the
                    // activity, it only opens the store.
                    editor.commit();
                    rateMyApplication();

                }
            });
            builder.create().show();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            finish();
            System.exit(0);
        }


    }

    private void rateMyApplication() {

        // Opens the store page of this app's own package through the market scheme; if no app can
        // handle it, the exception is printed and nothing else happens.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each holder field keeps its own view's surface: the video camera and recorder draw on
        // the plain surface, whichever surface is created last.
        if (surfaceHolder == surfaceView_camera.getHolder()) {
            mSurfaceHolderCamera = surfaceHolder;
        } else {
            mSurfaceHolder = surfaceHolder;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The recorder previews on the video surface, so it is reset and released when a surface
        // goes away; this runs for either view's surface.
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }

    }

    /**
     * Starts a capture on the loader's camera; the JPEG arrives later in PhotoHandler, which gets
     * the rotation, mode, square flag, margin and matrix fixed at this moment.
     */
    private void takePicture() {
        // The Camera API only takes pictures while preview runs, and preview stops after each
        // capture, so it is started again first.
        mCameraloader.mCameraInstance.startPreview();

        // Rotation is read before the capture call so it reflects how the device was held when the
        // shutter was pressed.
        final int rotation = getPhotoRotation();
        final ImageParameters imageParameters = mImageParameters.createCopy();
        if (imageParameters == null) {
            return;
        }


        imageParameters.mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Only the JPEG callback is given; the shutter, raw and postview callbacks are null.
        mCameraloader.mCameraInstance.takePicture(null, null, null, new PhotoHandler(
                this.getApplicationContext(), gpuImage, rotation, imgGallery, sharedPreferences, current, marginTop, matrix, isSquare));
        setSafeToTakePhoto(true);


    }

    /**
     * Combines the camera sensor's mounting angle with the device quadrant from the orientation
     * listener. For a front camera mounted at 270 with the device at 90, rotation is (270 - 90 +
     * 360) % 360 = 180.
     */
    private int getPhotoRotation() {

        int orientation = mOrientationListener.getRememberedNormalOrientation();

        int rotation;
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraloader.mCurrentCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            // Example: a back camera mounted at 90 with the device at 270 gives (90 + 270) % 360 =
            // 0.
            rotation = (info.orientation + orientation) % 360;
        }

        return rotation;
    }

    /**
     * width and height are relMain's size from the first layout pass; widthSquare and heightSquare
     * are the display size used by addSquare.
     */
    private int width, height, widthSquare, heightSquare;
    /**
     * Created once in getUI and passed to PhotoHandler with every capture.
     */
    private Matrix matrix;
    /**
     * Height of the top bar recorded by addSquare and passed to PhotoHandler; stays 0 until square
     * mode has been entered.
     */
    private int marginTop = 0;

    /**
     * Installs a new filter only when none is set yet or the new one is of another class; picking
     * the same filter type again keeps the current instance and its adjuster. A null filter is
     * ignored once any filter is set.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

        }
    }

    /**
     * True only in square mode; it makes the filter and back paths redraw the square frame and is
     * passed to PhotoHandler.
     */
    private boolean isSquare = false;
    /**
     * x position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    int x = 0;
    private boolean checkRecoding;

    /**
     * Both set once in getUI; they gate touch focus and the focus box drawing in onTouchEvent.
     */
    private boolean drawingViewSet = false;
    private boolean listenerSet = false;
    private DrawingView drawingView;
    private long elapsedTime;

    /**
     * Touch-down sets focus at the touched point; touch-up compares the finger's x with the
     * touch-down x and treats a move of more than 80 px as a swipe between modes. The modes sit in
     * the order video, photo, square: a left swipe moves from video to photo or from photo to
     * square, and a right swipe moves back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:


                if (listenerSet) {

                    float x1 = event.getX();

                    float y = event.getY();

                    // The highlight box is 200 by 200 px in view coordinates, centred on the
                    // touch.
                    Rect touchRect = new Rect(
                            (int) (x1 - 100),
                            (int) (y - 100),
                            (int) (x1 + 100),
                            (int) (y + 100));

                    // Maps view pixels to the camera's focus coordinate space of -1000..1000 on
                    // each axis. On a 1080-wide view, x = 540 maps to 540 * 2000 / 1080 - 1000 =
                    // 0, the centre. Near an edge the box would pass beyond ±1000, which the camera
                    // rejects, so it is clipped to that range.
                    Rect targetFocusRect = new Rect(
                            touchRect.left * 2000 / mPreviewView.getWidth() - 1000,
                            touchRect.top * 2000 / mPreviewView.getHeight() - 1000,
                            touchRect.right * 2000 / mPreviewView.getWidth() - 1000,
                            touchRect.bottom * 2000 / mPreviewView.getHeight() - 1000);
                    targetFocusRect.intersect(-1000, -1000, 1000, 1000);

                    doTouchFocus(targetFocusRect);

                    // The focus box is drawn for one second and then cleared through a delayed
                    // post.
                    if (drawingViewSet) {

                        drawingView.setHaveTouch(true, touchRect);
                        drawingView.invalidate();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                                drawingView.invalidate();
                            }

                        }, 1000);

                    }

                    // Stored only while touch focus is enabled, so touch-up measures from this
                    // down position.
                    x = (int) event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                double newX;
                // Example: down at x = 600 and up at x = 450 gives -150, a left swipe; a move of
                // 80 px or less either way changes nothing.
                newX = event.getX() - x;

                if (newX < -80) {

                    if (current == 0) {
                        // Photo to square: the covers slide in, the square frame is drawn and the
                        // square strip slides into relCurrent.
                        current = 2;
                        isSquare = true;

                        imgFilter.setVisibility(View.VISIBLE);
                        startAnimIn();
                        addSquare();

                        relCurrent.removeAllViews();
                        View v = inflater.inflate(R.layout.view_square, null);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relCurrent.addView(v, layoutParams);
                        Var.MoveView(this, v, R.anim.right_in);

                        // Square mode then asks for a large preview and matching picture size
                        // through setCameraSquare.
                        setCameraSquare();
                    } else if (current == 1) {
                        // Video to photo: the controls hidden by video mode come back and the
                        // plain surface is hidden.
                        current = 0;
                        isSquare = false;
                        layout_square.setVisibility(View.GONE);

                        imgFilter.setVisibility(View.VISIBLE);
                        imgMoreSet.setVisibility(View.VISIBLE);
                        imgTimeCam.setVisibility(View.VISIBLE);

                        tvTime.setVisibility(View.GONE);
                        img_Camera.setVisibility(View.VISIBLE);
                        imgVideo.setVisibility(View.GONE);
                        imgChangeCam.setVisibility(View.VISIBLE);
                        imgFlash.setVisibility(View.VISIBLE);
                        imgGallery.setVisibility(View.VISIBLE);
                        relCurrent.removeAllViewsInLayout();

                        mPreviewView.setVisibility(View.VISIBLE);

                        surfaceView_camera.setVisibility(View.GONE);

                        checkRecoding = false;

                        // The video camera is released before the loader opens its camera, which
                        // may be the same device camera.
                        releaseCameraSufaceView();
                        mCameraloader.onResume();

                        View v = inflater.inflate(R.layout.view_photo, null);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relCurrent.addView(v, layoutParams);

                        // Best sizes are computed again from the parameters object the loader just
                        // filled.
                        Camera.Size previewSize = determineBestPreviewSize(parameters);
                        Camera.Size pictureSize = determineBestPictureSize(parameters);

                        parameters
                                .setPreviewSize(previewSize.width, previewSize.height);
                        parameters.setPictureSize(pictureSize.width, pictureSize.height);


                    }


                } else if (newX > 80) {

                    if (current == 0) {

                        // Photo to video: the background task swaps cameras and switches the
                        // controls.
                        current = 1;
                        new startCameraAsynctask().execute();

                    } else if (current == 2) {

                        // Square to photo: the square frame is hidden, the covers slide out and
                        // the photo strip is put back.
                        isSquare = false;
                        layout_square.setVisibility(View.GONE);
                        imgFilter.setVisibility(View.VISIBLE);

                        current = 0;
                        startAnimOut();
                        relCurrent.removeAllViews();
                        View v = inflater.inflate(R.layout.view_photo, null);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relCurrent.addView(v, layoutParams);
                    }
                }
                break;
        }

        return false;
    }

    private YoYo.YoYoString mZoomIn;

    /**
     * Shows the countdown image and plays the animation at index pos of Techniques for 800 ms; the
     * view is set visible again when it ends.
     */
    private void startZoomIn(View v, int pos) {
        imgTime.setVisibility(View.VISIBLE);
        mZoomIn = YoYo.with(Techniques.values()[pos]).duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imgTime.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(v);
    }

    /**
     * Slides the top cover up and the bottom cover down over 600 ms and hides each when its slide
     * ends, uncovering the full preview when leaving square mode.
     */
    private void startAnimOut() {
        rope1 = YoYo.with(Techniques.SlideOutUp).duration(600)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coverTopView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(coverTopView);

        rope1 = YoYo.with(Techniques.SlideOutDown).duration(600)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coverBottomView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(coverBottomView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Computes the preview rotation from the info of the camera with cameraId, the one passed in,
     * and stores it together with the display rotation in degrees in mImageParameters.
     */
    private void determineDisplayOrientation(Camera camera, int cameraId) {
        Camera.CameraInfo cameraInfo =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int displayOrientation;

        // Example: a front camera mounted at 270 on an unrotated display gives (270 + 0) % 360 =
        // 270 and then (360 - 270) % 360 = 90; a back camera mounted at 90 gives (90 - 0 + 360) %
        // 360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (cameraInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        mImageParameters.mDisplayOrientation = displayOrientation;
        mImageParameters.mLayoutOrientation = degrees;

        camera.setDisplayOrientation(mImageParameters.mDisplayOrientation);
    }

    private void setSafeToTakePhoto(final boolean isSafeToTakePhoto) {
        mIsSafeToTakePhoto = isSafeToTakePhoto;
    }

    private void setCameraFocusReady(final boolean isFocusReady) {
        if (mPreviewView != null) {
        }
    }

    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {

        return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
    }

    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    // Picks the widest 4:3 size no wider than widthThreshold, falling back to the last listed size
    private Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        Camera.Size bestSize = null;

        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            Camera.Size currentSize = sizes.get(i);
            // The ratio test uses integer division, so sizes close to 4:3 also pass: 640 by 480
            // gives 160 == 160 and 642 by 481 gives 160 == 160, while 1280 by 720 gives 320
            // against 240 and fails.
            boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
            boolean isBetterSize = (bestSize == null) || currentSize.width > bestSize.width;
            boolean isInBounds = currentSize.width <= widthThreshold;

            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }

        // With no match, the last listed size is used; this expects the list to hold at least one
        // size.
        if (bestSize == null) {
            return sizes.get(sizes.size() - 1);
        }

        return bestSize;
    }

    /**
     * Opens the back camera for video mode, sets its preview size, continuous-picture focus where
     * supported and no color effect, and starts preview on the plain surface. Any failure is
     * printed; if opening failed, mCamera stays null.
     */
    private void cameraSufaceViewOpen() {

        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            determineDisplayOrientation(mCamera, Camera.CameraInfo.CAMERA_FACING_BACK);
            parametersSufaceView = mCamera.getParameters();
            Camera.Size previewSize = determineBestPreviewSize(parametersSufaceView);
            parametersSufaceView
                    .setPreviewSize(previewSize.width, previewSize.height);
            if (parametersSufaceView.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parametersSufaceView
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parametersSufaceView.setColorEffect(Camera.Parameters.EFFECT_NONE);

            mCamera.setParameters(parametersSufaceView);


            try {
                // The preview draws through the plain surface's holder, which prepareRecording
                // later hands to MediaRecorder too.
                mCamera.setPreviewDisplay(mSurfaceHolderCamera);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This fixed 90 replaces the rotation applied by determineDisplayOrientation above;
            // mImageParameters keeps the computed value.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            // One focus pass with no callback, run after preview starts.
            mCamera.autoFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Owns the camera used by photo and square modes together with its id; it opens, configures
     * and releases that camera and hands it to GPUImage for filtered rendering. The activity
     * reaches into mCameraInstance directly for focus, flash and capture, so those calls need a
     * camera set up through onResume or switchCamera first.
     */
    private class CameraLoader {

        /**
         * Starts at the id equal to CAMERA_FACING_BACK and changes only in switchCamera.
         */
        private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        private Camera mCameraInstance;

        public void onResume() {
            setUpCamera(mCurrentCameraId);
            determineDisplayOrientation(mCameraInstance, mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            gpuImage.deleteImage();
            // Cycles ids modulo the camera count: with two cameras, 0 goes to 1 and 1 back to 0;
            // with one, the same id is reopened. The image held by GPUImage is cleared before the
            // next camera is set up.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }


        /**
         * Opens the camera, applies the best preview and picture sizes and auto focus where
         * supported, then gives it to GPUImage with the orientation from CameraHelper and a
         * horizontal flip for front cameras. The preview is stopped and started again after
         * GPUImage's setup, and the camera is handed to mPreviewView last.
         */
        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            parameters = mCameraInstance.getParameters();

            Camera.Size previewSize = determineBestPreviewSize(parameters);
            Camera.Size pictureSize = determineBestPictureSize(parameters);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);


            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            mCameraInstance.setParameters(parameters);

            int orientation = mCameraHelper.getCameraDisplayOrientation(
                    MainCameraActivity.this, mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo =
                    new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            boolean flipHorizontal = cameraInfo.facing ==
                    Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);

            if (mCameraInstance != null) {
                mCameraInstance.stopPreview();
            }
            mCameraInstance.startPreview();

            mPreviewView.setCamera(mCameraInstance);


        }

        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Returns null when opening fails; the error is logged under "CameraMessa".
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("CameraMessa", "Message: " + e.getMessage());
            }
            return c;
        }

        private void releaseCamera() {
            // Expects an open camera; the preview callback is cleared before release, and the
            // field is nulled so the activity's null checks see the camera as gone.
            mCameraInstance.stopPreview();
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }

        private void setParameters(final Camera.Parameters parameters) {
            mCameraInstance.setParameters(parameters);
        }
    }

    /**
     * Counts down the self-timer in one-second ticks, updating the countdown image and starting
     * autofocus and capture at the tick where one whole second is left.
     */
    class MyTimer extends CountDownTimer {

        MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Whole seconds left, rounded down. A 4000 ms timer's first tick comes a little after
            // start, so it usually reads 3, then 2, then 1, matching the three-second icon; a 6000
            // ms timer shows 5 down to 1.
            int num = (int) (millisUntilFinished / 1000);

            switch (num) {
                case 1:

                    // The shot is taken from this autofocus callback whether focus succeeded or
                    // not; when the shutter sound is enabled, a vibration comes with it here.
                    mCameraloader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            if (sharedPreferences.getBoolean("sound_take_camera", false)) {

                                MediaPlayer localMediaPlayer = MediaPlayer.create(
                                        MainCameraActivity.this, R.raw.screen_sound);
                                if (localMediaPlayer != null) {
                                    localMediaPlayer.setOnCompletionListener(releaseWhenDone);
                                    localMediaPlayer.start();
                                }
                                Ultil.runVibrate(MainCameraActivity.this);
                            }

                            if (success) {
                                takePicture();
                                img_Camera.setEnabled(true);
                            } else {
                                takePicture();
                                img_Camera.setEnabled(true);
                            }
                        }
                    });
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_1);
                    break;
                case 2:
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_2);
                    break;
                case 3:
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_3);
                    break;
                case 4:
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_4);
                    break;
                case 5:
                    imgTime.setImageResource(R.drawable.carema_index_icon_time_5);
                    break;
                default:
                    break;

            }

            // Every tick replays the zoom animation on the countdown image.
            startZoomIn(imgTime, 6);
        }

        @Override
        public void onFinish() {

            myTimer.cancel();
        }
    }

    private MyTimer myTimer;

    /**
     * Adds the square overlay to layout_square, with top and bottom bars sized so the gap between
     * them is about as tall as the screen is wide; marginTop keeps the top bar's height for
     * PhotoHandler.
     */
    private void addSquare() {

        layout_square.setVisibility(View.VISIBLE);
        View vsquare = inflater.inflate(R.layout.view_square_camera, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // lnl_spacetop,lnl_spacebottom
        TextView tvTop = (TextView) vsquare.findViewById(R.id.lnl_spacetop);
        TextView tvBottom = (TextView) vsquare.findViewById(R.id.lnl_spacebottom);

        // Example: on a 1080 by 1920 display with a 150 px top bar and a 300 px bottom bar,
        // spaceadd is (1920 - 150 - 300 - 1080) / 2 - 5 = 190, so the bars are 340 and 490 px high
        // and leave 1090 px between them.
        int spaceadd = (heightSquare
                - rlTop.getHeight()
                - relBottom.getHeight()
                - widthSquare) / 2 - 5; //Số 5 là điều chỉnh thêm. Thừa ra 1 chút hoặc hụt 1 chút
        marginTop = rlTop.getHeight();
        RelativeLayout.LayoutParams paramstvTop = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (rlTop.getHeight()) + spaceadd);
        RelativeLayout.LayoutParams paramstvBottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (relBottom.getHeight()) + spaceadd);
        paramstvTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramstvBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        tvTop.setLayoutParams(paramstvTop);
        tvBottom.setLayoutParams(paramstvBottom);


        layout_square.addView(vsquare, params);

    }


    /**
     * Shows both covers and slides them in over 1000 ms, the top from above and the bottom from
     * below, to frame the square when entering square mode.
     */
    private void startAnimIn() {

        coverTopView.setVisibility(View.VISIBLE);
        coverBottomView.setVisibility(View.VISIBLE);

        rope1 = YoYo.with(Techniques.SlideInDown).duration(1000)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(coverTopView);

        rope1 = YoYo.with(Techniques.SlideInUp).duration(1000)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(coverBottomView);
    }

    /**
     * Confirms exit; on Yes, the open camera of either mode is released and rateApp decides
     * whether to ask for a rating before leaving.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainCameraActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage("Are you sure want to exit?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                if (mCamera != null) {
                                    recording = false;
                                    releaseCameraSufaceView();

                                } else if (mCameraloader.mCameraInstance != null) {
                                    mCameraloader.mCameraInstance.setPreviewCallback(null);
                                    mCameraloader.mCameraInstance.release();
                                    mCameraloader.mCameraInstance = null;
                                }
                                rateApp();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Same flow as showDialog, with a message that the running video will not be saved.
     */
    private void showDialogRecording() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainCameraActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage("Video not saved, Are you sure want to exit?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                if (mCamera != null) {
                                    recording = false;
                                    releaseCameraSufaceView();

                                } else if (mCameraloader.mCameraInstance != null) {
                                    mCameraloader.mCameraInstance.setPreviewCallback(null);
                                    mCameraloader.mCameraInstance.release();
                                    mCameraloader.mCameraInstance = null;
                                }
                                rateApp();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * The video camera's preview is stopped, the camera released and the reference dropped.
     */
    private void releaseCameraSufaceView() {

        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    //------------ Video ---------------------

    public void prepareRecording() {

        // Sets the recording button look, starts the on-screen timer, hides the flash and filter
        // controls, then configures a MediaRecorder on the video camera. The steps follow
        // MediaRecorder's required order: camera unlocked and attached, sources, profile,
        // orientation, output file and preview surface, with prepare and start done in
        // startRecording.
        imgVideo.setBackgroundResource(R.drawable.carema_video_btn_shot_normal);

        startTime = System.currentTimeMillis();
        surfaceView_camera.setEnabled(false);
        // Any earlier timer post is removed before a new one starts at once, so only one timer
        // loop runs.
        mHandler.removeCallbacks(startTimer);
        mHandler.postDelayed(startTimer, 0);
        imgFlash.setVisibility(View.INVISIBLE);
        imgFilter.setVisibility(View.GONE);

        // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder locks
        // it again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);

        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // QUALITY_HIGH picks the highest-quality profile, which sets the output format, encoders,
        // frame size and bit rates in one call.
        mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        // The photo rotation already includes the device orientation, so it is the hint as it is.
        int rotation = getPhotoRotation();
        mRecorder.setOrientationHint(rotation);
        mRecorder.setOutputFile(initFile().getAbsolutePath());

        // Recorder preview uses the same plain surface that the video camera draws on.
        mRecorder.setPreviewDisplay(mSurfaceHolderCamera.getSurface());
    }

    /**
     * Builds the recorder, then prepares and starts it; on failure the recorder is released and
     * the camera relocked, and no toast is shown.
     */
    public void startRecording() {

        prepareRecording();
        try {

            mRecorder.prepare();
            mRecorder.start();
            Toast.makeText(this, R.string.recording, Toast.LENGTH_SHORT).show();

        } catch (IllegalStateException e) {
            Log.e("error", "IllegalStateException preparing MediaRecorder: "
                    + e.getMessage());
            releaseMediaRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
        }
    }

    /**
     * Stops the recording and resets the timer display; a stop that throws, as it can when no data
     * was recorded, deletes the partial file. A file that stopped cleanly is added to the gallery.
     */
    public void stopRecording() {

        imgVideo.setBackgroundResource(R.drawable.carema_video_btn_save_normal);
        surfaceView_camera.setEnabled(true);
        mHandler.removeCallbacks(startTimer);
        tvTime.setText("00:00");

        assert mRecorder != null;
        try {
            mRecorder.stop();
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();

        } catch (RuntimeException e) {
            e.printStackTrace();
            if (file != null && file.exists()) {
                file.delete();
            }
            return;

        } finally {
            // finally runs even after the early return, so the recorder is released and the camera
            // relocked on both paths.
            releaseMediaRecorder();
        }

        if (file != null && file.exists()) {
            Var.refreshGallery(MainCameraActivity.this, Uri.fromFile(file));
        }

    }

    /**
     * Makes the DCIM/Camera folder on external storage if needed and names the file from a string
     * resource plus the current time in milliseconds with .mp4; returns null with a message when
     * the folder cannot be made.
     */
    private File initFile() {
        String alin = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dir = new File(alin);
        if (dir.exists() || dir.mkdirs()) {

            String nameVideo = getResources().getString(R.string.name_save) + System.currentTimeMillis() + ".mp4";
            file = new File(dir.getAbsolutePath(), nameVideo);

        } else {
            Toast.makeText(this, R.string.cannot_record, Toast.LENGTH_SHORT).show();
            file = null;
        }

        return file;
    }

    /**
     * Refreshes the elapsed-time label every 100 ms; it keeps reposting itself until stopRecording
     * removes it.
     */
    private Runnable startTimer = new Runnable() {
        @Override
        public void run() {

            elapsedTime = System.currentTimeMillis() - startTime;
            updateTimer(elapsedTime);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Resets and releases the recorder, then relocks the video camera for this app; does nothing
     * when no recorder exists.
     */
    void releaseMediaRecorder() {

        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
    }

    private long secs, mins, hrs;
    private String hours, seconds, minutes;

    /**
     * Splits milliseconds into seconds and minutes, each modulo 60 and padded to two digits, and
     * shows minutes:seconds. Example: 75300 ms gives 75 s, so seconds are 75 % 60 = 15 and minutes
     * 1, shown as "01:15".
     */
    private void updateTimer(float time) {

        secs = (long) (time / 1000);
        mins = (long) ((time / 1000) / 60);
        hrs = (long) (((time / 1000) / 60) / 60);

        secs = secs % 60;
        seconds = String.valueOf(secs);
        if (secs == 0) {
            seconds = "00";
        }
        if (secs < 10 && secs > 0) {
            seconds = "0" + seconds;
        }

        mins = mins % 60;
        minutes = String.valueOf(mins);
        if (mins == 0) {
            minutes = "00";
        }
        if (mins < 10 && mins > 0) {
            minutes = "0" + minutes;
        }

        hours = String.valueOf(hrs);
        if (hrs == 0) {
            hours = "00";
        }
        if (hrs < 10 && hrs > 0) {
            hours = "0" + hours;
        }

        tvTime.setText(minutes + ":" + seconds);
    }

    /**
     * Tracks which of four quadrants the device is held in, from the orientation sensor;
     * getPhotoRotation reads it at capture time.
     */
    private static class CameraOrientationListener
            extends OrientationEventListener {

        private int mCurrentNormalizedOrientation;
        private int mRememberedNormalOrientation;

        public CameraOrientationListener(final Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            // Unknown readings, reported when the device lies close to flat, are skipped so the
            // last known quadrant stays.
            if (orientation != ORIENTATION_UNKNOWN) {
                mCurrentNormalizedOrientation = normalize(orientation);
            }
        }

        /**
         * Maps degrees to the nearest multiple of 90: 350 and 30 give 0, 100 gives 90, 200 gives
         * 180 and 300 gives 270; each boundary belongs to the lower quadrant, so 45 gives 0 and
         * 135 gives 90.
         */
        private int normalize(final int degrees) {
            if (degrees > 315 || degrees <= 45) {
                return 0;
            }

            if (degrees > 45 && degrees <= 135) {
                return 90;
            }

            if (degrees > 135 && degrees <= 225) {
                return 180;
            }

            if (degrees > 225 && degrees <= 315) {
                return 270;
            }

            throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
        }

        public void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalizedOrientation;
        }

        public int getRememberedNormalOrientation() {
            // Copies the current quadrant into the remembered one and returns it, so the result is
            // the latest reading at call time, or 0 before any reading.
            rememberOrientation();
            return mRememberedNormalOrientation;
        }
    }

    public void setListener() {
        // Turns on touch focus in onTouchEvent.
        listenerSet = true;
    }

    public void setDrawingView(DrawingView dView) {
        // Keeps the view that draws the focus box and turns that drawing on.
        drawingView = dView;
        drawingViewSet = true;
    }


    /**
     * Switches to video mode: the UI changes run on the main thread before the task, then the
     * photo camera is released and the video camera opened on a background thread.
     */
    class startCameraAsynctask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog, clears square mode and swaps the photo controls for the
            // timer label and record button, with the video strip sliding into relCurrent and the
            // plain surface replacing the filtered preview.
            progressDialog.setMessage("Camera loading...");
            progressDialog.show();

            isSquare = false;
            checkRecoding = true;

            imgMoreSet.setVisibility(View.GONE);
            imgTimeCam.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);

            tvTime.setVisibility(View.VISIBLE);
            img_Camera.setVisibility(View.GONE);
            imgVideo.setVisibility(View.VISIBLE);
            imgChangeCam.setVisibility(View.GONE);
            imgFlash.setVisibility(View.GONE);
            relCurrent.removeAllViews();
            layout_square.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);
            imgGallery.setVisibility(View.INVISIBLE);
            View v = inflater.inflate(R.layout.view_video, null);
            mPreviewView.setVisibility(View.GONE);
            surfaceView_camera.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relCurrent.addView(v, layoutParams);
            Var.MoveView(MainCameraActivity.this, v, R.anim.left_in);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Release comes before open so the device camera is free when the video camera opens
            // it.
            mCameraloader.releaseCamera();
            cameraSufaceViewOpen();
            progressDialog.dismiss();

            return null;
        }
    }


}
