/*
 * Runs a photo editor in two stages. Before the first press of the done-sticker button, the tab
 * buttons only turn the decoded photo in quarter steps or return to the camera. After that press,
 * checkDone is true and the same buttons open text, sticker, shape and filter tools. getUI decodes
 * the photo into iv_photo and ivPhotoStart, binds views and wires every listener. onClick then
 * branches on the view id. The string strArea is shared state: it decides what the items in
 * listShape mean when LVShape is tapped and what the back button does. generateBitmap draws
 * rlt_img into the GPU view for filtering, GetFilter reads the filtered render back into iv_photo,
 * and saveImage draws rlt_img to a JPEG and opens the share screen.
 */
package com.drarivio.applecamera.oscamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.adapters.ListBackgroundAdapter;
import com.drarivio.applecamera.oscamera.adapters.ListFilterAdapter;
import com.drarivio.applecamera.oscamera.adapters.ListFontTextAdapter;
import com.drarivio.applecamera.oscamera.adapters.ListShapeAdapter;
import com.drarivio.applecamera.oscamera.callbacks.ItemFontCallback;
import com.drarivio.applecamera.oscamera.models.FilterObject;
import com.drarivio.applecamera.oscamera.models.FontObject;
import com.drarivio.applecamera.oscamera.models.ShapeObject;
import com.drarivio.applecamera.oscamera.touchscreen.MultiTouchListener;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;
import com.drarivio.applecamera.oscamera.ultils.Ultil;
import com.drarivio.applecamera.oscamera.view.BubbleInputDialog;
import com.drarivio.applecamera.oscamera.view.BubbleTextView;
import com.drarivio.applecamera.oscamera.view.StickerView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One onClick serves every button in the layout, so a new button needs both setOnClickListener in
 * getUI or getUIColorLayout and a case below.
 */
public class ActivityShowPhoto extends Activity implements View.OnClickListener {
    private ImageView iv_photo;
    private HListView LVShape;
    private HListView LV_filter;
    private ListShapeAdapter adapterShape;
    private ListBackgroundAdapter adapter, adapterColorShape;
    private ListFilterAdapter adapterFilter;
    /**
     * Backs the LVShape adapter, and it is refilled in place by clear, addAll and
     * notifyDataSetChanged. Its items may be background colors, shapes, sticker categories,
     * stickers or text colors, and strArea says which kind it holds at any moment.
     */
    private List<ShapeObject> listShape;
    private RelativeLayout rlt_img, layout_edtiText, lnl_color;
    /**
     * The newest shape overlay made by addShape. A later pick in shape mode removes it from
     * rlt_img before adding the next one.
     */
    private ImageView imgaddShape;
    private LinearLayout lnl_bg, row_lnl_text_color, lnl_shape,
            lnl_done_sticker, lnl_close_text, lnl_filter;
    private Intent intent;
    private ImageView img_save;
    private MultiTouchListener multiTouchListener;
    private List<FilterObject> listFilter;
    private List<ShapeObject> listColorFilter;
    private List<ShapeObject> listColorInShape;

    private EditText edt_text;
    private TextWatcher textWatcher;
    private TextView tv_isCheck, tv_title_fozo;
    private Typeface typeface;
    /**
     * Text views added to rlt_img. The text commands refuse to run with a toast while this list is
     * empty, and tv_isCheck is always taken from it.
     */
    private List<TextView> listTextView = new ArrayList<TextView>();
    /**
     * Sticker image views made by CreateNewImageView. The remove button takes imgCurrent out of
     * this list.
     */
    private List<ImageView> listImageView = new ArrayList<ImageView>();
    /**
     * False during the rotate stage. Only the first done-sticker press sets it to true, and
     * nothing in this class sets it back.
     */
    private boolean checkDone = false;
    private String typeFont;
    private GPUImageView mGPUImageView;
    private ListFontTextAdapter adapterFont;
    private List<FontObject> listFont;
    private HListView lv_font;
    /**
     * Multipliers for the next turn of the base photo from ivPhotoStart. A press raises its own and
     * lowers the other, so each press turns one quarter from where the photo stands, until a shape
     * or sticker is touched and both are reset to 1.
     */
    private int countRight = 1, countLeft = 1;
    private LinearLayout layout_fonttext_include,
            lnl_font;
    private HListView hlistColorShape;
    private SeekBar sbBlur;
    private PhotoViewAttacher mAttacher;
    /**
     * The shape or sticker selected last. The alpha seek bar, the color list and the rotate and
     * remove buttons all act on it, so it must have been set by a touch before those tools are
     * used.
     */
    private ImageView imgCurrent;
    private LinearLayout lnl_removeShape, lnl_rotateLeftShape,
            lnl_rotateRightShape, lnl_doneShape, lnl_fileFolder;
    private LinearLayout include_color_layout;
    private ImageView img_back_bg, img_back_font, img_done, img_filter, img_shape,
            img_close_text;
    /**
     * The last render captured by GetFilter. saveImage puts it back into iv_photo when isFilter is
     * true.
     */
    private Bitmap bitmapFilter = null;
    private String strBack = "";
    /**
     * The photo path from the intent. It is the file that getUI decodes and, when isGallery is
     * false, the file that SaveImage overwrites.
     */
    private String pathCamera = "";
    /**
     * isFilter becomes true on the first filter pick. isGallery is true unless the intent carried
     * fromCameraOS9, and it picks where SaveImage writes.
     */
    private boolean isFilter, isGallery;
    /**
     * The bitmap as first decoded. Rotations of the base photo always start from this one, not
     * from the rotated result, so the angle follows the count of presses.
     */
    public Bitmap ivPhotoStart;
    /**
     * Set by SaveImage before writing. saveImage reads its path for the share screen only after a
     * successful write.
     */
    private File file_img_created;
    /**
     * Store named frontflash, where SaveImage records the last saved path under the key
     * imgGallery.
     */
    private SharedPreferences sharedPreferences;
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * The filter now set on mGPUImageView and the adjuster built for it. switchFilterTo replaces
     * both together, so the adjuster always matches mFilter.
     */
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before getUI, because getUI may turn it off for a camera launch.
        isGallery = true;
        sharedPreferences = getSharedPreferences("frontflash", Context.MODE_PRIVATE);
        // Must run before getUI, which finds every view in this layout.
        setContentView(R.layout.layout_show_photo);

