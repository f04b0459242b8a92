/*
 * Draws the most recently supplied bitmap stretched over the whole view on a translucent surface.
 * When rotation is exactly 180, it turns the drawing half a turn around the view centre.
 * setNewBitmap stores the bitmap reference and requests a redraw. onDraw then maps the full bitmap
 * bounds onto the full view bounds on every pass, so the aspect ratio is not kept: a 640x480 frame
 * in a 1080x1920 view is stretched to fill it.
 */
package com.caltaro.megazoomcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraZoomBeyondNormal extends SurfaceView {
	/**
	 * Reused on every 180-degree draw and reset first, so no rotation builds up across frames.
	 */
	Matrix matrix;
	public int rotation = 0;
	public Bitmap bitmap = null;
    Paint paint;
    private Rect sourceRect = new Rect(0, 0, 0, 0);
    private Rect destRect = new Rect(0, 0, 0, 0);
    
	public CameraZoomBeyondNormal(Context context) {
		super(context);
		matrix = new Matrix();
        setup();
	}
    
	public CameraZoomBeyondNormal(Context context, AttributeSet attrs) {
	    super(context, attrs);
        matrix = new Matrix();
        setup();
	}
	
    public CameraZoomBeyondNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        setup();
    }
    
    private void setup() {
        setWillNotDraw(false); // lets onDraw be called for this SurfaceView
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint = new Paint();
        paint.setFilterBitmap(true);
    }
    
    @Override
	public void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.TRANSPARENT);
		
		if (bitmap != null)
		{
			// Only the exact value 180 rotates; 0, 90, 270 or any other value draws upright.
			if (rotation == 180)
			{
				matrix.reset();
				matrix.setRotate(180, getWidth()/2, getHeight()/2);
				// The save here is matched by the restore below under the same condition, so the
				// canvas stack stays balanced.
				canvas.save();
				canvas.concat(matrix);
			}
			
			// Left and top stay 0 from construction, so only right and bottom need updating to
			// cover the full bitmap and view.
			sourceRect.right = bitmap.getWidth();
			sourceRect.bottom = bitmap.getHeight();
			
			destRect.right = getWidth();
			destRect.bottom = getHeight();
		    canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
			
			if (rotation == 180)
				canvas.restore();
		}
	}
    
    public void setNewBitmap(Bitmap newBitmap)
    {
    	bitmap = newBitmap;
    	invalidate();
    }
}
