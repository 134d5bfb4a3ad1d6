/*
 * Lets the user tune a live wallpaper's border through sliders and switches that write straight
 * into the private "borderapp" preferences file, and opens the system live wallpaper preview for
 * BorderlightWallpaperService. onCreate seeds default values once, then binds each control to a
 * key, and every change is stored at once, so there is no save step. Turning the image switch on
 * starts a crop activity; onActivityResult stores the cropped image's URI and raises a reload
 * flag. onResume re-syncs the image switch with the stored flag after the crop screen or another
 * settings screen closes. Two labels open separate notch and image settings screens.
 */
package com.dalnovex.old;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.helper.ui.immersive.ImmersiveHelper;

import com.dalnovex.pro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

public class MainSettingsActivity extends AppCompatActivity {
    /**
     * Null until onCreate assigns it. bindSeekBar and every inner listener read it, so none of
     * them may run before that assignment.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        prefs = getSharedPreferences("borderapp", Context.MODE_PRIVATE);

        // The flag defaults to true, so a missing key means first launch. It is cleared in the
        // same edit batch, so the defaults below are written only once.
        boolean isFirstTime = prefs.getBoolean("borderapp.isfirsttime", true);
        if (isFirstTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("borderapp.isfirsttime", false);

            // Set defaults
            editor.putInt("borderapp.cyclespeed", prefs.getInt("borderapp.cyclespeed", 10));
            // Each default goes through getInt(key, default), so a value already stored survives
            // and only missing keys get the literal. For example, with no stored border size, 20
            // is written.
            editor.putInt("borderapp.bordersize", prefs.getInt("borderapp.bordersize", 20));
            editor.putInt("borderapp.bordersizelockscreen", prefs.getInt("borderapp.bordersizelockscreen", 20));
            editor.putInt("borderapp.radiusbottom", prefs.getInt("borderapp.radiusbottom", 76));
            editor.putInt("borderapp.radiustop", prefs.getInt("borderapp.radiustop", 96));
            editor.putBoolean("borderapp.enablenotch", prefs.getBoolean("borderapp.enablenotch", true));
            editor.putBoolean("borderapp.enableimage", prefs.getBoolean("borderapp.enableimage", false));
            editor.putInt("borderapp.notchwidth", prefs.getInt("borderapp.notchwidth", 158));
            editor.putInt("borderapp.notchheight", prefs.getInt("borderapp.notchheight", 80));
            editor.putInt("borderapp.notchradiustop", prefs.getInt("borderapp.notchradiustop", 28));
            editor.putInt("borderapp.notchradiusbottom", prefs.getInt("borderapp.notchradiusbottom", 50));
            editor.putInt("borderapp.notchfullnessbottom", prefs.getInt("borderapp.notchfullnessbottom", 82));
            editor.putInt("borderapp.imagevisibilitylocked", prefs.getInt("borderapp.imagevisibilitylocked", 100));
            editor.putInt("borderapp.imagevisibilityunlocked", prefs.getInt("borderapp.imagevisibilityunlocked", 40));
            editor.putInt("borderapp.imagedesaturationlocked", prefs.getInt("borderapp.imagedesaturationlocked", 0));
            editor.putInt("borderapp.imagedesaturationunlocked", prefs.getInt("borderapp.imagedesaturationunlocked", 50));
            // apply updates the in-memory preferences at once, so the bindSeekBar reads below
            // already see these defaults.
            editor.apply();
        }

        findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ImmersiveHelper.apply(MainSettingsActivity.this);

                // The component extra makes the system open the preview for this app's wallpaper
                // service rather than the general picker.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT
                        , new ComponentName(MainSettingsActivity.this, BorderlightWallpaperService.class));

                startActivity(intent);
                // Must follow startActivity to apply the fade animations to that transition.
                overridePendingTransition(R.anim.introfadein, R.anim.introfadeout);

            }
        });

        bindSeekBar(R.id.seekBarSpeed, "borderapp.cyclespeed");
        bindSeekBar(R.id.seekBarBorderSize, "borderapp.bordersize");
        bindSeekBar(R.id.seekBarBorderSizeLockscreen, "borderapp.bordersizelockscreen");
        bindSeekBar(R.id.seekBarRadiusBottom, "borderapp.radiusbottom");
        bindSeekBar(R.id.seekBarRadiusTop, "borderapp.radiustop");

        Switch switchNotch = findViewById(R.id.switchNotch);
        try {
            Typeface typeFace = ResourcesCompat.getFont(this, R.font.allerta_stencil);
            switchNotch.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads with a false default, but the first-launch block has stored true, so a fresh
        // install shows the switch on. The checked state is set before the listener is attached,
        // so startup does not write it back.
        switchNotch.setChecked(prefs.getBoolean("borderapp.enablenotch", false));
        switchNotch.setOnCheckedChangeListener(new NotchSwitchListener());

        Switch switchImage = findViewById(R.id.switchImage);
        try {
            Typeface typeFace = ResourcesCompat.getFont(this, R.font.allerta_stencil);
            switchImage.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same order keeps startup from launching the crop activity, since the listener starts
        // one whenever the switch turns on.
        switchImage.setChecked(prefs.getBoolean("borderapp.enableimage", false));
        switchImage.setOnCheckedChangeListener(new ImageSwitchListener());

        TextView lblShowNotchSettings = findViewById(R.id.showNotchSettings);
        lblShowNotchSettings.setOnClickListener(new NotchSettingsClickListener());

        TextView lblShowImageSettings = findViewById(R.id.showImageSettings);
        lblShowImageSettings.setOnClickListener(new ImageSettingsClickListener());
    }

    /**
     * Puts the stored value into the bar (0 if the key is missing) before attaching the listener,
     * so this first setProgress writes nothing. After that, every progress change is saved at
     * once, whether or not it came from the user, because fromUser is ignored. SeekBar clamps the
     * value to its range, so a stored value above the maximum shows as the maximum.
     */
    public final void bindSeekBar(int seekBarId, final String key) {
        SeekBar seekBar = findViewById(seekBarId);

        seekBar.setProgress(prefs.getInt(key, 0));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the crop activity's request code is handled here. Other codes go straight to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = null;
            // The result stays null when no data Intent came back.
            if (data != null) {
                result = CropImage.getActivityResult(data);
            }

            // The image flag turns true on any RESULT_OK, even when there is no crop result. The
            // URI and the reload flag are written only when a result exists.
            if (resultCode == RESULT_OK) {
                prefs.edit().putBoolean("borderapp.enableimage", true).apply();

                if (result != null) {
                    // Stores the URI of the cropped image, not the picked source image.
                    prefs.edit().putString("borderapp.enableimageurl", result.getUri().toString()).apply();
                    // A running wallpaper reloads the image when this flag turns true. It is
                    // removed first, so that it changes even when an earlier flag was never consumed.
                    prefs.edit().remove("borderapp.hasnewimage").apply();
                    prefs.edit().putBoolean("borderapp.hasnewimage", true).apply();
                }
            }
        }

