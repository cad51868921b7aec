package com.landetia.pulserasdegomitas.utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Usado para dar valores diferentes a elementos de la biblioteca se requiere llenar, simplificar y clasificar sus elementos de acuerdo al tipo.
 */
public class ViewHolder {
	public ImageView category;
	public TextView title;
	public TextView date;
	public TextView subtitle;
	public ImageView userImage;
	public TextView userName;

	/**
	 * There is no setter, so only subclasses or classes in this package can change type.
	 */
	protected int type;

	public int getType() {
		return type;
	}

}
