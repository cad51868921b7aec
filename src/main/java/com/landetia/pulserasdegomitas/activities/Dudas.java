/*
 * Shows the list of question posts, lets a logged-in user start a new post, and puts an ad banner
 * at the top. onCreate wires the views, then either reuses the static listaDudas after recreation
 * or clears it and starts a CargarDudas load. establecerAdapter turns a list into either the
 * ListView or the empty-state text. Starting a post goes through openCommentActivity with request
 * code 9811, and a successful result in onActivityResult clears the list and loads it again. Item
 * taps read listaDudas by position, so the adapter must be built from that same list.
 */
package com.landetia.pulserasdegomitas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.adapters.DudasBaseAdapter;
import com.landetia.pulserasdegomitas.asynctasks.CargarDudas;
import com.landetia.pulserasdegomitas.model.DudasDTO;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Question list screen. Posts live in the static listaDudas, so the list outlives a recreated
 * activity and the restore path can reuse it without reloading.
 */
public class Dudas extends BaseActivity{

	/**
	 * Public static transition resources; only the slide pair below is used in this class.
	 */
	public static int no_slide_activity_transition_in =  
            android.R.anim.fade_in;

    public static  int no_slide_activity_transition_out = 
            android.R.anim.fade_out;
    
    /**
     * Slide pair used both when opening a post and when opening the comment screen.
     */
    public static int comment_activity_open_transition_in =  
            R.anim.slideup;

    public static  int comment_activity_open_transition_out = 
            R.anim.slidedown;
    
    
	public  ProgressWheel pbwheel;
	public RelativeLayout linlay;
	private ActionBar actionbar;
	private String titulo;
	public ListView listview;
	private TextView noItems;
	private Intent i;
	public static List<DudasDTO> listaDudas= new ArrayList<DudasDTO>();
	private static final String LIST_INSTANCE_STATE1 = null;
	private Parcelable mListInstanceState;
	private String url;
	private Context mContext;
	private AdView adView;
	private RelativeLayout relativeComment;
	public static Boolean inBackground=true;
	private ImageView commentPhoto, commentGallery;
	private EditText commentEdit;
	private DudasBaseAdapter adapter;
	/**
	 * Read once in onCreate from the loggedIn preference. It decides whether the comment bar
	 * starts visible and whether scrolling up may show it again.
	 */
	private boolean isLogged=false;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		setContentView(R.layout.consejos);

		mContext=this;

		prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		isLogged = prefs.getBoolean("loggedIn", false);
		
		actionbar=getSupportActionBar();

		actionbar.setTitle(getResources().getString(R.string.titulo_dudas));

		Log.v("", "goes onCreate");
		
		 cargarContenido(0);

		listview=(ListView) findViewById(R.id.lista_elementos);

		noItems=(TextView)findViewById(R.id.noItems);

		linlay=(RelativeLayout)findViewById(R.id.loadingtemp);

		pbwheel=(ProgressWheel) findViewById(R.id.progressBarTwo);

		// The wheel spins from the start; of the branches below, only the restore branch stops it
		// here.
		pbwheel.spin();
		
		relativeComment=(RelativeLayout)findViewById(R.id.relativeComment);
		// Logged-out users never see the comment bar, because the scroll listener also checks
		// isLogged before showing it.
		if(!isLogged)
			relativeComment.setVisibility(View.GONE);
		
