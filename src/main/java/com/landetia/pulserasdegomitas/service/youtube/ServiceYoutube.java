/*
 * Runs a YouTube search for a given text and returns the parsed result list. obtenerActividad
 * builds a query template from seven fixed name/value pairs. It sends the request through the
 * inherited template and headers with a Gson converter. A 401, whether seen as a status or as a
 * Spring exception message containing "401", becomes UnauthorizedException.
 */
package com.landetia.pulserasdegomitas.service.youtube;

import com.landetia.pulserasdegomitas.model.youtube.ResponseYoutubeDTO;
import com.landetia.pulserasdegomitas.service.ServiciosBaseYoutube;
import com.landetia.pulserasdegomitas.service.exceptions.UnauthorizedException;
import com.landetia.pulserasdegomitas.service.exceptions.WebServiceStatusFailException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;

public class ServiceYoutube extends ServiciosBaseYoutube {
	private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	private static final String NUM_ITEMS_DEFAULT = "50";

	// CONSTRUCTORES
	public ServiceYoutube(Locale idioma) {
		super(idioma);
	}

	// METODOS
	public ResponseYoutubeDTO obtenerActividad(String searchText)
			throws UnauthorizedException, WebServiceStatusFailException {
		ResponseYoutubeDTO requestResult = null;
		ResponseEntity<ResponseYoutubeDTO> response;
		String url = API_URL;

		try {
			// Values line up by index with the names below; restQueryString drops any null, so a
			// null searchText leaves q out entirely.
			Object[] theValues = { "snippet", searchText,
					"closedCaption", "youtube", "video",
					NUM_ITEMS_DEFAULT, API_KEY };
			String[] parameters = { "part", "q", "videoCaption",
					"videoLicense", "type", "maxResults", "key" };
			List<Object> sendValues = new ArrayList<Object>();

			url += "?" + restQueryString(parameters, theValues, sendValues);
			
			agregarCabeceras(getRequestHeaders());
			HttpEntity<?> request = new HttpEntity<Object>(getRequestHeaders());

			getRestTemplate().getMessageConverters().add(
					new GsonHttpMessageConverter());

			// RestTemplate fills each {name} from sendValues in order and encodes the values, so
			// the search text needs no escaping here.
			response = getRestTemplate().exchange(url, HttpMethod.GET, request,
					ResponseYoutubeDTO.class, sendValues.toArray());

			if (response.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				throw new UnauthorizedException();
			} else if (response.getStatusCode() == HttpStatus.OK) {
				requestResult = response.getBody();
			} else {
				throw new WebServiceStatusFailException();
			}

		} catch (RestClientException e) {
			// The default error handler throws on 4xx, so a 401 normally arrives here rather than
			// as a status; any other exception is rethrown unchanged.
			if (e.getMessage().contains("401")) {
				throw new UnauthorizedException();
			} else {
				throw e;
			}
		}

		return requestResult;
	}		
}
