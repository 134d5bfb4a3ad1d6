/*
 * Settings screen for the wallpaper's background image, writing to the same "borderapp"
 * preferences that the wallpaper reads and watches. Four seek bars save lock-screen and unlocked
 * brightness and saturation values as they move. The crop button stores the display size, then
 * opens a crop screen locked to that aspect ratio. A successful crop saves the image URI and
 * raises the new-image flag that tells a running wallpaper to reload.
 */
package com.dalnovex.old;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.helper.ui.immersive.ImmersiveHelper;

import com.dalnovex.pro.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageSettingsActivity extends AppCompatActivity {
    /**
     * Shared preferences
     */
    public SharedPreferences prefs;

    /**
     * The listener is attached after setProgress, so loading the stored value (0 if none) does not
     * write it back.
     */
    public final void bindSeekBar(@IdRes int seekBarID, final String key) {
        SeekBar sb = findViewById(seekBarID);

        sb.setProgress(prefs.getInt(key, 0));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Saved on every change, whether or not the user made it.
                prefs.edit().putInt(key, i).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // The request code that CropClickListener passes to startActivityForResult.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result is null when no data came back.
            CropImageView.CropResult result = data != null ? data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT) : null;

            if(resultCode == RESULT_OK) {
                // Enables the image on any successful result, even one that carries no crop
                // result.
                prefs.edit().putBoolean("borderapp.enableimage", true).apply();
                if (result != null) {
                    prefs.edit().putString("borderapp.enableimageurl", result.getUri().toString()).apply();
                    // A running wallpaper reloads the image when this flag turns true. It is
                    // removed first, so that it changes even when an earlier flag was never consumed.
                    prefs.edit().remove("borderapp.hasnewimage").apply();
                    prefs.edit().putBoolean("borderapp.hasnewimage", true).apply();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_settings);

        ImmersiveHelper.apply(this);

        prefs = getSharedPreferences("borderapp", Context.MODE_PRIVATE);
        // The wallpaper divides these values by 100 when it draws the image.
        bindSeekBar(R.id.seekBarVisibilityLocked, "borderapp.imagevisibilitylocked");
        bindSeekBar(R.id.seekBarVisibilityUnlocked, "borderapp.imagevisibilityunlocked");
        bindSeekBar(R.id.seekBarDesaturationLocked, "borderapp.imagedesaturationlocked");
        bindSeekBar(R.id.seekBarDesaturationUnlocked, "borderapp.imagedesaturationunlocked");

        TextView btn = findViewById(R.id.setBgImage);
        btn.setOnClickListener(new CropClickListener());
        btn = findViewById(R.id.closeImageSettings);
        btn.setOnClickListener(new CloseClickListener());
    }

    /** Click listener */
    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /** Click listener */
    public class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ImageSettingsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Pixel size of the current display; the wallpaper later crops the image to exactly
            // this size.
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            prefs.edit().putInt("borderapp.enableimageurl.width", width).apply();
            prefs.edit().putInt("borderapp.enableimageurl.height", height).apply();

            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.ON;
            // Fixing the crop to the display's aspect ratio keeps the later center-crop from
            // cutting much away.
            options.aspectRatioX = width;
            options.aspectRatioY = height;
            options.fixAspectRatio = true;
            options.validate();

            // Start the crop activity without a source image
            Intent intent = new Intent();
            intent.setClass(ImageSettingsActivity.this, CropImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, null);
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
            // The result arrives in onActivityResult under this request code.
            ImageSettingsActivity.this.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
