/*
 * Starts the main settings screen under Robolectric and checks it against the borderapp
 * preferences. The tests cover defaults written on first launch without overwriting keys already
 * stored, each control writing its key as it changes, a second screen reading those keys back, and
 * the set-wallpaper button's intent and transition.
 */
package com.dalnovex.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.core.content.res.ResourcesCompat;

import com.dalnovex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("borderapp", Context.MODE_PRIVATE);

    @Test
    public void firstLaunchWritesDefaultsAndKeepsStoredKeys() {
        // This is stored before the screen starts, so the first-launch defaults must leave the 33
        // in place.
        prefs.edit().putInt("borderapp.bordersize", 33).commit();

        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);

        // The layout's ad banner must inflate with the rest of the screen.
        assertNotNull(activity.findViewById(R.id.adView));
        // The default of true means the screen must store false after its first launch.
        assertFalse(prefs.getBoolean("borderapp.isfirsttime", true));
        // These are the shape defaults: top radius 96, notch width 158 and the notch enabled.
        assertEquals(96, prefs.getInt("borderapp.radiustop", 0));
        assertEquals(158, prefs.getInt("borderapp.notchwidth", 0));
        assertTrue(prefs.getBoolean("borderapp.enablenotch", false));
        assertEquals(33, prefs.getInt("borderapp.bordersize", 0));
    }

    @Test
    public void controlsShowAndSaveTheirValues() {
        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);
        // The two arrays run in parallel, and index i pairs a seek bar with its preference key.
        int[] seekBars = {R.id.seekBarSpeed, R.id.seekBarBorderSize, R.id.seekBarBorderSizeLockscreen,
                R.id.seekBarRadiusBottom, R.id.seekBarRadiusTop};
        String[] keys = {"borderapp.cyclespeed", "borderapp.bordersize", "borderapp.bordersizelockscreen",
                "borderapp.radiusbottom", "borderapp.radiustop"};
        // Progress 7 to 11 gives each bar its own value, so a bar that wrote another bar's key
        // would be caught.
        for (int i = 0; i < seekBars.length; i++) {
            ((SeekBar) activity.findViewById(seekBars[i])).setProgress(7 + i);
            // setProgress from code must also save, even though the change does not come from the
            // user.
            assertEquals(7 + i, prefs.getInt(keys[i], 0));
        }
        Switch switchNotch = activity.findViewById(R.id.switchNotch);
        assertTrue(switchNotch.isChecked());
        // assertSame expects the switch to hold the very Typeface that getFont returns from its
        // cache.
        assertSame(ResourcesCompat.getFont(activity, R.font.allerta_stencil), switchNotch.getTypeface());
        switchNotch.setChecked(false);
        assertFalse(prefs.getBoolean("borderapp.enablenotch", true));

        // A second screen shares the same preferences, so it must load every saved value.
        MainSettingsActivity next = Robolectric.setupActivity(MainSettingsActivity.class);
        for (int i = 0; i < seekBars.length; i++) {
            assertEquals(7 + i, ((SeekBar) next.findViewById(seekBars[i])).getProgress());
        }
        assertFalse(((Switch) next.findViewById(R.id.switchNotch)).isChecked());
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPreview() {
        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);
        activity.findViewById(R.id.btnSetWallpaper).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The button's intent asks the system to change the live wallpaper.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names this app's wallpaper service, so the system's preview opens on it
        // directly.
        assertEquals(new ComponentName(activity, BorderlightWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The shadow records the screen's overridePendingTransition call, which must use the intro
        // fade animations.
        assertEquals(R.anim.introfadein, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.introfadeout, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
