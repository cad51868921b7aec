/*
 * Turns a list of advice posts into a timeline with two kinds of row. A post with a non-empty
 * photo URL gets a photo row, and any other post gets a text comment row. getView asks
 * getItemViewType for the kind, inflates the matching layout and holder on first use, and casts
 * the tag back to the matching holder subclass on recycled rows. Both kinds pass through
 * putGenericElements for the author's round avatar and name, and then the per-kind method fills
 * the title, comment or photo. The constructor keeps the caller's list by reference rather than
 * copying it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.Consejos;
import com.landetia.pulserasdegomitas.model.ConsejosDTO;
import com.landetia.pulserasdegomitas.utils.CircleTransform;
import com.landetia.pulserasdegomitas.utils.Colorear;
import com.landetia.pulserasdegomitas.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConsejosBaseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Boolean> isVotingList;
	private ArrayList<ConsejosDTO> mData = new ArrayList<ConsejosDTO>();

	private SharedPreferences prefs;
	private Consejos activity;

	private Boolean cargando = false;
	private Boolean finCarga = false;
	private int posicionCargando = 0;
	private ConsejosBaseAdapter adaptador;

	/**
	 * View type ids must stay within 0..TYPE_MAX_COUNT-1, because the list uses them to index its
	 * per-type recycle pools.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_COMMENT = 1;
	private static final int TYPE_MAX_COUNT = 2;

	/**
	 * These hold the most recently created holder of each kind; each getView call that inflates a
	 * row overwrites them.
	 */
	private ImageViewHolder imageViewHolder;
	private CommentViewHolder commentViewHolder;

	public ConsejosBaseAdapter(Consejos activity, List<ConsejosDTO> elements) {
		mContext = activity;
		this.activity=activity;
		adaptador = this;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		mData = (ArrayList<ConsejosDTO>) elements;
		isVotingList = new ArrayList<Boolean>();
		// isVotingList gets one false flag per initial element, so its size matches the list only
		// as it was at construction.
		for (int i = 0; i < elements.size(); i++) {
			isVotingList.add(false);
		}
		prefs = mContext.getSharedPreferences(
				"siguetuliga", Context.MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The type is computed before branching because the list hands back a convertView only
		// from the recycle pool of that same type, so the tag cast below matches.
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_IMAGE:
				convertView = mInflater.inflate(R.layout.element_timeline_photo, null);
				imageViewHolder = new ImageViewHolder();
				imageViewHolder.title = (TextView) convertView.findViewById(R.id.title);
				imageViewHolder.category = (ImageView) convertView.findViewById(R.id.categoryicon);
				imageViewHolder.userImage = (ImageView) convertView.findViewById(R.id.usericon);
				imageViewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
				imageViewHolder.date = (TextView) convertView.findViewById(R.id.date);
				imageViewHolder.imageResult = (ImageView) convertView.findViewById(R.id.imageResult);
				imageViewHolder.relativeVote = (RelativeLayout) convertView.findViewById(R.id.relativeVote);
				imageViewHolder.relparentclick = (RelativeLayout) convertView.findViewById(R.id.relparentclick);
				convertView.setTag(imageViewHolder);
				Colorear.COLOREAR.myColorTint(
						R.drawable.response,
						mContext,
						Color.parseColor("#EBEB36")
						);
				// A freshly inflated row is filled right away, so both branches return a view
				// bound to the current position.
				putImageElements(mData.get(position), imageViewHolder, position);
				break;
			case TYPE_COMMENT:
				convertView = mInflater.inflate(R.layout.element_timeline_comment, null);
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
			// The tag is the ImageViewHolder or CommentViewHolder stored when this row was
			// inflated; the matching view type keeps the cast below from hitting the wrong
			// subclass.
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			switch (type) {
			case TYPE_IMAGE:
				putImageElements(mData.get(position), (ImageViewHolder) holder, position);
				break;
			case TYPE_COMMENT:
				putCommentElements(mData.get(position), (CommentViewHolder) holder, position);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Keeps the first 10 characters of the string, so a 19-character timestamp becomes its leading
	 * 10. Null gives an empty string, and a non-null string shorter than 10 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String dateFormat (String date){
		return (date!=null ? date.substring(0, 10) : "");
	}

	private void putCommentElements(ConsejosDTO actividad, CommentViewHolder viewHolder, int position){
		putGenericElements(actividad, viewHolder);
		viewHolder.title.setText(dateFormat(actividad.getFechaPost()));
		viewHolder.comment.setText(actividad.getTextoPost());
	}

	private void putImageElements(final ConsejosDTO actividad, ImageViewHolder viewHolder, int position){
		putGenericElements(actividad, viewHolder);
		viewHolder.title.setText(actividad.getTextoPost());
		// This method is called only for TYPE_IMAGE rows, where getItemViewType already found a
		// non-null, non-empty photo URL, so getFotoPost is not null here.
		if (!actividad.getFotoPost().equals("")){
			Picasso.with(mContext)
			.load(actividad.getFotoPost())
			.fit()
			.centerCrop()
			.placeholder(R.drawable.default_photo)
			.error(R.drawable.default_photo)
			.into(viewHolder.imageResult);
		} else {
			Picasso.with(mContext)
			.load(R.drawable.default_photo)
			.fit()
			.centerCrop()
			.placeholder(R.drawable.default_photo)
			.error(R.drawable.default_photo)
			.into(viewHolder.imageResult);
		}
	}

	private void putGenericElements(ConsejosDTO actividad, ViewHolder viewHolder){
		// A null or empty avatar URL falls back to the bundled default image, which is still
		// cropped to a circle so both cases look alike.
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
		ConsejosDTO act = mData.get(position);
		// For example, a post whose photo is "" or null is TYPE_COMMENT (1), and any other photo
		// value gives TYPE_IMAGE (0).
		return (act.getFotoPost()!=null && !act.getFotoPost().equals("") ? TYPE_IMAGE : TYPE_COMMENT);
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
			// The holder subclasses set the inherited type field: 2 for comment holders and 1 for
			// image holders.
			type = 2;
		}
	}

	static class ImageViewHolder extends ViewHolder {
		ImageView imageResult;
		RelativeLayout relativeVote;
		RelativeLayout relparentclick;
		public ImageViewHolder() {
			super();
			type = 1;
		}
	}
}
