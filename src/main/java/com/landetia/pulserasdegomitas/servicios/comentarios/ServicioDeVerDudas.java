/*
 * Fetches the questions list of the dudas_vdgomas section with one GET to the request endpoint,
 * using fc=preguntas. Gson reads the JSON reply into ResponseDudasDTO. A 401, whether it arrives
 * as a status or inside a RestClientException message, becomes UnauthorizedException, and any
 * other non-200 status becomes WebServiceStatusFailException.
 */
package com.landetia.pulserasdegomitas.servicios.comentarios;

import com.landetia.pulserasdegomitas.model.ResponseDudasDTO;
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

public class ServicioDeVerDudas extends ServiciosBaseVideos {
	
	
	/********* constructor *****************/
	/**
	 * constructor
	 */
	public ServicioDeVerDudas(Locale idioma)
	{
		super(idioma);
		
	}
	
	/********** methods ******************/
	/**
	 * obtener listado de dudas
	 * @return
	 * @throws UnauthorizedException
	 */
	public ResponseDudasDTO obtenerDudas() throws
							UnauthorizedException,
							WebServiceStatusFailException{
		
		ResponseDudasDTO result = null;
		ResponseEntity<ResponseDudasDTO> response = null;
		String	url = API_URL;
		
		try	{
		
			//generar la petición de consulta
			Object[] theValues = {PARAMETRO_S_DUDAS, PARAMETRO_FC_PREGUNTAS};
        	String[] parameters = {PARAMETRO_S, PARAMETRO_FC};
        	List<Object> sendValues = new ArrayList<Object>();
        	// Produces API_URL?s={s}&fc={fc}, and sendValues [dudas_vdgomas, preguntas] fills the
        	// placeholders in order.
        	url = url.concat("?").concat(restQueryString(parameters, theValues, sendValues));
        	 
        	
        	//añadir cabeceras
        	agregarCabeceras(getRequestHeaders());
        	
        	//petición rest
    		HttpEntity<?> request = new HttpEntity<Object>(getRequestHeaders());
    		// The request is built here rather than through genericRequest, which can only return
    		// BaseDTO, so that Gson can map the body onto ResponseDudasDTO.
    		getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter());
    		
			//lanzar la petición
			response = getRestTemplate().exchange(url, HttpMethod.GET, request, ResponseDudasDTO.class, sendValues.toArray());
			
			//if not authorized
	        if (response.getStatusCode() == HttpStatus.UNAUTHORIZED)	{
	            throw new UnauthorizedException();
	        }
			
			//if status != 200
	        if (response.getStatusCode() != HttpStatus.OK){
	            throw new WebServiceStatusFailException();
	        }
			
			
		}	//gestionar error si es por autorización
			catch(RestClientException e)	{
				// Spring's exception for an HTTP error status names the code in its message, so a
				// 401 is detected from the text; every other RestClientException is rethrown as
				// is.
				if(e.getMessage().contains("401"))	{
					throw new UnauthorizedException();
				}	else	{
					throw e;
				}	
			}
		
		//return result
		result = response.getBody();
		
		//tratar el resultado
		return result;
		
	}

}
