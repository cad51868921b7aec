/*
 * Lists the replies to one advice post, each drawn as an answer row with the replier's round
 * avatar, name and reply text. getItemViewType returns TYPE_COMMENT for every position. So getView
 * only ever inflates element_timeline_answer and only ever casts recycled tags to
 * CommentViewHolder. A row is bound through putCommentElements, which first sets the avatar and
 * name via putGenericElements and then sets the reply text.
 */
package com.landetia.pulserasdegomitas.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.DetalleConsejo;
import com.landetia.pulserasdegomitas.model.RespuestaConsejosDTO;
import com.landetia.pulserasdegomitas.utils.CircleTransform;
import com.landetia.pulserasdegomitas.utils.Colorear;
import com.landetia.pulserasdegomitas.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DetalleConsejoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Boolean> isVotingList;
	private ArrayList<RespuestaConsejosDTO> mData = new ArrayList<RespuestaConsejosDTO>();

	private SharedPreferences prefs;
	private DetalleConsejo activity;

	private Boolean cargando = false;
	private Boolean finCarga = false;
	private int posicionCargando = 0;
	private DetalleConsejoAdapter adaptador;

	/**
	 * getViewTypeCount reports TYPE_MAX_COUNT (2) recycle pools, and every row uses TYPE_COMMENT
	 * (1), which stays inside the required 0..1 range.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_COMMENT = 1;
	private static final int TYPE_MAX_COUNT = 2;

	/**
	 * Holds the holder of the most recently inflated row; recycled rows use the holder from their
	 * own tag instead.
	 */
	private CommentViewHolder commentViewHolder;

	public DetalleConsejoAdapter(DetalleConsejo activity, List<RespuestaConsejosDTO> elements) {
		mContext = activity;
		this.activity=activity;
		adaptador = this;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller must pass an ArrayList, or this cast throws ClassCastException; the list is
		// kept by reference, not copied.
		mData = (ArrayList<RespuestaConsejosDTO>) elements;
		isVotingList = new ArrayList<Boolean>();
		for (int i = 0; i < elements.size(); i++) {
			isVotingList.add(false);
		}
		prefs = mContext.getSharedPreferences(
				"siguetuliga", Context.MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);
		// A new row is inflated, its views are cached in a CommentViewHolder set as the tag, and
		// it is bound at once, so the returned view is filled for this position.
		if (convertView == null) {
			switch (type) {
			case TYPE_COMMENT:
				convertView = mInflater.inflate(R.layout.element_timeline_answer, null);
				commentViewHolder = new CommentViewHolder();
				commentViewHolder.title = (TextView) convertView.findViewById(R.id.title);
				commentViewHolder.category = (ImageView) convertView.findViewById(R.id.categoryicon);
				commentViewHolder.userImage = (ImageView) convertView.findViewById(R.id.usericon);
				commentViewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
				commentViewHolder.date = (TextView) convertView.findViewById(R.id.date);
				commentViewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
				convertView.setTag(commentViewHolder);
				Colorear.COLOREAR.myColorTint(
						R.drawable.response,
						mContext,
						Color.parseColor("#EBEB36")
						);
				putCommentElements(mData.get(position), commentViewHolder, position);
				break;
			}
		} else {
			// Recycled rows always carry a CommentViewHolder, because every row this adapter
			// inflates is of that kind.
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			switch (type) {
			case TYPE_COMMENT:
				putCommentElements(mData.get(position), (CommentViewHolder) holder, position);
				break;
			}
		}
		return convertView;
	}

	private void putCommentElements(RespuestaConsejosDTO actividad, CommentViewHolder viewHolder, int position){
		putGenericElements(actividad, viewHolder);
		// Unlike the timeline comment rows, reply rows set no title or date here; only the avatar,
		// name and text are bound.
		viewHolder.comment.setText(actividad.getTextoPost());
	}

	private void putGenericElements(RespuestaConsejosDTO actividad, ViewHolder viewHolder){
		// Falls back to the bundled default avatar when the reply's photo URL is null or "". Both
		// paths apply CircleTransform after fit and centerCrop, so every avatar is round.
		if (actividad.getFotoUsuario() != null && !actividad.getFotoUsuario().equals("")){
			Picasso.with(mContext)
			.load(actividad.getFotoUsuario())
			.fit()
			.centerCrop()
			.placeholder(R.drawable.default_user_image)
			.error(R.drawable.default_user_image)
			.transform(new CircleTransform())
			.into(viewHolder.userImage);
		} else {
			Picasso.with(mContext)
			.load(R.drawable.default_user_image)
			.fit()
			.centerCrop()
			.placeholder(R.drawable.default_user_image)
			.error(R.drawable.default_user_image)
			.transform(new CircleTransform())
			.into(viewHolder.userImage);
		}
		viewHolder.userName.setText(actividad.getNombreUsuario());
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_COMMENT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class CommentViewHolder extends ViewHolder {
		TextView comment;
		public CommentViewHolder() {
			super();
			// type is the field inherited from the shared ViewHolder, and comment holders set it
			// to 2.
			type = 2;
		}
	}
}
