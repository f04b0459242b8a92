/*
 * Sends the service watch messages built by message() while a ZoomActivity is open, then checks
 * zoom and saved pictures: the zoom and photo buttons, a path in other case, an unknown path, and
 * a press after the screen is destroyed.
 */
package com.caltaro.megazoomcamera;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WearMessageListenerServiceTest {
	// What Play services would deliver from the watch.
	static MessageEvent message(final String path, final int button)
	{
		return new MessageEvent() {
			public String getPath()
			{
				return path;
			}

			public byte[] getData()
			{
				// The button sits in the low byte of a four-byte big-endian int; the other bytes
				// are zero.
				return new byte[] {0, 0, 0, (byte)button};
			}
		};
	}

	@Test
	public void watchButtonsDriveOpenZoomScreen()
	{
		WearMessageListenerService service = Robolectric.setupService(WearMessageListenerService.class);
		ActivityController<ZoomActivity> controller = Robolectric.buildActivity(ZoomActivity.class).setup();
		ZoomActivity zoomScreen = controller.get();
		service.onMessageReceived(message("/button_pressed", 1));
		// Button 1 doubles zoom and 2 halves it; /BUTTON_PRESSED counts the same, while /other
		// leaves zoom alone.
		assertEquals(2, zoomScreen.zoom);
		service.onMessageReceived(message("/BUTTON_PRESSED", 1));
		assertEquals(4, zoomScreen.zoom);
		service.onMessageReceived(message("/button_pressed", 2));
		assertEquals(2, zoomScreen.zoom);
		service.onMessageReceived(message("/other", 1));
		assertEquals(2, zoomScreen.zoom);

		ZoomActivityTest.feed(zoomScreen);
		service.onMessageReceived(message("/button_pressed", 0));
		// Button 0 saves the fed frame, so exactly one picture file is expected.
		assertEquals(1, zoomScreen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).list().length);

		controller.pause().stop().destroy();
		service.onMessageReceived(message("/button_pressed", 1));
		// After destroy no screen is open, so the press changes nothing and zoom stays 2.
		assertEquals(2, zoomScreen.zoom);
	}
}
