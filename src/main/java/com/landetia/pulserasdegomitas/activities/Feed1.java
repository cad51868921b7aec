/*
 * Shows a list of RSS items, opens Feed2 with the tapped item's link and title, and puts an ad
 * banner at the bottom of the screen. onCreate restores in one of three ways. If state is being
 * restored and the static listaRss1 still holds items, it rebuilds the adapter from that list.
 * Otherwise, if a network is reported, it clears the list and runs CargarFeed1. If neither holds,
 * it shows an error toast. The ListView's scroll state is saved in onSaveInstanceState and read
 * back in onCreate, and establecerAdapter is public so anything holding this activity can install
 * the adapter once items exist. The back key must be pressed twice within two seconds to close the
 * screen.
 */
package com.landetia.pulserasdegomitas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.AdapterCategorias;
import com.landetia.pulserasdegomitas.asynctasks.CargarFeed1;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.mcsoxford.rss.RSSItem;

public class Feed1 extends BaseActivity{

	//Variables
	private ActionBar actionbar;	
	/**
	 * Public along with linlay and pbwheel; all three are bound in onCreate before CargarFeed1 is
	 * started, so anything given this activity sees them already set.
	 */
	public ListView listview;
	/**
	 * Static so the loaded items outlive activity recreation; the saved-state path rebuilds the
	 * adapter from it without reloading while it holds items.
	 */
	public static List<RSSItem> listaRss1 = new ArrayList<RSSItem>();
	private static final String LIST_INSTANCE_STATE1 = null;
	private Parcelable mListInstanceState;
	private AdView adView;
	public RelativeLayout linlay;
	public ProgressWheel pbwheel;
	/**
	 * Captures the activity for the anonymous listeners below, where this would refer to the
	 * listener instead.
	 */
	private Context c = this;
	/**
	 * Fade animations applied when the back key closes the screen.
	 */
	public static int  no_slide_activity_transition_in =  android.R.anim.fade_in, no_slide_activity_transition_out = android.R.anim.fade_out;
	private Intent i;
	private String url;
	private String titulo;
	/**
	 * True for two seconds after a first back press; while it is true, a second press closes the
	 * screen.
	 */
	private Boolean finishCountDownTimer = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.feed);
		
		isFeed = true;
		
		//Init actionbar
		actionbar = getSupportActionBar();		
		actionbar.setTitle(getResources().getString(R.string.titulo1));		
		
		//Init SlidingMenu		
		//Menu Izquierdo
		cargarContenido(3);
		
    	
   
		//Cargar RSS's
		listview = (ListView) findViewById(R.id.listView1);
		
		linlay = (RelativeLayout) findViewById(R.id.loadingtemp);
		pbwheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		// The wheel spins from the start; only the restore branch stops it and hides the loading
		// overlay here.
		pbwheel.spin();
		
		// After the process was killed the static list is empty, and the feed loads again.
		if (savedInstanceState != null && !listaRss1.isEmpty()) {
		       
			// Reads the ListView state that onSaveInstanceState stored under the same key.
			mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE1);
		    establecerAdapter(listaRss1);
		    // Applied after the adapter is set so the saved position has items to apply to.
		    listview.onRestoreInstanceState(mListInstanceState);
		    
		    linlay.setVisibility(View.GONE);
	        pbwheel.stopSpinning();
		    
		} else if (Network.networkAvailable(this)){
			
			// The list is static and shared across instances, so it is emptied first and a new
			// load does not add to items left from an earlier screen.
			listaRss1.clear();			
			CargarFeed1 f1load = new CargarFeed1(this);
			f1load.execute();
			
		} else {
			// With no network and nothing to restore, the list stays empty and the wheel keeps
			// spinning.
			Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG).show();
		}

		listview.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            
        	@Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				
				i = new Intent(c, Feed2.class);
                // The click position indexes listaRss1 directly, so the adapter must show that
                // same list in the same order.
                url = listaRss1.get(position).getLink().toString();
                
                //Titulo
                titulo = listaRss1.get(position).getTitle();
                
                // These keys are the ones Feed2 reads from its extras in onCreate.
                i.putExtra("com.landetia.pulserasdegomitas.activities.URL", url);
                i.putExtra("com.landetia.pulserasdegomitas.activities.TITULO", titulo);
                startActivity(i);
            }
        });
    	
		adReq();
			
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner's resources end with the screen.
		if (adView != null) {
			// adView stays null on the pre-Gingerbread path, which adds an image instead of a
			// banner.
			adView.destroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {          
				
	        // Only a press within the two-second window finishes the screen.
	        if(finishCountDownTimer){
	        	finish();
                this.overridePendingTransition(no_slide_activity_transition_in, no_slide_activity_transition_out);
	        	return true;
	        }
	       
	        finishCountDownTimer = true;
	        Toast.makeText(this, getString(R.string.back_button_pressed), Toast.LENGTH_SHORT).show();
	        // Both the total time and the tick interval are 2000 ms, so onTick does nothing and
	        // onFinish resets the flag after two seconds.
	        CountDownTimer mCountDown = new CountDownTimer(2000,2000) { 
	                        //intercepts the event during countdown time
	        	
	        	 public void onTick(long millisUntilFinished){
	             }
	        		
	             public void onFinish() {
	            	 finishCountDownTimer = false;
	             }
			
	        };
	        
			mCountDown.start();
			
	        // Returns without calling super, so the first press does not close the screen.
	        return false;
	        
	    } else {
	 
	        return super.onKeyDown(keyCode, event);
	 
	    }
	}
	
	private void adReq(){
		
		// Gingerbread and later get a live banner; older versions get a fixed clickable image that
		// opens a store page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {		
		
			//Init ads
			SharedPreferences preferencias = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);		
			// AdUnit receives the counter value read before it is incremented.
			AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
			//Incrementamos las preferencias para la siguiente ejecución
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);		
			//Reiniciar el contador al pasar de 10000
			if((preferencias.getInt("adunit", 0) + 1) > 10000) editor.putInt("adunit", 0);		
			editor.commit();
			
			String resad = ad.isAppeiros() ? ad.getAppeirosad() : ad.getAportaad();
	    	
			adView = new AdView(this);	
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);
			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, // Width
				RelativeLayout.LayoutParams.WRAP_CONTENT  // Height			
			);	
			
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
			// The banner is added to the layout first; nothing is fetched until loadAd below.
			layout.addView(adView, adViewParams);		
			adView.setAdUnitId(resad);
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
	
					// Once the ad has a height, that many pixels of bottom padding are reserved in
					// RelativeLayout2.
					layout2.setPadding(0, 0, 0, adView.getHeight());
	
				}
			});
			
			adView.loadAd(adRequest);
		} else {
			
			final float scale = getResources().getDisplayMetrics().density;
			// Converts 50 dp to pixels and rounds. For example, density 2.0 gives 50 * 2.0 + 0.5 =
			// 100.5, which truncates to 100 px.
			final int heig = (int) (50 * scale + 0.5f); //convert to density independent pixels
			
			int hori = RelativeLayout.LayoutParams.MATCH_PARENT;
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
				hori, // Width
				heig  // Height			
			);
			
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			ImageView imagebanner = new ImageView(c);
			imagebanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.b2));
			imagebanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imagebanner.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bochoio.appeiros"));
		            startActivity(intent);
		        }
		    });
			
			layout.addView(imagebanner, adViewParams);
			
		}
    
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState ){
		super.onSaveInstanceState(savedInstanceState);
        // Saves the ListView's own state so onCreate can restore the scroll position when
        // listaRss1 still holds items.
        savedInstanceState.putParcelable(LIST_INSTANCE_STATE1, listview.onSaveInstanceState());

    }
	
	
	public void establecerAdapter(List<RSSItem> items){
		
		// Builds a new AdapterCategorias over the given list with the item row layout; the restore
		// path passes listaRss1 itself.
		listview.setAdapter(new AdapterCategorias (this, R.layout.item, items));
		
		
	}
	
}
