/*
 * Hands a tapped notification straight on to the settings screen without drawing anything of its
 * own.
 */
package com.dalnovex.old.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnovex.old.MainSettingsActivity;

/**
 * Opened by a tapped notification that has no url: it opens the app's main settings screen.
 */
public class NotificationLaunchActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, MainSettingsActivity.class));
        // Finishing in onCreate keeps this screen off the back stack, so it never shows as an
        // empty window.
        finish();
    }
}
