package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class Colorear {

	public final static class COLOREAR {

		/**
		 * Tints drawid with colorin using SRC_ATOP, so only the opaque pixels of the icon take the
		 * color.
		 */
		public static Drawable myColorTint(int drawid, Context con, int colorin) {
			final int tint = colorin;
			final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
			Drawable icon = con.getResources().getDrawable(drawid);
			icon.setColorFilter(tint, mode);
			return icon;
		}
	}
}
