/*
 * Adapts the RSS items to rows of R.layout.item, each showing the item's title and its enclosure
 * image loaded by Picasso. Rows are reused through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.landetia.pulserasdegomitas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.mcsoxford.rss.RSSItem;

/**
 * Lists the categories of the RSS feed, showing each one's title and its enclosure image. The
 * play icon of the row layout stays hidden.
 */
public class AdapterCategorias extends ArrayAdapter<RSSItem> {
	Context c;
	/**
	 * Static, so every instance shares it, and each new adapter replaces it with an inflater from
	 * its own context.
	 */
	private static LayoutInflater inflater = null;
	private List<RSSItem> listaElementos;

	public AdapterCategorias(Context c, int resource, List<RSSItem> listaElementos) {
		super(c, resource, listaElementos);
		this.c = c;
		this.listaElementos = listaElementos;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout parameters from XML are not
			// applied.
			vi = inflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.tvNombreElemento1);
			holder.image = (ImageView) vi.findViewById(R.id.ivImagenElemento1);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		RSSItem item = listaElementos.get(position);
		holder.text.setText(item.getTitle());
		// Items without an enclosure keep an empty image.
		if (item.getEnclosure() != null) {
			Picasso.with(c).load(item.getEnclosure().getUrl()).into(holder.image);
		} else {
			// A reused row may still have a load pending for an earlier item. Cancelling it stops
			// that image from arriving after the row has been cleared.
			Picasso.with(c).cancelRequest(holder.image);
			holder.image.setImageDrawable(null);
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

	@Override
	public int getCount() {
		// Counts the same list that was passed to super, so rows match listaElementos by index.
		return listaElementos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
