/*
 * Settings screen that keeps three checkboxes, touch-to-shoot, sound and location, matched to
 * booleans in SaveShare, and lets the user pick a photo size, rate the app, list saved photos or
 * open the policy page. onCreate finds the views, loads the stored states with setStatusCb before
 * any listener is attached, then attaches listeners that write each change back. The photo size is
 * stored as an index into Var.strPhotoSize, and the label shows the entry at that index. Leaving
 * by the back button or the back key starts the camera screen and finishes this one, with opposite
 * slide animations.
 */
package com.drarivio.applecamera.oscamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.adapters.PhotoSizeAdapter;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;
import com.drarivio.applecamera.oscamera.ultils.Var;

public class SettingIOSActivity extends Activity implements View.OnClickListener {

    private ImageView btnBack;
    private CheckBox cbTouchTakePhoto, cbSound, cbLocation;
    private LinearLayout llPhotoSize, llSavePath,llRate;
    private TextView tvSizeValue;

    /**
     * Opens the policy page in whichever app handles ACTION_VIEW for it; it takes a View so its
     * signature matches a click handler.
     */
    public void goToPolicy(View v) {
        String url = "https://privacy-policy.example/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_camera_layout);
        btnBack = (ImageView) findViewById(R.id.imgBack);
        btnBack.setOnClickListener(this);
        cbTouchTakePhoto = (CheckBox) findViewById(R.id.cbTouchTakePhoto);
        cbSound = (CheckBox) findViewById(R.id.cbSound);
        cbLocation = (CheckBox) findViewById(R.id.cbLocation);
        llPhotoSize = (LinearLayout) findViewById(R.id.llPhotoSize);
        llRate = (LinearLayout) findViewById(R.id.llRateApp);
        llSavePath = (LinearLayout) findViewById(R.id.llSavepath);
        tvSizeValue = (TextView) findViewById(R.id.tvSizeValue);
        // Run before the listeners are set, so restoring the boxes writes nothing back to
        // SaveShare.
        setStatusCb();

        cbTouchTakePhoto
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        SaveShare.addTouchCamera(SettingIOSActivity.this, isChecked);
                        // setChecked with the value the box already has makes no further callback,
                        // so this does not loop.
                        cbTouchTakePhoto.setChecked(isChecked);
                    }
                });
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SaveShare.addSound(SettingIOSActivity.this, isChecked);
                cbSound.setChecked(isChecked);
            }
        });
        cbLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SaveShare.addLocation(SettingIOSActivity.this, isChecked);
                cbLocation.setChecked(isChecked);
            }
        });

        llPhotoSize.setOnClickListener(this);
        llSavePath.setOnClickListener(this);
        llRate.setOnClickListener(this);
        // The stored index must lie within Var.strPhotoSize, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        tvSizeValue.setText(Var.strPhotoSize[SaveShare
                .getPhotoSIze(SettingIOSActivity.this)]);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                startActivity(new Intent(this, MainCameraActivity.class));
                finish();
                // Applied after finish, it sets the enter and exit animations for this switch of
                // screens.
                overridePendingTransition(R.anim.move_left_in_activity,
                        R.anim.move_right_out_activity);
                break;
            case R.id.llPhotoSize:
                dialogPhotoSize();
                break;
            case R.id.llRateApp:
                rateApp();
                break;
            case R.id.llSavepath:
                // This screen is not finished, so back from the list returns here.
                startActivity(new Intent(this, ShowAllImageActivity.class));
                break;

        }

    }

    /**
     * Copies each stored boolean onto its box; an already attached listener would also fire and
     * write it back, which is why this runs first.
     */
    private void setStatusCb() {
        if (SaveShare.getTouchCamera(this)) {
            cbTouchTakePhoto.setChecked(true);
        } else {
            cbTouchTakePhoto.setChecked(false);
        }

        if (SaveShare.getSound(this)) {
            cbSound.setChecked(true);
        } else {
            cbSound.setChecked(false);
        }

        if (SaveShare.getLocation(this)) {
            cbLocation.setChecked(true);
        } else {
            cbLocation.setChecked(false);
        }

    }

    public void rateApp() {
        // Tries the store app's market scheme first; with no app to handle it,
        // ActivityNotFoundException leads to the store's web page instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + this.getPackageName())));
        }

    }

    public void dialogPhotoSize() {
        // Builds a list dialog of photo sizes at the bottom of the screen; picking a row stores it
        // and updates the label, and the cancel button just closes it.
        final Dialog dialog = new Dialog(SettingIOSActivity.this);
        // The feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ll_photo_size);
        // Full width and content height, so the list sits across the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final ListView lvPhotoSize = (ListView) dialog.findViewById(R.id.lvPhotoSize);

        Button btnHuy = (Button) dialog.findViewById(R.id.btnHuy);
        PhotoSizeAdapter adapter = new PhotoSizeAdapter(SettingIOSActivity.this,
                Var.strPhotoSize);
        lvPhotoSize.setAdapter(adapter);
        lvPhotoSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position is stored as the index and used straight away for the label, so
                // both read the same array entry.
                SaveShare.addPhotoSIze(SettingIOSActivity.this, position);
                tvSizeValue.setText(Var.strPhotoSize[position]);
                dialog.dismiss();

            }
        });
        btnHuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Window look is set before show: transparent background, the dialog animation style and
        // bottom gravity.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button, with the reverse animation pair; the event still goes on to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainCameraActivity.class));
            finish();
            overridePendingTransition(R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity);

        }
        return super.onKeyDown(keyCode, event);
    }
}
