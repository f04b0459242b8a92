/*
 * Holds one promoted entry's index, install flag and view id, and finds its drawable named
 * "othergame_" plus the index.
 */
package com.caltaro.megazoomcamera.promo;

import android.content.Context;

public class PromoItem {

	public PromoItem(int index){
		this.index = index;

	}
	
	int index;
	int viewId;
	boolean installed ;
	

	public int getIconId(Context ctx){
	   int resId =	ctx.getResources().getIdentifier("othergame_"+index, "drawable", ctx.getPackageName());
	   return resId;
	}
	

	
	
}
