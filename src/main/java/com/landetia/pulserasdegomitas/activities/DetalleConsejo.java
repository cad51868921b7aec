/*
 * Shows one consejo whose user, title, text and id arrive in the intent extras, with its list of
 * answers and, for a user stored as logged in, a box for posting a reply. Answers are held in the
 * static listaRespuestas: when the activity is recreated while it still has items, the adapter is
 * rebuilt from it and the saved scroll position put back; otherwise it is cleared and
 * CargarDetalleConsejo is started if the network is up. Replies, reports and the AdMob banner are
 * set up in onCreate, and the banner and location updates are released in onDestroy.
 */
package com.landetia.pulserasdegomitas.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.DetalleConsejoAdapter;
import com.landetia.pulserasdegomitas.asynctasks.CargarDetalleConsejo;
import com.landetia.pulserasdegomitas.asynctasks.DenunciarConsejo;
import com.landetia.pulserasdegomitas.asynctasks.EnviarRespuestaConsejo;
import com.landetia.pulserasdegomitas.model.RespuestaConsejosDTO;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad de detalle de un consejo seleccionado,
 * con su texto y la lista de respuestas.
 * 
 */
public class DetalleConsejo extends SherlockFragmentActivity {
	public static int no_slide_activity_transition_in= android.R.anim.fade_in;
	public static int no_slide_activity_transition_out= android.R.anim.fade_out;
	public static int comment_activity_open_transition_in = R.anim.slideup;
	public static int comment_activity_open_transition_out = R.anim.slidedown;
	/**
	 * Static, so it outlives a recreated activity and is shared by every instance; onCreate reuses
	 * its contents only when it is not empty.
	 */
	public static List<RespuestaConsejosDTO> listaRespuestas = new ArrayList<RespuestaConsejosDTO>();
	
	private DetalleConsejo mActivity;
	public ListView listview;
	/**
	 * Key under which onSaveInstanceState stores the list's scroll state and onCreate reads it
	 * back.
	 */
	private static final String LIST_INSTANCE_STATE1 = null;
	private Parcelable mListInstanceState;
	private TextView noItems, tituloConsejo,textoConsejo;
	public RelativeLayout linlay;
	private RelativeLayout relativeComment;
	public ProgressWheel pbwheel;
    private AdView adView;
    private RelativeLayout.LayoutParams adViewParams;
    private Context mContext;
    private SharedPreferences prefs;
    public EditText commentEdit;
    private String titulo, url,nombreUsuario,fotoUsuario,
    tituloPost,textoPost;
    public String idPost;
	public static Boolean inBackground = true;
	private ActionBar actionbar;
    private Intent i;
    private DetalleConsejoAdapter adapter;
    /**
     * Read once in onCreate from the loggedIn preference; it decides whether the reply box is
     * shown, where the banner sits and which menu is inflated.
     */
    private boolean isLogged = false;
    private ImageView sendComment;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Coordinates kept as text: "0" means no fix has arrived yet, "0.0" means the last-known
     * lookup made at send time also found nothing.
     */
    private String lat,lng;
    
    public void onCreate(Bundle savedInstanceState) {    	    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_consejos);					
		mContext=this;
		mActivity=this;				
		
		//recogemos los parametros
		Bundle extras = getIntent().getExtras();								
		// getExtras() is used without a null check, so this activity must be started with these
		// extras.
		nombreUsuario = extras.getString("NombreUsuario");				
		fotoUsuario = extras.getString("FotoUsuario");						
		tituloPost = extras.getString("TituloPost");
		textoPost = extras.getString("TextoPost");
		idPost = extras.getString("IdPost");
		
