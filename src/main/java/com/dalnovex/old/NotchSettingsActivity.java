/*
 * Edits the notch shape values in the same "borderapp" preferences file, where each slider saves
 * on every change. onCreate must assign prefs before the sliders are bound. A close label finishes
 * the screen.
 */
package com.dalnovex.old;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.helper.ui.immersive.ImmersiveHelper;

import com.dalnovex.pro.R;

public class NotchSettingsActivity extends AppCompatActivity {
    public SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_notch_settings);

        ImmersiveHelper.apply(NotchSettingsActivity.this);

        // Assigned before the bindSeekBar calls below, which read it at once.
        prefs = getSharedPreferences("borderapp", Context.MODE_PRIVATE);

        // A missing key shows 0. The values exist only if the main settings screen has already run
        // its first-launch block.
        bindSeekBar(R.id.seekBarNotchWidth, "borderapp.notchwidth");
        bindSeekBar(R.id.seekBarNotchHeight, "borderapp.notchheight");
        bindSeekBar(R.id.seekBarNotchRadiusTop, "borderapp.notchradiustop");
        bindSeekBar(R.id.seekBarNotchRadiusBottom, "borderapp.notchradiusbottom");
        bindSeekBar(R.id.seekBarNotchFullness, "borderapp.notchfullnessbottom");

        TextView btnClose = findViewById(R.id.closeNotchSettings);
        btnClose.setOnClickListener(new CloseButtonListener());

        // Called last, once every slider shows its stored value and has its listener. It is empty
        // here and can be overridden in a subclass.
        onSettingsReady();
    }

    public void onSettingsReady() {

    }

    public final void bindSeekBar(int seekBarId, final String key) {
        SeekBar seekBar = findViewById(seekBarId);

        // Set before the listener is attached, so loading does not write the value back.
        seekBar.setProgress(prefs.getInt(key, 0));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public class CloseButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the screen exactly as back does.
            finish();
        }
    }

}
