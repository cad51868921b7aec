/*
 * Lists videos for the URL passed in by Feed1 and opens Video with the tapped video's watch URL,
 * title, description and high-resolution thumbnail. onCreate reads the extras and sets up the
 * action bar with an up button. It then reuses the static listaVideos when restoring state, or
 * clears that list and runs CargarFeed2 with the URL when a network is reported. On Gingerbread
 * and later, adReq loads both a bottom banner and an interstitial. Each onResume then tries to
 * show the interstitial, requesting a fresh one after it closes or when it is not yet loaded. The
 * up button finishes the screen.
 */
package com.landetia.pulserasdegomitas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.AdapterVideos;
import com.landetia.pulserasdegomitas.asynctasks.CargarFeed2;
import com.landetia.pulserasdegomitas.model.youtube.YoutubeDTO;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class Feed2 extends SherlockActivity {	
		
	//Variables
		private ActionBar actionbar;
		/**
		 * Bound in onCreate, then used by the click listener, establecerAdapter and
		 * onSaveInstanceState.
		 */
		private ListView listview;
		private Intent i;
		private String url;
		/**
		 * Static so the saved-state path can reuse the items without reloading while it holds any.
		 */
		public static List<YoutubeDTO> listaVideos = new ArrayList<YoutubeDTO>();
		private String titulo;
		private Parcelable mListInstanceState;
		private static final String LIST_INSTANCE_STATE2 = null;
		public RelativeLayout linlay;
		public ProgressWheel pbwheel;
		private String urlVideo, tituloVideo, descVideo, imageVideo;
		/**
		 * Captures the activity for anonymous listeners, where this would refer to the listener.
		 */
		private Context c = this;
		/**
		 * Created in adReq and replaced in displayRandomInterstitial; it is only set on
		 * Gingerbread and later, the same check that guards every use of it.
		 */
		private InterstitialAd interstitialAd2;
		private AdView adView;
		/**
		 * Kept so each replacement interstitial uses the unit id that adReq chose.
		 */
		private String resint;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
				
			setContentView(R.layout.feed);	    	    	
	    	
			
			//Recibimos extras(titulo i url del blog)
			Bundle extra = this.getIntent().getExtras();
			// Keys match the putExtra calls in Feed1's item click listener.
			url = extra.getString("com.landetia.pulserasdegomitas.activities.URL");
	    	titulo = extra.getString("com.landetia.pulserasdegomitas.activities.TITULO");			
			
			actionbar = getSupportActionBar();
			actionbar.setHomeButtonEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
			// The title is the tapped item's title from Feed1.
			actionbar.setTitle(titulo);
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EBEB36")));
			
	    	//Cargar RSS's
	    	listview = (ListView) findViewById(R.id.listView1);
			
	    	linlay = (RelativeLayout) findViewById(R.id.loadingtemp);
	    	pbwheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
			pbwheel.spin();
    	
	    	// After the process was killed the static list is empty, and the videos load again.
	    	if (savedInstanceState != null && !listaVideos.isEmpty()) {
			       
				// Reads the ListView state that onSaveInstanceState stored under the same key.
				mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE2);
			    establecerAdapter(listaVideos);
			    listview.onRestoreInstanceState(mListInstanceState);
			    
			    // The restore branch is the only place here that hides the loading overlay and
			    // stops the wheel.
			    linlay.setVisibility(View.GONE);
		        pbwheel.stopSpinning();
			    
			} else if (Network.networkAvailable(this)){
			
		    
		    	// The list is static, so it is emptied to keep a new load from adding to items
		    	// from an earlier screen.
		    	listaVideos.clear();
		    	
		    	// The loader receives the URL from Feed1's extras.
		    	CargarFeed2 f2load = new CargarFeed2(this, url);
				f2load.execute();
			
			} else {
				// With no network and nothing to restore, the list stays empty and the wheel keeps
				// spinning.
				Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG).show();
			}
		 
	    	listview.setOnItemClickListener (new AdapterView.OnItemClickListener() {
	        	@Override
	            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
		
	        		i = new Intent(c, Video.class);
	                
	        		// Builds the watch-page URL from the item's video id; position indexes
	        		// listaVideos directly, so the adapter must show that list in the same order.
	        		urlVideo = "https://www.youtube.com/watch?v=" + listaVideos.get(position).getId().getVideoId();
	                
	        		tituloVideo = listaVideos.get(position).getSnippet().getTitle();
	        		
	        		descVideo = listaVideos.get(position).getSnippet().getDescription();
	        		
	        		// Follows snippet, then thumbnails, then the high-resolution entry to get the
	        		// image URL passed on to Video.
	        		imageVideo = listaVideos.get(position).getSnippet().getThumbnails().getHigh().getUrl();
	        		
	        		// Any change to these four keys has to match wherever Video reads its extras.
	        		i.putExtra("com.landetia.pulserasdegomitas.activities.URL_VIDEO", urlVideo);
	        		i.putExtra("com.landetia.pulserasdegomitas.activities.TITULO_VIDEO", tituloVideo);
	        		i.putExtra("com.landetia.pulserasdegomitas.activities.DESC_VIDEO", descVideo);
	        		i.putExtra("com.landetia.pulserasdegomitas.activities.URL_IMAGEN", imageVideo);
	                startActivity(i);
	            }
	        });
	    	
	        // Must run in onCreate, before onResume, because displayRandomInterstitial uses the
	        // interstitial that adReq creates.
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
				// adView stays null on the pre-Gingerbread path, which adds an image instead.
				adView.destroy();
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();	
			
			// Runs on every return to this screen, including the first one right after onCreate,
			// when the interstitial requested in adReq may still be loading.
			this.displayRandomInterstitial();	
			
	    }
	
	private void adReq(){
		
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
			layout.addView(adView, adViewParams);		
			adView.setAdUnitId(resad);
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
	
					// Once the banner has a height, that many pixels of bottom padding are
					// reserved in RelativeLayout2.
					layout2.setPadding(0, 0, 0, adView.getHeight());
	
				}
			});
			
			adView.loadAd(adRequest);
			
			resint = "";
	        // The interstitial id comes from the same AdUnit as the banner, without the isAppeiros
	        // choice.
	        resint = ad.getAppeirosadinters(); 
	        
	        
	        interstitialAd2 = new InterstitialAd(this);
		    interstitialAd2.setAdUnitId(resint);
		    AdRequest adRequest2 = new AdRequest.Builder().build();
			
			
			// Requested now so it can be ready by a later onResume.
			interstitialAd2.loadAd(adRequest2);
		
		} else {
			
			float scale = getResources().getDisplayMetrics().density;
			// Converts 50 dp to pixels and rounds. For example, density 1.5 gives 75 + 0.5 = 75.5,
			// which truncates to 75 px.
			int heig = (int) (50 * scale + 0.5f); //convert to density independent pixels			
			
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, // Width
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

		public void displayRandomInterstitial(){

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				
				// Shows the interstitial only when it has finished loading.
				if (interstitialAd2.isLoaded()) {
					
					// The listener is set before show so that closing the ad starts a new request
					// with the same resint, ready for the next onResume.
					interstitialAd2.setAdListener(new AdListener() { 
						  public void onAdClosed() { 
						    // Tarea a realizar una vez se cierre el Interstitial
							  interstitialAd2 = new InterstitialAd(c);
							  interstitialAd2.setAdUnitId(resint);
							  AdRequest adRequest2 = new AdRequest.Builder().build();															
	
							  interstitialAd2.loadAd(adRequest2);
						  } 
					});
					
					interstitialAd2.show();
	
				} else {		    	
	
					// Not loaded yet: the current object is dropped and a new request starts, so
					// any earlier request still in flight is replaced rather than awaited.
					interstitialAd2 = new InterstitialAd(c);
					interstitialAd2.setAdUnitId(resint);
					AdRequest adRequest2 = new AdRequest.Builder().build();															
	
					interstitialAd2.loadAd(adRequest2);
	
				}
				
			}
			
		}
		
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState ){
		super.onSaveInstanceState(savedInstanceState);
        // Saves the ListView's own state so onCreate can restore the scroll position when
        // listaVideos still holds items.
        savedInstanceState.putParcelable(LIST_INSTANCE_STATE2, listview.onSaveInstanceState());

    }
	//Restore ListView
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState ){
		// Only the default restore runs here; the list position is restored in onCreate instead.
		super.onRestoreInstanceState(savedInstanceState);

    }
	
	public void establecerAdapter(List<YoutubeDTO> items){
		
		// Builds a new AdapterVideos over the given list with the item row layout; the restore
		// path passes listaVideos itself.
		listview.setAdapter(new AdapterVideos(this, R.layout.item, items));
	
	}
		
	//Menu Atrás
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
			
				switch (item.getItemId()) {
					// The action bar's up button finishes this screen and returns to whatever
					// started it.
					case android.R.id.home:						
						finish();
						return true;
					default:
						return super.onOptionsItemSelected(item);
				}
		     
			}
}
