/*
 * Shows a screen for writing a post, with an optional photo, and sends it with SendPostAsyncTask.
 * onCreate wires the gallery and camera buttons, can open a picker at once from the "isPhoto" or
 * "isGallery" extra, and starts network location updates that fill lat and lng. onActivityResult
 * stores the picked or captured image in photoBitmap, scaled down by resizeBitmap when its
 * in-memory size passes IMAGE_MAX_SIZE. The send menu item reads that shared state: if the photo
 * view is visible the bitmap is written to a PNG in the app files dir, which is sent with a token;
 * otherwise only the text goes.
 */
package com.landetia.pulserasdegomitas.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.asynctasks.SendPostAsyncTask;
import com.landetia.pulserasdegomitas.security.MD5CheckFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class CommentActivity extends SherlockFragmentActivity {

	// Transiciones
	public static int comment_activity_close_transition_in = R.anim.slideup;
	/**
	 * Both back paths, the home button and the hardware back key, close with this slide pair.
	 */
	public static int comment_activity_close_transition_out = R.anim.slidedown;
	public static int no_slide_activity_transition_in = android.R.anim.fade_in;
	public static int no_slide_activity_transition_out = android.R.anim.fade_out;

	
	/**
	 * Compared with the bitmap's in-memory byte count from sizeOf, not with a file size:
	 * 2*1024*1024 = 2,097,152 bytes.
	 */
	public static Integer IMAGE_MAX_SIZE = 2*1024*1024; // 2 mb foto maximo
	/**
	 * Target length in pixels of the longer side when resizeBitmap scales; the other side keeps
	 * the aspect ratio.
	 */
	public static Integer IMAGE_SCALED_MAX_HEIGHTORWIDTH = 700; // 700px foto redimensionada + corta a max

	// Acciones
	private static int CAMERA_REQUEST = 1;
	/**
	 * Request codes that onActivityResult matches to tell a gallery result from a camera result.
	 */
	private static int GALLERY_REQUEST = 2;

	private ActionBar actionbar;
	private CommentActivity mActivity;
	private Context mContext;
	private EditText commentEdit;
	private ImageView photo, photoRemove;
	/**
	 * Bitmap that is written to PNG on send; each new pick recycles the previous one before
	 * replacing it.
	 */
	private Bitmap photoBitmap;
	private String tipo;
	private SharedPreferences prefs;
    /**
     * Launch flags from the caller that pick the post type on send; if both are true, isDudas wins
     * because it is checked second.
     */
    private Boolean isConsejo = false;
    private Boolean isDudas = false;
    private int idMatch;
	

	// gps
	private String lat, lng;
	/**
	 * lat and lng hold "0" until the listener reports a fix; the send path treats "0" as no
	 * location yet.
	 */
	private LocationManager locationManager;
	private LocationListener locationListener;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EBEB36")));


		mContext = this;
		mActivity = this;

		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		
		Intent intent = this.getIntent();

		
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		commentEdit.setEnabled(true);
		// Shows the keyboard on entry and resizes the layout around it so the edit box stays in
		// view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Click galeria
		final ImageView galleryImage = (ImageView) findViewById(R.id.galleryImage);
		galleryImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, GALLERY_REQUEST);
			}
		});
		
		// Layout foto
		photo = (ImageView) findViewById(R.id.photo);
		photoRemove = (ImageView) findViewById(R.id.photoRemove);
		photoRemove.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Only hides the views; photoBitmap stays in memory, but the send path checks
				// photo visibility, so a hidden photo is not uploaded.
				photoRemove.setVisibility(View.GONE);
				photo.setVisibility(View.GONE);
			}
		});
		
		final ImageView cameraImage = (ImageView) findViewById(R.id.cameraImage);
		cameraImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
		});

		// Si es foto | galeria, abrir directo!
		if (intent.getBooleanExtra("isPhoto", false)) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		}
		if (intent.getBooleanExtra("isGallery", false)) {
			Intent galleyIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(galleyIntent, GALLERY_REQUEST);
		}
		isConsejo = intent.getBooleanExtra("isConsejo", false);
		isDudas = intent.getBooleanExtra("isDudas", false);

		// gps
		lat = "0"; lng = "0";
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lat = String.valueOf(location.getLatitude());
			    lng = String.valueOf(location.getLongitude());
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
		};
		// Zero minimum time and distance ask for every network-provider update; they keep
		// overwriting lat and lng until onDestroy removes the listener.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	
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
		// The location updates asked for in onCreate end with the screen.
		locationManager.removeUpdates(locationListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menucomment, menu);
		return true;
	}	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			overridePendingTransition(comment_activity_close_transition_in, comment_activity_close_transition_out);
			break;
		case R.id.comment:
			// Only non-empty text is sent; an empty box makes the send item do nothing.
			if (commentEdit.getText() != null && commentEdit.getText().toString() != null && !commentEdit.getText().toString().equals("")){
				if (photo.getVisibility() == View.VISIBLE){
					try {
						// A random UUID names the temp PNG and is also passed to the token call
						// and the task, so file, token and name all refer to the same upload.
						String nameTempFile = UUID.randomUUID().toString();
						File f = null;
						try {
							f = new File(mContext.getFilesDir().getAbsolutePath(), nameTempFile+".png");
						} catch (Exception e) {
							e.printStackTrace();
						}

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						photoBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
						byte[] bitmapdata = bos.toByteArray();

						//write the bytes in file
						FileOutputStream fos = new FileOutputStream(f);
						try {
							fos.write(bitmapdata);
						} finally {
							fos.close();
						}

						// The token is built from the written file, so it must come after the
						// bytes are flushed and the stream closed above.
						String tokenAuth = MD5CheckFile.generateCustomToken(f.getAbsolutePath(), nameTempFile);

						String nameUser = prefs.getString("name", "");
						String photUser = prefs.getString("photoURL", "");
						String emailUser = prefs.getString("email", "");

						// Falls back to the last known network location once; if there is none,
						// lat becomes "0.0", which no longer equals "0", so later sends from this
						// screen skip the fallback.
						if (lat.equals("0")){ // si no se pudo, usar la ultima localizacion conocida
							String locationProvider = LocationManager.NETWORK_PROVIDER;
							Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
							if (lastKnownLocation != null){
								lat = String.valueOf(lastKnownLocation.getLatitude());
								lng = String.valueOf(lastKnownLocation.getLongitude());	
							} else {
								lat = "0.0"; lng = "0.0";
							}
						}

						String parametroTipo = "";
						if (isConsejo){
							parametroTipo = "sugerencias_vdgomas";
						}
						if (isDudas){
							parametroTipo = "dudas_vdgomas";
						}
						
						// The file, its token and its name are passed as the last three arguments;
						// the text-only branch passes null for all three.
						SendPostAsyncTask uploadPhoto = new SendPostAsyncTask(mActivity, parametroTipo, nameUser, emailUser, photUser, commentEdit.getText().toString(), null, lat, lng, tokenAuth, nameTempFile, f);
						uploadPhoto.execute();

					} catch (Exception e) {
						// Any failure in the photo path only logs and no post is sent; the text
						// stays so that it can be sent again.
						Log.e("ERROR Enviando archivo", e.toString());
						return true;
					}
				} else {
					String nameUser = prefs.getString("name", "");
					String photUser = prefs.getString("photoURL", "");
					String emailUser = prefs.getString("email", "");
					
					if (lat.equals("0")){ // si no se pudo, usar la ultima localizacion conocida
						String locationProvider = LocationManager.NETWORK_PROVIDER;
						Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
						if (lastKnownLocation != null){
							lat = String.valueOf(lastKnownLocation.getLatitude());
							lng = String.valueOf(lastKnownLocation.getLongitude());	
						} else {
							lat = "0.0"; lng = "0.0";
						}
					}

					String parametroTipo = "";
					if (isConsejo){
						parametroTipo = "sugerencias_vdgomas";
					}
					if (isDudas){
						parametroTipo = "dudas_vdgomas";
					}
					
					// Same call as the photo branch but without token, temp name or file.
					SendPostAsyncTask uploadPhoto = new SendPostAsyncTask(mActivity, parametroTipo, nameUser, emailUser, photUser, commentEdit.getText().toString(), null, lat, lng, null, null, null);
					uploadPhoto.execute();
				}

				// Reset editText
				commentEdit.setText("");

				// Ocultar el teclado
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

			}
			break;
		}
		return true;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("", "result");
		// A cancelled picker or a result without data leaves the current photo untouched.
		if (resultCode == Activity.RESULT_OK && data != null) {

			if (requestCode == GALLERY_REQUEST) {
				Uri selectedImage = data.getData();
				Log.v("", "requestcode");
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// The gallery Uri is resolved to a file path through the MediaStore DATA column,
				// and decodeFile reads that path; a missing row skips the update.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (cursor != null && cursor.moveToFirst()){
					Log.v("", "cursor");
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					Bitmap picked = BitmapFactory.decodeFile(picturePath);
					// The previous bitmap is recycled only when a new one replaces it; a file that
					// cannot be decoded leaves the shown photo as it was.
					if (picked != null) {
						if (photoBitmap != null) photoBitmap.recycle();
						Log.v("", "recycle");
						Log.v("", "!=null");
						photoBitmap = resizeBitmap(picked);
						Log.v("", "resize");
					    photo.setImageBitmap(photoBitmap);
					    photo.setVisibility(View.VISIBLE);
						photoRemove.setVisibility(View.VISIBLE);
					}
				}
				// The cursor is closed whether or not a row was found.
				if (cursor != null) cursor.close();
			} else if (requestCode == CAMERA_REQUEST){
				Log.v("", "CAMERA_REQUEST");
				if (photoBitmap != null) { Log.v("", " != null");  photoBitmap.recycle();  Log.v("", " recycle");}
				// ACTION_IMAGE_CAPTURE without an output Uri returns a small bitmap in the "data"
				// extra; the old bitmap is recycled first, even before the new one is read.
				photoBitmap = resizeBitmap((Bitmap) data.getExtras().get("data"));
				Log.v("", " resize");
			    photo.setImageBitmap(photoBitmap);
			    photo.setVisibility(View.VISIBLE);
				photoRemove.setVisibility(View.VISIBLE);
			}

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide as the home button instead of the default animation.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(comment_activity_close_transition_in, comment_activity_close_transition_out);
		    return true;
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Bytes the bitmap takes in memory, with rowBytes times height before API 12. For 700x525
	 * ARGB_8888 that is 2800 * 525 = 1,470,000.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getRowBytes() * data.getHeight();
		} else {
			return data.getByteCount();
		}
	}

	/** 
	 * Bitmap resize
	 */
	private Bitmap resizeBitmap(Bitmap bitmap){
		// Bitmaps at or under the limit come back unchanged. For example, 3264x2448 ARGB_8888 is
		// 31,961,088 bytes, so it is landscape-scaled to 700 wide and 2448*700/3264 = 525 high.
		// Integer division truncates, and a square image takes the vertical branch.
		if (sizeOf(bitmap) > IMAGE_MAX_SIZE){
			// es necesario redimensionar
			if (bitmap.getHeight() < bitmap.getWidth()){
				// horizontal
				bitmap = Bitmap.createScaledBitmap(bitmap, IMAGE_SCALED_MAX_HEIGHTORWIDTH, (bitmap.getHeight()*IMAGE_SCALED_MAX_HEIGHTORWIDTH)/bitmap.getWidth(), false);
			} else {
				//vertical
				bitmap = Bitmap.createScaledBitmap(bitmap,  (bitmap.getWidth()*IMAGE_SCALED_MAX_HEIGHTORWIDTH)/bitmap.getHeight(), IMAGE_SCALED_MAX_HEIGHTORWIDTH, false);
			}
		}
		return bitmap;
	}

}
