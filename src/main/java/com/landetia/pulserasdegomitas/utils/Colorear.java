/*
 * Returns a drawable resource tinted with one color, through a static helper nested inside
 * Colorear.
 */
package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class Colorear {

	public final static class COLOREAR {

		public static Drawable myColorTint(int drawid, Context con, int colorin) {
			Drawable icon = con.getResources().getDrawable(drawid);
			// SRC_ATOP keeps the icon's alpha, so only its opaque pixels take the color.
			icon.setColorFilter(colorin, PorterDuff.Mode.SRC_ATOP);
			return icon;
		}
	}
}
