/*
 * Provides the shared plumbing for the app's video web service clients. It owns one RestTemplate
 * and one HttpHeaders instance, built at construction with a 40-second connect and read timeout,
 * which subclasses reuse for their calls. A request is prepared in three steps: parameter names
 * become a query template such as s={s}&fc={fc} (restQueryString) or a form map
 * (postMultiValueParams), agregarCabeceras fills the shared headers, and then genericRequest or
 * genericRequestPost sends it. Both senders accept only an HTTP 200 answer and return its JSON
 * body read into BaseDTO; the POST path first rebuilds the template and headers.
 */
package com.landetia.pulserasdegomitas.servicios;

import android.util.Log;

import com.landetia.pulserasdegomitas.model.BaseDTO;
import com.landetia.pulserasdegomitas.servicios.excepciones.WebServiceStatusFailException;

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

public class ServiciosBaseVideos {
	
	
	/******** state ********************/
	private RestTemplate _restTemplate;
	/**
	 * Shared by every request made through this instance: agregarCabeceras fills it in place, and
	 * createHttpHeadersAndRestTemplate replaces it with an empty one.
	 */
	private HttpHeaders _requestHeaders;
	/**
	 * Only its language code is used, as the Accept-Language value, so it must be non-null before
	 * any request; agregarCabeceras calls getLanguage on it.
	 */
	protected Locale _idioma;
	
	
	/********** consts ****************/
	/* API */
	protected final static String API_URL = "https://videos.bracelets.example/gomas2/api/request.php";
	protected final static String API_URL_POST = "https://videos.bracelets.example/gomas2/api/sendPost.php";
	
	/* Parámetros API */
	protected static final String PARAMETRO_S = "s";
	protected static final String PARAMETRO_FC = "fc";
	protected static final String PARAMETRO_URL_ID = "id";
	protected static final String PARAMETRO_URL_MOTIVO = "msg";
	protected static final String PARAMETRO_URL_LOCALE = "locale";
	protected static final String PARAMETRO_URL_NOMBRE_USUARIO = "nombreUsuario";
	protected static final String PARAMETRO_URL_EMAIL_USUARIO = "emailUsuario";
	protected static final String PARAMETRO_URL_FOTO_USUARIO = "fotoUsuario";
	protected static final String PARAMETRO_URL_TEXTO_POST = "textoPost";
	protected static final String PARAMETRO_URL_ID_POST = "idPost";
	protected static final String PARAMETRO_URL_LATITUD = "latitud";
	protected static final String PARAMETRO_URL_LONGUITUD = "longuitud";
	protected static final String PARAMETRO_URL_TOKEN = "token";
	protected static final String PARAMETRO_URL_RANDOM_NAME_FILE = "randomNameFile";
	
	//lista, pregunta
	protected static final String PARAMETRO_FC_LISTA = "lista";
	protected static final String PARAMETRO_FC_PREGUNTAS = "preguntas";
	protected static final String PARAMETRO_FC_RESPUESTAS = "respuestas";
	protected static final String PARAMETRO_FC_INSERTAR = "insertar";
	protected static final String PARAMETRO_FC_DENUNCIAR = "denunciar";
	protected static final String PARAMETRO_FC_PREGUNTA = "pregunta";
	
	//sugerencias_vdgomas, dudas_vdgomas
	public static final String PARAMETRO_S_SUGERENCIAS = "sugerencias_vdgomas";
	public static final String PARAMETRO_S_DUDAS = "dudas_vdgomas";
	
	/* headers */
	private static final String PARAM_HTTP_HEADER_CONNECTION = "Connection";
	private static final String PARAM_CONECTION_CLOSE = "Close";
	
	/* timeout en milisegundos */
	private static final int TIME_TIMEOUT = 40000;

	
	/********** constructor **************************/

	/**
	 * Constructor
	 */
	public ServiciosBaseVideos(Locale idioma)
	{
		super();
		
		_idioma = idioma;
		// Builds the template and an empty header set at once, so a new instance can send requests
		// right away.
		createHttpHeadersAndRestTemplate(false);
		
	}
	
	/**
	 * Constructor
	 * @param postRequest
	 */
	public ServiciosBaseVideos(Locale idioma, Boolean postRequest)
	{
		super();
		
		_idioma = idioma;
		// The flag is passed on to createHttpHeadersAndRestTemplate, where true selects the
		// RestTemplate constructor that takes a boolean; the comment-sending service uses this
		// form.
		createHttpHeadersAndRestTemplate(postRequest);
		
	}
	
	
	/*********** methods ***************************/