		//comprobamos que esté logueado
		prefs=this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);	
		isLogged=prefs.getBoolean("loggedIn", false);
		
		//se crea actionbar
		actionbar = getSupportActionBar();
		actionbar.setTitle(nombreUsuario);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EBEB36")));
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
       //obtenemos la lista
       listview = (ListView) findViewById(R.id.lista_elementos);
       noItems = (TextView) findViewById(R.id.noItems);	
       linlay = (RelativeLayout) findViewById(R.id.loadingtemp);
       pbwheel = (ProgressWheel)findViewById(R.id.progressBarTwo);
       // The spinner and the loadingtemp overlay stay up until something hides them; in this
       // method only the restore branch does.
       pbwheel.spin();
    	 
     //obtenemos el EditText y relative del comentar
       relativeComment = (RelativeLayout) findViewById(R.id.relativeComment);
       tituloConsejo = (TextView) findViewById(R.id.title);
       textoConsejo = (TextView) findViewById(R.id.comment);
       sendComment = (ImageView)findViewById(R.id.sendComment);
       
       // The title view gets just the first 10 characters of TituloPost, through dateFormat.
       tituloConsejo.setText(dateFormat(tituloPost));
       textoConsejo.setText(textoPost);
       
       // Users who are not logged in never see the reply box, and the scroll listener below never
       // brings it back for them.
       if(!isLogged)
    	   relativeComment.setVisibility(View.GONE);       
       commentEdit = (EditText)findViewById(R.id.commentEdit);  
       commentEdit.clearFocus();
       // Focus moves from the EditText to its container when the screen opens.
       relativeComment.requestFocus();
       
       //si hay estado de instancia guardado y la lista estática no se vació (proceso terminado)
       if (savedInstanceState != null && !listaRespuestas.isEmpty()) {
			//recuperamos el estado 
			mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE1);
			//establecemos el adaptador
			establecerAdapter(listaRespuestas);	
			//establecemos el estado
			listview.onRestoreInstanceState(mListInstanceState);
			// No load task runs on this path, so the loading overlay and spinner are hidden
			// straight away.
			linlay.setVisibility(View.GONE);
			pbwheel.stopSpinning();
			
				    		    		
		} else {
			//si hay conexion a internet se carga la lista
			if(Network.networkAvailable(this)){
							
				// listaRespuestas is static and shared by every instance of this screen, so it is
				// emptied before loading so that answers from a previously viewed consejo do not
				// remain.
				listaRespuestas.clear();
				  
				CargarDetalleConsejo f1load = new CargarDetalleConsejo(this);
			    f1load.execute();
				
			} else {																				
				// Without a connection only a toast is shown; no load is started.
				Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG)
		    		.show();
			}
		}
		
		//para clicar item de la lista
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// Tapping an answer does nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}			
		});	
 
		//para que se oculte el relative del comentario al desplazar la lista
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
		        // Previous first visible position, starting at 0; comparing it with the new one
		        // tells the scroll direction.
		        private int mLastFirstVisibleItem;
			    @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		        }

		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		            // Scrolling down, for example first visible going from 3 to 5, hides the reply
		            // box and pins the banner to the bottom; the new LayoutParams replace any
		            // earlier ABOVE rule.
		            if (mLastFirstVisibleItem < firstVisibleItem) {
		            	relativeComment.setVisibility(View.GONE);
		            	RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		            	adViewParams = new RelativeLayout.LayoutParams(
		    				    RelativeLayout.LayoutParams.WRAP_CONTENT,
		    				    RelativeLayout.LayoutParams.WRAP_CONTENT);	
		            	
		            	adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		            	rl.updateViewLayout(adView, adViewParams);
		            	
		            }
		            // Scrolling up, for example from 5 to 3, shows the reply box again and places
		            // the banner above it, but only for logged-in users.
		            if (mLastFirstVisibleItem > firstVisibleItem) {
		            	if(isLogged){
		            		relativeComment.setVisibility(View.VISIBLE);
		            		RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			            	adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,		
			    				    RelativeLayout.LayoutParams.WRAP_CONTENT);

			            	adViewParams.addRule(RelativeLayout.ABOVE, relativeComment.getId());    
			            	rl.updateViewLayout(adView, adViewParams);
		            	}
		            	
		            }
		            // Stored on every callback, so equal positions change nothing.
		            mLastFirstVisibleItem = firstVisibleItem;		            
		        }
		    }); 
		
		//obtenemos datos de localizacion si disponibles
   	  	lat="0";
   	  	lng="0";
   	  	// lat and lng start as "0" so the send handler can tell that no location update has
   	  	// arrived.
   	  	locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		       lat = String.valueOf(location.getLatitude());
		       lng = String.valueOf(location.getLongitude());
		    }

		    public void onStatusChanged(String provider, int status, Bundle extras) {}

		    public void onProviderEnabled(String provider) {}

		    public void onProviderDisabled(String provider) {}
		  };
		  // With zero minimum time and distance, every network fix overwrites lat and lng; the
		  // listener is removed in onDestroy.
		  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
 
		  
		//evento para enviar comentario
		sendComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//capturamos los datos del usuario
					if(!commentEdit.getText().toString().equals("")){
					 String nameUser = prefs.getString("name","");
					 String photUser = prefs.getString("photoURL","");
					 String emailUser = prefs.getString("email","");
					  //capturamos las coordenas si las hubiera
					  if(lat.equals("0")){
				    	  	  String locationProvider = LocationManager.NETWORK_PROVIDER;

				    	        Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
				    	        
				    	        if(lastKnownLocation!=null){
				    	        	lat = String.valueOf(lastKnownLocation.getLatitude());
									lng = String.valueOf(lastKnownLocation.getLongitude());
				    	        }else {
					    			lat = "0.0";
									lng = "0.0";
								}
							}
										
					  	// User name, email and photo come from preferences and default to empty
					  	// strings; the reply goes out with the consejo id and the coordinates
					  	// found above.
					  	EnviarRespuestaConsejo mTask = new 
					  						EnviarRespuestaConsejo(mActivity, "sugerencias_vdgomas", 
											nameUser, emailUser, photUser, commentEdit.getText().toString(), 
											idPost, lat, lng, null, null, null);
						mTask.execute();			
						//cerramos el teclado
				        InputMethodManager mgr = (InputMethodManager) DetalleConsejo.this.getSystemService(INPUT_METHOD_SERVICE);
				        // The keyboard is hidden once the task has started, whatever its outcome.
				        mgr.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
					}				
			}
		});
		
		adReq();
    }
    
    /**
     * Builds the banner only on Gingerbread or later; otherwise adView stays null, which onDestroy
     * checks for.
     */
    private void adReq(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	
        	 SharedPreferences preferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            
            //anuncios
        	    AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));        		
 			
 				
 				SharedPreferences.Editor editor = preferencias.edit();
 				
 				// Rotating counter: a stored 9999 becomes 10000, while a stored 10000 gives 10001,
 				// which is over the limit, so the put below overwrites it with 0 before the single
 				// commit.
 				editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
 							
 				if((preferencias.getInt("adunit", 0) + 1)>10000) {
 					editor.putInt("adunit", 0);			
 				}
 				
 				editor.commit();
        			
        			String resad="";
        			
        			// The unit id comes from one of AdUnit's two getters, chosen by isAppeiros.
        			if(ad.isAppeiros()) {				
        				resad = ad.getAppeirosad();
        			}else {
        				resad = ad.getAportaad();
        			}

                // Anuncio de AdMob
                adView = new AdView(this);

                RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout1);
                RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
                RelativeLayout rl3 = (RelativeLayout)findViewById(R.id.relativeComment);
                
                adViewParams = new RelativeLayout.LayoutParams(
    				    RelativeLayout.LayoutParams.WRAP_CONTENT,		
    				    RelativeLayout.LayoutParams.WRAP_CONTENT);
      
    				// Same placement rule as the scroll listener: above the reply box for
    				// logged-in users, at the bottom otherwise.
    				if(isLogged)
               	     adViewParams.addRule(RelativeLayout.ABOVE, rl3.getId());
    				else
    					adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                
                rl.addView(adView, adViewParams);               
                
                //Unidad de Admob
                adView.setAdUnitId(resad);                                
                //Screen Size
                adView.setAdSize(AdSize.SMART_BANNER);
                //Cargamos general
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdListener(new AdListener() {
                	@Override
    				public void onAdLoaded() {
                		// Once an ad has loaded, RelativeLayout2 gets bottom padding equal to the
                		// banner's height so its content can scroll clear of the banner.
                		rl2.setPadding(0, 0, 0, adView.getHeight());            		   
                	}                
                });
                adView.loadAd(adRequest);
        }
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
			adView.destroy();
		}
		// The location updates asked for in onCreate end with the screen.
		locationManager.removeUpdates(locationListener);
	}
    
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the list's scroll state; onCreate restores it only if listaRespuestas still has
		// items.
		savedInstanceState.putParcelable(LIST_INSTANCE_STATE1, listview.onSaveInstanceState());
	}	   
    
	 //creamos el adaptador
	public void establecerAdapter(List<RespuestaConsejosDTO> respuestas) {		
		// Null or empty input shows the "no items" text and hides the list; otherwise a new
		// adapter is built over the list given.
		if (respuestas != null && respuestas.size() > 0) {
				noItems.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				adapter = new DetalleConsejoAdapter(this, respuestas);
				listview.setAdapter(adapter);
		} else {
				noItems.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
		}
	 }

    
    /**
	 * menu de la actionbar
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Logged-in users get the menudetailcomment menu, everyone else the feed1 menu.
		if(isLogged){
			getSupportMenuInflater().inflate(R.menu.menudetailcomment, menu);
		}else{
			getSupportMenuInflater().inflate(R.menu.feed1, menu);
		}
		return true;
	}
	
	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean state=true;
		
		switch (item.getItemId()) {
		
			case R.id.delete:
				// Asks for a reason in a dialog before reporting the consejo.
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);  
				alert.setTitle(mContext.getString(R.string.tit_denuncia));  
				alert.setMessage(mContext.getString(R.string.msg_denuncia));  
				
				// Set an EditText view to get user input   
				final EditText input = new EditText(this);  
				alert.setView(input);  
				
				alert.setPositiveButton(mContext.getString(R.string.ok_denuncia), new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {
					// A non-empty reason starts DenunciarConsejo with the consejo id; an empty one
					// only shows a toast.
					if(!input.getText().toString().equals("")){
						DenunciarConsejo dcns = new DenunciarConsejo(mActivity,idPost,input.getText().toString());
				        dcns.execute();
					}else {
						Toast.makeText(mContext, mContext.getString(R.string.empty_denuncia), Toast.LENGTH_SHORT).show();
					}			  
				  } 
				});  								 
				
				alert.setNegativeButton(mContext.getString(R.string.cancel_denuncia), new DialogInterface.OnClickListener() {  
				  public void onClick(DialogInterface dialog, int whichButton) {  
				  }  
				});  
				
				alert.show();
				break;
				
			case android.R.id.home:            
	            // The home button just closes this screen.
	            finish();        
	         
				break;
	
		default:
			// Any other item goes to super.onOptionsItemSelected, and its result is returned.
			state = super.onOptionsItemSelected(item);
			break;
			
		}

				
		return state;
	}
	
	
	 /**
     * Devuelve los 10 primeros caracteres de la fecha de entrada,
     * o una cadena vacia si es nula.
     */
    public String dateFormat(String date) {
    	// A non-null string shorter than 10 characters makes substring throw
    	// StringIndexOutOfBoundsException; for "abcdefghijKLM" the result is "abcdefghij".
    	return date != null ? date.substring(0,10) : "";
    }
    
    /**
     * Clears the shared list and starts a fresh load; unlike onCreate, it does not check the
     * network first.
     */
    public void reloadDatos(){
    	listaRespuestas.clear();
  	  
		CargarDetalleConsejo f1load = new CargarDetalleConsejo(DetalleConsejo.this);
	    f1load.execute();
    }
    
}
