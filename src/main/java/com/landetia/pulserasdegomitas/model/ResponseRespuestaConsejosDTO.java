/*
 * Extends a BaseDTO response with a RespuestaConsejosDTO list, datos. The list starts empty, so
 * getDatos returns null only after setDatos stores null.
 */
package com.landetia.pulserasdegomitas.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseRespuestaConsejosDTO extends BaseDTO {
	private List<RespuestaConsejosDTO> datos = new ArrayList<RespuestaConsejosDTO>();

	public List<RespuestaConsejosDTO> getDatos() {
		return datos;
	}

	public void setDatos(List<RespuestaConsejosDTO> actividades) {
		this.datos = actividades;
	}
}
