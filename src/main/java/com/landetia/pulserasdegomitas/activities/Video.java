package com.landetia.pulserasdegomitas.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.database.VideosFavoritos;
import com.landetia.pulserasdegomitas.utils.VideoController;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One video: title, description and image. Tapping the image shows the VideoController, whose
 * button opens the video outside; the favourite button saves or removes it in VideosFavoritos.
 * It requires the URL_VIDEO, TITULO_VIDEO, DESC_VIDEO and URL_IMAGEN extras.
 */
public class Video extends SherlockActivity {

	public VideoController controller;
	private Button favorito;
	private String urlVideo, titulo, description, urlImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);

		// getExtras returns null when the intent carries no extras, so a launch without them fails
		// at the next line.
		Bundle extra = getIntent().getExtras();
		urlVideo = extra.getString("com.landetia.pulserasdegomitas.activities.URL_VIDEO");
		titulo = extra.getString("com.landetia.pulserasdegomitas.activities.TITULO_VIDEO");
		description = extra.getString("com.landetia.pulserasdegomitas.activities.DESC_VIDEO");
		urlImage = extra.getString("com.landetia.pulserasdegomitas.activities.URL_IMAGEN");

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(titulo);
		// The same yellow is used for an active favourite button and for the ProgressWheel arc.
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EBEB36")));

		((TextView) findViewById(R.id.tvTitulo)).setText(titulo);
		((TextView) findViewById(R.id.tvDescripcion)).setText(description);
		ImageView imagen = (ImageView) findViewById(R.id.ivImagen);
		// The default photo is shown while the image loads and stays if the load fails.
		Picasso.with(this).load(urlImage).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).into(imagen);

		// The video is not played here: the controls have no player, and the controller's button
		// opens the watch URL in another app.
		controller = new VideoController(this);
		controller.setUri(Uri.parse(urlVideo));
		controller.setMediaPlayer(new SinReproductor());
		controller.setAnchorView(findViewById(R.id.videoFrame));
		imagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controls stay up until onStop hides them.
				controller.show(0);
			}
		});

		favorito = (Button) findViewById(R.id.favorito);
		favorito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping toggles the state. With no row for this URL, a new one is saved.
				// Otherwise every matching row is deleted, so duplicates stored for the same URL
				// all go together.
				List<VideosFavoritos> guardados = buscarFavorito();
				if (guardados.isEmpty()) {
					new VideosFavoritos(titulo, urlVideo, description, urlImage).save();
				} else {
					for (VideosFavoritos f : guardados) f.delete();
				}
				// Reads the table again, so the button shows what was actually written.
				mostrarFavorito();
			}
		});
		// Sets the button's first state before any tap.
		mostrarFavorito();
	}

	private List<VideosFavoritos> buscarFavorito() {
		// The where clause names the column url_video, which must be the column VideosFavoritos
		// stores urlVideo in. An empty list means the video is not a favourite.
		return VideosFavoritos.find(VideosFavoritos.class, "url_video = ?", urlVideo);
	}

	/**
	 * The button tells whether the video is already a favourite and what a tap will do.
	 */
	private void mostrarFavorito() {
		boolean esFavorito = !buscarFavorito().isEmpty();
		favorito.setText(esFavorito ? R.string.quitar_favorito : R.string.anadir_favorito);
		// Yellow when the video is saved, grey when it is not.
		favorito.setBackgroundColor(Color.parseColor(esFavorito ? "#EBEB36" : "#DDDDDD"));
	}

	@Override
	protected void onStop() {
		// Hidden before the screen stops, so the controls are not left on screen after it has
		// gone.
		controller.hide();
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home closes this screen and returns to whichever screen opened it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Player of the controls: nothing plays here, so every control is disabled.
	 */
	private static class SinReproductor implements MediaController.MediaPlayerControl {
		public void start() {}
		public void pause() {}
		/**
		 * A zero duration and a zero position leave the progress bar at its start.
		 */
		public int getDuration() { return 0; }
		public int getCurrentPosition() { return 0; }
		public void seekTo(int pos) {}
		public boolean isPlaying() { return false; }
		public int getBufferPercentage() { return 0; }
		public boolean canPause() { return false; }
		public boolean canSeekBackward() { return false; }
		public boolean canSeekForward() { return false; }
		public int getAudioSessionId() { return 0; }
	}
}
