/*
 * Only getPath and getData; Play services' MessageEvent also has getRequestId and getSourceNodeId.
 */
package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' message from a paired watch.
 */
public interface MessageEvent {
    String getPath();

    byte[] getData();
}
