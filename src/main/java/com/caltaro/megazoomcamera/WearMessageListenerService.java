/*
 * Receives messages from a paired wearable. For the path "/button_pressed", compared without
 * regard to case, it decodes a four-byte button code and acts on the running ZoomActivity on its
 * UI thread: 0 takes a photo, 1 zooms in and 2 zooms out. Other codes are ignored and other paths
 * go to the base class. A message that arrives while no ZoomActivity instance exists is dropped.
 */
package com.caltaro.megazoomcamera;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearMessageListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equalsIgnoreCase("/button_pressed")) {
            // The payload must hold at least four bytes, or bytesToInt throws; any extra bytes are
            // ignored.
            final int button = bytesToInt(messageEvent.getData());
            if (ZoomActivity.instance != null) {
                ZoomActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (button) {
                            case 0:
                                ZoomActivity.instance.onClickPhoto(null);
                                break;
                            case 1:
                                ZoomActivity.instance.onClickPlus(null);
                                break;
                            case 2:
                                ZoomActivity.instance.onClickMinus(null);
                                break;
                        }
                    }
                });
            }
        } else {
            super.onMessageReceived(messageEvent);
        }
    }

    // big-endian 4-byte integer
    public static int bytesToInt(byte[] bytes) {
        // Masking with 0xff stops sign extension: {0,0,0,2} gives 2, and {0,0,0,(byte)0xff} gives
        // 255 rather than -1.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
