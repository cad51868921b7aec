/*
 * Extends Android's MediaController so that, once anchored, it shows a small button that opens the
 * stored uri through an ACTION_VIEW intent in whatever app handles it. The uri comes from a
 * constructor or setUri and is read only when the button is clicked, so the latest value set
 * before the click is the one opened.
 */
package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.landetia.pulserasdegomitas.R;

public class VideoController extends MediaController {
	private Uri uri;
	private Context mContext;

	public VideoController(final Context context) {
		super(context);
		mContext = context;
	}

	public VideoController(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * The uri is kept for the button; setUri may still replace it.
	 */
	public VideoController(final Context context, final Uri uri) {
		super(context);
		mContext = context;
		this.uri = uri;
	}

	public void setUri(final Uri uri) {
		this.uri = uri;
	}

	@Override
	public void setAnchorView(final View view) {
		super.setAnchorView(view);

		// Each setAnchorView call builds and adds a fresh button.
		final ImageView imagefullscreen = new ImageView(mContext);
		imagefullscreen.setBackgroundResource(R.drawable.youtube);
		// LayoutParams take raw pixels, so this is 40 by 40 pixels, inset 10 from each edge at the
		// right.
		final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(40, 40);
		frameParams.gravity = Gravity.RIGHT;
		frameParams.setMargins(10,10,10,10);
		imagefullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Abre el video en una aplicación externa
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		// Added to the controller itself, after super has attached it to the anchor.
		this.addView(imagefullscreen, frameParams);
	}
}
