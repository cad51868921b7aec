/*
 * Checks the Map screen, which places one marker per tip and per question on the map and opens an
 * info window with a title, a date and a photo. Under Robolectric the map's view has one child per
 * marker, tagged with its Marker, and markers() collects those children by that tag. loadedMap
 * waits for the nine markers that loading gives, and later counts build on that total.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.landetia.pulserasdegomitas.activities.Map;
import com.landetia.pulserasdegomitas.model.ConsejosDTO;
import com.landetia.pulserasdegomitas.model.DudasDTO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MapTest extends AppTest {

	private static List<View> markers(Map screen) {
		ViewGroup view = (ViewGroup) screen.map.getView();
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() instanceof Marker) markers.add(view.getChildAt(i));
		}
		return markers;
	}

	private static Map loadedMap() {
		Map screen = launch(Map.class, new Intent());
		// Waits for the full nine, so that no test reads a map that is only partly drawn.
		await(() -> markers(screen).size() == 9);
		return screen;
	}

	@Test
	public void theMapMarksEveryPostAndShowsItsInfoWindow() {
		Map screen = loadedMap();
		CameraPosition camera = screen.map.getCameraPosition();
		// The camera starts centred on this latitude at zoom 2, a view of most of the world.
		assertEquals(42.5750554, camera.target.latitude, 1e-9);
		assertEquals(2f, camera.zoom, 0f);

		View first = markers(screen).get(4); // the oldest tip
		Marker marker = (Marker) first.getTag();
		assertEquals(42.88, marker.getPosition().latitude, 1e-9);
		// Clicking the marker's view opens its info window, whose views are then looked up inside
		// the map view.
		first.performClick();
		assertTrue(marker.isInfoWindowShown());
		View window = screen.map.getView();
		assertEquals(marker.getTitle(), ((TextView) window.findViewById(R.id.textView1)).getText().toString());
		assertEquals("2026-03-02", ((TextView) window.findViewById(R.id.textView2)).getText().toString());
		// The user's photo, resized to 150 px, replaces the placeholder once it has loaded.
		await(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
			ImageView photo = (ImageView) screen.map.getView().findViewById(R.id.imageView1);
			return photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 150;
		});
	}

	@Test
	public void eachListIsCappedAtFiftyMarkers() {
		Map screen = loadedMap();
		ConsejosDTO[] tips = new ConsejosDTO[60];
		// All 60 array slots hold the same parsed tip; its latitude string carries surrounding
		// spaces and its user photo is empty.
		Arrays.fill(tips, new Gson().fromJson("{\"nombreUsuario\":\"x\",\"fechaPost\":\"2026-01-01 00:00:00\",\"latitud\":\" 1.0 \",\"longitud\":\"2.0\",\"fotoUsuario\":\"\"}", ConsejosDTO.class));
		// The questions list is empty, so every new marker comes from the tips.
		screen.pintarMapa(Arrays.asList(tips), new ArrayList<DudasDTO>());
		// pintarMapa adds to the markers already drawn: 9 from loading, plus 50 of the 60 tips,
		// which is the cap per list.
		assertEquals(9 + 50, markers(screen).size());
	}
}
