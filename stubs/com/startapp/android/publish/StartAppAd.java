package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

/**
 * Stand-in for StartApp's ads: no ad network is reachable here, so an ad is always ready and
 * each call that would reach the network is logged.
 */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i("StartApp", "splash");
    }

    public void onResume() {
        Log.i("StartApp", "resume");
    }

    public void onPause() {
        Log.i("StartApp", "pause");
    }

    /**
     * Always true in this stub; the real SDK returns true only after an ad loads.
     */
    public boolean isReady() {
        return true;
    }

    public void show() {
        Log.i("StartApp", "show");
    }
}
