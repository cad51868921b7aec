/*
 * Stand-in for the device's launcher, for starting the app on this machine: under Robolectric it
 * starts the stand-in server, launches the manifest's MAIN/LAUNCHER activity as a tap on the app's
 * icon would, waits for its screen to load and prints what the screen shows (action bar title and
 * the rows of its lists). Run it with the README's start command.
 */
package com.landetia.pulserasdegomitas.device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		standin.StandInServer.ensureStarted();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Unlike a tap on a device launcher, which hands the intent to the system, this builds the
		// activity directly and runs its create, start and resume on the test thread through
		// setup().
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// The screen has loaded once a list shows rows, or after ten seconds.
		for (int i = 0; i < 200 && rows(activity).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		System.out.println("== " + main.getSimpleName() + ": " + activity.getTitle());
		for (String row : rows(activity)) System.out.println("  " + row);
	}

	private static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && list.isShown() && i < adapter.getCount(); i++) {
				rows.add(String.join(" | ", texts(adapter.getView(i, null, list), new ArrayList<String>())));
			}
		}
		return rows;
	}

	private static List<ListView> lists(View view, List<ListView> found) {
		if (view instanceof ListView) found.add((ListView) view);
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	private static List<String> texts(View view, List<String> found) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}
}
