/*
 * Lacks loadAd; setAdUnitId and destroy only log.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for MoPub's banner view: no ad network is reachable here, so it is an empty view that
 * logs what would go to the network.
 */
public class MoPubView extends View {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("MoPub", "banner " + adUnitId);
    }

    public void destroy() {
        Log.i("MoPub", "banner destroyed");
    }
}
