/*
 * Feeds a list of YouTube video results into list rows that show each video's title and
 * high-resolution thumbnail, with a play icon overlaid. getView inflates a row once, caches its
 * title and image views in a ViewHolder set as the row's tag, and reads that tag back on recycled
 * rows. Only the text and image are rebound for each position. Thumbnails are fetched by Picasso
 * from the URL in the DTO's snippet.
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
import com.landetia.pulserasdegomitas.model.youtube.YoutubeDTO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterVideos extends ArrayAdapter<YoutubeDTO> {
	Context c;
	private static LayoutInflater inflater = null;
	private List<YoutubeDTO> listaElementos;
	private ImageView imPlay;

	public AdapterVideos(Context c, int resource,
			List<YoutubeDTO> listaElementos) {
		super(c, resource, listaElementos);
		this.c = c;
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
			// The play icon is set up only when a row is first inflated; recycled rows keep the
			// icon state already applied.
			imPlay = (ImageView) vi.findViewById(R.id.imPlay);
			imPlay.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Below Jelly Bean, a zero-length animation that stays applied after it ends moves
				// the play icon from full opacity to 0.6 alpha at once.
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
			holder.text.setText(listaElementos.get(position).getSnippet()
					.getTitle());
			// Picasso loads asynchronously; a new request into a recycled ImageView replaces that
			// view's earlier pending one, so fast scrolling does not leave another row's thumbnail
			// in place.
			Picasso.with(c)
					.load(listaElementos.get(position).getSnippet()
							.getThumbnails().getHigh().getUrl())
					.into(holder.image);
		}
		return vi;
	}

	public static class ViewHolder {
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
