/*
 * Checks the sliding menu shared by the BaseActivity screens. Its home button opens the menu,
 * whose list is found by its AdapterMenu adapter and offers five screens in a fixed order. The
 * current screen's row is highlighted, and choosing a row opens that screen and closes the menu.
 * Feed1 stays open when another screen is chosen, other screens finish themselves, and choosing
 * the current screen starts nothing.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landetia.pulserasdegomitas.activities.BaseActivity;
import com.landetia.pulserasdegomitas.activities.Consejos;
import com.landetia.pulserasdegomitas.activities.Dudas;
import com.landetia.pulserasdegomitas.activities.Favorites;
import com.landetia.pulserasdegomitas.activities.Feed1;
import com.landetia.pulserasdegomitas.activities.Map;
import com.landetia.pulserasdegomitas.adapters.AdapterMenu;

import java.util.Arrays;

import org.junit.Test;

public class MenuTest extends AppTest {

	/**
	 * Opens the menu through the home button, then searches the menu's view tree for the options
	 * list.
	 */
	private static ListView options(BaseActivity screen) {
		SlidingMenu menu = screen.getSlidingMenu();
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue("the home button opens the menu", menu.isMenuShowing());
		return find(menu);
	}

	/**
	 * Depth-first search for the first ListView whose adapter is an AdapterMenu; returns null when
	 * the group holds none.
	 */
	private static ListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView && ((ListView) child).getAdapter() instanceof AdapterMenu) return (ListView) child;
			ListView found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void theMenuOfFeed1OpensEveryScreenAndKeepsFeed1() {
		Feed1 feed = launch(Feed1.class, new Intent());
		ListView options = options(feed);
		assertEquals(Arrays.asList("Dudas", "Consejos", "Mapa", "Pulseras de gomitas", "Favoritos"), rows(options));
		// Row 3 is Feed1's own option, drawn in #EBEB36, while the other rows are black.
		TextView active = (TextView) options.getAdapter().getView(3, null, options);
		assertEquals(Color.parseColor("#EBEB36"), active.getCurrentTextColor());
		// Passing the highlighted row as convertView checks that getView gives row 0 its black
		// colour instead of keeping the recycled colour.
		TextView recycled = (TextView) options.getAdapter().getView(0, active, options);
		assertEquals("a recycled row takes its own position's style", Color.BLACK, recycled.getCurrentTextColor());

		// Expected screen for each row in menu order; null marks Feed1's own row.
		Class<?>[] screens = { Dudas.class, Consejos.class, Map.class, null, Favorites.class };
		for (int i = 0; i < screens.length; i++) {
			click(options, i);
			Intent opened = shadowOf(feed).getNextStartedActivity();
			if (screens[i] == null) assertNull("the active option only closes the menu", opened);
			else assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Every choice closes the menu, including the one that starts nothing.
			assertFalse(feed.getSlidingMenu().isMenuShowing());
		}
		assertFalse(feed.isFinishing());
	}

	@Test
	public void anotherScreenClosesItselfWhenAnOptionIsOpened() {
		Consejos consejos = launch(Consejos.class, new Intent());
		ListView options = options(consejos);
		// Row 1 is Consejos itself, so the screen stays open; row 3 then opens Feed1 and, unlike
		// in Feed1's own menu, finishes Consejos.
		click(options, 1);
		assertFalse(consejos.isFinishing());
		click(options, 3);
		assertEquals(Feed1.class.getName(), shadowOf(consejos).getNextStartedActivity().getComponent().getClassName());
		assertTrue(consejos.isFinishing());
	}
}
