package com.dalnovex.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnovex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("borderapp", Context.MODE_PRIVATE);

    @Test
    public void firstLaunchWritesDefaultsAndKeepsStoredKeys() {
        prefs.edit().putInt("borderapp.bordersize", 33).commit();

        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);

        assertNotNull(activity.findViewById(R.id.adView));
        assertFalse(prefs.getBoolean("borderapp.isfirsttime", true));
        assertEquals(96, prefs.getInt("borderapp.radiustop", 0));
        assertEquals(158, prefs.getInt("borderapp.notchwidth", 0));
        assertTrue(prefs.getBoolean("borderapp.enablenotch", false));
        assertEquals(33, prefs.getInt("borderapp.bordersize", 0));
    }
}
