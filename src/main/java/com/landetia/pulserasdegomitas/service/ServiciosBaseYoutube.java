/*
 * Holds one RestTemplate and one HttpHeaders object that subclasses reuse to call the YouTube
 * search URL or any other URL. Each constructor stores the locale and builds both objects with
 * 20-second timeouts. agregarCabeceras then writes the JSON, UTF-8, language and Connection
 * headers onto the shared headers before a request. genericRequest and genericRequestPost send GET
 * or form-encoded POST calls and return the body on 200; other statuses that reach them become
 * WebServiceStatusFailException. The restQueryString helpers build query templates whose
 * {placeholders} RestTemplate fills from the values passed to exchange, in order.
 */
package com.landetia.pulserasdegomitas.service;

import android.util.Log;

import com.landetia.pulserasdegomitas.model.youtube.BaseDTO;
import com.landetia.pulserasdegomitas.service.exceptions.WebServiceStatusFailException;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ServiciosBaseYoutube {

	private static final String PARAM_HTTP_HEADER_CONNECTION = "Connection";
	private static final String PARAM_CONECTION_CLOSE = "Close";

	protected Locale _idioma;
	private HttpHeaders _requestHeaders;
	private RestTemplate _restTemplate;

	public static String API_URL = "https://www.googleapis.com/youtube/v3/search";

	// CONSTRUCTORES
	public ServiciosBaseYoutube(Locale idioma) {
		_idioma = idioma;

		createHttpHeadersAndRestTemplate(false);
	}

	public ServiciosBaseYoutube(Locale idioma, Boolean postRequest) {
		_idioma = idioma;

		createHttpHeadersAndRestTemplate(postRequest);
	}

	// METODOS
	protected void createHttpHeadersAndRestTemplate(Boolean postRequest) {
		// Replaces both the headers and the template, dropping any headers or converters added
		// before; the flag reaches the RestTemplate constructor only when true.
		setRequestHeaders(new HttpHeaders());
		if (postRequest) {
			setRestTemplate(new RestTemplate(postRequest));
		} else {
			setRestTemplate(new RestTemplate());
		}

		// An HttpComponents factory is installed first; the instanceof checks then set 20000 ms
		// read and connect timeouts on whichever factory type is present.
		getRestTemplate().setRequestFactory(
				new HttpComponentsClientHttpRequestFactory());
		if (getRestTemplate().getRequestFactory() instanceof SimpleClientHttpRequestFactory) {
			((SimpleClientHttpRequestFactory) getRestTemplate()
					.getRequestFactory()).setReadTimeout(20000);
			((SimpleClientHttpRequestFactory) getRestTemplate()
					.getRequestFactory()).setConnectTimeout(20000);
		} else if (getRestTemplate().getRequestFactory() instanceof HttpComponentsClientHttpRequestFactory) {
			((HttpComponentsClientHttpRequestFactory) getRestTemplate()
					.getRequestFactory()).setReadTimeout(20000);
			((HttpComponentsClientHttpRequestFactory) getRestTemplate()
					.getRequestFactory()).setConnectTimeout(20000);
		}
	}

	/**
	 * Sets values in place, replacing earlier values of the same headers, so calling it before
	 * every request does not pile them up. Accept-Language takes only the locale's language code,
	 * e.g. "es" for Spanish; the locale must be non-null.
	 */
	protected void agregarCabeceras(HttpHeaders cabeceras) {
		cabeceras.setAccept(Collections.singletonList(new MediaType(
				"application", "json")));
		cabeceras.setAcceptCharset(Collections.singletonList(Charset
				.forName("UTF-8")));
		cabeceras.setAcceptLanguage(_idioma.getLanguage());
		cabeceras.set(PARAM_HTTP_HEADER_CONNECTION, PARAM_CONECTION_CLOSE);
	}

	// GETTERS AND SETTERS
	protected Locale getIdioma() {
		return _idioma;
	}

	protected void setIdioma(Locale idioma) {
		this._idioma = idioma;
	}

	protected HttpHeaders getRequestHeaders() {
		return _requestHeaders;
	}

	protected void setRequestHeaders(HttpHeaders requestHeaders) {
		this._requestHeaders = requestHeaders;
	}

	protected RestTemplate getRestTemplate() {
		return _restTemplate;
	}

	protected void setRestTemplate(RestTemplate restTemplate) {
		this._restTemplate = restTemplate;
	}

	// HTTP REQUEST GET
	protected BaseDTO genericRequest(String url, List<Object> sendValues)
			throws WebServiceStatusFailException {
		BaseDTO result = null;
		ResponseEntity<BaseDTO> response;
		try {
			agregarCabeceras(getRequestHeaders());
			HttpEntity<?> request = new HttpEntity<Object>(getRequestHeaders());

			// Appends a Gson converter on each call; converters already in the list are consulted
			// first when reading the body.
			getRestTemplate().getMessageConverters().add(
					new GsonHttpMessageConverter());
			// Each value in sendValues fills the next {placeholder} in url, in order.
			if (sendValues != null) {
				response = getRestTemplate().exchange(url, HttpMethod.GET,
						request, BaseDTO.class, sendValues.toArray());
			} else {
				response = getRestTemplate().exchange(url, HttpMethod.GET,
						request, BaseDTO.class);
			}

			// The default error handler throws for 4xx and 5xx, so this else branch sees other
			// non-200 codes such as 204 or 3xx.
			if (response.getStatusCode() == HttpStatus.OK) {
				result = response.getBody();
			} else {
				throw new WebServiceStatusFailException();
			}
		} catch (RestClientException e) {// ERROR DE SPRING
			throw e;
		}

		return result;
	}

	protected BaseDTO genericRequestPost(String url, String[] parameters,
			Object[] sendValues) throws WebServiceStatusFailException {
		BaseDTO result = null;
		ResponseEntity<BaseDTO> response;
		try {
			// Rebuilds the template and headers before each POST, so later GET calls on this
			// instance also use the new template.
			createHttpHeadersAndRestTemplate(true);
			agregarCabeceras(getRequestHeaders());
			getRequestHeaders().setContentType(
					MediaType.APPLICATION_FORM_URLENCODED);

			// Null when either array is null or their lengths differ; the entity then carries
			// headers only.
			MultiValueMap<String, String> postParameters = postMultiValueParams(
					parameters, sendValues);
			HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(
					postParameters, getRequestHeaders());

			getRestTemplate().getMessageConverters().add(
					new GsonHttpMessageConverter());
			getRestTemplate().getMessageConverters().add(
					new StringHttpMessageConverter());
			response = getRestTemplate().exchange(url, HttpMethod.POST,
					request, BaseDTO.class);

			if (response.getStatusCode() == HttpStatus.OK) {
				result = response.getBody();
			} else {
				throw new WebServiceStatusFailException();
			}
		} catch (RestClientException e) {// ERROR DE SPRING
			throw e;
		}

		return result;
	}

	/**
	 * The restQueryString method must be used in a rest request With the
	 * representation { URL }?
	 * (param1={param1}&param2={param2}&param3={param3}) And provide the
	 * parameter to the resttemplate The parameters name are the same of the
	 * queryString.
	 */
	protected String restQueryString(String[] parameters) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		// Joins each name as name={name} with '&' between them; {"q","key"} gives
		// "q={q}&key={key}". At least one name is needed, since the final append reads index i.
		for (; i < parameters.length - 1; i++) {
			sb.append(parameters[i] + "={" + parameters[i] + "}&");
		}
		sb.append(parameters[i] + "={" + parameters[i] + "}");

		return sb.toString();
	}

	/**
	 * The restQueryString method must be used in a rest request With the
	 * representation { URL }? (param1={param1}&param2={param2}&param3={param3})
	 * 
	 * This overload, generate the query string with the values i don´t need to
	 * declare the paramenters names. And provide to the resttemplate a new
	 * representation of the object sendValues, this don't have nulls value
	 * 
	 * This method requires the same length from the objects
	 */
	protected String restQueryString(String[] parameters, Object[] theValues,
			List<Object> sendValues) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		for (; i < parameters.length; i++) {
			// Skips any name whose value is null and appends kept values to sendValues, so
			// placeholders and values stay in the same order. Names {a,b,c} with values
			// {"x",null,"z"} give "a={a}&c={c}" and add [x, z]. theValues must be at least as long
			// as parameters.
			if (theValues[i] != null) {
				String ampersand = "&";
				if (i == parameters.length - 1) {
					ampersand = "";
				}

				sb.append(parameters[i] + "={" + parameters[i] + "}"
						+ ampersand);

				sendValues.add(theValues[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * This method generate a new MultyValueMap in to build all the params for a
	 * post request.
	 * 
	 * @return MultiValueMap<String, String>
	 */
	protected MultiValueMap<String, String> postMultiValueParams(
			String[] parameters, Object[] sendValues) {
		MultiValueMap<String, String> postParameters = null;
		if (parameters != null && sendValues != null) {
			// Entries keep parameter order, since LinkedMultiValueMap preserves insertion order,
			// and a repeated name collects several values.
			if (parameters.length == sendValues.length) {
				postParameters = new LinkedMultiValueMap<String, String>();
				int i = 0;
				try {
					for (; i < parameters.length; i++) {
						// A parameter without a value is left out, as in a GET query.
						if (sendValues[i] != null) {
							postParameters.add(parameters[i],
									sendValues[i].toString());
						}
					}
				} catch (Exception e) {
					// Any failure discards the whole map.
					Log.e("ERROR CONTRUYENDO PARAMETROS PARA PETICION POST", e.getMessage());
					postParameters = null;
				}
			}
		}

		return postParameters;
	}
}
