/*
 * Switches an activity's window to sticky immersive full screen through the decor view's system UI
 * visibility flags.
 */
package com.helper.ui.immersive;

import android.app.Activity;
import android.view.View;

public class ImmersiveHelper {
    /**
     * Puts the activity's window into sticky immersive full screen: the status and navigation
     * bars are hidden, and a swipe shows them only for a moment.
     */
    public static void apply(Activity activity) {
        // The three LAYOUT flags lay content out as if the bars were gone, so the content does not
        // resize when a swipe shows them.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
