/*
 * Placeholder drawable that draws the drawable assigned to its field in its own place; until one
 * is assigned, drawing does nothing.
 */
package com.norbera.voa.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {


	protected Drawable drawable;

	public URLDrawable(Resources res){
		super(res);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(drawable != null){
			drawable.draw(canvas);
		}
	}
}
