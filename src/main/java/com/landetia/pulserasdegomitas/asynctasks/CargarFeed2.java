/*
 * Queries a YouTube service for the given direccion off the main thread and passes the returned
 * activities to the Feed2 screen. The service is built from the default locale at construction.
 * Three exception types from the call are caught and leave the result null. onPostExecute always
 * hides the loading views but fills the list only when a result arrived, showing no message
 * otherwise.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.view.View;

import com.landetia.pulserasdegomitas.activities.Feed2;
import com.landetia.pulserasdegomitas.model.youtube.ResponseYoutubeDTO;
import com.landetia.pulserasdegomitas.service.exceptions.UnauthorizedException;
import com.landetia.pulserasdegomitas.service.exceptions.WebServiceStatusFailException;
import com.landetia.pulserasdegomitas.service.youtube.ServiceYoutube;

import java.util.Locale;

import org.springframework.web.client.RestClientException;

public class CargarFeed2 extends AsyncTask<Void, Void, ResponseYoutubeDTO> {
	private String direccion;
	private Feed2 mFeedAct;
	private ServiceYoutube syt;

	public CargarFeed2(Feed2 mFeedAct, String direccion) {
		super();
		this.mFeedAct = mFeedAct;
		this.direccion = direccion;
        Locale locale = Locale.getDefault();
		this.syt = new ServiceYoutube(locale);

	}

	@Override
	protected ResponseYoutubeDTO doInBackground(Void... arg0) {
		// Stays null unless obtenerActividad returns normally; exception types other than the
		// three caught below propagate out of doInBackground.
		ResponseYoutubeDTO respuesta = null;
		try {
			// direccion goes as it is: RestTemplate encodes it when it expands the {q} variable.
			respuesta = syt.obtenerActividad(direccion);
		} catch (UnauthorizedException e) {
			e.printStackTrace();
		} catch (WebServiceStatusFailException e) {
			e.printStackTrace();
		} catch (RestClientException e) {
			// Other failed statuses and an unreachable server arrive here.
			e.printStackTrace();
		}
		return respuesta;
	}

	@Override
	protected void onPreExecute() {
    };

	@Override
	protected void onPostExecute(final ResponseYoutubeDTO result) {
        mFeedAct.pbwheel.stopSpinning();
        mFeedAct.linlay.setVisibility(View.GONE);

		// On null the screen keeps whatever list it already had, and the user sees no message.
		if (result != null) {
			Feed2.listaVideos = result.getActividades();
			mFeedAct.establecerAdapter(result.getActividades());
		}
	}
}