        getUI();
    }


    /**
     * Binds views, prepares the lists and the photo, and installs all listeners. Some steps depend
     * on earlier ones: getUIColorLayout must bind sbBlur and hlistColorShape before their
     * listeners are set below.
     */
    private void getUI() {
        intent = getIntent();
        // Only a launch with fromCameraOS9 true supplies pathImageEdit. Otherwise pathCamera stays
        // empty and isGallery stays true.
        if (intent.getBooleanExtra("fromCameraOS9", false)) {
            isGallery = false;
            pathCamera = intent.getStringExtra("pathImageEdit");

        }
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        LVShape = (HListView) findViewById(R.id.hlist_crop_bg);
        LV_filter = (HListView) findViewById(R.id.hlist_filter);
        rlt_img = (RelativeLayout) findViewById(R.id.rlt_img);
        img_save = (ImageView) findViewById(R.id.img_save);
        layout_edtiText = (RelativeLayout) findViewById(R.id.layout_edtiText);
        lv_font = (HListView) findViewById(R.id.lv_font);
        lnl_close_text = (LinearLayout) findViewById(R.id.lnl_close_text);
        lnl_filter = (LinearLayout) findViewById(R.id.lnl_filter);
        findViewById(R.id.row_lnl_fonttext).setOnClickListener(this);
        findViewById(R.id.row_lnl_delete_text).setOnClickListener(this);
        findViewById(R.id.row_lnl_add_text).setOnClickListener(this);
        findViewById(R.id.row_lnl_edt_text).setOnClickListener(this);
        findViewById(R.id.img_done_editext).setOnClickListener(this);
        img_back_bg = (ImageView) findViewById(R.id.img_back_bg);
        img_back_font = (ImageView) findViewById(R.id.img_back_font);
        lnl_fileFolder = (LinearLayout) findViewById(R.id.lnl_fileFolder);
        tv_title_fozo = (TextView) findViewById(R.id.tv_title_fozo);
        findViewById(R.id.img_back_font).setOnClickListener(this);
        edt_text = (EditText) findViewById(R.id.edt_text);
        lnl_color = (RelativeLayout) findViewById(R.id.lnl_color);
        lnl_done_sticker = (LinearLayout) findViewById(R.id.lnl_done_sticker);
        layout_fonttext_include = (LinearLayout) findViewById(R.id.layout_fonttext_include);
        lnl_bg = (LinearLayout) findViewById(R.id.lnl_bg);
        lnl_font = (LinearLayout) findViewById(R.id.lnl_font);
        lnl_shape = (LinearLayout) findViewById(R.id.lnl_shape);
        lnl_filter = (LinearLayout) findViewById(R.id.lnl_filter);
        row_lnl_text_color = (LinearLayout) findViewById(R.id.row_lnl_text_color);
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        mGPUImageView.setVisibility(View.GONE);
        img_close_text = (ImageView) findViewById(R.id.img_close_text);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_filter = (ImageView) findViewById(R.id.img_filter);
        img_shape = (ImageView) findViewById(R.id.img_shape);
        lnl_filter.setOnClickListener(this);
        lnl_shape.setOnClickListener(this);
        lnl_done_sticker.setOnClickListener(this);
        row_lnl_text_color.setOnClickListener(this);
        lnl_close_text.setOnClickListener(this);
        img_save.setOnClickListener(this);
        img_back_bg.setOnClickListener(this);
        img_back_font.setOnClickListener(this);
        lnl_fileFolder.setOnClickListener(this);
        // Loads the Pacifico asset font for the title text.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");
        tv_title_fozo.setTypeface(typeface);
        // prepare filters data
        listFilter = Ultil.prepareFilter();
        listColorFilter = Ultil.listColorBorderFilter();
        listShape = new ArrayList<ShapeObject>();
        adapterShape = new ListShapeAdapter(listShape, this);
        // Must exist before addStickerView or addBubble runs, since both append to it.
        mViews = new ArrayList<>();
        // ivPhotoStart keeps this first decode so later rotations start from it. PhotoViewAttacher
        // adds zoom and pan to iv_photo, which is why every later setImageBitmap on iv_photo is
        // followed by mAttacher.update().
        Bitmap bitmap = BitmapFactory.decodeFile(pathCamera);
        iv_photo.setImageBitmap(bitmap);
        ivPhotoStart = bitmap;
        mAttacher = new PhotoViewAttacher(iv_photo);
        // Fills listShape with the initial background choices, which fits strArea starting as
        // background.
        prepareShape();
        adapter = new ListBackgroundAdapter(listShape, this);
        LVShape.setHeaderDividersEnabled(true);
        LVShape.setFooterDividersEnabled(true);
        LVShape.setAdapter(adapter);
        // Handles taps on the shared list. The branch is chosen by strArea, and the same position
        // means a different thing in each mode.
        LVShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 only removes the current shape. Any other position replaces it. count
                // works as a flag that is never lowered. Trace: the first pick finds count 0, so
                // nothing is removed, count becomes 1 and the shape is added. The second pick
                // finds count 1, so count becomes 2, the old view is removed, count becomes 3 and
                // the new shape is added.
                if (strArea.equalsIgnoreCase("shape")) {
                    ShapeObject objects = listShape.get(position);
                    if (position == 0) {
                        if (count != 0)
                            rlt_img.removeView(imgaddShape);
                    } else {
                        if (count != 0) {
                            count++;
                            rlt_img.removeView(imgaddShape);
                        }
                        count++;
                        addShape(objects);
                    }
                } else if (strArea.equalsIgnoreCase("background")) {
                    ShapeObject objects = listShape.get(position);
                    // The item's id is used as a background resource, so both the color ids and
                    // the drawable ids from prepareShape work here.
                    rlt_img.setBackgroundResource(objects.getShapeDrawable());
                } else if (strArea.equalsIgnoreCase("sticker")) {
                    // In a sticker category each tap adds a further sticker, and the back button
                    // becomes available to return to the category list.
                    img_back_bg.setVisibility(View.VISIBLE);
                    ShapeObject objects = listShape.get(position);
                    CreateNewImageView(objects.getShapeDrawable());
                } else if (strArea.equalsIgnoreCase("setColorText")) {
                    ShapeObject objects = listShape.get(position);
                    // The id is resolved with getColor, so this mode needs a list of color
                    // resources. It colors only the selected text view, tv_isCheck.
                    tv_isCheck.setTextColor(getResources().getColor(
                            objects.getShapeDrawable()));
                } else {
                    // Used for strArea values that match no branch above, including the empty
                    // value set by the done buttons. The list then holds sticker categories, and
                    // switchSticker maps the position to one of them.
                    img_back_bg.setVisibility(View.VISIBLE);
                    switchSticker(position);
                }
            }
        });
        mBubbleInputDialog = new BubbleInputDialog(this);
        // When the input dialog closes, the text, font and color it collected are written into the
        // bubble the dialog was opened for.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, final String text, final String typeFont, final int colorText) {
                final BubbleTextView bubbleTextView = (BubbleTextView) v;
                bubbleTextView.setText(text, typeFont, colorText);
            }
        });
        // square image area below the tab bar
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParam.width = width;
        relativeParam.height = width;
        relativeParam.addRule(RelativeLayout.BELOW, R.id.rlt_tab);
        relativeParam.topMargin = getResources().getInteger(R.integer.padding);
        rlt_img.setLayoutParams(relativeParam);
        rlt_img.invalidate();

        // font text ( use for textview)
        listFont = Ultil.prepareFont(this, "fonts");
        adapterFont = new ListFontTextAdapter(listFont, this, callback);
        lv_font.setAdapter(adapterFont);

        // Binds the overlay tool views that the two listeners below use.
        getUIColorLayout();
        sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps the seek bar position to the alpha of the selected overlay. For example,
                // progress 6 gives 0.6 and progress 10 gives full opacity.
                imgCurrent.setAlpha(progress / 10f);
            }
        });
        hlistColorShape
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ShapeObject objects = (ShapeObject) parent
                                .getItemAtPosition(position);
                        // Tints the selected shape or sticker with the tapped color. Resolving
                        // with getColor requires the list to hold color ids.
                        imgCurrent.setColorFilter(getResources().getColor(
                                objects.getShapeDrawable()));
                    }
                });
        if (strBack.equalsIgnoreCase("")) {
            img_back_bg.setVisibility(View.GONE);
        }

        // set listner for filter

        LV_filter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        view.setSelected(true);
                        FilterObject objects = (FilterObject) parent
                                .getItemAtPosition(position);
                        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(ActivityShowPhoto.this, objects.getFilter());
                        switchFilterTo(filter);
                        // apply the filter's preset strength
                        if (objects.getValues() <= 100)
                            if (mFilterAdjuster != null)
                                mFilterAdjuster.adjust(objects.getValues());
                        mGPUImageView.requestRender();
                        isFilter = true;
                        // A new task is created for each tap, because an AsyncTask instance can
                        // run only once.
                        new GetFilter().execute();
                    }
                });


    }


    /**
     * Several buttons behave differently before and after checkDone, so check that flag when
     * changing a case.
     */
    @Override
    public void onClick(View v) {
        int rorate;
        switch (v.getId()) {
            // Removes imgCurrent from the layout and from listImageView. A shape was never added
            // to listImageView, so for a shape the list removal finds nothing. The mode then
            // returns to the picker that the overlay came from, as the done button does.
            case R.id.lnl_removeShape:
                rlt_img.removeView(imgCurrent);
                listImageView.remove(imgCurrent);
                // Leaving a selected shape returns to shape picking. Leaving a selected sticker
                // sets strArea to empty, so the next list tap reaches switchSticker and the
                // category list comes back.
                if (strArea.equalsIgnoreCase("clickShape")) {
                    strArea = "shape";
                    lnl_font.setVisibility(View.GONE);
                    include_color_layout.setVisibility(View.GONE);
                    lnl_color.setVisibility(View.VISIBLE);
                    listShape.clear();
                    lnl_bg.setVisibility(View.VISIBLE);
                    listShape.addAll(Ultil.prepareShape());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    shapeClicked();
                } else if (strArea.equalsIgnoreCase("clickSticker")) {
                    strArea = "";
                    lnl_font.setVisibility(View.GONE);
                    include_color_layout.setVisibility(View.GONE);
                    lnl_color.setVisibility(View.VISIBLE);
                    listShape.clear();
                    lnl_bg.setVisibility(View.VISIBLE);
                    listShape.addAll(Ultil.listTypeSticker());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    stickerClicked();

                }

                break;
            case R.id.lnl_rotateLeftShape:
                // Turns the selected item's current drawing cache, which may already be turned, a
                // quarter left.
                rorate = 90;
                // getDrawingCache gives the view as it is drawn now, so a second press turns the
                // turned result again.
                imgCurrent.buildDrawingCache();
                Bitmap bmap = imgCurrent.getDrawingCache();
                imgCurrent.setImageBitmap(rotateImage(bmap, -rorate, false));
                break;
            // Same as the left turn, but +90 degrees. rotateImage also moves countRight and
            // countLeft, which onSelected resets.
            case R.id.lnl_rotateRightShape:
                int rorateRight = 90;
                imgCurrent.buildDrawingCache();
                Bitmap bitmap = imgCurrent.getDrawingCache();
                imgCurrent.setImageBitmap(rotateImage(bitmap, rorateRight, true));
                break;
            // Keeps the overlay and returns to the shape or sticker picker that matches the
            // current mode.
            case R.id.lnl_doneShape:
                if (strArea.equalsIgnoreCase("clickShape")) {
                    strArea = "shape";
                    lnl_font.setVisibility(View.GONE);
                    include_color_layout.setVisibility(View.GONE);
                    lnl_color.setVisibility(View.VISIBLE);
                    listShape.clear();
                    lnl_bg.setVisibility(View.VISIBLE);
                    listShape.addAll(Ultil.prepareShape());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    shapeClicked();
                } else if (strArea.equalsIgnoreCase("clickSticker")) {
                    strArea = "";
                    lnl_font.setVisibility(View.GONE);
                    include_color_layout.setVisibility(View.GONE);
                    lnl_color.setVisibility(View.VISIBLE);
                    listShape.clear();
                    lnl_bg.setVisibility(View.VISIBLE);
                    listShape.addAll(Ultil.listTypeSticker());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    stickerClicked();

                }
                break;
            case R.id.img_done_editext:
                // Closes the text editor and the keyboard and shows the text tool row again.
                layout_edtiText.setVisibility(View.GONE);
                layout_fonttext_include.setVisibility(View.VISIBLE);
                Ultil.hideKeyBoard(this);
                break;
            case R.id.img_save:
                // Hides the GPU preview before saveImage composes rlt_img.
                mGPUImageView.setVisibility(View.GONE);
                saveImage();
                break;
            case R.id.lnl_shape:
                // Before the first done, this button turns the photo a quarter right: countRight*90
                // from ivPhotoStart. For example, presses R, R, L give 90, 180, then 90.
                if (!checkDone) {
                    // Because rotateImage changes the counters after this product is computed, the
                    // next right press turns 90 degrees further.
                    rorate = countRight * 90;
                    iv_photo.setImageBitmap(rotateImage(ivPhotoStart, rorate, true));
                    mAttacher.update();
                } else {
                    // After done, this button opens shape mode with the shape list and marks its
                    // tab as pressed.
                    lnl_font.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    strArea = "shape";
                    lnl_bg.setVisibility(View.VISIBLE);
                    layout_edtiText.setVisibility(View.GONE);
                    LV_filter.setVisibility(View.GONE);
                    listShape.clear();
                    listShape.addAll(Ultil.prepareShape());
                    adapter.notifyDataSetChanged();
                    shapeClicked();
                    img_back_bg.setVisibility(View.GONE);

                }
                break;
            case R.id.row_lnl_add_text:
                // Adds a new placeholder text, which at once becomes the selected one.
                CreateNewTextview();
                break;
            case R.id.row_lnl_edt_text:
                if (listTextView.size() == 0) {
                    Ultil.showToastShort("Enter text, please!", this);
                } else {
                    // The cursor goes after the last character of the selected text, so typing
                    // continues at the end.
                    int locationCursor = tv_isCheck.getText().toString().length();
                    edt_text.requestFocus();
                    Ultil.showKeyBoard(this);
                    layout_edtiText.setVisibility(View.VISIBLE);
                    lnl_bg.setVisibility(View.GONE);
                    LV_filter.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    edt_text.setText(tv_isCheck.getText().toString());
                    edt_text.setEnabled(true);
                    edt_text.setSelection(locationCursor);

                    // Each keystroke is copied straight into the selected text view. The watcher
                    // of an earlier press is removed first, so only one is attached.
                    edt_text.removeTextChangedListener(textWatcher);
                    textWatcher = new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            tv_isCheck.setText(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    edt_text.addTextChangedListener(textWatcher);
                }
                break;
            case R.id.row_lnl_text_color:
                // Changing text color needs a selected text view, and tv_isCheck can only be set
                // once the list is non-empty.
                if (listTextView.size() == 0) {
                    Ultil.showToastShort("Enter text, please!", this);
                } else {
                    // Shows the color list in LVShape, and its taps then color tv_isCheck.
                    strArea = "setColorText";
                    lnl_bg.setVisibility(View.VISIBLE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    listShape.clear();
                    listShape.addAll(Ultil.prepareColor());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.row_lnl_fonttext:
                // Shows the font list only when some text exists, because callback sets the font
                // on tv_isCheck.
                if (listTextView.size() == 0) {
                    Ultil.showToastShort("Enter text, please!", this);
                } else {
                    lnl_font.setVisibility(View.VISIBLE);
                    layout_fonttext_include.setVisibility(View.GONE);
                }
                break;
            case R.id.row_lnl_delete_text:
                if (listTextView.size() == 0) {
                    Ultil.showToastShort("Enter text, please!", this);
                } else {
                    // Deletes only the selected text view, tv_isCheck. The newest remaining text,
                    // if any, becomes the selected one.
                    rlt_img.removeView(tv_isCheck);
                    listTextView.remove(tv_isCheck);
                    if (listTextView.size() > 0) {
                        tv_isCheck = listTextView.get(listTextView.size() - 1);
                    }
                }
                break;
            case R.id.img_back_bg:

                // What back does depends on the mode. From text color it returns to the text
                // tools. From colorShape it reloads the shape list. From a sticker category it
                // returns to the category list and clears strArea.
                if (strArea.equalsIgnoreCase("setColorText")) {
                    lnl_bg.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.VISIBLE);
                } else if (strArea.equalsIgnoreCase("colorShape")) {
                    lnl_font.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    lnl_bg.setVisibility(View.VISIBLE);
                    layout_edtiText.setVisibility(View.GONE);
                    LV_filter.setVisibility(View.GONE);
                    listShape.clear();
                    listShape.addAll(Ultil.prepareShape());
                    adapter.notifyDataSetChanged();
                } else if (strArea.equalsIgnoreCase("sticker")) {
                    strArea = "";
                    layout_fonttext_include.setVisibility(View.GONE);
                    lnl_bg.setVisibility(View.VISIBLE);
                    LV_filter.setVisibility(View.GONE);
                    listShape.clear();
                    listShape.addAll(Ultil.listTypeSticker());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                }
                break;
            case R.id.img_back_font:
                // Closes the font list and shows the text tools again.
                lnl_font.setVisibility(View.GONE);
                layout_fonttext_include.setVisibility(View.VISIBLE);
                break;
            case R.id.lnl_fileFolder:
                // Hides this panel, and nothing in this class shows it again.
                lnl_fileFolder.setVisibility(View.GONE);
                break;


            case R.id.lnl_filter:
                // Before done, this button leaves the editor for the camera screen and finishes
                // this activity.
                if (!checkDone) {
                    startActivity(new Intent(ActivityShowPhoto.this, MainCameraActivity.class));
                    finish();
                } else {
                    // Takes any bubble or sticker out of edit mode before switching to the filter
                    // list.
                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                    }
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    strArea = "filter";
                    lnl_font.setVisibility(View.GONE);
                    layout_edtiText.setVisibility(View.GONE);
                    lnl_bg.setVisibility(View.GONE);
                    LV_filter.setVisibility(View.VISIBLE);
                    layout_fonttext_include.setVisibility(View.GONE);
                    filterClicked();

                }

                break;
            // Left-turn counterpart of the lnl_shape case. Trace: from 1 and 1, an L press gives
            // -90, with countLeft 2 and countRight 0, and a second L gives -180.
            case R.id.lnl_close_text:
                // Before done, this button turns the photo a quarter left: -countLeft*90 from
                // ivPhotoStart.
                if (!checkDone) {
                    rorate = countLeft * 90;
                    iv_photo.setImageBitmap(rotateImage(ivPhotoStart, -rorate, false));
                    mAttacher.update();

                } else {
                    // After done, this button opens text mode and adds a new text at once.
                    img_back_bg.setVisibility(View.VISIBLE);
                    lnl_bg.setVisibility(View.GONE);
                    LV_filter.setVisibility(View.GONE);
                    layout_fonttext_include.setVisibility(View.VISIBLE);
                    lnl_font.setVisibility(View.GONE);
                    layout_edtiText.setVisibility(View.GONE);
                    textClicked();
                    CreateNewTextview();
                }

                break;
            case R.id.lnl_done_sticker:
                // Any press ends overlay editing and shows the GPU preview, which saveImage hides
                // again.
                iv_photo.setEnabled(false);
                iv_photo.setClickable(false);
                mGPUImageView.setEnabled(false);
                iv_photo.setSelected(false);
                strArea = "";
                mGPUImageView.setVisibility(View.VISIBLE);
                lnl_font.setVisibility(View.GONE);
                layout_edtiText.setVisibility(View.GONE);
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                layout_fonttext_include.setVisibility(View.INVISIBLE);
                // Only the first press ends the rotate stage. It sets checkDone, swaps the four
                // tab icons to the editing set, shows the save and the other tab buttons, and
                // opens filter mode.
                if (!checkDone) {
                    checkDone = true;
                    img_close_text.setImageResource(R.drawable.custom_menutext);
                    img_done.setImageResource(R.drawable.custom_menusticker);
                    img_filter.setImageResource(R.drawable.custom_menufilter);
                    img_shape.setImageResource(R.drawable.custom_menushape);
                    img_save.setVisibility(View.VISIBLE);
                    lnl_filter.setVisibility(View.VISIBLE);
                    lnl_shape.setVisibility(View.VISIBLE);
                    lnl_bg.setVisibility(View.GONE);

                    // Done add text.
                    generateBitmap();
                    filterClicked();
                    LV_filter.setVisibility(View.VISIBLE);
                    layout_fonttext_include.setVisibility(View.GONE);

                } else {
                    // Every later press opens the sticker category list.
                    layout_fonttext_include.setVisibility(View.GONE);
                    lnl_bg.setVisibility(View.VISIBLE);
                    LV_filter.setVisibility(View.GONE);
                    listShape.clear();
                    listShape.addAll(Ultil.listTypeSticker());
                    adapter.notifyDataSetChanged();
                    img_back_bg.setVisibility(View.GONE);
                    stickerClicked();
                }
                break;
        }
    }

    private BubbleInputDialog mBubbleInputDialog;
    /**
     * StickerView and BubbleTextView overlays in the order that onTop keeps, with the most
     * recently raised at the end.
     */
    private ArrayList<View> mViews;
    /**
     * The bubble or the sticker that is now in edit mode. setCurrentEdit keeps at most one of the
     * two in edit.
     */
    private BubbleTextView mCurrentEditTextView;
    private StickerView mCurrentView;

    /**
     * Adds a full-size StickerView to rlt_img, records it in mViews and makes it the one in edit.
     * The listener handles delete, taking over edit mode, and raising it in mViews.
     */
    private void addStickerView(int drawable) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(drawable);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the view from both places, so mViews keeps only views that are
                // still shown.
                mViews.remove(stickerView);
                rlt_img.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // This cannot be null here: setCurrentEdit set mCurrentView when this sticker was
                // added, and nothing clears it.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                // when choose other color
                imgCurrent = stickerView;
                imgCurrent.setColorFilter(Color.BLUE);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Reorders only mViews, not rlt_img's children. For example, [a, b, c] with
                // onTop(a) gives [b, c, a], and onTop(c) returns at once.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlt_img.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Bubble counterpart of addStickerView. It adds a white BubbleTextView set to
     * Abel-Regular.ttf. A tap opens the input dialog for that bubble, and onComplete then sets its
     * text.
     */
    private void addBubble() {
        final BubbleTextView bubbleTextView = new BubbleTextView(this, Color.WHITE,
                0L, "Abel-Regular.ttf");
        bubbleTextView.setImageResource(R.drawable.icon_addtext);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(bubbleTextView);
                rlt_img.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Not null here, because setCurrentEdit set it when this bubble was added, and
                // nothing clears it.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BubbleTextView textView = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), textView);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlt_img.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Composes everything shown in rlt_img into a bitmap of rlt_img's size and saves it. A save
     * failure shows a toast and stays here. A successful save opens ActivityShareImage with the
     * file path.
     */
    private void saveImage() {
        if (isFilter) {
            // The filtered capture goes into iv_photo first, so the filtered photo is drawn under
            // the overlays.
            iv_photo.setImageBitmap(bitmapFilter);
            mAttacher.update();
        }
        Bitmap bitmap = Bitmap.createBitmap(rlt_img.getWidth(),
                rlt_img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws rlt_img's own background and all its children, so the background, the photo, the
        // shapes, the texts and the stickers are all included.
        rlt_img.draw(canvas);
        if (!SaveImage(bitmap)) {
            Ultil.showToastShort("Picture was not saved.", this);
            return;
        }
        Ultil.showToastShort("Picture was saved in albums.", this);
        Intent i = new Intent(ActivityShowPhoto.this, ActivityShareImage.class);
        // file_img_created is the file that SaveImage has just written.
        i.putExtra("image", file_img_created.getAbsolutePath());
        startActivity(i);
    }

    /**
     * Writes the image as JPEG at quality 90. When it comes from the camera, it overwrites
     * pathCamera. Otherwise it creates Pictures/<name_save>/<name_save><epoch millis>.jpg, for
     * example name_save + "1700000000000.jpg". Returns false when the file could not be written.
     */
    private boolean SaveImage(Bitmap bitmap) {
        // Builds the Pictures/name_save folder in public external storage and creates it when it
        // is missing.
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();

        File myDir = new File(root + "/" + getResources().getString(R.string.name_save));

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The name uses the current time in milliseconds, so saves from the gallery do not
        // overwrite one another.
        String fname = getResources().getString(R.string.name_save) + Calendar.getInstance().getTime().getTime() + ".jpg";
        if (!isGallery) {
            file_img_created = new File(pathCamera);
        } else {
            file_img_created = new File(myDir, fname);
        }
        // Deletes any file already at the target, as happens when a camera photo is written back
        // to pathCamera.
        if (file_img_created.exists())
            file_img_created.delete();
        // try-with-resources closes the stream on every path, including the early false return
        // when compress fails.
        try (FileOutputStream out = new FileOutputStream(file_img_created)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
            out.flush();
            // The scan runs after the flush, so the media scanner sees the finished file.
            refreshGallery(file_img_created);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imgGallery", file_img_created.getAbsolutePath());
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Broadcasts a media scanner request for the file URI, so gallery apps index the new picture.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Turns a content URI into a file path by reading the DATA column from the first row of the
     * query. When the resolver gives no cursor, it returns the URI's own path. The URI is expected
     * to point to a single image row.
     */
    public String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Set from zero to non-zero by the first shape pick and never lowered. A non-zero value tells
     * the shape branch that imgaddShape is in rlt_img.
     */
    private int count = 0;

    /**
     * The initial background list: 15 color ids followed by 11 tile drawables. The list position
     * is the order of the calls below.
     */
    private void prepareShape() {
        listShape.add(new ShapeObject(R.color.colorff2121));
        listShape.add(new ShapeObject(R.color.color2b5ca9));
        listShape.add(new ShapeObject(R.color.colorf073ab));
        listShape.add(new ShapeObject(R.color.colorfdb934));
        listShape.add(new ShapeObject(R.color.color75a454));
        listShape.add(new ShapeObject(R.color.color6f589c));
        listShape.add(new ShapeObject(R.color.color90d7eb));
        listShape.add(new ShapeObject(R.color.coloree5c71));
        listShape.add(new ShapeObject(R.color.colorf48221));
        listShape.add(new ShapeObject(R.color.color9c95c9));
        listShape.add(new ShapeObject(R.color.colordbc4f6));
        listShape.add(new ShapeObject(R.color.coloreec3f6));
        listShape.add(new ShapeObject(R.color.colorf589b5));
        listShape.add(new ShapeObject(R.color.colore46a7c));
        listShape.add(new ShapeObject(R.color.color4b4a4a));
        listShape.add(new ShapeObject(R.drawable.repeat_shape01));
        listShape.add(new ShapeObject(R.drawable.repeat_shape02));
        listShape.add(new ShapeObject(R.drawable.repeat_shape03));
        listShape.add(new ShapeObject(R.drawable.repeat_shape04));
        listShape.add(new ShapeObject(R.drawable.repeat_shape05));
        listShape.add(new ShapeObject(R.drawable.repeat_shape06));
        listShape.add(new ShapeObject(R.drawable.repeate_shape07));
        listShape.add(new ShapeObject(R.drawable.repeat_shape08));
        listShape.add(new ShapeObject(R.drawable.repeat_shape09));
        listShape.add(new ShapeObject(R.drawable.repeat_shape11));
        listShape.add(new ShapeObject(R.drawable.repeat_shape13));
    }


    /**
     * Snapshots rlt_img, which at this point holds the rotated photo and any overlays, as the GPU
     * view's input. The same bitmap goes to the filter list adapter along with the border colors.
     */
    private void generateBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(rlt_img.getWidth(),
                rlt_img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rlt_img.draw(canvas);
        mGPUImageView.setImage(bitmap);
        LV_filter.setVisibility(View.VISIBLE);
        adapterFilter = new ListFilterAdapter(listFilter, ActivityShowPhoto.this, bitmap, listColorFilter);
        LV_filter.setAdapter(adapterFilter);
        LV_filter.setCacheColorHint(Color.TRANSPARENT);
        LV_filter.requestFocus(0);
    }

    private void switchFilterTo(GPUImageFilter filter) {
        // The filter is replaced only when none is set or the class changes. Picking a second
        // filter of the same class keeps the first instance and its adjuster, and the caller's
        // adjust then changes that instance's strength. A null filter is ignored once mFilter is
        // set.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * Loads fonts/<name> from assets and sets it on the selected text. The font list only opens
     * when some text exists, so tv_isCheck is set by then.
     */
    ItemFontCallback callback = new ItemFontCallback() {

        @Override
        public void itemFontClickListenner(String nameFont) {
            typeFont = nameFont;
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + typeFont);
            tv_isCheck.setTypeface(tf);
        }
    };

    /**
     * Takes every overlay out of edit mode, then puts the given sticker in edit. The bubble
     * overload below does the same, so only one overlay is in edit at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }


    /**
     * Replaces pixels that exactly match fromColor, comparing all four ARGB channels, and returns
     * a new bitmap of the same size and config. A null source returns null. For example,
     * Color.BLACK matches only opaque 0xFF000000 pixels, so a pixel of 0xFF010101 is left as it
     * is.
     */
    public Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
        if (src == null) {
            return null;
        }
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        // Holds all pixels row by row, with a stride equal to the width.
        int[] pixels = new int[width * height];
        // get pixels
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = (pixels[x] == fromColor) ? targetColor : pixels[x];
        }
        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        // set pixels
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        return result;
    }


    /**
     * Before done, back returns straight to the camera. After done, it asks first, because the
     * edits may not have been saved.
     */
    @Override
    public void onBackPressed() {
        if (!checkDone) {
            startActivity(new Intent(ActivityShowPhoto.this, MainCameraActivity.class));
            finish();
        } else {
            showDialog();
        }
    }

    /**
     * Yes opens the camera screen and finishes this activity. Cancel only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.app_name))
                .setMessage("Picture not saved, Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(ActivityShowPhoto.this, MainCameraActivity.class));
                        finish();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Positions 0 to 5 load the matching sticker set and set strArea to sticker, so the next tap
     * adds a sticker. Any other position changes nothing.
     */
    private void switchSticker(int position) {
        switch (position) {
            case 0:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType01());
                adapter.notifyDataSetChanged();
                break;
            case 1:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType02());
                adapter.notifyDataSetChanged();
                break;
            case 2:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType03());
                adapter.notifyDataSetChanged();
                break;
            case 3:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType04());
                adapter.notifyDataSetChanged();
                break;
            case 4:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType05());
                adapter.notifyDataSetChanged();
                break;
            case 5:
                strArea = "sticker";
                listShape.clear();
                listShape.addAll(Ultil.listStickerType06());
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * The current mode for list taps and the back button. It is compared ignoring case and starts
     * as background.
     */
    private String strArea = "background";

    /**
     * Builds a full-size shape overlay at 0.6 alpha from the item's shape bitmap, stretched with
     * FIT_XY. Fully transparent pixels become gray first, then black pixels become transparent.
     * The result is a see-through shape in a gray veil. In the opposite order the black pixels
     * would be turned gray as well.
     */
    private void addShape(ShapeObject objects) {
        RelativeLayout.LayoutParams layout_pram_rlt_imgShape = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        imgaddShape = new ImageView(this);
        Bitmap bitmap = replaceColor(BitmapFactory.decodeResource(getResources(),
                objects.getShapeView()), Color.TRANSPARENT, getResources()
                .getColor(R.color.coloracacac));
        Bitmap withoutBlack = replaceColor(bitmap, Color.BLACK, Color.TRANSPARENT);
        imgaddShape.setImageBitmap(withoutBlack);
        imgaddShape.setScaleType(ImageView.ScaleType.FIT_XY);
        imgaddShape.setAlpha(0.6f);
        imgaddShape.setOnTouchListener(new MultiTouchListener(-1,
                new MultiTouchListener.EditTextView() {

                    @Override
                    public void onSelected() {
                        // Selecting the shape enters clickShape mode and makes it imgCurrent. It
                        // resets both rotation counters to 1 and fills listShape with colors for a
                        // new color adapter on hlistColorShape.
                        strArea = "clickShape";
                        imgCurrent = imgaddShape;
                        countRight = 1;
                        countLeft = 1;
                        include_color_layout.setVisibility(View.VISIBLE);
                        lnl_color.setVisibility(View.GONE);
                        listShape.clear();
                        listShape.addAll(Ultil.prepareColor());
                        adapterColorShape = new ListBackgroundAdapter(listShape,
                                ActivityShowPhoto.this);
                        img_back_bg.setVisibility(View.VISIBLE);
                        hlistColorShape.setAdapter(adapterColorShape);
                    }
                }));
        rlt_img.addView(imgaddShape, layout_pram_rlt_imgShape);
    }

    @SuppressWarnings("deprecation")
    private void CreateNewTextview() {
        // Adds a centered white 30sp text in Playball-Regular with a placeholder string. It
        // becomes tv_isCheck at once and is recorded in listTextView.
        final TextView textView = new TextView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Playball-Regular.ttf");
        textView.setTypeface(tf);
        textView.setText(getResources().getString(R.string.double_click_input_text));
        textView.setTextColor(Color.WHITE);
        textView.setOnTouchListener(new MultiTouchListener(-1,
                new MultiTouchListener.EditTextView() {

                    @Override
                    public void onSelected() {
                        // Touching a text makes it the selected one and opens the text tools,
                        // closing the other panels.
                        include_color_layout.setVisibility(View.GONE);
                        tv_isCheck = textView;
                        img_back_bg.setVisibility(View.VISIBLE);
                        lnl_color.setVisibility(View.VISIBLE);
                        lnl_bg.setVisibility(View.GONE);
                        LV_filter.setVisibility(View.GONE);
                        layout_fonttext_include.setVisibility(View.VISIBLE);
                        lnl_font.setVisibility(View.GONE);
                        layout_edtiText.setVisibility(View.GONE);
                        textClicked();
                    }
                }));
        tv_isCheck = textView;
        rlt_img.addView(textView);
        listTextView.add(textView);

    }

    private void CreateNewImageView(int drawble) {
        // Adds a centered sticker image at its own size and records it in listImageView.
        final ImageView img = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(params);
        img.setImageResource(drawble);
        img.setOnTouchListener(new MultiTouchListener(-1,
                new MultiTouchListener.EditTextView() {

                    @Override
                    public void onSelected() {
                        // Selecting a sticker enters clickSticker mode, makes it imgCurrent and
                        // resets the rotation counters. Its colors go into a separate list,
                        // listColorInShape, so listShape keeps the sticker items.
                        strArea = "clickSticker";
                        imgCurrent = img;
                        countRight = 1;
                        countLeft = 1;
                        include_color_layout.setVisibility(View.VISIBLE);
                        lnl_color.setVisibility(View.GONE);
                        listColorInShape = Ultil.prepareColor();
                        adapterColorShape = new ListBackgroundAdapter(listColorInShape,
                                ActivityShowPhoto.this);

                        hlistColorShape.setAdapter(adapterColorShape);
                    }
                }));
        rlt_img.addView(img);
        listImageView.add(img);

    }


    /**
     * Returns a new rotated bitmap with filtering on, and raises the matching counter and lowers
     * the other as a side effect. For 90 or 270 degrees, width and height swap.
     */
    public Bitmap rotateImage(Bitmap src, float degree, boolean isRight) {
        if (isRight) {
            countRight++;
            countLeft--;
        } else {
            countLeft++;
            countRight--;
        }
        Matrix matrix = new Matrix();
        // With filtering on, createBitmap computes the bounds of the turned image and smooths the
        // result.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }


    /**
     * Highlights one of the four tab buttons with btn_press and paints the other three
     * color_app_new. Each of the four methods below does this for its own button.
     */
    private void filterClicked() {
        lnl_filter.setBackgroundResource(R.drawable.btn_press);
        lnl_close_text.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_done_sticker.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_shape.setBackgroundColor(getResources().getColor(R.color.color_app_new));
    }

    private void textClicked() {
        lnl_filter.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_done_sticker.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_shape.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_close_text.setBackgroundResource(R.drawable.btn_press);
    }

    private void shapeClicked() {
        lnl_filter.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_close_text.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_done_sticker.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_shape.setBackgroundResource(R.drawable.btn_press);
    }

    private void stickerClicked() {
        lnl_filter.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_close_text.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_shape.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        lnl_done_sticker.setBackgroundResource(R.drawable.btn_press);
    }

    /**
     * Binds the tools for a selected overlay: the color list, the alpha seek bar, and the remove,
     * rotate and done buttons. It sends the buttons' clicks to onClick, and getUI must call it
     * before using sbBlur or hlistColorShape.
     */
    private void getUIColorLayout() {
        // layout User when turn on layout background
        hlistColorShape = (HListView) findViewById(R.id.hlistColorShape);
        sbBlur = (SeekBar) findViewById(R.id.sbBlur);
        lnl_removeShape = (LinearLayout) findViewById(R.id.lnl_removeShape);
        lnl_rotateLeftShape = (LinearLayout) findViewById(R.id.lnl_rotateLeftShape);
        lnl_rotateRightShape = (LinearLayout) findViewById(R.id.lnl_rotateRightShape);
        lnl_doneShape = (LinearLayout) findViewById(R.id.lnl_doneShape);
        include_color_layout = (LinearLayout) findViewById(R.id.include_color_layout);
        lnl_removeShape.setOnClickListener(this);
        lnl_rotateLeftShape.setOnClickListener(this);
        lnl_rotateRightShape.setOnClickListener(this);
        lnl_doneShape.setOnClickListener(this);
    }

    /**
     * Reads the filtered render back from the GPU view off the UI thread, because capture waits
     * and can be interrupted. The result replaces the photo in onPostExecute.
     */
    class GetFilter extends AsyncTask<Void, Void, Bitmap> {
        Bitmap bitmap = null;

        @Override
        protected Bitmap doInBackground(Void... params) {

            // create the bitmap from the layout
            int mWidth = rlt_img.getWidth();
            int mHeight = rlt_img.getHeight();
            try {
                // Captures at rlt_img's size. If the wait is interrupted, bitmap stays null, and
                // that null is returned.
                bitmap = mGPUImageView.capture(mWidth, mHeight);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Puts the filtered image into iv_photo and keeps it in bitmapFilter for saveImage.
            iv_photo.setImageBitmap(result);
            mAttacher.update();
            bitmapFilter = result;
            super.onPostExecute(result);
        }

    }


}
