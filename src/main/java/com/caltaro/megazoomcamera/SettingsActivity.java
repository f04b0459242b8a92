/*
 * Start screen that lets the user choose the camera's color effect, scene mode and white balance,
 * shows banner, interstitial and StartApp ads, auto-scrolls a row of promo images and launches
 * ZoomActivity. onCreate opens the camera only long enough to read the supported values, fills one
 * spinner per setting and preselects the stored index. onStart then attaches listeners that write
 * each new index back to PrefsStore under the same keys. onResume and onPause start and stop the
 * scroll loop. Returning from ZoomActivity shows whichever interstitial is ready.
 */
package com.caltaro.megazoomcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.caltaro.megazoomcamera.promo.PromoLauncher;

import java.util.List;

public class SettingsActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
	Activity activity;
	Context context;
	/**
	 * Supported values with their first letter capitalised for display; the saved setting is a
	 * position in the matching list, not the string.
	 */
	List<String> colorEffects;
	List<String> sceneModes;
	List<String> whiteBalances;
	Spinner colorEffectSpinner;
	Spinner sceneSpinner;
	Spinner whiteBalanceSpinner;
	PrefsStore settings;
    private HorizontalScrollView moreAppsScroll;
    private Handler handler;
    private Runnable scrollRunnable;
    private MoPubView adView;
    private MoPubInterstitial interstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    boolean resumed = false;
    /**
     * Flips each time the scroll position stops changing, so the promo row sweeps back and forth.
     */
    private boolean scrollRight = true;
    /**
     * Milliseconds between one-pixel scroll steps, recomputed from the display width in
     * startAutoScroll.
     */
    private int scrollDelay = 40;
	
	@Override	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.showSplash(this, savedInstanceState,
            new SplashConfig().setTheme(SplashConfig.Theme.ASHEN_SKY).setLogo(R.drawable.startapp_icon));
        
        setContentView(R.layout.settingsactivity_layout);
        adView = (MoPubView)findViewById(R.id.adview);
    	adView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");

    	interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        // Register listener for interstitial ad events.
        interstitial.setInterstitialAdListener(this);
        // Loaded up front so it may already be ready when the user returns from ZoomActivity.
        interstitial.load();
        
    	settings = PrefsStore.getInstance(this);
		
	    // The camera is held only to query parameters and is released before the zoom screen can
	    // open it.
	    Camera camera = openCamera();
	    if(camera!= null)
	    {
	    	moreAppsScroll = (HorizontalScrollView)findViewById(R.id.horizontalScroll_moreapps);
		    Camera.Parameters cameraParams = camera.getParameters();
		    
		    // color effects
		    colorEffects = cameraParams.getSupportedColorEffects();
		    // Null or a single option leaves nothing to choose, so the whole settings row is
		    // hidden instead.
		    if (colorEffects != null && colorEffects.size() > 1)
		    { 
		    	for(int i=0; i<colorEffects.size(); i++)
		    	{
		    		String ceffect = colorEffects.get(i);
		    		// Only values longer than two characters are changed, for example "sepia"
		    		// becomes "Sepia"; the list returned by the parameters is edited in place.
		    		if (ceffect.length() > 2)
		    		{
		    			ceffect = ceffect.substring(0, 1).toUpperCase() + ceffect.substring(1);
		    			colorEffects.set(i, ceffect);
		    		}
		    	}
		    
		    	colorEffectSpinner = (Spinner)findViewById(R.id.spinner_ceffect);
			    ArrayAdapter<String> colorEffectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colorEffects);
			    colorEffectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    colorEffectSpinner.setAdapter(colorEffectAdapter);
			    
			    // A stored -1 means no choice was ever saved, so the spinner keeps its first item.
			    int selectedPosition = settings.getInt("cam_color_effect", -1);
			    if (selectedPosition != -1)
			    {
			    	colorEffectSpinner.setSelection(selectedPosition);
			    }
		    }
		    else
		    {
		    	findViewById(R.id.settings_element_ceffect).setVisibility(View.GONE);
		    }
		    
		    // scene
		    sceneModes = cameraParams.getSupportedSceneModes();
		    if (sceneModes != null && sceneModes.size() > 1)
		    { 
		    	for(int i=0; i<sceneModes.size(); i++)
		    	{
		    		String scene = sceneModes.get(i);
		    		if (scene.length() > 2)
		    		{
		    			scene = scene.substring(0, 1).toUpperCase() + scene.substring(1);
		    			sceneModes.set(i, scene);
		    		}
		    	}
		    
		    	sceneSpinner = (Spinner)findViewById(R.id.spinner_cscene);
			    ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sceneModes);
			    sceneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sceneSpinner.setAdapter(sceneAdapter);
			    
			    int selectedPosition = settings.getInt("cam_scene", -1);
			    if (selectedPosition != -1)
			    {
			    	sceneSpinner.setSelection(selectedPosition);
			    }
		    }
		    else
		    {
		    	findViewById(R.id.settings_element_cscene).setVisibility(View.GONE);
		    }
		    
		    // white balance
		    whiteBalances = cameraParams.getSupportedWhiteBalance();
		    if (whiteBalances != null && whiteBalances.size() > 1)
		    { 
		    	for(int i=0; i<whiteBalances.size(); i++)
		    	{
		    		String whiteBalance = whiteBalances.get(i);
		    		if (whiteBalance.length() > 2)
		    		{
		    			whiteBalance = whiteBalance.substring(0, 1).toUpperCase() + whiteBalance.substring(1);
		    			whiteBalances.set(i, whiteBalance);
		    		}
		    	}
		    
		    	whiteBalanceSpinner = (Spinner)findViewById(R.id.spinner_cwbalance);
			    ArrayAdapter<String> whiteBalanceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, whiteBalances);
			    whiteBalanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    whiteBalanceSpinner.setAdapter(whiteBalanceAdapter);
			    
			    int selectedPosition = settings.getInt("cam_white_balance", -1);
			    if (selectedPosition != -1)
			    {
			    	whiteBalanceSpinner.setSelection(selectedPosition);
			    }
		    }
		    else
		    {
		    	findViewById(R.id.settings_element_cwbalance).setVisibility(View.GONE);
		    }
		    
		    camera.release();
		    
            // Promo image slots are registered only on the path where a camera was found.
            PromoLauncher.setViewIds(new int[] {R.id.iv_othergames1, R.id.iv_othergames2, R.id.iv_othergames3, R.id.iv_othergames4, R.id.iv_othergames5, R.id.iv_othergames6, R.id.iv_othergames7, R.id.iv_othergames8});
	    }
	    else
	    {
	    	// Without a camera the activity closes; the spinners stay null, which the null checks
	    	// in onStart rely on.
	    	Toast.makeText(context, R.string.camera_not_found, Toast.LENGTH_LONG).show();
	    	finish();
	    }
    }
	
	@Override	
    public void onStart() {
        super.onStart();
        // Each listener stores the selected position under the key that onCreate reads, and rows
        // hidden for lack of options have no spinner and get no listener.
        if (colorEffectSpinner != null)
        {
	        colorEffectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					settings.putInt("cam_color_effect", position);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        	
			});
	    }
        
        if (sceneSpinner != null)
        {
	        sceneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					settings.putInt("cam_scene", position);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        	
			});
		}
	        
        if (whiteBalanceSpinner != null)
        {
	        whiteBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					settings.putInt("cam_white_balance", position);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        	
			});
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
		// StartApp resume and pause calls run only above API level 8.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
            startAppAd.onResume();
		}
        PromoLauncher.showPromos(this);
        startAutoScroll();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
            startAppAd.onPause();
		}
    	stopAutoScroll();
    }

	@Override
	protected void onDestroy() {
		interstitial.destroy();
		adView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Returns null either when Camera.open throws, for example when the camera is busy, or when
	 * the device has no back-facing camera; the caller treats both cases as camera not found.
	 */
	public Camera openCamera() {
    	Camera cam = null;
    	try
    	{
    		cam = Camera.open();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return cam;
    }
    
    public void startAutoScroll() {
    	// A fresh Handler on each call; stopAutoScroll clears it, so an old loop cannot keep
    	// running after onPause.
    	handler = new Handler();
    	// Integer arithmetic: a 480-pixel width gives 50 ms, 720 gives 38 ms, 320 gives 58 ms, and
    	// 1080 gives 20, which is raised to the 30 ms floor.
    	scrollDelay = Math.max(30, 50-( (ImageUtils.getDisplayWidth(this)-480) / 20) );
    	scrollRunnable = new Runnable() {
            // Starts at -1 so the very first step can never look like a stall and flip the
            // direction.
            private int lastScrollX = -1;

            public void run() {
                try {
					if (moreAppsScroll != null) {
						if (scrollRight) {
							moreAppsScroll.scrollBy(1, 0);
						} else {
							moreAppsScroll.scrollBy(-1, 0);
						}
						// reverse direction once the end is reached
						if (lastScrollX == moreAppsScroll.getScrollX()) {
							scrollRight = !scrollRight;
						}
						lastScrollX = moreAppsScroll.getScrollX();
						// The runnable reposts itself, so the loop runs until stopAutoScroll, a
						// null scroll view or an exception ends it.
						handler.postDelayed(this, scrollDelay);
					}
				}catch (Exception e)
				{
					// Any failure ends the loop rather than retrying.
					handler.removeCallbacks(this);
				}
            }
        };
    	// The first scroll step waits 4 seconds after resuming.
    	handler.postDelayed(scrollRunnable, 4000);
    }
    
    public void stopAutoScroll() {
    	if(handler != null)
    	{
    		// A null token removes every pending runnable and message for this handler.
    		handler.removeCallbacksAndMessages(null);
    		handler = null;
    	}
    }
    
    public void onClickStart(View button)
    {
        // A stored -1 means no click yet. The first click stores 0 and opens the zoom screen. The
        // next click sees now minus 0 as over ten minutes, stores the current time and shows the
        // rate dialog. A click within ten minutes of that stores 0 again and opens zoom. So until
        // the user rates, the dialog comes up on every other click, and after rating it never
        // does.
        long rateTime = settings.getLong("megazoomcamera.rated_time", -1);
        if( rateTime != -1
        		&& settings.getBoolean("rated", false)!=true
        		&& (System.currentTimeMillis()-rateTime) > 10*60*1000)
        {
        	settings.putLong("megazoomcamera.rated_time", System.currentTimeMillis());
        	this.showDialog(1);
        }
        else
        {
        	settings.putLong("megazoomcamera.rated_time", 0);
	    	openZoomActivity();
        }
    }

    private void openZoomActivity()
    {
    	// Request code 3028 is what onActivityResult matches to show an interstitial after
    	// zooming.
    	this.startActivityForResult(new Intent(this, ZoomActivity.class), 3028);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The MoPub interstitial is preferred and StartApp is the fallback; if neither has loaded,
        // nothing is shown.
        if(requestCode == 3028)
        {
			if(interstitial.isReady())
			{
				interstitial.show();
			}
			else if(startAppAd.isReady())
			{
				startAppAd.show();
			}
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	AlertDialog dialog = null;

    	switch(id)
    	{
    	// rate options
    	case 1:
    		builder.setTitle(R.string.rate_title);
    		builder.setIcon(R.drawable.ic_launcher);
    		builder.setMessage(R.string.rate_msg);
    		builder.setPositiveButton(R.string.rate_ok,
    		new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    		    	// Rating opens the store listing but not the zoom screen; only the negative
    		    	// button continues to ZoomActivity.
    		    	settings.putBoolean("rated", true);
					PromoLauncher.openMarket(SettingsActivity.this, getPackageName());
    			}
    		});	
    		builder.setNegativeButton(R.string.rate_no,
    		new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				openZoomActivity();
    			}
    		});
    		dialog = builder.create();
    		break;
    		
    	case 2:
    		builder.setTitle(R.string.app_name);
    		builder.setIcon(R.drawable.ic_launcher);
    		builder.setMessage(R.string.info_msg);	
    		builder.setPositiveButton(R.string.ok, null);
    		dialog = builder.create();
    		break;
    	}
    	return dialog;
    }
    
    public void onClickInfo(View button)
    {
    	this.showDialog(2);
    }

	@Override
	public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {

	}

	@Override
	public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
		// Reloads after each dismissal so a later return from ZoomActivity can show another
		// interstitial.
		interstitial.load();
	}
}