        // Runs for every request code, after the crop handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class NotchSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ImmersiveHelper.apply(MainSettingsActivity.this);

            // Saves the notch flag on every toggle, including one made by setChecked once the
            // listener is attached.
            prefs.edit().putBoolean("borderapp.enablenotch", isChecked).apply();
        }
    }

    public class ImageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the switch on does not set enableimage. Only a successful crop in
            // onActivityResult does that, so a cancelled crop leaves the flag unchanged.
            if (isChecked) {
                ImmersiveHelper.apply(MainSettingsActivity.this);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                // For example, a 1080x2340 display gives a crop ratio of 1080:2340. The same size
                // is saved beside the image URI under the .width and .height keys.
                int width = displayMetrics.widthPixels;

                prefs.edit().putInt("borderapp.enableimageurl.width", width).apply();
                prefs.edit().putInt("borderapp.enableimageurl.height", height).apply();

                // Crop with the screen's aspect ratio
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.aspectRatioX = width;
                options.aspectRatioY = height;
                options.fixAspectRatio = true;

                // The options are validated before they are placed in the bundle.
                options.validate();

                // No source image: the crop activity lets the user pick one
                Intent intent = new Intent();
                intent.setClass(MainSettingsActivity.this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, null);
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);

                intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);

                // The result returns through onActivityResult under the library's request code.
                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } else {
                // Turning the switch off clears only the flag. The stored URI and screen size are
                // kept.
                prefs.edit().putBoolean("borderapp.enableimage", false).apply();
            }
        }
    }

    public class NotchSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens on top of this screen, and this activity's onResume runs again when it closes.
            startActivity(new Intent(MainSettingsActivity.this, NotchSettingsActivity.class));
        }
    }

    public class ImageSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainSettingsActivity.this, ImageSettingsActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onActivityResult when the crop screen closes. After a cancelled crop the flag
        // is still false, so the switch unchecks and its listener writes false again. After a
        // success the flag is true, the switch stays checked and the listener is not called.
        Switch switchImage = findViewById(R.id.switchImage);
        switchImage.setChecked(prefs.getBoolean("borderapp.enableimage", false));
    }
}
