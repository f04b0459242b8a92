/*
 * Shows icons for promoted apps that are not installed in a caller-supplied set of image views,
 * and opens each app's store page when its icon is tapped. setViewIds must be called before
 * showPromos, which refreshes every item's install flag, hides all the views, then fills them in
 * items order. The view ids, the shown list and the item fields are static state that each
 * showPromos call rewrites.
 */
package com.caltaro.megazoomcamera.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class PromoLauncher {

	
	/**
	 * Array order sets display order; each index maps to a package in packageNameFor and to a
	 * drawable through getIconId.
	 */
	public static final PromoItem[] items = {
			new PromoItem(15),
			new PromoItem(4),
			new PromoItem(6),
			new PromoItem(5),
			new PromoItem(0),
			new PromoItem(19),
			new PromoItem(2),
			new PromoItem(17),
			new PromoItem(18),
			new PromoItem(14)
			};
	
	static int[] viewIds;
	static ArrayList<PromoItem> shownItems;
	/**
	 * Indices without a case here return the string "null".
	 */
	private static final String packageNameFor(int index){
		String pname = "null";
		switch(index){
		case 0: pname = "com.caltaro.antimosquitoprank"; break;	
		case 2: pname = "com.caltaro.thermometer"; break;
		case 4: pname = "com.caltaro.transparentphone"; break;
		case 5: pname = "com.caltaro.nightvisioncamera"; break;
		case 6: pname = "com.caltaro.thermalcamera"; break;
		case 14: pname = "com.caltaro.soundmeterhd"; break;
		case 15: pname = "com.caltaro.whistlephonefinder"; break;
		case 17: pname = "com.caltaro.metaldetectorhd"; break;
		case 18: pname = "com.caltaro.fakecall"; break;
		case 19: pname = "com.caltaro.claphandsphonefinder"; break;
		}
		return pname;
		
	}

	
	public static void setViewIds(int[] viewIds){
		PromoLauncher.viewIds = viewIds;
	}
	public static void showPromos (final Activity activity ){
		for(int i = 0; i< items.length; i++){
			final PromoItem item = items[i];
			item.installed = isInstalled( packageNameFor(item.index), activity);
		}
		
		shownItems = new ArrayList<PromoItem>();
		
		// Every view is hidden first, so views left over when fewer items are uninstalled stay
		// invisible.
		for(int i =0; i< viewIds.length; i++){
			ImageView iv = (ImageView)activity.findViewById(viewIds[i]);
			if (iv != null) {
				iv.setVisibility(View.INVISIBLE);
			}
		}

			
		int viewIndex =0 ;
		// viewIndex advances once per uninstalled item, even when that view is missing, so the
		// missing view is skipped rather than reused. For example, with 3 views and items 15 and 6
		// installed, items 4, 5 and 0 fill views 0, 1 and 2.
		for(int i = 0; i<items.length && viewIndex < viewIds.length; i++){
			final PromoItem item =  items[i];
			if(!(item.installed) ){
				final ImageView iv = (ImageView) activity.findViewById(viewIds[viewIndex]);
				if (iv != null) {
					shownItems.add(item);
					iv.setImageResource(item.getIconId(activity));
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { 
							PromoLauncher.openMarket(activity, packageNameFor(item.index));
						}
					});
					item.viewId = viewIds[viewIndex];
				}
				viewIndex++;
			}
				
		}// for
		
	}
	
	
	public static void openMarket(Context ctx, String pname){
		// The market: link is tried first; if starting it throws, the catch retries with the web
		// URL, and an exception there propagates.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            ctx.startActivity(i);
        }
        catch (Exception e)
        {   
                // without the Play application
                i = new Intent(Intent.ACTION_VIEW,
                               Uri.parse("http://play.google.com/store/apps/details?id=" + pname));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                ctx.startActivity(i);
        }

		
	}

	/**
	 * Returns true when getPackageInfo finds the package, and false when it throws
	 * NameNotFoundException.
	 */
	private static boolean isInstalled(String packageName, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	
}
