package com.landetia.pulserasdegomitas.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.asynctasks.CargarMapa;
import com.landetia.pulserasdegomitas.model.ConsejosDTO;
import com.landetia.pulserasdegomitas.model.DudasDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Map screen. It loads entries with CargarMapa and draws up to 50 markers from each list, each
 * with an info window showing a user photo.
 */
public class Map extends BaseActivity{
	
	//Variables		
	private ActionBar actionbar;
	public GoogleMap map;
	public String isoLangCode;
	private static final LatLng GALICIA = new LatLng(42.5750554, -8.133855799999992);
	private Context mContext;
	private LatLng place;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
				
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mapa);
		
		mContext = this;
		
		//Init actionbar
		actionbar = getSupportActionBar();		
		actionbar.setTitle(getResources().getString(R.string.titulo_mapa));		
		
		//Init SlidingMenu		
		//Menu Izquierdo
		cargarContenido(2);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		SharedPreferences preferencias = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		// Defaults to "glg" when no language has been stored.
		isoLangCode = preferencias.getString("isoLangCode", "glg");
		place = GALICIA;
		//Init map
		setUpMapIfNeeded();
		// setUpMapIfNeeded runs first so map is assigned before any marker is added.
		CargarMapa cm = new CargarMapa(this);
		cm.execute();
		
	}
		
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	private void setUpMapIfNeeded() {
		        
		 // Do a null check to confirm that we have not already instantiated the map.
	    if (this.map == null) {
	    	// Get the SupportMapFragment
	    	SherlockMapFragment mapFrag = (SherlockMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	    	
	    	// This is the simpliest way to get a GoogleMap object. But if we
	        // set "android:name" in the XML file, we can use the following 
	        // method to get a GoogleMap object
	        this.map = mapFrag.getMap();
	        
	        // Check if we were successful in obtaining the map.	        
	        if (this.map != null) {
	    	
	    	//Set type of map
	    		this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    		
	    		// Requires a location permission; without one this call throws SecurityException.
	    		// getMap() can return null, in which case none of this setup happens.
	    		this.map.setMyLocationEnabled(true);
	        
	        }
		    
	    }
	    
	}
	
	//Set Marker
	private void setMarker(LatLng position, String titulo, String info, String urlIcon){
		
		// Add marker for the place selected.
	    map.addMarker(new MarkerOptions()
	            .position(position)
	            .title(titulo)	            	 
	            .snippet(info + "$" + urlIcon));
	    
	    //Establecemos el adaptador personalizado para la ventana
		map.setInfoWindowAdapter(new InfoWindowAdapterMarker(mContext));
	    
	}
	
	/**
	 * Keeps the first 10 characters, so "abcdefghijkl" gives "abcdefghij". Null gives "", and a
	 * shorter string throws StringIndexOutOfBoundsException.
	 */
	public String dateFormat(String date){

		String fecha = "";
			
		if(date != null){
			
			fecha = date.substring(0, 10);
		}
		
		return fecha;
	}
	
	public void pintarMapa(List<ConsejosDTO> consejos, List<DudasDTO> dudas) {

		// Without a map (no play services) there is nothing to draw on.
		if (map == null) {
			return;
		}

		// Caps each list at 50 markers, so at most 100 are drawn.
		for (int i=0; i<consejos.size() && i<50; i++) {
			
			// Coordinates arrive as strings; a null or non-numeric value throws here and no
			// further markers are drawn.
			String lat = consejos.get(i).getLatitud().trim();
			String lng = consejos.get(i).getLongitud().trim();
			
			LatLng pos = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			
			setMarker(pos, consejos.get(i).getNombreUsuario(), dateFormat(consejos.get(i).getFechaPost()), consejos.get(i).getFotoUsuario());
			
		}
		
		for (int i=0; i<dudas.size() && i<50; i++) {
			
			String lat = dudas.get(i).getLatitud().trim();
			String lng = dudas.get(i).getLongitud().trim();
			
			LatLng pos = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			
			setMarker(pos, dudas.get(i).getNombreUsuario(), dateFormat(dudas.get(i).getFechaPost()), dudas.get(i).getFotoUsuario());
			
		}
		
		// Zoom 2 gives a world-scale view centred on place.
		CameraUpdate camUpd1 = CameraUpdateFactory
	    		.newLatLngZoom(place, 2);
	    map.moveCamera(camUpd1);
		
	}
	
	public class InfoWindowAdapterMarker implements GoogleMap.InfoWindowAdapter {
	    private Context mContext;
	    private Marker markerShowingInfoWindow;
	    
	    public InfoWindowAdapterMarker(Context context){
	        mContext = context;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Returning null keeps the default window frame and asks getInfoContents for the
	        // contents only.
	        return null;
	    }

	    @Override
	    public View getInfoContents(Marker marker) {
	    	
	    	// Cleared while the photo is set: a photo already in the cache is set at once and needs
	    	// no redraw, and a redraw would run this method again without end.
	    	markerShowingInfoWindow = null;
	    	
	        View v = getLayoutInflater().inflate(R.layout.infowindowlayout, null);
	       
	        LatLng latLng = marker.getPosition();

	        final ImageView im = (ImageView) v.findViewById(R.id.imageView1);
	        final TextView tv1 = (TextView) v.findViewById(R.id.textView1);
	        final TextView tv2 = (TextView) v.findViewById(R.id.textView2);
	        
	        final String title = marker.getTitle();
	        // The snippet is built as info + "$" + url and split at the first "$", so info must
	        // not contain "$". A null url was concatenated as the text "null".
	        final String informations = (marker.getSnippet()).substring(0, marker.getSnippet().indexOf("$"));
	        final String urlIconUser = (marker.getSnippet()).substring(marker.getSnippet().indexOf("$") + 1, marker.getSnippet().length());
	        
	        tv1.setText(title);
	        tv2.setText(informations);
	        
	        //Cargar imagen de 150X150px
	        Picasso.with(mContext).load(urlIconUser).resize(150, 150).placeholder(R.drawable.default_user_image).error(R.drawable.default_user_image)
			.into(im, onImageLoaded);
	        
	        // Kept so the image callback of a later load can redraw this marker's window.
	        markerShowingInfoWindow = marker;
	        
	        return v;
	    }
	    
	    private Callback onImageLoaded = new Callback() {

	       @Override
	       public void onSuccess() {
	           if (markerShowingInfoWindow != null &&
	               markerShowingInfoWindow.isInfoWindowShown()) {
	               markerShowingInfoWindow.hideInfoWindow();
	               // The info window is drawn once as a static image, so it is hidden and shown
	               // again to render the photo after Picasso loads it.
	               markerShowingInfoWindow.showInfoWindow();
	           }
	       }

	       @Override
	       public void onError() {}
	   };
	}
}
