/*
 * Extends a BaseDTO response with a RespuestaDudasDTO list, datos. The list starts empty, so
 * getDatos returns null only after setDatos stores null.
 */
package com.landetia.pulserasdegomitas.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseRespuestaDudasDTO extends BaseDTO {
	private List<RespuestaDudasDTO> datos = new ArrayList<RespuestaDudasDTO>();

	public List<RespuestaDudasDTO> getDatos() {
		return datos;
	}

	public void setDatos(List<RespuestaDudasDTO> actividades) {
		this.datos = actividades;
	}
}