	/**
	 * createHttpHeadersAndRestTemplate
	 * @param postRequest
	 */
	protected void createHttpHeadersAndRestTemplate(Boolean postRequest)
	{
		//create headers and resttemplate
		setRequestHeaders(new HttpHeaders());
		
		// Unboxes the Boolean, so a null argument throws NullPointerException here. Whichever
		// branch runs, the template then gets an HttpComponents request factory whose connect and
		// read timeouts are both set to TIME_TIMEOUT, 40000 ms.
		if(postRequest)
		{
			setRestTemplate(new RestTemplate(postRequest));
		}
		else
		{
			setRestTemplate(new RestTemplate());
		}
		
		//set factory
		getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
		
		//set connection timeout
		if(getRestTemplate().getRequestFactory() instanceof SimpleClientHttpRequestFactory)
		{
			((SimpleClientHttpRequestFactory)getRestTemplate().getRequestFactory()).setReadTimeout(TIME_TIMEOUT);
			((SimpleClientHttpRequestFactory)getRestTemplate().getRequestFactory()).setConnectTimeout(TIME_TIMEOUT);
		}
		//set connection timeout
		else if(getRestTemplate().getRequestFactory() instanceof HttpComponentsClientHttpRequestFactory)
		{
			((HttpComponentsClientHttpRequestFactory)getRestTemplate().getRequestFactory()).setReadTimeout(TIME_TIMEOUT);
			((HttpComponentsClientHttpRequestFactory)getRestTemplate().getRequestFactory()).setConnectTimeout(TIME_TIMEOUT);
		}
		
	}
	
	// Add the request headers
	protected void agregarCabeceras(HttpHeaders cabeceras)
	{
		// header application/json
		cabeceras.setAccept(Collections.singletonList(new MediaType("application","json")));
		
		// Encoding
		cabeceras.setAcceptCharset(Collections.singletonList(Charset.forName("UTF-8")));
		
		// Idioma
		cabeceras.setAcceptLanguage(_idioma.getLanguage());
		
		//Cerrar la conexion
		cabeceras.set(PARAM_HTTP_HEADER_CONNECTION, PARAM_CONECTION_CLOSE);
		
	}
	
	protected Locale getIdioma()
	{
		return _idioma;
	}
	
	protected void setIdioma(Locale idioma)
	{
		_idioma = idioma;
	}
	
	protected HttpHeaders getRequestHeaders()
	{
		return _requestHeaders;
	}
	
	protected void setRequestHeaders(HttpHeaders requestHeaders)
	{
		_requestHeaders = requestHeaders;
	}
	
	protected RestTemplate getRestTemplate()
	{
		return _restTemplate;
	}
	
	protected void setRestTemplate(RestTemplate restTemplate)
	{
		_restTemplate = restTemplate;
	}
	
	
	/**
	 * Sends a GET that carries the headers from agregarCabeceras and no body. sendValues fill the
	 * {name} placeholders of url in list order, so they must follow the order produced by
	 * restQueryString; with null, url is sent without any placeholder expansion.
	 */
	protected BaseDTO genericRequest(String url, List<Object> sendValues) throws
				WebServiceStatusFailException{

		BaseDTO result = null;
		ResponseEntity<BaseDTO> response = null;
    	try {

        	//añadir cabeceras
        	agregarCabeceras(getRequestHeaders());
        	
        	//petición rest
    		HttpEntity<?> request = new HttpEntity<Object>(getRequestHeaders());
    		// Gson reads the JSON reply into BaseDTO.
    		getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter());

			//lanzar la petición
			if(sendValues != null)
			{
				// Example: a url ending in ?s={s}&fc={fc} with values [dudas_vdgomas, preguntas]
				// is sent as ?s=dudas_vdgomas&fc=preguntas.
				response = getRestTemplate().exchange(url, HttpMethod.GET, request, BaseDTO.class, sendValues.toArray());
			}
			//sin parámetros de cabecera
			else
			{
				response = getRestTemplate().exchange(url, HttpMethod.GET, request, BaseDTO.class);
			}
			
			//if status != 200
	        if (response.getStatusCode() != HttpStatus.OK){
	            // Spring's default error handler already raises a RestClientException for 4xx and
	            // 5xx answers, so this check catches the remaining non-200 codes, such as 204.
	            throw new WebServiceStatusFailException();
	        }
	        
        }
        catch (RestClientException e){
            // Rethrown unchanged, so callers can still inspect the message, for example for a 401.
            throw e;
        }
        
        //result
		result = response.getBody();
		
