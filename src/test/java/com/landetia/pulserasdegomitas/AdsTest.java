/*
 * Checks that each main screen adds an AdView banner and advances the adunit counter stored in
 * MisPreferencias, and which unit AdUnit picks for a given count.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.landetia.pulserasdegomitas.activities.Feed1;
import com.landetia.pulserasdegomitas.activities.Feed2;
import com.landetia.pulserasdegomitas.utils.AdUnit;

import org.junit.Test;

public class AdsTest extends AppTest {

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	private static boolean hasBanner(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) return true;
		}
		return false;
	}

	@Test
	public void everyScreenShowsABannerAndAdvancesTheCounterThatWrapsAfter10000() {
		// Starting at 9999 means two launches cross the wrap point: Feed1 raises it to 10000 and
		// Feed2 turns it to 0.
		prefs().edit().putInt("adunit", 9999).commit();
		Feed1 feed = launch(Feed1.class, new Intent());
		assertTrue(hasBanner((ViewGroup) feed.findViewById(R.id.RelativeLayout1)));
		assertEquals(10000, prefs().getInt("adunit", -1));

		// Feed2 receives a search text and a title through these two extras.
		Intent search = new Intent().putExtra("com.landetia.pulserasdegomitas.activities.URL", "ladder bracelet")
				.putExtra("com.landetia.pulserasdegomitas.activities.TITULO", "Ladder");
		Feed2 videos = launch(Feed2.class, search);
		assertTrue(hasBanner((ViewGroup) videos.findViewById(R.id.RelativeLayout1)));
		assertEquals(0, prefs().getInt("adunit", -1));
	}

	@Test
	public void evenCountsPickTheFirstUnitAndOddCountsTheSecond() {
		// Count 0 is even, and 10001, past the wrap point, is odd.
		assertTrue(new AdUnit(0).isAppeiros());
		assertFalse(new AdUnit(10001).isAppeiros());
	}
}
