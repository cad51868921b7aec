/*
 * Shows the videos saved as favorites, read from local storage through VideosFavoritos.listAll,
 * and opens the Video screen for the tapped one. The list lives in the static listaFavoritos.
 * onCreate reuses it after recreation and loads it otherwise, and onResume reloads it on every
 * return while keeping the scroll position. establecerAdapter switches between the list and the
 * empty-state text, and adReq pins a banner to the bottom of the screen.
 */
package com.landetia.pulserasdegomitas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.AdapterVideosFavoritos;
import com.landetia.pulserasdegomitas.database.VideosFavoritos;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class Favorites extends BaseActivity{

	public  ProgressWheel pbwheel;
	public RelativeLayout linlay;
	private ActionBar actionbar;
	private String titulo;
	private ListView listview;
	private TextView noItems;
	/**
	 * Shared by the click handler and establecerAdapter. It is replaced, not cleared, on each
	 * reload, so a tap indexes the list the adapter was last built from.
	 */
	public static List<VideosFavoritos> listaFavoritos= new ArrayList<VideosFavoritos>();
	private static final String LIST_INSTANCE_STATE2 = null;
	private Parcelable mListInstanceState;
	private String url;
	/**
	 * Context for intents and the fallback banner, set when the instance is built.
	 */
	private Context c=this;
	private String urlVideo;
	private String tituloVideo;
	private String descVideo;
	private AdapterVideosFavoritos adapter;
	private AdView adView;
	private String imageVideo;
	private Intent i;

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorites);

		actionbar=getSupportActionBar();

		actionbar.setTitle(getResources().getString(R.string.titulo_favoritos));

		cargarContenido(4);

		linlay=(RelativeLayout)findViewById(R.id.loadingtemp);

		pbwheel=(ProgressWheel) findViewById(R.id.progressBarTwo);

		pbwheel.spin();
		
		listview=(ListView) findViewById(R.id.listView1);
		
		noItems=(TextView)findViewById(R.id.noItems);

		// Both branches stop the wheel and hide the loading overlay at once, since the data comes
		// from local storage without a background load.
		if(savedInstanceState!=null){

			mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE2);
			establecerAdapter(listaFavoritos);
			listview.onRestoreInstanceState(mListInstanceState);
			linlay.setVisibility(View.GONE);
			pbwheel.stopSpinning();

		}
		else{
			pbwheel.stopSpinning();
			linlay.setVisibility(View.GONE);
			// Reads every stored favorite; onResume, which runs after onCreate, reads them again.
			listaFavoritos = VideosFavoritos.listAll(VideosFavoritos.class);
			establecerAdapter(listaFavoritos);
		}

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same Intent field and string fields are reused on each tap, and the four
				// extras use package-qualified keys.
				i = new Intent(c,Video.class);

				urlVideo= listaFavoritos.get(position).getUrlVideo();
				tituloVideo = listaFavoritos.get(position).getTitulo();
				descVideo = listaFavoritos.get(position).getDescription();
				imageVideo= listaFavoritos.get(position).getImagen();

				i.putExtra("com.landetia.pulserasdegomitas.activities.URL_VIDEO", urlVideo);
				i.putExtra("com.landetia.pulserasdegomitas.activities.TITULO_VIDEO", tituloVideo);
				i.putExtra("com.landetia.pulserasdegomitas.activities.DESC_VIDEO", descVideo);
				i.putExtra("com.landetia.pulserasdegomitas.activities.URL_IMAGEN", imageVideo);

				startActivity(i);
			}
		});
		adReq();
	}

	@Override
	public void onStart(){
		super.onStart();

	}

	@Override
	public void onStop(){
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner's resources end with the screen.
		if (adView != null) {
			adView.destroy();
		}
	}
	
	/**
	 * Runs after onCreate and on each return to this screen, so the list reflects favorites
	 * changed while it was hidden.
	 */
	public void onResume(){
		super.onResume();
		// The scroll position outlives the new adapter.
		Parcelable listState = listview.onSaveInstanceState();
		listaFavoritos = VideosFavoritos.listAll(VideosFavoritos.class);
		establecerAdapter(listaFavoritos);
		listview.onRestoreInstanceState(listState);
	}

	/**
	 * Uses the same counter and unit choice as the question screen, but aligns the banner to the
	 * bottom of RelativeLayout1.
	 */
	private void adReq(){
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	    	SharedPreferences preferencias=getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		        AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
		        // Request counter used to pick the ad unit, reset after 10000
		        SharedPreferences.Editor editor = preferencias.edit(); 
			    // The counter wraps to 0 when the next value would pass 10000, so a stored 10000
			    // becomes 0.
			    editor.putInt("adunit", preferencias.getInt("adunit", 0)+1);
			    if((preferencias.getInt("adunit", 0)+1)>10000){
			    	editor.putInt("adunit", 0);
			    }
			    editor.commit();
			    String resad;
			    if(ad.isAppeiros()){
			    	resad=ad.getAppeirosad();
			    }else{
			    	resad=ad.getAportaad();
			    }
		    adView = new AdView(this);
		    final RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		    final RelativeLayout layout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
		    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    layout.addView(adView, adViewParams);
		                        
		    adView.setAdUnitId(resad);
		    adView.setAdSize(AdSize.SMART_BANNER);
		                        
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.setAdListener(new AdListener(){
		    	public void onAdLoaded(){
		    		// Bottom padding equal to the loaded ad's height keeps the last rows of
		    		// RelativeLayout2 above the banner.
		    		layout2.setPadding(0,0,0,adView.getHeight());
		    	}
		    });
		    adView.loadAd(adRequest);
	    }else{
			 float scale = getResources().getDisplayMetrics().density;
			 // 50 dp in pixels, rounded; at density 2.0 this is (int)(100.5) = 100.
			 int heig=(int)(50*scale+0.5f);
			 final RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			 RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heig);
			 adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 ImageView imagebanner=new ImageView(c);
	         imagebanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.b2));
	         imagebanner.setScaleType(ScaleType.CENTER_CROP);
	         imagebanner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.appeiros"));
	            startActivity(i);
			}
		});
			 layout.addView(imagebanner, adViewParams);
		}       
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);

	  // Save list state
	  savedInstanceState.putParcelable(LIST_INSTANCE_STATE2, listview.onSaveInstanceState());
	 }
	 
	 
	 /**
	  * Only defers to the base class; the list's scroll state is restored in onCreate instead.
	  */
	 @Override
	    public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	    }
	
	/**
	 * An empty list shows the noItems text and hides the ListView without replacing the adapter.
	 * items must not be null, because size() is called on it directly. Otherwise a new
	 * AdapterVideosFavoritos with the item layout is set.
	 */
	public void establecerAdapter(List<VideosFavoritos> items){
		if(items.size()==0){
			noItems.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}else{
			noItems.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter=new AdapterVideosFavoritos(this,R.layout.item,items);
	        
	        listview.setAdapter(adapter);
		}
        
        
        
	}
}
