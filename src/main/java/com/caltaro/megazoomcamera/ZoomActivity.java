/*
 * Opens the camera in onResume and applies the saved colour effect, scene and white balance. Every
 * preview frame then comes to onPreviewFrame, where centreBitmap cuts the middle 1/zoom of the
 * NV21 data into a bitmap handed to zoomView. The buttons change zoom between 1 and 8 or save the
 * shown bitmap. onPause frees the camera so onResume can open it again, and onDestroy clears the
 * static instance.
 */
package com.caltaro.megazoomcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Zoom screen. It enlarges the centre of each camera preview frame over the whole view, beyond
 * the camera's own zoom, and applies the modes chosen on the settings screen.
 */
public class ZoomActivity extends Activity implements Camera.PreviewCallback {
	// The open zoom screen, for the watch's buttons.
	public static ZoomActivity instance;
	/**
	 * Null before onResume, after onPause and when opening fails.
	 */
	Camera camera;
	Camera.Size previewSize;
	CameraZoomBeyondNormal zoomView;
	/**
	 * Divisor of the frame's sides, kept at 1, 2, 4 or 8 by the buttons; read on every frame, so a
	 * change shows with the next frame.
	 */
	int zoom = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.zoomactivity_layout);
		zoomView = (CameraZoomBeyondNormal)findViewById(R.id.zoom_view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
		// Landscape turned upside down shows the frame turned back.
		zoomView.rotation = (displayRotation == Surface.ROTATION_180 || displayRotation == Surface.ROTATION_270) ? 180 : 0;
		try
		{
			camera = Camera.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Camera.open() returns null on a device without a back-facing camera and throws when it
		// cannot open one; both cases end here with a toast and finish(), and the return keeps the
		// rest from using a null camera.
		if (camera == null)
		{
			Toast.makeText(this, R.string.camera_not_found, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The settings screen saved positions in the camera's own lists.
		PrefsStore settings = PrefsStore.getInstance(this);
		Camera.Parameters params = camera.getParameters();
		// A missing key gives -1, which modeAt turns into null, so the camera keeps its current
		// mode.
		String mode = modeAt(params.getSupportedColorEffects(), settings.getInt("cam_color_effect", -1));
		if (mode != null)
			params.setColorEffect(mode);
		mode = modeAt(params.getSupportedSceneModes(), settings.getInt("cam_scene", -1));
		if (mode != null)
			params.setSceneMode(mode);
		mode = modeAt(params.getSupportedWhiteBalance(), settings.getInt("cam_white_balance", -1));
		if (mode != null)
			params.setWhiteBalance(mode);
		camera.setParameters(params);
		// Read after setParameters and used by onPreviewFrame to lay out every frame's bytes.
		previewSize = params.getPreviewSize();
		camera.setPreviewCallback(this);
		try
		{
			// Frames come to the callback; no visible surface is needed.
			camera.setPreviewTexture(new SurfaceTexture(0));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (camera != null)
		{
			// The callback is cleared first so no frame reaches onPreviewFrame while the camera is
			// released; nulling the field lets onResume open it again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// A newer ZoomActivity that has already set instance keeps it when an older one is
		// destroyed.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private static String modeAt(List<String> modes, int position)
	{
		// Null for an unsupported list, a negative position or one past the end; scenes auto,night
		// with position 5 give null.
		return (modes != null && position >= 0 && position < modes.size()) ? modes.get(position) : null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		zoomView.setNewBitmap(centreBitmap(data, previewSize.width, previewSize.height, zoom));
	}

	/**
	 * The centre 1/zoom of an NV21 frame (a full-size Y plane, then V and U interleaved for each
	 * 2x2 block) as an ARGB bitmap, with the BT.601 colours in integer steps of 1/1024.
	 */
	static Bitmap centreBitmap(byte[] nv21, int width, int height, int zoom)
	{
		// With 640x480 and zoom 4: w=160, h=120, left=240, top=180, so rows 180 to 299 and columns
		// 240 to 399 are kept; sides not divisible by zoom are rounded down.
		int w = width / zoom, h = height / zoom;
		int left = (width - w) / 2, top = (height - h) / 2;
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			// The chroma plane starts after width*height luma bytes and has one row of width bytes
			// for every two luma rows, hence (top+y)/2.
			int row = (top + y) * width, uvRow = width * height + ((top + y) / 2) * width;
			for (int x = 0; x < w; x++)
			{
				// Luma below 16 counts as black; 1192 is about 1.164 in steps of 1/1024.
				int c = 1192 * Math.max((nv21[row + left + x] & 0xff) - 16, 0);
				// Clearing the low bit points both pixels of a pair at the same V,U bytes, V at
				// the even offset and U after it.
				int uv = uvRow + ((left + x) & ~1);
				int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
				// Y=81, V=240, U=90 gives c=77480, v=112, u=-38, so R=260488>>10=254 while G=-616
				// and B=-1028 clamp to 0: (254,0,0).
				argb[y * w + x] = 0xff000000 | clamp(c + 1634 * v) << 16 | clamp(c - 833 * v - 400 * u) << 8 | clamp(c + 2066 * u);
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int scaled)
	{
		// Shifting by 10 undoes the 1/1024 scaling; the arithmetic shift keeps negatives negative,
		// and the result is held to 0..255.
		return Math.min(255, Math.max(0, scaled >> 10));
	}

	public void onClickPlus(View button)
	{
		// Doubles only from 1, 2 or 4, so the top is 8; at 640 wide that leaves an 80-pixel strip.
		if (zoom < 8)
			zoom *= 2;
	}

	public void onClickMinus(View button)
	{
		// Halves down to 1 and stops there.
		if (zoom > 1)
			zoom /= 2;
	}

	/**
	 * Saves the bitmap the view shows as a JPEG; before the first frame there is nothing to save.
	 */
	public void onClickPhoto(View button)
	{
		if (zoomView.bitmap == null)
			return;
		// Goes to the app's own pictures folder on external storage, named by the current time in
		// milliseconds.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "zoom_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// Quality 90; a failed write only prints the stack trace, so no toast appears.
			zoomView.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Toast.makeText(this, getString(R.string.photo_saved, file.getPath()), Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
