/*
 * Builds the rows of a menu list from an array of option strings, inflating one TextView row per
 * position and recycling rows through a ViewHolder kept in the view tag. The option at index
 * activeAct gets the selected text size and a highlight colour, and every other option gets the
 * unselected size and black.
 */
package com.landetia.pulserasdegomitas.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.R;

public class AdapterMenu extends ArrayAdapter<String> {

	private Context c;
	private static LayoutInflater inflater = null;
	private String[] listaOpciones;
	/**
	 * Index of the option to highlight; a value outside 0..length-1 leaves every row unselected.
	 */
	private int activeAct;

	public AdapterMenu(Context c, int resource, String[] objects, int activeAct) {
		super(c, resource, objects);
		this.c=c;
		this.listaOpciones = objects;
		this.activeAct = activeAct;
		// The inflater is static, so each new adapter replaces the one shared by all instances.
		inflater = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_menu, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.tvMenu); 
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Styled on every call: a recycled row may come from another position.
		if (position == activeAct){
			holder.text.setTextSize(c.getResources().getDimension(R.dimen.selected_opt_menu));
			holder.text.setTextColor(Color.parseColor("#EBEB36"));
		} else {
			holder.text.setTextSize(c.getResources().getDimension(R.dimen.unselected_opt_menu));
			holder.text.setTextColor(Color.parseColor("#000000"));
		}
		if (listaOpciones.length <= 0) {
			holder.text.setText("No Data");
		} else {
			holder.text.setText(listaOpciones[position]);
		}
		return vi;
	}

	public static class ViewHolder{
		public TextView text;
	}

	@Override
	public int getCount() {
		// The row count and getItemId both follow listaOpciones, so a row's id is simply its index
		// in that array.
		return listaOpciones.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
