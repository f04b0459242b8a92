/*
 * Looks the width up in the context's resource display metrics on every call, so it follows that
 * context's current configuration.
 */
package com.caltaro.megazoomcamera;

import android.content.Context;

public class ImageUtils {
	/**
	 * The display's width in pixels.
	 */
	public static int getDisplayWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
