/*
 * getUI loads the photo list with loadfileSD and binds it to the grid through
 * ListImageShowAdapter. On a tap it reads the tapped ImageShow back from the grid and passes its
 * path to showDialog. The list lives only in this activity and is built once per onCreate.
 */
package com.drarivio.applecamera.oscamera;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.adapters.ListImageShowAdapter;
import com.drarivio.applecamera.oscamera.models.ImageShow;
import com.drarivio.applecamera.oscamera.ultils.Ultil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's .jpg photos in a grid and shows one, scaled to the screen, when tapped.
 */
public class ShowAllImageActivity extends Activity {
    private GridView lv_imageShow;
    private ListImageShowAdapter adapter;
    /**
     * Null when the folder could not be listed, as loadfileSD returns null then.
     */
    private List<ImageShow> loadfileSD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listimage_show);
        getUI();
    }

    private void getUI() {
        lv_imageShow = (GridView) findViewById(R.id.lv_imageShow);
        loadfileSD = loadfileSD();
        adapter = new ListImageShowAdapter(this, loadfileSD);
        lv_imageShow.setAdapter(adapter);
        lv_imageShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImageShow imageShow= (ImageShow) parent.getItemAtPosition(position);
                showDialog(ShowAllImageActivity.this,imageShow.getPathImage());

            }
        });

    }

    /**
     * Lấy ảnh chụp của app và load ở list View
     */
    public List<ImageShow> loadfileSD() {
        List<ImageShow> arrfile = new ArrayList<ImageShow>();
        // Matched with contains on the lower-cased name, so "a.JPG" counts and so does
        // "a.jpg.bak".
        String end = ".jpg";
        String alin = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/";
        File myImgDir = new File(alin);
        File[] fileList = myImgDir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and this
        // returns null rather than an empty list.
        if (fileList == null) {
            arrfile = null;
        } else {
            for (final File f : fileList) {
                if ((!f.isDirectory())
                        && (f.getName().toLowerCase().contains(end))) {
                    // Inserting at index 0 reverses the order listFiles returned, whose order File
                    // does not guarantee.
                    arrfile.add(0,
                            new ImageShow(f.getPath(), f.getName()));
                }
            }
        }
        return arrfile;
    }

    /**
     * Hien thi o giua khi click vao hinh anh
     */
    public void showDialog(Activity activity, String path) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_imageshow);
        ImageView imgShow = (ImageView) dialog
                .findViewById(R.id.img_showImageDialog);

        // The file is built from path only to pass its absolute form to the decoder.
        final File file = new File(path);
        // Decoded no larger than the screen needs, as the slide pages are.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = Ultil.decodeSampled(file.getAbsolutePath(), metrics.widthPixels, metrics.heightPixels);
        imgShow.setImageBitmap(bitmap);
        dialog.show();
    }
}
