/*
 * Loads the Dudas list off the main thread and hands it to the Dudas screen. The service is built
 * once from the default locale. doInBackground fetches only when both connectivity checks pass.
 * onPostExecute always hides the loading views, then stores and shows the list, or shows a
 * not-connected toast when the result is null.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.Dudas;
import com.landetia.pulserasdegomitas.model.ResponseDudasDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerDudas;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

public class CargarDudas extends AsyncTask<Void, Void, ResponseDudasDTO> {
	/**
	 * Static and shared by every instance; each run replaces it.
	 */
	private static ResponseDudasDTO items;
	private ServicioDeVerDudas servicioDeVerDudas;
	private Dudas dudasAct;

	public CargarDudas(Dudas dudasAct) {
		this.dudasAct = dudasAct;
		final Locale lang = Locale.getDefault();
		this.servicioDeVerDudas = new ServicioDeVerDudas(lang);
	}

	@Override
	protected ResponseDudasDTO doInBackground(Void... arg0) {
		ConexionInternet cninet = new ConexionInternet();
		// Failing either check skips the request and yields null.
		if (cninet.isConnected(dudasAct.getApplicationContext())
				&& cninet.isConnectedFast(dudasAct
						.getApplicationContext())) {
			try {
				items = this.servicioDeVerDudas.obtenerDudas();
			} catch (Exception e) {
				// A failed request gives null, not the result of an earlier run.
				items = null;
				e.printStackTrace();
			}
		} else {
			items = null;
		}
		return items;
	}

	@Override
	protected void onPreExecute() {
	};

	@Override
	protected void onPostExecute(ResponseDudasDTO items) {
        dudasAct.pbwheel.stopSpinning();
        dudasAct.linlay.setVisibility(View.GONE);
		if (items != null) {
			// The list is kept in the activity's static field as well as given to its adapter.
			Dudas.listaDudas = items.getDatos();
			dudasAct.establecerAdapter(items.getDatos());
		} else { 
			Toast.makeText(dudasAct.getApplicationContext(), dudasAct.getApplicationContext().getString(R.string.not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
}
