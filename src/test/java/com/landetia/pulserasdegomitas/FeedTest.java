/*
 * Checks the two feed screens. Feed1 lists bracelet categories from a feed chosen by the default
 * locale. Feed2 lists the videos for a search text passed in its extras. Tests call
 * Locale.setDefault before launching, and restoreLocale puts back the process-wide locale
 * afterwards. Loading is asynchronous, so each test waits for the list's adapter or rows, and it
 * reads the static Feed1.listaRss1 and Feed2.listaVideos once loading is done.
 */
package com.landetia.pulserasdegomitas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landetia.pulserasdegomitas.activities.Feed1;
import com.landetia.pulserasdegomitas.activities.Feed2;
import com.landetia.pulserasdegomitas.asynctasks.CargarFeed1;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private Feed1 loadedFeed1() {
		Feed1 feed = launch(Feed1.class, new Intent());
		// Waits until the list has an adapter, which the tests take as the feed having loaded.
		await(() -> feed.listview.getAdapter() != null);
		return feed;
	}

	@Test
	public void feed1ListsTheCategoriesOfTheEnglishFeed() {
		Locale.setDefault(Locale.ENGLISH);
		Feed1 feed = loadedFeed1();
		// The title stays in Spanish under the English locale; only the rows follow the locale.
		assertEquals("Pulseras de gomitas", feed.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList("Fishtail", "Starburst", "Triple single", "Ladder"), rows(feed.listview));
		// linlay stays visible in the no-network test, where loading never ends, and it is hidden
		// once these rows are shown.
		assertEquals(View.GONE, feed.linlay.getVisibility());
		// Builds row 0's view straight from the adapter, then idles the main looper in 300 ms
		// steps until the row's image has been set.
		ImageView image = (ImageView) feed.listview.getAdapter().getView(0, null, feed.listview).findViewById(R.id.ivImagenElemento1);
		await(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
			return image.getDrawable() != null;
		});
	}

	@Test
	public void feed1LoadsTheFeedOfAListedLanguage() {
		// The Spanish feed has three categories where the English one has four.
		Locale.setDefault(new Locale("es", "ES"));
		assertEquals(Arrays.asList("Cola de pez", "Starburst", "Triple simple"), rows(loadedFeed1().listview));
	}

	@Test
	public void aListedLanguageWithoutFeedFallsBackToTheEnglishOne() {
		Locale.setDefault(Locale.ITALIAN);
		// Four rows are the English feed's count, so this proves the fallback.
		assertEquals(4, rows(loadedFeed1().listview).size());
	}

	@Test
	public void aSecondLoadOfTheFeedDoesNotRepeatItsItems() {
		Locale.setDefault(Locale.ENGLISH);
		Feed1 feed = loadedFeed1();
		ListAdapter first = feed.listview.getAdapter();
		// A second CargarFeed1 run on the same screen. Waiting for a new adapter object and then
		// still counting 4 rows shows that the items were replaced rather than appended to the
		// static list.
		new CargarFeed1(feed).execute();
		await(() -> feed.listview.getAdapter() != first);
		assertEquals(4, rows(feed.listview).size());
	}

	@Test
	public void feedsRecreatedInANewProcessLoadAgain() {
		Locale.setDefault(Locale.ENGLISH);
		// The helper receives the screen's static list along with the intent; the test then only
		// needs the four rows to come back.
		Feed1 feed = recreatedInANewProcess(Feed1.class, new Intent(), () -> Feed1.listaRss1);
		await(() -> rows(feed.listview).size() == 4);

		// Feed2 takes its search text under the URL extra and its title under TITULO, both keys
		// prefixed with the activities package name.
		Intent search = new Intent().putExtra("com.landetia.pulserasdegomitas.activities.URL", "ladder bracelet")
				.putExtra("com.landetia.pulserasdegomitas.activities.TITULO", "Ladder");
		Feed2 videos = recreatedInANewProcess(Feed2.class, search, () -> Feed2.listaVideos);
		await(() -> !rows((ListView) videos.findViewById(R.id.listView1)).isEmpty());
	}

	@Test
	public void withoutNetworkFeed1ToastsAndKeepsLoading() {
		// Reports Wi-Fi as disconnected before the launch, so Feed1 finds no network while it is
		// being created.
		network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED);
		Feed1 feed = launch(Feed1.class, new Intent());
		assertEquals(feed.getString(R.string.errorient), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, feed.linlay.getVisibility());
	}

	@Test
	public void backClosesFeed1OnlyWhenPressedTwiceWithinTwoSeconds() {
		Feed1 feed = loadedFeed1();
		// The same ACTION_DOWN event is reused for all three presses; only the time between them
		// matters.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(feed.getString(R.string.back_button_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(feed.isFinishing());

		// Advancing the main looper's clock by 2.1 s puts the second press outside the two-second
		// window, so it counts as a new first press, and the third press right after it closes the
		// screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse("the first press has expired", feed.isFinishing());

		feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(feed.isFinishing());
	}

	@Test
	public void aTappedCategoryOpensFeed2WithItsVideos() {
		Locale.setDefault(Locale.ENGLISH);
		Feed1 feed = loadedFeed1();
		// Row 0 is Fishtail; the started intent carries its search text, "fishtail bracelet",
		// under the URL extra.
		click(feed.listview, 0);
		Intent opened = shadowOf(feed).getNextStartedActivity();
		assertEquals(Feed2.class.getName(), opened.getComponent().getClassName());
		assertEquals("fishtail bracelet", opened.getStringExtra("com.landetia.pulserasdegomitas.activities.URL"));

		// Robolectric only records the started intent, so the test launches Feed2 with it by hand.
		Feed2 videos = launch(Feed2.class, opened);
		await(() -> !Feed2.listaVideos.isEmpty());
		assertEquals("Fishtail", videos.getSupportActionBar().getTitle());
		List<String> rows = rows((ListView) videos.findViewById(R.id.listView1));
		// Expects at least two videos, with the first mentioning the category; on failure the
		// message prints the rows.
		assertTrue(rows.toString(), rows.size() >= 2 && rows.get(0).contains("Fishtail"));

		shadowOf(videos).clickMenuItem(android.R.id.home);
		assertTrue(videos.isFinishing());
	}

	@Test
	public void feed2FindsTheVideosOfASearchTextWithAccents() {
		Intent intent = new Intent()
				.putExtra("com.landetia.pulserasdegomitas.activities.URL", "cómo cola")
				.putExtra("com.landetia.pulserasdegomitas.activities.TITULO", "Cola de pez");
		Feed2 videos = launch(Feed2.class, intent);
		// The accented search text must reach the video search and match exactly one title; a
		// hidden linlay marks the end of the load.
		await(() -> videos.linlay.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("Cómo hacer una pulsera cola de pez con telar"),
				rows((ListView) videos.findViewById(R.id.listView1)));
	}
}
