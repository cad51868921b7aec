/*
 * Fetches both the Consejos and Dudas lists off the main thread and has the Map screen draw them
 * together. The results travel through two static fields rather than the task's return value,
 * which is always an empty string. The map is drawn only when both lists arrived. If either is
 * missing, a not-connected toast is shown instead.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.Map;
import com.landetia.pulserasdegomitas.model.ResponseConsejosDTO;
import com.landetia.pulserasdegomitas.model.ResponseDudasDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerConsejos;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerDudas;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

public class CargarMapa extends AsyncTask<Void, Void, String> {
	/**
	 * Static, so shared across instances; doInBackground writes these and onPostExecute reads
	 * them.
	 */
	private static ResponseConsejosDTO itemsconsejos;
	private static ResponseDudasDTO itemsdudas;
	private ServicioDeVerConsejos servicioDeVerConsejos;
	private ServicioDeVerDudas servicioDeVerDudas;
	private Map mapaact;

	public CargarMapa(Map mapaact) {
		this.mapaact = mapaact;
		final Locale lang = Locale.getDefault();
		this.servicioDeVerConsejos = new ServicioDeVerConsejos(lang);
		this.servicioDeVerDudas = new ServicioDeVerDudas(lang);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		ConexionInternet cninet = new ConexionInternet();
		if (cninet.isConnected(mapaact.getApplicationContext())
				&& cninet.isConnectedFast(mapaact.getApplicationContext())) {
			try {
				// The calls run in this order; if the second throws after the first succeeded, the
				// catch clears both, so no half result is drawn.
				itemsconsejos = this.servicioDeVerConsejos.obtenerConsejos();
				itemsdudas = this.servicioDeVerDudas.obtenerDudas();
			} catch (Exception e) {
				// Neither list of an earlier run is drawn beside this run's.
				itemsconsejos = null;
				itemsdudas = null;
				e.printStackTrace();
			}
		} else {
			itemsconsejos = null;
			itemsdudas = null;
		}
		// The return value carries nothing, and onPostExecute ignores its parameter.
		return "";
	}

	@Override
	protected void onPreExecute() {
    };

	@Override
	protected void onPostExecute(String response) {
		// For example, Consejos loaded but Dudas null gives the toast, not a map with one list.
		if (itemsconsejos != null && itemsdudas != null) {
			mapaact.pintarMapa(itemsconsejos.getDatos(), itemsdudas.getDatos());
		} else {
			Toast.makeText(mapaact.getApplicationContext(), mapaact.getApplicationContext().getString(R.string.not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
}
