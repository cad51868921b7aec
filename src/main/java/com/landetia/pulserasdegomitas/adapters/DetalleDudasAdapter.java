/*
 * Backs a ListView of answers to one question, taking RespuestaDudasDTO items and showing each as
 * a comment row with the user's picture, name and post text. getView inflates
 * element_timeline_answer only when no recycled row is offered, and caches the row's child views
 * in a CommentViewHolder stored as the view's tag. On every call it then fills the row through
 * putCommentElements, which first sets the avatar and name in putGenericElements. getCount,
 * getItem and getView all read the same list object the constructor received.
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
import com.landetia.pulserasdegomitas.activities.DetalleDudas;
import com.landetia.pulserasdegomitas.model.RespuestaDudasDTO;
import com.landetia.pulserasdegomitas.utils.CircleTransform;
import com.landetia.pulserasdegomitas.utils.Colorear;
import com.landetia.pulserasdegomitas.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DetalleDudasAdapter extends BaseAdapter {

    /**
     * getItemViewType returns this value for every position, so each row uses this one layout.
     */
    private static final int TYPE_COMMENT = 1;
    /**
     * Evaluates to 2, so the value 1 returned by getItemViewType is a valid view type. BaseAdapter
     * requires every view type to lie from 0 to getViewTypeCount() minus one.
     */
    private static final int TYPE_MAX_COUNT = TYPE_COMMENT + 1;
    /**
     * Holds only the most recently created holder, and each fresh inflation replaces it. Recycled
     * rows read their own holder from the view tag instead.
     */
    private CommentViewHolder commentViewHolder;
    private ArrayList<RespuestaDudasDTO> mData = new ArrayList<>();
    private Boolean cargando = false;
    private Boolean finCarga = false;
    private int posicionCargando = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private DetalleDudas activity;
    private SharedPreferences prefs;
    private DetalleDudasAdapter adaptador;
    private ArrayList<Boolean> isVotingList;

    public DetalleDudasAdapter(DetalleDudas activity, List<RespuestaDudasDTO> elements) {
        this.mContext = activity;
        this.activity = activity;
        this.adaptador = this;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast keeps the caller's list object rather than copying it. It throws
        // ClassCastException if elements is not an ArrayList.
        mData = (ArrayList<RespuestaDudasDTO>) elements;
        // Gets one false entry per element present at construction time.
        this.isVotingList= new ArrayList<Boolean>();
        for (int i = 0; i < elements.size(); i++)
            isVotingList.add(false);

        prefs = mContext.getSharedPreferences("siguetuliga", Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // A null convertView means the ListView has no recycled row to offer. The layout is then
        // inflated and its child views are looked up once and kept in the holder.
        if (convertView == null) {

            switch (type) {
                case TYPE_COMMENT:
                    // With a null root, the layout_ attributes on the XML root are not applied at
                    // inflation time.
                    convertView = mInflater.inflate(R.layout.element_timeline_answer, null);
                    commentViewHolder = new CommentViewHolder();
                    commentViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    commentViewHolder.category = (ImageView) convertView.findViewById(R.id.categoryicon);
                    commentViewHolder.userImage = (ImageView) convertView.findViewById(R.id.usericon);
                    commentViewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
                    commentViewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    commentViewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
                    convertView.setTag(commentViewHolder);
                    // Runs on each fresh inflation only, not when a recycled row is rebound.
                    Colorear.COLOREAR.myColorTint(R.drawable.response, mContext, Color.parseColor("#EBEB36"));
                    putCommentElements(mData.get(position), commentViewHolder, position);
                    break;
            }
        } else {
            // Reuses the holder tagged at inflation and skips findViewById. The cast holds because
            // every view this adapter creates is tagged with a CommentViewHolder.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            switch (type) {
                case TYPE_COMMENT:
                    putCommentElements(mData.get(position), (CommentViewHolder) holder, position);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Sets the avatar and name first, then the answer text. The holder's title, date and category
     * views are not set here, so they keep what the layout gave them.
     */
    private void putCommentElements(RespuestaDudasDTO actividad, CommentViewHolder viewHolder, int position) {
        putGenericElements(actividad, viewHolder);
        viewHolder.comment.setText(actividad.getTextoPost());
    }

    private void putGenericElements(RespuestaDudasDTO actividad, ViewHolder viewHolder) {
        // A null or empty photo URL falls back to the bundled default image. Both branches start a
        // new Picasso request into userImage, so a recycled row does not keep the previous user's
        // picture.
        if (actividad.getFotoUsuario() != null && !actividad.getFotoUsuario().equals("")) {
            Picasso.with(mContext)
                    .load(actividad.getFotoUsuario())
                    .fit().centerCrop()
                    .placeholder(R.drawable.default_user_image)
                    .error(R.drawable.default_user_image)
                    .transform(new CircleTransform())
                    .into(viewHolder.userImage);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.default_user_image)
                    .fit().centerCrop()
                    .placeholder(R.drawable.default_user_image)
                    .error(R.drawable.default_user_image)
                    .transform(new CircleTransform())
                    .into(viewHolder.userImage);
        }

        // Set on every bind, so a recycled row shows the current item's name.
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
        // The id is just the position, so ids change when items are inserted, removed or
        // reordered.
        return position;
    }

    static class CommentViewHolder extends ViewHolder {
        TextView comment;
        public CommentViewHolder() {
            super();
            // The holder's own type number, apart from TYPE_COMMENT. getView does not read it and
            // dispatches on getItemViewType instead.
            this.type = 2;
        }
    }

}
