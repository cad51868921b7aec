/*
 * Follows a video from Feed2's search results to the Video screen, then to its outside player
 * link, its favourite button and the Favorites list. tappedVideo loads Feed2 for a fixed search
 * and returns the intent that a tap on its first row starts. The tests launch Video from that
 * intent by hand, because Robolectric only records it. Favourites are records read back with
 * VideosFavoritos.listAll, so the counts checked here are what the button stored.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.activities.Favorites;
import com.landetia.pulserasdegomitas.activities.Feed2;
import com.landetia.pulserasdegomitas.activities.Video;
import com.landetia.pulserasdegomitas.database.VideosFavoritos;
import com.landetia.pulserasdegomitas.utils.VideoController;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoTest extends AppTest {

	/**
	 * Prefix shared by every extra key that these screens exchange.
	 */
	private static final String EXTRA = "com.landetia.pulserasdegomitas.activities.";

	/** The Video intent that a tap on Feed2's first row for "ladder bracelet" gives. */
	private Intent tappedVideo() {
		Intent search = new Intent().putExtra(EXTRA + "URL", "ladder bracelet").putExtra(EXTRA + "TITULO", "Ladder");
		Feed2 videos = launch(Feed2.class, search);
		await(() -> !Feed2.listaVideos.isEmpty());
		click((ListView) videos.findViewById(R.id.listView1), 0);
		return shadowOf(videos).getNextStartedActivity();
	}

	@Test
	public void aVideoShowsItselfOpensOutsideAndTogglesFavourite() {
		Intent tapped = tappedVideo();
		assertEquals(Video.class.getName(), tapped.getComponent().getClassName());
		Video video = launch(Video.class, tapped);
		assertEquals("Ladder Bracelet with Rubber Bands", ((TextView) video.findViewById(R.id.tvTitulo)).getText().toString());
		assertTrue(((TextView) video.findViewById(R.id.tvDescripcion)).length() > 0);

		// Takes the controller's last child as its open-outside button; clicking it starts
		// ACTION_VIEW on the URL that the tap passed under URL_VIDEO.
		video.controller.getChildAt(video.controller.getChildCount() - 1).performClick();
		Intent outside = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(tapped.getStringExtra(EXTRA + "URL_VIDEO"), outside.getDataString());
		assertTrue(outside.getDataString().startsWith("https://www.youtube.com/watch?v="));

		Button favorito = (Button) video.findViewById(R.id.favorito);
		// Each click flips the text between add and remove and adds or deletes one record, so the
		// count goes 0, then 1, then 0.
		assertEquals(video.getString(R.string.anadir_favorito), favorito.getText().toString());
		favorito.performClick();
		assertEquals(1, VideosFavoritos.listAll(VideosFavoritos.class).size());
		assertEquals(video.getString(R.string.quitar_favorito), favorito.getText().toString());
		favorito.performClick();
		assertEquals(0, VideosFavoritos.listAll(VideosFavoritos.class).size());

		shadowOf(video).clickMenuItem(android.R.id.home);
		assertTrue(video.isFinishing());
	}

	@Test
	public void aControllerMadeWithItsUriOpensIt() {
		Video video = launch(Video.class, tappedVideo());
		// A controller built directly with a URI and anchored to the video frame opens that URI,
		// not the screen's own video.
		VideoController controller = new VideoController(video, Uri.parse("https://www.youtube.com/watch?v=abc"));
		controller.setAnchorView(video.findViewById(R.id.videoFrame));
		controller.getChildAt(controller.getChildCount() - 1).performClick();
		assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(video).getNextStartedActivity().getDataString());
	}

	@Test
	public void favoritesListsSavedVideosAgainOnResumeAndOpensThem() {
		// The ActivityController is kept so that Favorites can be paused and resumed later; with
		// no records saved, Favorites shows noItems.
		ActivityController<Favorites> screen = Robolectric.buildActivity(Favorites.class).setup();
		Favorites favorites = screen.get();
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.noItems).getVisibility());

		Video video = launch(Video.class, tappedVideo());
		video.findViewById(R.id.favorito).performClick();
		// The favourite is added from another screen, so only the pause and resume can bring its
		// row into Favorites.
		screen.pause().resume();

		ListView list = (ListView) favorites.findViewById(R.id.listView1);
		assertEquals(View.GONE, favorites.findViewById(R.id.noItems).getVisibility());
		assertEquals(Arrays.asList("Ladder Bracelet with Rubber Bands"), rows(list));
		// Tapping the saved row opens Video with the stored YouTube URL.
		click(list, 0);
		Intent opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(Video.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra(EXTRA + "URL_VIDEO").startsWith("https://www.youtube.com/watch?v="));
	}
}
