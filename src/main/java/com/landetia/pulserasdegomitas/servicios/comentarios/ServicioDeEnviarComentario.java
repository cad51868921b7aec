/*
 * Posts a new comment, with an optional picture, to the video service's post endpoint. The
 * constructor stores the user, text, reply and location fields. enviar pairs them with their
 * parameter names, using the caller's section as s and fc=insertar, and hands them to
 * sendRequestPost. That method rebuilds the template and headers and, when a File was given, sends
 * a multipart body that also holds the picture, token and file name. The reply is read as BaseDTO;
 * a 401 becomes UnauthorizedException and any other non-200 status becomes
 * WebServiceStatusFailException.
 */
package com.landetia.pulserasdegomitas.servicios.comentarios;

import android.util.Log;

import com.landetia.pulserasdegomitas.model.BaseDTO;
import com.landetia.pulserasdegomitas.servicios.ServiciosBaseVideos;
import com.landetia.pulserasdegomitas.servicios.excepciones.UnauthorizedException;
import com.landetia.pulserasdegomitas.servicios.excepciones.WebServiceStatusFailException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class ServicioDeEnviarComentario extends ServiciosBaseVideos {
	/******* state ********************/
	private String _nombreUsuario;
	private String _emailUsuario;
	private String _fotoUsuario;
	private String _textoPost;
	private String _section;
	private String _idPost;
	private String _latitud;
	private String _longuitud;
	/**
	 * _token and _randomNameFile are sent only when _foto is non-null.
	 */
	private String _token;
	private String _locale;
	private String _randomNameFile;
	private File _foto;
	
	/******* constructor ***************/
	/**
	 * @param nombreUsuario
	 * @param emailUsuario
	 * @param fotoUsuario
	 * @param textoPost
	 * @param idPost
	 * @param foto
	 */
	public ServicioDeEnviarComentario(Locale idioma,
									String section,
									String nombreUsuario,
									String emailUsuario,
									String fotoUsuario,
									String textoPost,
									String idPost,
									String latitud,
									String longuitud,
									String token,
									String randomNameFile,
									File foto
			)
	{
		//constructor superior y que envía una petición POST
		super(idioma, true);
		
		this._section = section;
		this._nombreUsuario = nombreUsuario;
		this._emailUsuario = emailUsuario;
		this._fotoUsuario = fotoUsuario;
		this._textoPost = textoPost;
		
		this._latitud = latitud;
		this._longuitud = longuitud;
		// idioma must be non-null; its language code is sent both as the locale field and in the
		// Accept-Language header.
		this._locale = idioma.getLanguage();
		
		// A null idPost becomes an empty string, so the idPost field always carries a String
		// value.
		if(idPost == null)
		{
			this._idPost = "";
		}
		else
		{
			this._idPost = idPost;
		}
		
		this._token = token;
		this._randomNameFile = randomNameFile;
		this._foto = foto;
	}
	
	
	/******* methods *********************/
	/**
	 * Enviar
	 * @return
	 * @throws UnauthorizedException
	 */
	public BaseDTO enviar() throws
									UnauthorizedException,
									WebServiceStatusFailException
	{
		BaseDTO result = null;	
		
		//URL del servicio
		String	url = API_URL_POST;
		
		try
		{
			//generar la petición de consulta
			Object[] theValues = {_section,
								PARAMETRO_FC_INSERTAR,
								_nombreUsuario,
								_emailUsuario,
								_fotoUsuario,
								_textoPost,
								_idPost,
								_latitud,
								_longuitud,
								_locale};
        	// parameters and theValues are paired by index, so both arrays must keep the same
        	// order and length; a mismatch makes postMultiValueParamsFoto return null.
        	String[] parameters = {PARAMETRO_S,
        						PARAMETRO_FC,
        						PARAMETRO_URL_NOMBRE_USUARIO,
        						PARAMETRO_URL_EMAIL_USUARIO,
        						PARAMETRO_URL_FOTO_USUARIO,
        						PARAMETRO_URL_TEXTO_POST,
        						PARAMETRO_URL_ID_POST,
        						PARAMETRO_URL_LATITUD,
        						PARAMETRO_URL_LONGUITUD,
        						PARAMETRO_URL_LOCALE
        						};
        	
        	//enviar la petición post
        	result = sendRequestPost(url, parameters, theValues);
			
			
		}	//gestionar error si es por autorización
			catch(RestClientException e)	{
				// Uses the same 401 text check as the other services; other RestClientExceptions
				// propagate unchanged.
				if(e.getMessage().contains("401"))	{
					throw new UnauthorizedException();
				}	else	{
					throw e;
				}	
			}
		
		//devolver resultado
		return result;
		
	}
	
	/**
	 * método para enviar las peticiones post al servicio web
	 * @param url
	 * @param parameters
	 * @param sendValues
	 * @return
	 * @throws WebServiceStatusFailException
	 */
	private BaseDTO sendRequestPost(String url, String[] parameters, Object[] sendValues) throws
			WebServiceStatusFailException{

		BaseDTO result = null;
		ResponseEntity<BaseDTO>	response = null;
    	// Rebuilding the template and headers here discards the converters and headers left by any
    	// earlier call on this instance.
    	try {
    	
    		//una conexion nueva
    		createHttpHeadersAndRestTemplate(true);
    		
        	//añadir cabeceras
        	agregarCabeceras(getRequestHeaders());
        	
        	//añadir el media type para la respuesta
        	List<MediaType> mediaTypes= new ArrayList<MediaType>();
        	mediaTypes.add(new MediaType("application","json"));
        	mediaTypes.add(new MediaType("image", "png"));
        	// Replaces the Accept value that agregarCabeceras has just set, so the reply may be
        	// JSON or PNG. The Accept-Charset, Accept-Language and Connection headers from
        	// agregarCabeceras stay.
        	getRequestHeaders().setAccept(mediaTypes);
            
            // Unlike the base postMultiValueParams, this keeps values as Objects and also keeps
            // pairs whose value is null.
            MultiValueMap<String, Object> postParameters = postMultiValueParamsFoto(parameters, sendValues);

			//enviar la foto
			if(_foto != null)
			{
	            // The token and random file name go in only alongside the picture, under the token
	            // and randomNameFile fields. The file itself is added as a FileSystemResource
	            // under image1.
	            postParameters.add(PARAMETRO_URL_TOKEN, _token);
	            postParameters.add(PARAMETRO_URL_RANDOM_NAME_FILE, _randomNameFile);
				postParameters.add("image1", new FileSystemResource(_foto));
				
	            // Multipart is set only when a file is attached; otherwise this method sets no
	            // content type.
	            getRequestHeaders().setContentType(MediaType.MULTIPART_FORM_DATA);
			}
            
        	//petición rest
    		HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(postParameters, getRequestHeaders());
    		
    		//mensaje convertidor
    		getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter());
			// FormHttpMessageConverter writes the MultiValueMap body, including file parts, and
			// Gson reads the BaseDTO reply.
			getRestTemplate().getMessageConverters().add(new FormHttpMessageConverter());
			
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
	 * @param sendValues
	 * @return
	 */
	protected MultiValueMap<String, Object> postMultiValueParamsFoto(String[] parameters, Object[] sendValues)
	{
		
		// MultiValueMap to store the parameters
        MultiValueMap<String, Object> postParameters = null;
        
        // Returns null when either array is null, when their lengths differ, or when filling the
        // map fails.
        if(parameters != null && sendValues != null)
        {
	        if(parameters.length != sendValues.length)
	        {
	        	postParameters = null;
	        }
	        else
	        {
	        	postParameters = new LinkedMultiValueMap<String, Object>();
	        	
	            //iterar parámetros
	    		int i = 0;
	    		
	    		try
	    		{
		    		// Every pair is added, including those with a null value, and the entries keep
		    		// the order of parameters.
		    		for(i = 0; i < parameters.length; i++)
		    		{
		    			//y añadir el parámetro al MultiValueMap
		    			postParameters.add(parameters[i], sendValues[i]);
		    			
		    		}
	    		}
	    		catch(Exception e)
	    		{
	    			Log.e("ERROR CONTRUYENDO PARAMETROS PARA PETICION POST", e.getMessage());
	    			postParameters = null;
	    		}
	        }
        }
        
        return postParameters;
	}
	

}
