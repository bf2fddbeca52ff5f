/*
 * Groups a display label, an icon and an Intent into one choice.
 */
package com.norvitix.liveradiology.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	 
	public CharSequence title;
	
	public Drawable icon;
	
	public Intent appIntent;
}
