/*
 * Shows one picture, named by the "image" string extra, as a square as wide as the screen, and
 * turns taps on its five buttons into navigation or sharing. onCreate sets the layout and hands
 * off to getUI, which reads the extra into path, sizes the image view and wires the listeners.
 * onClick then passes that same path to the Ultil share helpers.
 */
package com.drarivio.applecamera.oscamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.ultils.Ultil;

public class ActivityShareImage extends Activity implements View.OnClickListener {
    private String path = "";
    private ImageView img_show;
    private Intent intent;
    private Typeface typeFont;
    private TextView tv_title_fozo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_activity);
        getUI();
    }

    private void getUI() {
        intent = getIntent();
        // getStringExtra returns null when the extra is missing, so path can be null from here on,
        // not just empty.
        path = intent.getStringExtra("image");
        img_show = (ImageView) findViewById(R.id.img_show);
        // TextUtils.isEmpty is true for both null and "", so in either case the view is left
        // without an image.
        if (!TextUtils.isEmpty(path)) {
            img_show.setImageURI(Uri.parse(path));
        }
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width and height both take the display width, making a square: on a 1080-pixel-wide
        // display the view is 1080 by 1080, placed under the tab bar.
        params.width = width;
        params.height = width;
        params.addRule(RelativeLayout.BELOW, R.id.rlt_tab);
        params.topMargin = getResources().getInteger(R.integer.padding);
        img_show.setLayoutParams(params);
        img_show.invalidate();
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_save).setOnClickListener(this);
        findViewById(R.id.img_facebook).setOnClickListener(this);
        findViewById(R.id.img_instagram).setOnClickListener(this);
        findViewById(R.id.img_more).setOnClickListener(this);
        typeFont = Typeface.createFromAsset(getAssets(),
                "fonts/Pacifico.ttf");
        tv_title_fozo = (TextView) findViewById(R.id.tv_title_fozo);
        tv_title_fozo.setTypeface(typeFont);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:

                onBackPressed();
                finish();

                break;
            case R.id.img_save:
                // The save button leaves for the camera screen and closes this one; it writes
                // nothing itself.
                startActivity(new Intent(this, MainCameraActivity.class));
                finish();
                break;
            case R.id.img_facebook:
                Ultil.shareImageFacebook(ActivityShareImage.this, path);

                break;
            case R.id.img_instagram:
                Ultil.shareImageInstagram(ActivityShareImage.this, path);
                break;
            case R.id.img_more:
                Ultil.shareImageFunction(path, this);
                break;


            default:

                break;
        }
    }
}
