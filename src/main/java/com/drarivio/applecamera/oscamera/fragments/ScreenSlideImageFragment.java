package com.drarivio.applecamera.oscamera.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.ScreenSlideImageActivity;
import com.drarivio.applecamera.oscamera.models.ImageShow;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * One page of the image slider: the photo at its position, or the video in the JC player.
 */
public class ScreenSlideImageFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    /**
     * The player of the last page built; static so the activity can stop playback in onPause.
     */
    public static JCVideoPlayerStandard custom_videoplayer_standard;
    private int position;

    public static ScreenSlideImageFragment create(int position) {
        ScreenSlideImageFragment fragment = new ScreenSlideImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_slide_image, container, false);
        ImageView img_slide = (ImageView) view.findViewById(R.id.img_slide_image);
        custom_videoplayer_standard = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer_slide_image);
        ImageShow imageShow = ScreenSlideImageActivity.listImage.get(position);
        String path = imageShow.getPathImage();
        if (path.toLowerCase().endsWith(".mp4")) {
            img_slide.setVisibility(View.GONE);
            custom_videoplayer_standard.setUp(path, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, imageShow.getNameImage());
        } else {
            custom_videoplayer_standard.setVisibility(View.GONE);
            img_slide.setImageBitmap(decodeToScreen(path));
        }
        return view;
    }

    /**
     * Decodes the photo halving its size until it is no larger than twice the screen.
     */
    private Bitmap decodeToScreen(String path) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                || options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
