/*
 * Shows saved favourite videos in the same row layout as the search results: title text, a
 * thumbnail and a visible play icon. Titles and image URLs come from each VideosFavoritos record
 * through getTitulo and getImagen. Rows are inflated once and recycled through a ViewHolder kept
 * in the view tag, so each call only rebinds the text and image for the position.
 */
package com.landetia.pulserasdegomitas.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.database.VideosFavoritos;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterVideosFavoritos  extends ArrayAdapter<VideosFavoritos>{
	Context c;
	private static LayoutInflater inflater = null;
	private List<VideosFavoritos> listaElementos;
	private ImageView imPlay;

	public AdapterVideosFavoritos(Context c, int resource, List<VideosFavoritos> listaElementos) {
		super(c, resource, listaElementos);
		this.c=c;
		this.listaElementos = listaElementos;
		inflater = LayoutInflater.from(c);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.tvNombreElemento1); 
			holder.image = (ImageView) vi.findViewById(R.id.ivImagenElemento1);
			imPlay = (ImageView) vi.findViewById(R.id.imPlay);
			imPlay.setVisibility(View.VISIBLE);
			// Below Jelly Bean, the icon is dimmed by an instant alpha animation from 1.0 to 0.6
			// that stays applied because of setFillAfter(true).
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				AlphaAnimation alpha = new AlphaAnimation(1F, .6F);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				imPlay.startAnimation(alpha);				
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		if (listaElementos.size() <= 0) {
			holder.text.setText("No Data");
		} else {
			holder.text.setText(listaElementos.get(position).getTitulo());
			// getImagen is loaded by Picasso as a URI string; the request is asynchronous and
			// bound to holder.image, so a reused row shows the new position's picture.
			Picasso.with(c).load(listaElementos.get(position).getImagen()).into(holder.image);
		}
		return vi;
	}

	public static class ViewHolder{
		public TextView text;
		public ImageView image;
	}

	@Override
	public int getCount() {
		return listaElementos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
