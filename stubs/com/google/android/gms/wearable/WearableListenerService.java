/*
 * onBind returns null here; Play services' version returns its binder.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' wearable listener: on a phone Play services binds it and
 * delivers the watch's messages; here a caller calls onMessageReceived.
 */
public class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