		commentEdit=(EditText)findViewById(R.id.commentEdit);
		commentGallery=(ImageView)findViewById(R.id.commentGallery);
		commentPhoto=(ImageView)findViewById(R.id.commentPhoto);
		// Focus moves to the bar container so the edit box does not start focused, which would
		// open the comment screen at once through the focus listener below.
		commentEdit.clearFocus();
		relativeComment.requestFocus();
		// The gallery icon opens the comment screen with isGallery true, and the camera icon does
		// the same with isPhoto true.
		commentGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCommentActivity(true, false);
				
			}
		});
		commentPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCommentActivity(false, true);
				
			}
		});
		// The edit box acts as a button: gaining focus opens a text-only comment screen. Clearing
		// focus right away lets the next tap fire this listener again.
		commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					openCommentActivity(false,false);
					commentEdit.clearFocus();
				}
				
			}
		});
		
		// On recreation the static list is reused and the saved scroll position is reapplied. No
		// network call is made unless the list is empty (the process was killed, or the screen
		// was recreated while loading).
		if(savedInstanceState!=null && !listaDudas.isEmpty()){
			
			mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE1);
			establecerAdapter(listaDudas);
			listview.onRestoreInstanceState(mListInstanceState);
			linlay.setVisibility(View.GONE);
			pbwheel.stopSpinning();

		}else if(Network.networkAvailable(this)){

			// Emptied first, since item taps index this list and must not see posts from an
			// earlier load.
			listaDudas.clear();

			CargarDudas f1load=new CargarDudas(this);

			f1load.execute();

		}else{

			// Without a network no load starts, and listaDudas keeps whatever it held.
			Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG).show();
		}

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes listaDudas directly. This holds only while the adapter shows
				// that list in the same order, as establecerAdapter sets it up on the restore
				// path.
				Intent intent = new Intent(mContext, DetalleDudas.class);
				intent.putExtra("NombreUsuario",  listaDudas.get(position).getNombreUsuario());
				intent.putExtra("FotoUsuario",  listaDudas.get(position).getFotoUsuario());
				intent.putExtra("TituloPost",  listaDudas.get(position).getFechaPost());
				intent.putExtra("TextoPost",  listaDudas.get(position).getTextoPost());
				intent.putExtra("IdPost",  listaDudas.get(position).getId());
				mContext.startActivity(intent);
				overridePendingTransition(Dudas.comment_activity_open_transition_in, Dudas.comment_activity_open_transition_out);
			}
		});
		
		// Hide the comment bar when scrolling down, show it again when scrolling up
		listview.setOnScrollListener(new OnScrollListener() {
			// Index of the first visible row at the previous callback, starting at 0; comparing it
			// with the current index gives the scroll direction. Example: a move from 3 to 5 hides
			// the bar, a move from 5 to 4 shows it again for a logged-in user, and an unchanged
			// index leaves it as it is.
			private int mLastFirstVisibleItem;
			
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        
		    }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
		    	if(mLastFirstVisibleItem<firstVisibleItem)
				{
					relativeComment.setVisibility(View.GONE);
				}
				if(mLastFirstVisibleItem>firstVisibleItem && isLogged)
				{
					relativeComment.setVisibility(View.VISIBLE);
				}
				mLastFirstVisibleItem=firstVisibleItem;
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
	 * Places a banner at the top of RelativeLayout1. On Gingerbread and newer it loads a
	 * smart-size AdView whose unit id comes from AdUnit and a stored counter. On older versions it
	 * shows a fixed image that opens a store page through an ACTION_VIEW intent.
	 */
	private void adReq(){
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	    	SharedPreferences preferencias=getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		        AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
		        // Request counter used to pick the ad unit, reset after 10000
		        SharedPreferences.Editor editor = preferencias.edit(); 
			    // Stores the counter plus one, but when that would pass 10000 the second put
			    // overwrites it with 0. Example: a stored 9999 writes 10000 and a stored 10000
			    // writes 0, so the value stays within 0 to 10000.
			    editor.putInt("adunit", preferencias.getInt("adunit", 0)+1);
			    if((preferencias.getInt("adunit", 0)+1)>10000){
			    	editor.putInt("adunit", 0);
			    }
			    editor.commit();
			    String resad;
			    // AdUnit, built from the counter before the increment, decides which of its two
			    // ids this request uses.
			    if(ad.isAppeiros()){
			    	resad=ad.getAppeirosad();
			    }else{
			    	resad=ad.getAportaad();
			    }
		    adView = new AdView(this);
		    final RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		    final RelativeLayout layout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
		    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    layout.addView(adView, adViewParams); 
		                        
		    adView.setAdUnitId(resad);
		    adView.setAdSize(AdSize.SMART_BANNER);
		                        
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.setAdListener(new AdListener(){
		    	public void onAdLoaded(){
		    		// Once the ad has a height, RelativeLayout2 is padded at the top by that
		    		// height so its content starts below the banner.
		    		layout2.setPadding(0,adView.getHeight(),0,0);
		    	}
		    });
		    adView.loadAd(adRequest);
	    }else{
			 float scale = getResources().getDisplayMetrics().density;
			 // Converts 50 dp to pixels with rounding; at density 1.5 this is (int)(75.5) = 75 px.
			 int heig=(int)(50*scale+0.5f);
			 final RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			 RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heig);
			 adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 ImageView imagebanner=new ImageView(mContext);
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

	  // Only the list's scroll state is saved; the posts themselves stay in the static listaDudas.
	  savedInstanceState.putParcelable(LIST_INSTANCE_STATE1, listview.onSaveInstanceState());
	 }
	 
	 /**
	  * Every entry point opens CommentActivity for a result with code 9811, and isDudas is always
	  * true. The calls above set at most one of isGallery and isPhoto to true.
	  */
	 private  void openCommentActivity(Boolean isGallery, Boolean isPhoto){
			Intent intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("isGallery",isGallery);
			intent.putExtra("isPhoto", isPhoto);
			intent.putExtra("isDudas", true);
			startActivityForResult(intent, 9811);
			overridePendingTransition(comment_activity_open_transition_in, comment_activity_open_transition_out);

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			
			// Any other request code, or a comment screen that returns without RESULT_OK, leaves
			// the list untouched.
			if(requestCode==9811 && resultCode==RESULT_OK){
				
				// Brings back the loading overlay and wheel before clearing and reloading the
				// shared list.
				linlay.setVisibility(View.VISIBLE);
				pbwheel.spin();
				listaDudas.clear();

				CargarDudas f1load=new CargarDudas(this);

				f1load.execute();
			}
			
		}
		
		/**
		 * Null or empty input shows the noItems text and hides the list. Otherwise a new
		 * DudasBaseAdapter replaces any earlier one.
		 */
		public void establecerAdapter(List<DudasDTO> dudas){

			if(dudas!=null && dudas.size()>0){

				noItems.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);

				adapter=new DudasBaseAdapter(this,dudas);

				listview.setAdapter(adapter);

			}else{

				noItems.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
}
