/*
 * Shows the list of tips that CargarConsejos loads into the static listaConsejos, and adapts the
 * screen to the user's login state and to recreation. Logged-in users get a comment bar whose text
 * box and two image buttons open CommentActivity; a RESULT_OK from it clears the list and reloads
 * it. On recreation the list held in the static field is shown again with its saved scroll
 * position, and no new load starts. adReq puts a banner at the top: an AdView chosen by a counter
 * kept in preferences, or a fixed image on older platforms.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.landetia.pulserasdegomitas.adapters.ConsejosBaseAdapter;
import com.landetia.pulserasdegomitas.asynctasks.CargarConsejos;
import com.landetia.pulserasdegomitas.model.ConsejosDTO;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * List of tips loaded by CargarConsejos into the static listaConsejos, with a comment bar at the top
 * for logged-in users that opens CommentActivity.
 */
public class Consejos extends BaseActivity{
	
	public static int no_slide_activity_transition_in = android.R.anim.fade_in;
    public static int no_slide_activity_transition_out = android.R.anim.fade_out;
    public static int comment_activity_open_transition_in = R.anim.slideup;
    public static int comment_activity_open_transition_out = R.anim.slidedown;
    
	/**
	 * Static, so it outlives the activity and is reused on recreation; it is cleared before each
	 * new load.
	 */
	public static List<ConsejosDTO> listaConsejos = new ArrayList<ConsejosDTO>();
	private static final String LIST_INSTANCE_STATE1 = null;
	public static Boolean inBackground = true;

    /**
     * Scroll state of the list, saved in onSaveInstanceState and restored when the screen is
     * recreated.
     */
    private Parcelable mListInstanceState;
	private Intent i;
	private Context mContext;
	public ListView listview;
	public ProgressWheel pbwheel;
	public RelativeLayout linlay;
	private TextView noItems;
	private ConsejosBaseAdapter adapter;
	private ActionBar actionbar;
	private String titulo;
	/**
	 * Read once in onCreate from the "loggedIn" preference; it decides whether the comment bar may
	 * be shown.
	 */
	private boolean isLogged = false;
	
	private AdView adView;
	
	private SharedPreferences prefs;
	
