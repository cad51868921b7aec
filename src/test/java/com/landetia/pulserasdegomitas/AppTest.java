/*
 * Base for the Robolectric tests. Before each test it resets StandInServer and reports a connected
 * wifi network, so the connectivity checks pass. It also offers helpers to sign in, launch
 * screens, simulate a recreated process, wait for background work, and read or tap list rows.
 */
package com.landetia.pulserasdegomitas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Base of the app's tests: each starts with the stand-in server's seed data, signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void seedServerOnWifi() {
		StandInServer.reset();
		// Wifi counts as fast for ConexionInternet; a test that wants another network calls
		// network again after this.
		network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
	}

	protected static void network(int type, int subtype, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only CONNECTED maps to a connected detail; any other state counts as disconnected.
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, type, subtype, true, state));
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets MisPreferencias as the sign-in service would. */
	protected static void signIn() {
		app().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
				.putBoolean("loggedIn", true).putString("name", "Ana Test").putString("email", "ana@example.org")
				.putString("photoURL", "http://media.example/gomas2/img/user2.png").commit();
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup runs create, start and resume, so the screen is already in the foreground when it
		// is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Loads a screen, saves its state, empties its static list as a killed process would and
	 * starts the screen again from that state.
	 */
	protected static <T extends Activity> T recreatedInANewProcess(Class<T> screen, Intent intent, Supplier<List<?>> staticList) {
		ActivityController<T> loaded = Robolectric.buildActivity(screen, intent).setup();
		// The state is saved only after the first load has filled the static list, so the saved
		// state is that of a loaded screen.
		await(() -> !staticList.get().isEmpty());
		Bundle saved = new Bundle();
		loaded.saveInstanceState(saved);
		// Emptying the list makes the second screen load its data again instead of finding it in
		// memory.
		staticList.get().clear();
		return Robolectric.buildActivity(screen, intent).setup(saved).get();
	}

	/** Lets the main looper and the background tasks run until the condition holds (10 s at most). */
	protected static void await(BooleanSupplier condition) {
		// Up to 200 rounds of 50 ms, so about 10 s. Each round runs posted main-thread work and
		// then gives background threads time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs anything posted after the last check before the assertion.
		shadowOf(getMainLooper()).idle();
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** The texts a list's rows show, one string a row. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is a fresh view from the adapter, and its visible texts are joined with " |
			// " in view-tree order.
			rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list), new ArrayList<String>())));
		}
		return rows;
	}

	private static List<String> texts(View view, List<String> found) {
		// Only visible text views count. A ViewGroup is searched whatever its own visibility.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	protected static void click(ListView list, int position) {
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
