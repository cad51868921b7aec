/*
 * Backs the list of questions with DudasDTO items shown in two row layouts: a photo row when the
 * post has a non-null, non-empty photo URL, and a text comment row otherwise. getItemViewType
 * makes that choice for each position. getView uses the same choice to pick the layout when
 * inflating and to cast the holder tagged on a recycled view. putImageElements and
 * putCommentElements each start with putGenericElements, which sets the avatar and user name, and
 * then fill the fields of their own layout. The adapter reads the caller's list directly for
 * getCount, getItem and binding.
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
import com.landetia.pulserasdegomitas.activities.Dudas;
import com.landetia.pulserasdegomitas.model.DudasDTO;
import com.landetia.pulserasdegomitas.utils.CircleTransform;
import com.landetia.pulserasdegomitas.utils.Colorear;
import com.landetia.pulserasdegomitas.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DudasBaseAdapter extends BaseAdapter {

    /**
     * Type values 0 and 1 together with TYPE_MAX_COUNT of 2 match BaseAdapter's rule that view
     * types run from 0 to getViewTypeCount() minus one.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_MAX_COUNT = TYPE_COMMENT + 1;
    /**
     * Holds only the most recently inflated photo-row holder, and each inflation overwrites it.
     * Recycled rows use their own tag instead.
     */
    private ImageViewHolder imageViewHolder;
    private CommentViewHolder commentViewHolder;
    private ArrayList<DudasDTO> mData = new ArrayList<>();
    private Boolean cargando = false;
    private Boolean finCarga = false;
    private int posicionCargando = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private Dudas activity;
    private SharedPreferences prefs;
    private DudasBaseAdapter adaptador;
    private ArrayList<Boolean> isVotingList;

    public DudasBaseAdapter(Dudas activity, List<DudasDTO> elements) {
        this.mContext = activity;
        this.activity = activity;
        this.adaptador = this;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast shares the caller's list rather than copying it, and throws ClassCastException
        // when elements is not an ArrayList.
        mData = (ArrayList<DudasDTO>) elements;
        this.isVotingList= new ArrayList<Boolean>();
        // Gets one false entry per element present at construction time.
        for (int i = 0; i < elements.size(); i++)
            isVotingList.add(false);

        prefs = mContext.getSharedPreferences("siguetuliga", Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type is decided before inflating. The ListView only hands back a convertView of the
        // same type, so the casts below match the stored holder.
        int type = getItemViewType(position);
        // Inflates and caches child views only when the ListView offers no recycled row of this
        // type.
        if (convertView == null) {

            switch (type) {
                case TYPE_IMAGE:
                    // With a null root, the XML root's layout_ attributes are not applied at
                    // inflation.
                    convertView = mInflater.inflate(R.layout.element_timeline_photo, null);
                    imageViewHolder = new ImageViewHolder();
                    imageViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    imageViewHolder.category = (ImageView) convertView.findViewById(R.id.categoryicon);
                    imageViewHolder.userImage = (ImageView) convertView.findViewById(R.id.usericon);
                    imageViewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
                    imageViewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    // Receives the post photo in putImageElements.
                    imageViewHolder.imageResult = (ImageView) convertView.findViewById(R.id.imageResult);
                    imageViewHolder.relativeVote= (RelativeLayout) convertView.findViewById(R.id.relativeVote);
                    imageViewHolder.relparentclick = (RelativeLayout) convertView.findViewById(R.id.relparentclick);

                    convertView.setTag(imageViewHolder);
                    // Runs on fresh inflation only. Rebinding a recycled row skips it.
                    Colorear.COLOREAR.myColorTint(R.drawable.response, mContext, Color.parseColor("#EBEB36"));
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
                    Colorear.COLOREAR.myColorTint(R.drawable.response, mContext, Color.parseColor("#EBEB36"));
                    putCommentElements(mData.get(position), commentViewHolder, position);
                    break;
            }
        } else {
            // Recycled path: reuses the cached holder, so no findViewById calls run while
            // scrolling.
            ViewHolder holder = (ViewHolder) convertView.getTag();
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
     * Keeps the first ten characters of the string. For example, a 19-character timestamp string
     * becomes its leading 10 characters. Null gives an empty string. A non-null string shorter
     * than ten characters makes substring throw StringIndexOutOfBoundsException.
     */
    public String dateFormat(String date){

        if(date!=null){
            date = date.substring(0,10);
            return date;
        }
        return "";

    }

    private void putCommentElements(DudasDTO actividad, CommentViewHolder viewHolder, int position) {
        putGenericElements(actividad, viewHolder);
        // On comment rows, the title view shows the trimmed post date and the comment view shows
        // the post text.
        viewHolder.title.setText(dateFormat(actividad.getFechaPost()));
        viewHolder.comment.setText(actividad.getTextoPost());
    }

    private void putImageElements(DudasDTO actividad, ImageViewHolder viewHolder, int position) {

        putGenericElements(actividad, viewHolder);
        // On photo rows, the post text goes into the title and the photo fills imageResult below
        // it.
        viewHolder.title.setText(actividad.getTextoPost());

        // getView calls this only for TYPE_IMAGE rows, which getItemViewType picks only when
        // getFotoPost is non-null and non-empty. On that path the receiver of equals is therefore
        // never null. When the URL is empty, the else branch loads default_photo.
        if (!actividad.getFotoPost().equals("")) {
            Picasso.with(mContext)
                    .load(actividad.getFotoPost())
                    .fit().centerCrop()
                    .placeholder(R.drawable.default_photo)
                    .error(R.drawable.default_photo)
                    .into(viewHolder.imageResult);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.default_photo)
                    .fit().centerCrop()
                    .placeholder(R.drawable.default_photo)
                    .error(R.drawable.default_photo)
                    .into(viewHolder.imageResult);
        }
    }

    private void putGenericElements(DudasDTO actividad, ViewHolder viewHolder) {
        // A null or empty user photo loads the bundled default image. Either way a fresh request
        // targets userImage, so a recycled row does not show the previous user's picture.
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

        // Set on every bind, so a recycled row shows the current author's name.
        viewHolder.userName.setText(actividad.getNombreUsuario());

    }

    @Override
    public int getItemViewType(int position) {

        // Picks the layout for this position. For example, a fotoPost of null or "" gives
        // TYPE_COMMENT (1), and any other string gives TYPE_IMAGE (0). getView's switch and casts
        // depend on this answer staying the same for a given item.
        DudasDTO act = mData.get(position);
        return (act.getFotoPost()!=null && !act.getFotoPost().equals("") ? TYPE_IMAGE : TYPE_COMMENT);

    }

    @Override
    public int getViewTypeCount() {
        // Returns 2, so the ListView keeps separate recycle pools for photo rows and comment rows.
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
        // The id is just the position, so ids shift when the list is reordered or changes size.
        return position;
    }

    /**
     * Adds the photo view and two RelativeLayouts from element_timeline_photo to the fields shared
     * through ViewHolder.
     */
    static class ImageViewHolder extends ViewHolder {
        ImageView imageResult;
        RelativeLayout relativeVote;
        RelativeLayout relparentclick;
        public ImageViewHolder() {
            super();
            // The holder's own type number, apart from TYPE_IMAGE and TYPE_COMMENT. getView does
            // not read it and dispatches on getItemViewType.
            this.type = 1;
        }
    }

    static class CommentViewHolder extends ViewHolder {
        TextView comment;
        public CommentViewHolder() {
            super();
            // The holder's own type number. getView does not read it.
            this.type = 2;
        }
    }

}
