/*
 * Fetches the replies to one DetalleDudas post off the main thread and passes them to that screen.
 * The constructor takes the post id from the activity and the default locale to build the service.
 * doInBackground calls the service only when both connectivity checks pass. onPostExecute always
 * clears the loading views, then stores and shows the replies, or shows a not-connected toast when
 * the result is null.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.DetalleDudas;
import com.landetia.pulserasdegomitas.model.ResponseRespuestaDudasDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerRespuestaDeDudas;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

public class CargarDetalleDudas extends
		AsyncTask<Void, Void, ResponseRespuestaDudasDTO> {
	/**
	 * Static, so one value is shared across instances; each run overwrites it.
	 */
	private static ResponseRespuestaDudasDTO items;
	private ServicioDeVerRespuestaDeDudas servicioDeVerRespuestasDeDudas;
	private DetalleDudas detalleDudasAct;

	public CargarDetalleDudas(DetalleDudas detalleDudasAct) {
		this.detalleDudasAct = detalleDudasAct;
		final Locale lang = Locale.getDefault();
		// idPost is read at construction, so later changes to the activity's field do not affect
		// this task.
		this.servicioDeVerRespuestasDeDudas = new ServicioDeVerRespuestaDeDudas(
				lang, detalleDudasAct.idPost);
	}

	@Override
	protected ResponseRespuestaDudasDTO doInBackground(Void... arg0) {
		ConexionInternet cninet = new ConexionInternet();
		if (cninet.isConnected(detalleDudasAct.getApplicationContext())
				&& cninet.isConnectedFast(detalleDudasAct.getApplicationContext())) {
			try {
				items = this.servicioDeVerRespuestasDeDudas
						.obtenerRespuestasDeDudas();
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
	protected void onPostExecute(ResponseRespuestaDudasDTO items) {
        detalleDudasAct.pbwheel.stopSpinning();
        detalleDudasAct.linlay.setVisibility(View.GONE);
		// Null covers both no connectivity and a failed request; both get the same toast.
		if (items != null) {
			DetalleDudas.listaRespuestas = items.getDatos();
			detalleDudasAct.establecerAdapter(items.getDatos());
		} else {
			Toast.makeText(detalleDudasAct.getApplicationContext(), detalleDudasAct.getApplicationContext().getString(R.string.not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
}
