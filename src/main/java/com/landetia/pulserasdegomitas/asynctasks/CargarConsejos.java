/*
 * Loads the Consejos list off the main thread and hands it to the Consejos screen. The constructor
 * builds the service from the default locale, and doInBackground fetches only when both
 * connectivity checks pass. onPostExecute, on the UI thread, hides the loading views and then
 * either stores and shows the list or shows a not-connected toast. A null result covers both no
 * connectivity and a failed request.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.Consejos;
import com.landetia.pulserasdegomitas.model.ResponseConsejosDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerConsejos;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

public class CargarConsejos extends AsyncTask<Void, Void, ResponseConsejosDTO> {
	/**
	 * Static, so every instance shares one value; each run overwrites it before returning it.
	 */
	private static ResponseConsejosDTO items;
	private ServicioDeVerConsejos servicioDeVerConsejos;
	private Consejos consejosAct;

	public CargarConsejos(Consejos consejosAct) {
		this.consejosAct = consejosAct;
		// The locale is read once here, so a locale change after the task is built does not reach
		// its request.
		final Locale lang = Locale.getDefault();
		this.servicioDeVerConsejos = new ServicioDeVerConsejos(lang);
	}

	@Override
	protected ResponseConsejosDTO doInBackground(Void... arg0) {
		ConexionInternet cninet = new ConexionInternet();
		// Both checks must pass, otherwise no request is made and the result is null.
		if (cninet.isConnected(consejosAct.getApplicationContext())
				&& cninet.isConnectedFast(consejosAct.getApplicationContext())) {
			try {
				items = this.servicioDeVerConsejos.obtenerConsejos();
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
	protected void onPostExecute(ResponseConsejosDTO items) {
        // These run on both outcomes, so the loading views never stay up after the task ends.
        consejosAct.pbwheel.stopSpinning();
        consejosAct.linlay.setVisibility(View.GONE);
		if (items != null) {
			Consejos.listaConsejos = items.getDatos();
			consejosAct.establecerAdapter(items.getDatos());
		} else {
			Toast.makeText(consejosAct.getApplicationContext(), consejosAct.getApplicationContext().getString(R.string.not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
}
