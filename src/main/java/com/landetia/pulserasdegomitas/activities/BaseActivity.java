/*
 * Builds the sliding side menu shared by the app's main screens and moves between them. onCreate
 * only creates the SlidingMenu; each screen then calls cargarContenido after its own
 * setContentView, which fills the list and wraps the content. Taps go through abrirOpcion, which
 * opens PANTALLAS[position] and finishes the current screen unless isFeed marks it as the root.
 * The action bar's home button reaches onOptionsItemSelected and toggles the same menu.
 */
package com.landetia.pulserasdegomitas.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.AdapterMenu;

/**
 * Base of the screens reached from the sliding menu. The menu lists the options of
 * R.array.opciones_menu in the order of PANTALLAS, and the action bar's home button opens and
 * closes it.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Screens opened by each menu option, by index: 0 Dudas, 1 Consejos, 2 Map, 3 Feed1,
	 * 4 Favorites.
	 */
	private static final Class<?>[] PANTALLAS = { Dudas.class, Consejos.class, Map.class, Feed1.class, Favorites.class };

	/**
	 * True only on Feed1, the root screen: it stays below when another option is opened, while any
	 * other screen closes itself.
	 */
	public Boolean isFeed = false;
	private SlidingMenu slidingMenu;
	private int activeAct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/**
	 * Fills the menu with the options, activeAct highlighted, and puts it beside the content set
	 * by setContentView.
	 */
	public void cargarContenido(int activeAct) {
		// Kept so that abrirOpcion can tell when a tap names the screen already showing.
		this.activeAct = activeAct;

		ActionBar actionbar = getSupportActionBar();
		// Without these two calls the home icon would not be clickable, and android.R.id.home
		// would never reach onOptionsItemSelected.
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

		ListView opciones = new ListView(this);
		opciones.setBackgroundColor(Color.WHITE);
		opciones.setAdapter(new AdapterMenu(this, R.layout.item_menu, getResources().getStringArray(R.array.opciones_menu), activeAct));
		opciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				abrirOpcion(position);
			}
		});
		slidingMenu.setMenu(opciones);
		// SLIDING_CONTENT makes only the content area slide while the action bar stays in place,
		// so the home button can still close the menu.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	/**
	 * The list position indexes PANTALLAS directly, so R.array.opciones_menu may hold at most five
	 * entries, in the same order. The menu closes first, so tapping the current option only hides
	 * it.
	 */
	private void abrirOpcion(int position) {
		slidingMenu.showContent();
		if (position == activeAct) return;
		Intent i = new Intent(this, PANTALLAS[position]);
		// An existing Feed1 below is brought back instead of stacking a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		// For example, with Feed1, then Dudas, then Consejos, Dudas finishes itself and Back from
		// Consejos returns to Feed1.
		if (!isFeed) finish();
	}

	/**
	 * Null until onCreate has run.
	 */
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			slidingMenu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