	// Commentar en consejos
	private EditText commentEdit;
	private ImageView commentGallery, commentPhoto;
	private RelativeLayout relativeComment;

	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consejos);
        
        mContext = this;
        
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        isLogged = prefs.getBoolean("loggedIn", false);
        
		actionbar = getSupportActionBar();
		actionbar.setTitle(getResources().getString(R.string.titulo_consejos));
		
		Log.v("", "goes onCreate");
        cargarContenido(1);

        listview = (ListView) findViewById(R.id.lista_elementos);
        noItems = (TextView) findViewById(R.id.noItems);
        linlay = (RelativeLayout) findViewById(R.id.loadingtemp);
        pbwheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
        // The spinner runs until the loading panel is dismissed; with no network on first entry
        // nothing here stops it.
        pbwheel.spin();
        
        
        relativeComment = (RelativeLayout) findViewById(R.id.relativeComment);
		// Users who are not logged in never see the comment bar; the scroll listener also checks
		// isLogged before showing it again.
		if (!isLogged){ relativeComment.setVisibility(View.GONE); }
        
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		commentGallery = (ImageView) findViewById(R.id.commentGallery);
		commentPhoto = (ImageView) findViewById(R.id.commentPhoto);

		// Focus is moved off the edit box at start, since gaining focus there opens
		// CommentActivity.
		commentEdit.clearFocus();
		relativeComment.requestFocus();
		
		// The gallery and camera buttons open CommentActivity with the matching flag, and that
		// screen starts its picker at once.
		commentGallery.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				openCommentActivity(true, false);
			}
		});
		commentPhoto.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				openCommentActivity(false, true);
			}
		});

		// The box works as a button: focus opens CommentActivity for text only, and clearing focus
		// lets the next tap fire again.
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					openCommentActivity(false, false);
					commentEdit.clearFocus();
				}
			}
		});

        // On recreation the static list is shown again without network access, and the scroll
        // position is restored. An empty list (the process was killed, or the screen was
        // recreated while loading) loads again.
        if (savedInstanceState != null && !listaConsejos.isEmpty()){
            mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE1);
            establecerAdapter(listaConsejos);
            listview.onRestoreInstanceState(mListInstanceState);
            linlay.setVisibility(View.GONE);
            pbwheel.stopSpinning();
        } else {
            if (Network.networkAvailable(this)){
            	// The list is emptied before the load so old entries are not kept alongside the
            	// new ones.
            	listaConsejos.clear();
    			CargarConsejos f1load = new CargarConsejos(this);
    			f1load.execute();
            } else {
            	Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG).show();
            }
        }
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	Intent intent = new Intent(mContext, DetalleConsejo.class);
                // Every extra is read from listaConsejos at the clicked position, so that list
                // must match the rows the adapter shows.
                intent.putExtra("NombreUsuario", listaConsejos.get(position).getNombreUsuario()); 
                intent.putExtra("FotoUsuario",  listaConsejos.get(position).getFotoUsuario()); 
                intent.putExtra("TituloPost",  listaConsejos.get(position).getFechaPost()); 
                intent.putExtra("TextoPost",  listaConsejos.get(position).getTextoPost()); 
                intent.putExtra("IdPost",  listaConsejos.get(position).getId()); 
                startActivity(intent);
				overridePendingTransition(comment_activity_open_transition_in, comment_activity_open_transition_out);
            }
        });
        
        listview.setOnScrollListener(new AbsListView.OnScrollListener(){
            private int mLastFirstVisibleItem;

            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down (first visible row index grows) hides the comment bar; scrolling
                // up shows it again for logged-in users.
                if( mLastFirstVisibleItem < firstVisibleItem )
                {
                	relativeComment.setVisibility(View.GONE);
                }
                if( mLastFirstVisibleItem > firstVisibleItem )
                {
    				if (isLogged) relativeComment.setVisibility(View.VISIBLE);
                }
                mLastFirstVisibleItem = firstVisibleItem;
				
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
			adView.destroy();
		}
	}
	
	private void adReq(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences preferencias = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
			// AdUnit is built from the counter value read before the increment; its isAppeiros()
			// picks which of its two unit ids is loaded.
			AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));

			// contador
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
			// The counter cycles through 0..10000: at a stored 10000 the first put writes 10001,
			// the check reads the old 10000 + 1 > 10000, and the second put writes 0.
			if (preferencias.getInt("adunit", 0) + 1 > 10000) editor.putInt("adunit", 0);
			editor.commit();

			String resad;
			if (ad.isAppeiros()){
				resad = ad.getAppeirosad();
			}
			else {
				resad = ad.getAportaad();
			}

			adView = new AdView(this);
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			layout.addView(adView, adViewParams);
			adView.setAdUnitId(resad);

			adView.setAdSize(AdSize.SMART_BANNER);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Once the ad has a height, the content layout is padded by it so the list
					// starts below the banner.
					layout2.setPadding(0, adView.getHeight(), 0, 0);
				}
			});
			adView.loadAd(adRequest);	
		} else {
			final float scale = getResources().getDisplayMetrics().density;
			// A 50dp banner height in pixels, rounded: at density 1.5 that is 50 * 1.5 + 0.5 =
			// 75.5, truncated to 75.
			int heig = (int) (50 * scale + 0.5f);
        	
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        	RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  heig);
        	adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        	ImageView imagebanner = new ImageView(mContext);
        	
        	imagebanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.b2));
        	imagebanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	// On platforms without AdView a fixed image banner is shown that opens a store link
        	// through ACTION_VIEW.
        	imagebanner.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent i = new Intent(Intent.ACTION_VIEW);
    				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.promoapp"));
    				startActivity(i);
    		    }
    		});
        	
        	layout.addView(imagebanner, adViewParams);
		}
			
	}


	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the list scroll position so that onCreate can restore it when it reuses the static
        // list.
        savedInstanceState.putParcelable(LIST_INSTANCE_STATE1, listview.onSaveInstanceState());
    }
	
	
	/**
	 * Abrir comment activity
	 */
	private void openCommentActivity(Boolean isGallery, Boolean isPhoto){
    	Intent intent = new Intent(mContext, CommentActivity.class);
    	intent.putExtra("isGallery", isGallery);
    	intent.putExtra("isPhoto", isPhoto);
    	intent.putExtra("isConsejo", true);
      // Request code 9812 is the one onActivityResult checks; isConsejo makes CommentActivity post
      // as a tip.
      startActivityForResult(intent, 9812);
	  overridePendingTransition(comment_activity_open_transition_in, comment_activity_open_transition_out);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a RESULT_OK from the comment screen reloads; the loading panel is shown again while
    	// the list is rebuilt from an empty start.
    	if (requestCode == 9812 && resultCode == RESULT_OK){
	      // recargar consejos
   			linlay.setVisibility(View.VISIBLE);
   			pbwheel.spin();
   			listaConsejos.clear();
   			CargarConsejos f1load = new CargarConsejos(this);
   			f1load.execute();
   		}
    }
    
    
    public void establecerAdapter(List<ConsejosDTO> consejos) {
		// A null or empty list shows the noItems text in place of the list; otherwise a new
		// adapter is built on each call.
		if (consejos != null && consejos.size() > 0){
			noItems.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new ConsejosBaseAdapter(this, consejos);
			listview.setAdapter(adapter);
		} else {
			noItems.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}
}
