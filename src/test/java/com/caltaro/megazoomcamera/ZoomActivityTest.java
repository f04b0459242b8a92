/*
 * Robolectric tests of the zoom screen. frame() builds a known NV21 frame and feed() pushes it
 * through the shadow camera's preview callback, so a test can read the bitmap the view then holds.
 * They check cropping at each zoom, applied camera modes, saving a JPEG, camera release and the
 * cleared instance, and the turned frame for upside-down landscape.
 */
package com.caltaro.megazoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {
	// A grey 640x480 NV21 frame whose centre 160x120 is red.
	static byte[] frame()
	{
		int width = 640, height = 480;
		// NV21 takes 1.5 bytes per pixel, 460800 here; 128 everywhere gives mid-grey luma with
		// neutral chroma, which centreBitmap turns into (130,130,130).
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte)128);
		// Rows 180 to 299 and columns 240 to 399 are exactly the centre crop at zoom 4, so that
		// crop is all red.
		for (int y = 180; y < 300; y++)
		{
			Arrays.fill(nv21, y * width + 240, y * width + 400, (byte)81);
			for (int x = 240; x < 400; x += 2)
			{
				// Each chroma pair covers two columns and two rows, so x steps by 2 and rows y and
				// y+1 write the same pair.
				int uv = width * height + (y / 2) * width + x;
				nv21[uv] = (byte)240;
				// Y 81, V 240 and U 90 come out as (254,0,0) in centreBitmap.
				nv21[uv + 1] = (byte)90;
			}
		}
		return nv21;
	}

	static void feed(ZoomActivity activity)
	{
		// The callback runs on the test thread before this returns, so zoomView already holds the
		// new bitmap.
		shadowOf(activity.camera).invokePreviewCallback(frame());
	}

	@Test
	public void frameCentreIsEnlargedByZoom()
	{
		ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class).setup().get();
		feed(activity);
		Bitmap shown = activity.zoomView.bitmap;
		assertEquals(640, shown.getWidth());
		assertEquals(480, shown.getHeight());
		assertEquals(Color.rgb(130, 130, 130), shown.getPixel(0, 0));
		// At zoom 1 the whole frame is kept: the corner is grey and the middle red.
		assertEquals(Color.rgb(254, 0, 0), shown.getPixel(320, 240));

		SettingsActivityTest.tap(activity, "+");
		SettingsActivityTest.tap(activity, "+");
		feed(activity);
		shown = activity.zoomView.bitmap;
		assertEquals(160, shown.getWidth());
		assertEquals(120, shown.getHeight());
		// After two presses zoom is 4 and the 160x120 crop is the red block, corner to corner.
		assertEquals(Color.rgb(254, 0, 0), shown.getPixel(0, 0));
		assertEquals(Color.rgb(254, 0, 0), shown.getPixel(159, 119));

		SettingsActivityTest.tap(activity, "−");
		feed(activity);
		assertEquals(320, activity.zoomView.bitmap.getWidth());
		for (int i = 0; i < 4; i++)
			activity.onClickPlus(null);
		feed(activity);
		// From 2 the fourth press stays at 8, giving 640/8 = 80; four halvings from 8 stop at 1,
		// giving 640.
		assertEquals(80, activity.zoomView.bitmap.getWidth());
		for (int i = 0; i < 4; i++)
			activity.onClickMinus(null);
		feed(activity);
		assertEquals(640, activity.zoomView.bitmap.getWidth());
	}

	@Test
	public void savedModesAreApplied()
	{
		SettingsActivityTest.cameraModes("none,mono,sepia", "auto,night", "auto,daylight");
		PrefsStore settings = PrefsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		settings.putInt("cam_color_effect", 1);
		settings.putInt("cam_white_balance", 1);
		// Out of the camera's list: left as it is.
		settings.putInt("cam_scene", 5);
		ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class).setup().get();
		Camera.Parameters params = activity.camera.getParameters();
		assertEquals("mono", params.getColorEffect());
		assertEquals("daylight", params.getWhiteBalance());
		// The out-of-range scene is never set, so the scene mode stays null.
		assertNull(params.getSceneMode());
		assertTrue(shadowOf(activity.camera).isPreviewing());
	}

	@Test
	public void photoSavesShownFrameAsJpeg() throws Exception
	{
		ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class).setup().get();
		File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		SettingsActivityTest.tap(activity, "Photo");
		// Before any frame the view has no bitmap, so nothing is written.
		assertEquals(0, pictures.list().length);

		feed(activity);
		SettingsActivityTest.tap(activity, "Photo");
		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		assertEquals(activity.getString(R.string.photo_saved, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
		try (FileInputStream in = new FileInputStream(saved[0]))
		{
			// A JPEG starts with the bytes FF D8.
			assertEquals(0xff, in.read());
			assertEquals(0xd8, in.read());
		}
	}

	@Test
	public void pauseReleasesCameraAndDestroyClearsInstance()
	{
		ActivityController<ZoomActivity> controller = Robolectric.buildActivity(ZoomActivity.class).setup();
		assertSame(controller.get(), ZoomActivity.instance);
		Camera camera = controller.get().camera;
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.stop().destroy();
		assertNull(ZoomActivity.instance);
	}

	@Test
	public void upsideDownLandscapeTurnsTheFrameBack()
	{
		ActivityController<ZoomActivity> controller = Robolectric.buildActivity(ZoomActivity.class).setup();
		assertEquals(0, controller.get().zoomView.rotation);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		// Rotation is read in onResume, so pausing and resuming picks up the new one.
		controller.pause().resume();
		assertEquals(180, controller.get().zoomView.rotation);
	}
}
