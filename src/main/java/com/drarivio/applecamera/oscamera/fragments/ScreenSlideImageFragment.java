/*
 * onCreate reads the page index from the arguments. onCreateView looks up that ImageShow in
 * ScreenSlideImageActivity.listImage and shows one of two views from the layout. Paths ending in
 * .mp4, in any letter case, go to the video player and the image view is hidden; any other path is
 * decoded at screen size and the player is hidden. Each build overwrites the static player field,
 * so it points at the player of whichever page was built last.
 */
package com.drarivio.applecamera.oscamera.fragments;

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
import com.drarivio.applecamera.oscamera.ultils.Ultil;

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
        // For example, VID_1.MP4 lowercases to vid_1.mp4 and plays as video, while a .3gp file
        // falls through to the image branch.
        if (path.toLowerCase().endsWith(".mp4")) {
            img_slide.setVisibility(View.GONE);
            custom_videoplayer_standard.setUp(path, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, imageShow.getNameImage());
        } else {
            custom_videoplayer_standard.setVisibility(View.GONE);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The screen's pixel size bounds the decode, for example 1080x1920 on a full-HD
            // portrait phone.
            img_slide.setImageBitmap(Ultil.decodeSampled(path, metrics.widthPixels, metrics.heightPixels));
        }
        return view;
    }
}
