/*
 * Fetches the replies for one post from a remote web service and returns them as a
 * ResponseRespuestaConsejosDTO. The constructor fixes the post id; obtenerRespuestasDeConsejos
 * builds a GET query from the base class's parameter constants plus that id, adds the base class's
 * headers and runs the exchange through the inherited RestTemplate with a Gson converter. An
 * unauthorized outcome becomes UnauthorizedException, and any other non-OK status becomes
 * WebServiceStatusFailException.
 */
package com.landetia.pulserasdegomitas.servicios.comentarios;

import com.landetia.pulserasdegomitas.model.ResponseRespuestaConsejosDTO;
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

public class ServicioDeVerRespuestaDeConsejos extends ServiciosBaseVideos{
	private String idPost;

	public ServicioDeVerRespuestaDeConsejos(Locale idioma, String idPost) {
		super(idioma);
		this.idPost = idPost;
	}

	public ResponseRespuestaConsejosDTO obtenerRespuestasDeConsejos()throws UnauthorizedException,
			WebServiceStatusFailException{
			String baseUrl = "http://videos.example/gomas2/api/request.php";
			final ResponseEntity<ResponseRespuestaConsejosDTO> response;
			try {
				// Names and values pair by position, so a new parameter needs the same index in
				// both arrays.
				final String[] parameters = { PARAMETRO_S,
						PARAMETRO_FC,
						PARAMETRO_URL_ID_POST};
				final Object[] theValues = { PARAMETRO_S_SUGERENCIAS,
						PARAMETRO_FC_RESPUESTAS,
						idPost};
				// Starts empty and goes to restQueryString, then its contents become the URI
				// variables for exchange.
				final List<Object> sendValues = new ArrayList<Object>();
				final String url = baseUrl + "?"
						+ restQueryString(parameters, theValues, sendValues);
				agregarCabeceras(getRequestHeaders());
				final HttpEntity<?> request = new HttpEntity<Object>(
						getRequestHeaders());
				getRestTemplate().getMessageConverters().add(
						new GsonHttpMessageConverter());
				response = getRestTemplate().exchange(url, HttpMethod.GET, request,
						ResponseRespuestaConsejosDTO.class, sendValues.toArray());

				if (response.getStatusCode() == HttpStatus.UNAUTHORIZED) {
					throw new UnauthorizedException();
				}

				if (response.getStatusCode() != HttpStatus.OK) {
					throw new WebServiceStatusFailException();
				}
			} catch (RestClientException e) {
				// The two custom exceptions above are not RestClientException and pass straight
				// through; other client errors are rethrown unchecked.
				if (e.getMessage().contains("401")) {
					throw new UnauthorizedException();
				} else {
					throw e;
				}
			}
			// The catch always throws, so this is reached only with an OK response.
			return response.getBody();
	}
}
