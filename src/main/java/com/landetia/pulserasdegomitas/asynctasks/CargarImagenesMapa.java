/*
 * Downloads one image from urlIcon off the main thread and sets it on the given ImageView. Nothing
 * is fetched unless both connectivity checks pass, and any exception leaves the result null.
 * onPostExecute touches the view only when a bitmap arrived, so after a failure the view keeps its
 * current image.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.landetia.pulserasdegomitas.activities.Map;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.io.InputStream;
import java.net.URL;

public class CargarImagenesMapa extends AsyncTask<Void, Void, Bitmap> {
	private ImageView thImageView;
	private Map mapaact;
	private String urlIcon;

	public CargarImagenesMapa(Map mapaact, String urlIcon, ImageView iv) {
		super();
		this.mapaact = mapaact;
		this.urlIcon = urlIcon;
		this.thImageView = iv;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap bmImg = null;
		ConexionInternet cninet = new ConexionInternet();
		if (cninet.isConnected(mapaact.getApplicationContext())
				&& cninet.isConnectedFast(mapaact
						.getApplicationContext())) {
			try {
				URL url = new URL(urlIcon);
				InputStream in = url.openConnection().getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, which ends the same way
					// as a failed download.
					bmImg = BitmapFactory.decodeStream(in);
				} finally {
					// The finally closes the stream even when decoding throws.
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmImg;
	}

	@Override
	protected void onPreExecute() {
	};

	@Override
	protected void onPostExecute(Bitmap response) {
		if (response != null) {
			thImageView.setImageBitmap(response);
		}
	}
}
