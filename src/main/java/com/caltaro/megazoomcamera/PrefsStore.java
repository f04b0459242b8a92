/*
 * Wraps the private settings SharedPreferences with typed getters that return the caller's default
 * for a missing key, and setters that each open and commit their own editor.
 */
package com.caltaro.megazoomcamera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings by key. Android keeps one SharedPreferences per name, so every instance
 * reads and writes the same store; each put is saved at once.
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	private PrefsStore(Context context)
	{
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static PrefsStore getInstance(Context context)
	{
		// A new wrapper on every call; nothing is cached in this class.
		return new PrefsStore(context);
	}

	public int getInt(String key, int defaultValue)
	{
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value)
	{
		// commit() writes synchronously on the calling thread, so a read right after sees the
		// value.
		prefs.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defaultValue)
	{
		return prefs.getLong(key, defaultValue);
	}

	public void putLong(String key, long value)
	{
		prefs.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return prefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).commit();
	}
}
