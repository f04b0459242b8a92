package com.google.android.gms.b;

/**
 * Thrown when a request's credentials are refused.
 */
public class a extends Exception {
}