		return result;
		
	}
	
	/**
	 * Posts name/value pairs as a form-urlencoded body and returns the reply as BaseDTO.
	 * parameters and sendValues are paired by index. Pairs with a null value are left out, and a
	 * length mismatch gives a null map, so the request is sent without a body.
	 */
	protected BaseDTO genericRequestPost(String url, String[] parameters, Object[] sendValues) throws
				WebServiceStatusFailException{

		BaseDTO result = null;
		ResponseEntity<BaseDTO>	response = null;
    	// Rebuilding the template and headers first discards whatever earlier calls set, so each
    	// POST starts from empty headers and a new request factory.
    	try {
    	
    		//una conexion nueva
    		createHttpHeadersAndRestTemplate(true);
    		
        	//añadir cabeceras
        	agregarCabeceras(getRequestHeaders());      
            
            //añadir los parámetros post
            getRequestHeaders().setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            
            // May be null; see postMultiValueParams.
            MultiValueMap<String, String> postParameters = postMultiValueParams(parameters, sendValues);
            
        	//petición rest
    		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(postParameters, getRequestHeaders());
    		
    		//mensaje convertidor
    		getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter());
    		getRestTemplate().getMessageConverters().add(new StringHttpMessageConverter());

			//lanzar la petición
			response = getRestTemplate().exchange(url, HttpMethod.POST, request, BaseDTO.class);

			
			//if status != 200
	        if (response.getStatusCode() != HttpStatus.OK){
	            throw new WebServiceStatusFailException();
	        }
	        
        }
        catch (RestClientException e){
        	throw e;
        }
        
        //result
		result = response.getBody();
		
		return result;
		
	}
	
	
	/**
	 * permite procesar los parámetros del query string en un request dado asignando sus valores
	 * @param parameters
	 * @return String
	 */
	protected String restQueryString(String[] parameters)
	{
		// Turns each name into a name={name} placeholder, joined by &; for example {s, fc} gives
		// s={s}&fc={fc}. An empty array throws ArrayIndexOutOfBoundsException at the append after
		// the loop, because i is then 0.
		StringBuilder sb = new StringBuilder();
		
		//iterar parámetros
		int i = 0;
		// Stops one entry short, so the last name is appended after the loop without a trailing &.
		for(i = 0; i < (parameters.length - 1); i++)
		{	//& final
			sb.append(parameters[i] + "={" + parameters[i] + "}&");
		}
		
		//generra parámetro
		sb.append(parameters[i] + "={" + parameters[i] + "}");
		
		return sb.toString();
		
	}
	
	
	/**
	 * permite procesar los parámetros del query string en un request dado asignando sus valores
	 * @param parameters
	 * @param theValues
	 * @param sendValues
	 * @return String
	 */
	protected String restQueryString(String[] parameters, Object[] theValues, List<Object> sendValues)
	{
		// Builds the same placeholder string, but only for names whose value in theValues is
		// non-null. Each value used is appended to sendValues in the same order, ready to be
		// passed to exchange as URI variables. theValues must be at least as long as parameters.
		StringBuilder sb = new StringBuilder();
		
		//iterar parámetros
		int i = 0;
		for(i = 0; i < parameters.length; i++)
		{
			if(theValues[i] != null){
				//concatenar &
				String sufix = "&";
				if(i == parameters.length - 1){
					sufix = "";
				}
				
				//generra parámetro y añadir el parámetro al arraylist
				sb.append(parameters[i] + "={" + parameters[i] + "}" + sufix);
				// Example: names {s, fc, id, msg} with values {x, y, null, z} give
				// s={s}&fc={fc}&msg={msg} and sendValues [x, y, z].
				sendValues.add(theValues[i]);
			}

		}
		
		return sb.toString();
		
	}
	
	/**
	 * permite procesar los parámetros del query string en un request dado asignando sus valores
	 * @param parameters
	 * @param sendValues
	 * @return
	 */
	protected MultiValueMap<String, String> postMultiValueParams(String[] parameters, Object[] sendValues)
	{
		
		// MultiValueMap to store the parameters
        MultiValueMap<String, String> postParameters = null;
        
        // Null arrays, or arrays of different lengths, give null rather than a partial map.
        if(parameters != null && sendValues != null)
        {
	        if(parameters.length != sendValues.length)
	        {
	        	postParameters = null;
	        }
	        else
	        {
	        	// LinkedMultiValueMap keeps insertion order, so the fields are written in the
	        	// order of parameters.
	        	postParameters = new LinkedMultiValueMap<String, String>();
	        	
	            //iterar parámetros
	    		int i = 0;
	    		
	    		try
	    		{
		    		for(i = 0; i < parameters.length; i++)
		    		{
		    			//y añadir el parámetro al MultiValueMap; sin valor, el parámetro no se envía
		    			if(sendValues[i] != null)
		    			{
		    				// Values are sent as their toString, and a null value drops the field;
		    				// for example {a, b} with {1, null} gives only a=1.
		    				postParameters.add(parameters[i], sendValues[i].toString());
		    			}
		    			
		    		}
	    		}
	    		catch(Exception e)
	    		{
	    			// Any failure while filling the map is logged, and the method then returns
	    			// null instead of a partial map.
	    			Log.e("ERROR CONTRUYENDO PARAMETROS PARA PETICION POST", e.getMessage());
	    			postParameters = null;
	    		}
	        }
        }
        
        return postParameters;
	}
	
}
