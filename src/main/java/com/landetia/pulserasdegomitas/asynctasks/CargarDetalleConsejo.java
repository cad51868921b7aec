/*
 * Fetches the replies to one post off the main thread and hands them to the DetalleConsejo screen.
 * The post id is read from the activity when the task is built and passed to the service with the
 * default locale. doInBackground fetches only when both connectivity checks pass. onPostExecute
 * always hides the loading views, then either stores and shows the replies or shows a
 * not-connected toast, since null stands for both no connectivity and a failed request.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.DetalleConsejo;
import com.landetia.pulserasdegomitas.model.ResponseRespuestaConsejosDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerRespuestaDeConsejos;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

public class CargarDetalleConsejo extends
		AsyncTask<Void, Void, ResponseRespuestaConsejosDTO> {
	/**
	 * Static field shared by every instance of the task; each run overwrites it.
	 */
	private static ResponseRespuestaConsejosDTO items;
	private ServicioDeVerRespuestaDeConsejos servicioDeVerRespuestasDeConsejos;
	private DetalleConsejo detalleConsejoAct;

	public CargarDetalleConsejo(DetalleConsejo detalleConsejoAct) {
		this.detalleConsejoAct = detalleConsejoAct;
		final Locale lang = Locale.getDefault();
		// idPost is read now, so the request is always for the post the activity held when the
		// task was built.
		this.servicioDeVerRespuestasDeConsejos = new ServicioDeVerRespuestaDeConsejos(
				lang, detalleConsejoAct.idPost);
	}

	@Override
	protected ResponseRespuestaConsejosDTO doInBackground(Void... arg0) {
		ConexionInternet cninet = new ConexionInternet();
		if (cninet.isConnected(detalleConsejoAct.getApplicationContext())
				&& cninet.isConnectedFast(detalleConsejoAct
						.getApplicationContext())) {
			try {
				items = this.servicioDeVerRespuestasDeConsejos
						.obtenerRespuestasDeConsejos();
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
	protected void onPostExecute(ResponseRespuestaConsejosDTO items) {
        // Run on both outcomes, so the spinner and its layout are always cleared.
        detalleConsejoAct.pbwheel.stopSpinning();
        detalleConsejoAct.linlay.setVisibility(View.GONE);
		if (items != null) {
			// The replies go both to the activity's static field and to its adapter.
			DetalleConsejo.listaRespuestas = items.getDatos();
			detalleConsejoAct.establecerAdapter(items.getDatos());
		} else {
			Toast.makeText(detalleConsejoAct.getApplicationContext(),
					detalleConsejoAct.getApplicationContext().getString(R.string.not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
}
