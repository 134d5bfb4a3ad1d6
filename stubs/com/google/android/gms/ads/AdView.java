// Stand-in for the ad SDK's banner view (com.google.android.gms.ads): an ad service is not rebuilt
// here. It inflates from the layout as an empty view and accepts a request without showing an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty in this stub, whereas the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
