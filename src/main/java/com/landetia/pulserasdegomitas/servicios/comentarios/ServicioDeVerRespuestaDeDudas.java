/*
 * Fetches the replies for one post from the same web service and returns them as a
 * ResponseRespuestaDudasDTO. The post id is set at construction; obtenerRespuestasDeDudas sends
 * the same kind of GET request as the advice variant, differing only in the first query value,
 * PARAMETRO_S_DUDAS. It adds the base class's headers and deserializes the body through a Gson
 * converter. Unauthorized outcomes raise UnauthorizedException and other non-OK statuses raise
 * WebServiceStatusFailException.
 */
package com.landetia.pulserasdegomitas.servicios.comentarios;

import com.landetia.pulserasdegomitas.model.ResponseRespuestaDudasDTO;
import com.landetia.pulserasdegomitas.servicios.ServiciosBaseVideos;
import com.landetia.pulserasdegomitas.servicios.excepciones.UnauthorizedException;
import com.landetia.pulserasdegomitas.servicios.excepciones.WebServiceStatusFailException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;

public class ServicioDeVerRespuestaDeDudas extends ServiciosBaseVideos{
	private String idPost;

	public ServicioDeVerRespuestaDeDudas(Locale idioma, String idPost) {
		super(idioma);
		this.idPost = idPost;
	}

	public ResponseRespuestaDudasDTO obtenerRespuestasDeDudas()throws UnauthorizedException,
			WebServiceStatusFailException{
			String baseUrl = "http://videos.example/gomas2/api/request.php";
			final ResponseEntity<ResponseRespuestaDudasDTO> response;
			try {
				final String[] parameters = { PARAMETRO_S,
						PARAMETRO_FC,
						PARAMETRO_URL_ID_POST};
				// The first value selects the doubts group; order must match the parameters array.
				final Object[] theValues = { PARAMETRO_S_DUDAS,
						PARAMETRO_FC_RESPUESTAS,
						idPost};
				final List<Object> sendValues = new ArrayList<Object>();
				final String url = baseUrl + "?"
						+ restQueryString(parameters, theValues, sendValues);
				// Runs before the HttpEntity below is built from the same getRequestHeaders()
				// result.
				agregarCabeceras(getRequestHeaders());
				final HttpEntity<?> request = new HttpEntity<Object>(
						getRequestHeaders());
				getRestTemplate().getMessageConverters().add(
						new GsonHttpMessageConverter());
				response = getRestTemplate().exchange(url, HttpMethod.GET, request,
						ResponseRespuestaDudasDTO.class, sendValues.toArray());

				if (response.getStatusCode() == HttpStatus.UNAUTHORIZED) {
					throw new UnauthorizedException();
				}

				if (response.getStatusCode() != HttpStatus.OK) {
					throw new WebServiceStatusFailException();
				}
			} catch (RestClientException e) {
				// A client error whose message mentions 401 maps to the checked
				// UnauthorizedException; anything else is rethrown.
				if (e.getMessage().contains("401")) {
					throw new UnauthorizedException();
				} else {
					throw e;
				}
			}
			// Definite assignment holds because every catch path throws.
			return response.getBody();
	}
}
