/*
 * Robolectric tests of the settings screen. cameraModes gives the shadow camera its supported-mode
 * lists, NoCamera makes Camera.open fail, and tap finds a view by its text, clicks it and runs the
 * main looper so posted work is done before the asserts. Each test builds SettingsActivity and
 * checks spinners and saved positions, the start button's rate prompt, the info dialog, the ad
 * calls that MoPub and StartApp log, and the more-apps strip. Settings are read back through
 * PrefsStore under the keys ZoomActivity also reads.
 */
package com.caltaro.megazoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.caltaro.megazoomcamera.promo.PromoLauncher;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	// The device's stand-in: gives Robolectric's camera the modes a real camera reports.
	static void cameraModes(String effects, String scenes, String whiteBalances)
	{
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		// Comma-separated lists under the keys Camera.Parameters parses for
		// getSupportedColorEffects, getSupportedSceneModes and getSupportedWhiteBalance.
		params.set("effect-values", effects);
		params.set("scene-mode-values", scenes);
		params.set("whitebalance-values", whiteBalances);
		camera.release();
	}

	// A device without a camera.
	@Implements(Camera.class)
	public static class NoCamera extends ShadowCamera {
		@Implementation
		protected static Camera open()
		{
			// The screen must catch this, show camera_not_found and finish.
			throw new RuntimeException("no camera");
		}
	}

	// Taps the view that shows this text, as a user would.
	static void tap(Activity activity, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text containing the string, ignoring case, and the first
		// match in tree order is clicked; a text found nowhere makes get(0) throw.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String logs(String tag)
	{
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	@Test
	public void cameraModesAreListedSavedAndRestored()
	{
		cameraModes("none,mono,sepia", "auto,tv", "auto");
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		Spinner effects = activity.findViewById(R.id.spinner_ceffect);
		Spinner scenes = activity.findViewById(R.id.spinner_cscene);
		// Known mode values show as display names while the unknown tv stays raw, and a
		// white-balance list of one entry keeps its row hidden.
		assertEquals("None", effects.getItemAtPosition(0));
		assertEquals("Sepia", effects.getItemAtPosition(2));
		assertEquals("Auto", scenes.getItemAtPosition(0));
		assertEquals("tv", scenes.getItemAtPosition(1));
		assertEquals(View.GONE, activity.findViewById(R.id.settings_element_cwbalance).getVisibility());

		effects.setSelection(2);
		scenes.setSelection(1);
		// Spinner selections are delivered through the main looper, so it is idled before the
		// saved positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		PrefsStore settings = PrefsStore.getInstance(activity);
		assertEquals(2, settings.getInt("cam_color_effect", -1));
		assertEquals(1, settings.getInt("cam_scene", -1));
		controller.pause().stop().destroy();

		// A fresh screen must select the stored positions 2 and 1 again.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(2, ((Spinner)activity.findViewById(R.id.spinner_ceffect)).getSelectedItemPosition());
		assertEquals(1, ((Spinner)activity.findViewById(R.id.spinner_cscene)).getSelectedItemPosition());
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void withoutCameraItSaysSoAndCloses()
	{
		// Only create() runs; the toast and finish are expected to come from it.
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
		assertEquals(activity.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startOpensZoomScreenOrRatePrompt()
	{
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		tap(activity, "Start");
		ShadowActivity.IntentForResult zoom = shadow.getNextStartedActivityForResult();
		assertEquals(ZoomActivity.class.getName(), zoom.intent.getComponent().getClassName());
		// The zoom screen is started for a result with request code 3028, and the interstitial
		// test returns a result through it.
		assertEquals(3028, zoom.requestCode);

		// The first press stored 0, so the next one prompts; No starts the zoom screen.
		tap(activity, "Start");
		AlertDialog prompt = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rate_msg), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3028, shadow.getNextStartedActivityForResult().requestCode);

		// The prompt reset the time, so a press within ten minutes starts at once.
		tap(activity, "Start");
		assertEquals(3028, shadow.getNextStartedActivityForResult().requestCode);

		PrefsStore settings = PrefsStore.getInstance(activity);
		// Eleven minutes back passes the ten-minute window, so this press prompts again; the
		// positive button stores rated and opens the store page for this package.
		settings.putLong("megazoomcamera.rated_time", System.currentTimeMillis() - 11 * 60 * 1000);
		tap(activity, "Start");
		prompt = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getBoolean("rated", false));
		assertEquals(Uri.parse("market://details?id=com.caltaro.megazoomcamera"), shadow.getNextStartedActivity().getData());

		// Rated: no more prompts.
		settings.putLong("megazoomcamera.rated_time", 0);
		tap(activity, "Start");
		assertEquals(3028, shadow.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void infoShowsInfoDialog()
	{
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(activity, "Info");
		AlertDialog info = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(activity.getString(R.string.info_msg), shadowOf(info).getMessage());
		assertEquals("OK", info.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void interstitialAfterZoomScreenThenStartAppFallback()
	{
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Setup alone logs the StartApp splash, and MoPubView logs the banner's ad unit.
		assertTrue(logs("StartApp").contains("splash"));
		assertTrue(logs("MoPub").contains("banner YOUR_MOPUB_BANNER_AD_UNIT_ID"));
		tap(activity, "Start");
		ShadowActivity.IntentForResult zoom = shadowOf(activity).getNextStartedActivityForResult();
		// Clearing leaves only what returning from the zoom screen logs.
		ShadowLog.clear();
		shadowOf(activity).receiveResult(zoom.intent, Activity.RESULT_CANCELED, null);
		// Shown, then dismissed, which loads the next one.
		assertEquals("interstitial show YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID\ninterstitial load YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID\n", logs("MoPub"));
		assertEquals("", logs("StartApp"));

		// No MoPub ad to show: StartApp's shows.
		((MoPubInterstitial)ReflectionHelpers.getField(activity, "interstitial")).destroy();
		shadowOf(activity).receiveResult(zoom.intent, Activity.RESULT_CANCELED, null);
		assertEquals("show\n", logs("StartApp"));
	}

	@Test
	public void moreAppsShowsUninstalledAppsOpensStoreAndScrolls()
	{
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.caltaro.thermalcamera";
		// Installed packages are left out of the strip: thermalcamera is app 6 in the order below,
		// and no slot shows it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// Display order 15, 4, 6 (installed), 5, 0, 19, 2, 17, 18, 14.
		int[] icons = {R.drawable.othergame_15, R.drawable.othergame_4, R.drawable.othergame_5, R.drawable.othergame_0,
				R.drawable.othergame_19, R.drawable.othergame_2, R.drawable.othergame_17, R.drawable.othergame_18};
		int[] slots = {R.id.iv_othergames1, R.id.iv_othergames2, R.id.iv_othergames3, R.id.iv_othergames4,
				R.id.iv_othergames5, R.id.iv_othergames6, R.id.iv_othergames7, R.id.iv_othergames8};
		for (int i = 0; i < slots.length; i++)
		{
			ImageView slot = activity.findViewById(slots[i]);
			assertEquals(View.VISIBLE, slot.getVisibility());
			// getCreatedFromResId tells which drawable resource each slot was given.
			assertEquals(icons[i], shadowOf(slot.getDrawable()).getCreatedFromResId());
		}

		activity.findViewById(R.id.iv_othergames1).performClick();
		// The first slot holds app 15, whose store link names whistlephonefinder.
		assertEquals(Uri.parse("market://details?id=com.caltaro.whistlephonefinder"), shadowOf(activity).getNextStartedActivity().getData());

		// Without a store app only the browser takes it.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.caltaro.transparentphone"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		// checkActivities(true) makes startActivity throw for an intent nothing resolves, so the
		// market link fails and only the registered browser takes the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.iv_othergames2).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// A slot this screen lacks stays empty, and the next slot takes the next app.
		PromoLauncher.setViewIds(new int[] {R.id.zoom_view, R.id.iv_othergames1});
		// With zoom_view taking app 15's turn, iv_othergames1 is given othergame_4.
		PromoLauncher.showPromos(activity);
		assertEquals(R.drawable.othergame_4, shadowOf(((ImageView) activity.findViewById(R.id.iv_othergames1)).getDrawable()).getCreatedFromResId());

		HorizontalScrollView strip = activity.findViewById(R.id.horizontalScroll_moreapps);
		// The strip holds still through 3.9 s of looper time and has scrolled once 4.9 s have
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(0, strip.getScrollX());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(strip.getScrollX() > 0);
	}
}
