/*
 * Checks the two secondary settings screens the same way. Each is reached by clicking its label on
 * the main screen, shows the stored value on every seek bar, writes each move straight into the
 * borderapp preferences and finishes when its close control is clicked. The tests differ only in
 * the label, screen class, seek bars, keys and close control they pass in.
 */
package com.dalnovex.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.dalnovex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("borderapp", Context.MODE_PRIVATE);

    /** Opens the screen from its label on the main screen, moves each seek bar, then closes it. */
    private void openSaveAndClose(int label, Class<? extends Activity> screen, int[] seekBars, String[] keys, int close) {
        // A fresh main screen also writes its first-launch defaults before the label is clicked.
        MainSettingsActivity main = Robolectric.setupActivity(MainSettingsActivity.class);
        main.findViewById(label).performClick();
        // The screen is later built from exactly the intent the main screen started, so any extras
        // in it reach the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < seekBars.length; i++) {
            SeekBar seekBar = activity.findViewById(seekBars[i]);
            // The default of -1 is below any SeekBar progress, so this passes only when the key is
            // already stored when the screen opens.
            assertEquals(prefs.getInt(keys[i], -1), seekBar.getProgress());
            // Values 11 and up differ for each bar, so a bar that saves under the wrong key fails.
            seekBar.setProgress(11 + i);
            assertEquals(11 + i, prefs.getInt(keys[i], 0));
        }
        activity.findViewById(close).performClick();
        // isFinishing shows that the close control called finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notchSettingsSaveAndClose() {
        openSaveAndClose(R.id.showNotchSettings, NotchSettingsActivity.class,
                new int[] {R.id.seekBarNotchWidth, R.id.seekBarNotchHeight, R.id.seekBarNotchRadiusTop,
                        R.id.seekBarNotchRadiusBottom, R.id.seekBarNotchFullness},
                new String[] {"borderapp.notchwidth", "borderapp.notchheight", "borderapp.notchradiustop",
                        "borderapp.notchradiusbottom", "borderapp.notchfullnessbottom"},
                R.id.closeNotchSettings);
    }

    @Test
    public void imageSettingsSaveAndClose() {
        openSaveAndClose(R.id.showImageSettings, ImageSettingsActivity.class,
                new int[] {R.id.seekBarVisibilityLocked, R.id.seekBarVisibilityUnlocked,
                        R.id.seekBarDesaturationLocked, R.id.seekBarDesaturationUnlocked},
                new String[] {"borderapp.imagevisibilitylocked", "borderapp.imagevisibilityunlocked",
                        "borderapp.imagedesaturationlocked", "borderapp.imagedesaturationunlocked"},
                R.id.closeImageSettings);
    }
}
