/*
 * Shows one question post with its list of answers, lets a logged-in user post an answer or report
 * the post, and places a banner ad at the bottom of the screen. onCreate reads the post from the
 * intent extras, fills the header, and either reuses the static answer list after recreation or
 * clears it and starts a CargarDetalleDudas load, which receives this activity. establecerAdapter
 * shows the answers or the empty view, and reloadDatos clears the list and loads again. The saved
 * login flag decides whether the comment bar is shown, where the ad sits, which menu is inflated
 * and whether scrolling may show the bar again. Network location fills the coordinates sent with
 * each answer.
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
import com.landetia.pulserasdegomitas.adapters.DetalleDudasAdapter;
import com.landetia.pulserasdegomitas.asynctasks.CargarDetalleDudas;
import com.landetia.pulserasdegomitas.asynctasks.DenunciarDuda;
import com.landetia.pulserasdegomitas.asynctasks.EnviarRespuestaDudas;
import com.landetia.pulserasdegomitas.model.RespuestaDudasDTO;
import com.landetia.pulserasdegomitas.utils.AdUnit;
import com.landetia.pulserasdegomitas.utils.Network;
import com.landetia.pulserasdegomitas.utils.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class DetalleDudas extends SherlockFragmentActivity {

	public static int no_slide_activity_transition_in = android.R.anim.fade_in;
	public static int no_slide_activity_transition_out = android.R.anim.fade_out;
	public static int comment_activity_open_transition_in = R.anim.slideup;
	public static int comment_activity_open_transition_out = R.anim.slidedown;

	/**
	 * Static, so it outlives a recreated activity: onCreate reuses it when it is not empty, and
	 * both load paths clear it before starting a new load.
	 */
	public static List<RespuestaDudasDTO> listaRespuestas = new ArrayList<RespuestaDudasDTO>(); 
	public ListView listview;
	private TextView noItems;
	private DetalleDudasAdapter adapter;
	public String idPost;
	private String tituloPost;
	private String textoPost;
	private String nombreUsuario;
	private String fotoUsuario;

	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Kept as strings and set to "0" in onCreate; the send handler treats "0" as meaning no fix
	 * has arrived yet.
	 */
	private String lat;
	private String lng;
	
	public ProgressWheel pbwheel;
	public RelativeLayout linlay;

	/**
	 * Same object as this, kept so the anonymous listeners can pass the activity to the tasks they
	 * start.
	 */
	private DetalleDudas mActivity;
	private Context mContext;

	private static final String LIST_INSTANCE_STATE1 = null;

	private Parcelable mListInstanceState;

	public static Boolean inBackground = true;

	private ActionBar actionbar;

	private RelativeLayout relativeComment;
	private TextView tituloConsejo;
	private TextView textoConsejo;
	private ImageView sendComment;
	public EditText commentEdit;

	private boolean isLogged = false;

	private SharedPreferences prefs;

	private Intent i;
	private String url;
	private String titulo;
	
	private AdView adView;
	private RelativeLayout.LayoutParams adViewParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detalle_consejos);
		mContext = this;
		mActivity = this;

		// Requires the activity to be started with extras; getExtras returns null otherwise and
		// the next line would throw.
		Bundle extras = getIntent().getExtras();
		nombreUsuario = extras.getString("NombreUsuario");
		fotoUsuario = extras.getString("FotoUsuario");
		tituloPost = extras.getString("TituloPost");
		textoPost = extras.getString("TextoPost");
		idPost = extras.getString("IdPost");
		
		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		// Read once here; a later login or logout does not change this screen until it is created
		// again.
		isLogged = prefs.getBoolean("loggedIn", false);

		actionbar = getSupportActionBar();
		actionbar.setTitle(nombreUsuario);									// titulo del actionbar
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EBEB36")));
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

		listview = (ListView)findViewById(R.id.lista_elementos);
		noItems = (TextView)findViewById(R.id.noItems);

		linlay=(RelativeLayout)findViewById(R.id.loadingtemp);  
		pbwheel=(ProgressWheel)findViewById(R.id.progressBarTwo);
		pbwheel.spin();

		relativeComment = (RelativeLayout) findViewById(R.id.relativeComment);
		tituloConsejo = (TextView) findViewById(R.id.title);
		textoConsejo = (TextView) findViewById(R.id.comment);
		sendComment = (ImageView) findViewById(R.id.sendComment);

		// The title string is cut to its first ten characters by dateFormat.
		tituloConsejo.setText(dateFormat(tituloPost));
		textoConsejo.setText(textoPost);

		if(!isLogged) {
			relativeComment.setVisibility(View.GONE);
		}

		commentEdit = (EditText) findViewById(R.id.commentEdit);

		// Moves focus from the edit box to the comment bar, so the box is not focused when the
		// screen opens.
		commentEdit.clearFocus();
		relativeComment.requestFocus();

		// After recreation the answers come from the static list and the scroll position from the
		// bundle, so the spinner is stopped straight away. An empty list loads again.
		if( savedInstanceState != null && !listaRespuestas.isEmpty()) {

			mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE1);
			establecerAdapter(listaRespuestas);
			listview.onRestoreInstanceState(mListInstanceState);
			linlay.setVisibility(View.GONE);
			pbwheel.stopSpinning();

		} else {

			if (Network.networkAvailable(this)) {

				listaRespuestas.clear();	
				CargarDetalleDudas f1load = new CargarDetalleDudas(this);
				f1load.execute();

			} else {
				Toast.makeText(this, getResources().getString(R.string.errorient), Toast.LENGTH_LONG).show();
			}

		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {


			}

		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mLastFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The first visible index rising means the list moved down: the comment bar hides
				// and the ad is pinned to the parent's bottom. The index falling shows the bar
				// again, only for a logged-in user, and puts the ad above it, the same two
				// placements adReq chooses between.
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					relativeComment.setVisibility(View.GONE);
					RelativeLayout mRlayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
					adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mRlayout.updateViewLayout(adView, adViewParams);
				}
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					if(isLogged) {
						relativeComment.setVisibility(View.VISIBLE);
						RelativeLayout mRlayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
						adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						adViewParams.addRule(RelativeLayout.ABOVE, relativeComment.getId());
						mRlayout.updateViewLayout(adView, adViewParams);
					}
				}

				// Remembered for the next call, so each callback compares against the previous
				// first visible item; equal indexes change nothing.
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		lat = "0";
		lng = "0";

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
			}
			@Override
			public void onStatusChanged(String s, int i, Bundle b) {
			}
			@Override
			public void onProviderEnabled(String s) {                
			}
			@Override
			public void onProviderDisabled(String s) {
			}
		};
		// Network provider with zero minimum time and distance, so every update overwrites lat and
		// lng; the listener is removed in onDestroy.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListener); 

		sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only the exact empty string is skipped; text made only of spaces is still sent.
				if(!commentEdit.getText().toString().equals(""))
				{
					String nameUser = prefs.getString("name", "");
					String photUser = prefs.getString("photoURL", "");
					String emailUser = prefs.getString("email", "");

					// With no fix yet, the last known network location is used. If that is null
					// too, "0.0" is sent, and because "0.0" differs from "0" this fallback is not
					// tried again on later sends until the listener delivers a location.
					if(lat.equals("0"))
					{
						String provider = LocationManager.NETWORK_PROVIDER;
						Location loc = locationManager.getLastKnownLocation(provider);

						if (loc != null)  
						{
							lat = String.valueOf(loc.getLatitude());
							lng = String.valueOf(loc.getLongitude());
						} else {
							lat = "0.0";
							lng = "0.0";
						}
					}

					EnviarRespuestaDudas mTask = new EnviarRespuestaDudas(mActivity, "dudas_vdgomas", nameUser, emailUser, photUser, commentEdit.getText().toString(), idPost, lat, lng, null, null, null);
					mTask.execute();

					// Hides the keyboard right after starting the task; the edit box text is not
					// cleared here.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}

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
		// The location updates asked for in onCreate end with the screen.
		locationManager.removeUpdates(locationListener);
	}
	
	private void adReq()
	{
		// Below this SDK level no banner is made and adView stays null, which is why onDestroy
		// checks it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){

			SharedPreferences preferencias = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);

			// The stored counter picks the ad unit, then is advanced for the next screen. The
			// second getInt still reads the old value because nothing is committed yet. Worked
			// example: stored 9999 gives AdUnit(9999), writes 10000, and 9999+1 is not above
			// 10000. Stored 10000 gives AdUnit(10000), writes 10001, then 10001 is above 10000, so
			// 0 replaces it. The counter cycles through 0 to 10000.
			AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));

			SharedPreferences.Editor editor = preferencias.edit(); 

			editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1 ); 

			if(preferencias.getInt("adunit", 0) + 1 > 10000) {

				editor.putInt("adunit", 0); 

			}

			editor.commit(); 

			String resad;
			if(ad.isAppeiros())
				resad = ad.getAppeirosad();
			else
				resad = ad.getAportaad();


			// Create the AdView and place it in the layout.
			adView = new AdView(this);

			RelativeLayout mRlayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout1);
			final RelativeLayout mRlayout2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout2);
			RelativeLayout mRlayout3 = (RelativeLayout) this.findViewById(R.id.relativeComment);

			adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Starts above the comment bar only when that bar is visible, that is, when the user
			// is logged in; otherwise it starts at the bottom.
			if(isLogged) {
				adViewParams.addRule(RelativeLayout.ABOVE, mRlayout3.getId());
			} else {
				adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			mRlayout.addView(adView, adViewParams);

			adView.setAdUnitId(resad);
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					
					// Once the banner has a height, the content layout gets that much bottom
					// padding so its last rows are not covered by the ad.
					mRlayout2.setPadding(0, 0, 0, adView.getHeight());
				}
			});

			// Start loading the ad in the background.
			adView.loadAd(adRequest);

		}


	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save list state
		savedInstanceState.putParcelable(LIST_INSTANCE_STATE1,
				listview.onSaveInstanceState());
	}

	/**
	 * A null or empty list shows the no-items text and hides the list; otherwise a new adapter is
	 * built over the given list on each call.
	 */
	public void establecerAdapter(List<RespuestaDudasDTO> respuestas) {
		if (respuestas != null && respuestas.size() > 0) {
			noItems.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new DetalleDudasAdapter(this, respuestas);
			listview.setAdapter(adapter);
		} else {
			noItems.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Logged-in and anonymous users get different menu resources.
		if(isLogged) {
			getSupportMenuInflater().inflate(R.menu.menudetailcomment, menu);
		} else {
			getSupportMenuInflater().inflate(R.menu.feed1, menu);
		}

		return true;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		// The up button just finishes this activity rather than navigating to a parent.
		case android.R.id.home:
			finish();
			break;

		// Asks for a reason in a text field. An empty reason shows a toast and sends nothing; any
		// other text starts DenunciarDuda with this post's id and that text.
		case R.id.delete:

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(mContext.getString(R.string.tit_denuncia));
			alert.setMessage(mContext.getString(R.string.msg_denuncia));

			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton(mContext.getString(R.string.ok_denuncia), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(!input.getText().toString().equals("")) {
						DenunciarDuda dcns = new DenunciarDuda(mActivity, idPost, input.getText().toString());
						dcns.execute();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.empty_denuncia), Toast.LENGTH_SHORT).show();	
					}
				}
			});

			alert.setNegativeButton(mContext.getString(R.string.cancel_denuncia), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			});

			alert.show();
			break;

		default:
			// Items this switch does not handle go to the superclass option handler, and its
			// result is returned; handled items return true below.
			return super.onOptionsItemSelected(item);

		}
		return true;

	}

	/**
	 * A null argument gives "". Any other string must be at least ten characters long, or
	 * substring throws. For example, a sixteen-character title yields its first ten characters.
	 */
	public String dateFormat(String date)
	{
		return (date != null ? date.substring(0,10) : "");
	}

	public void reloadDatos()
	{
		// Empties the shared list first so the new load fills it from scratch, the same steps as
		// the online branch of onCreate, but without the network check.
		listaRespuestas.clear();	
		CargarDetalleDudas f1load = new CargarDetalleDudas(this);
		f1load.execute();
	}

}
