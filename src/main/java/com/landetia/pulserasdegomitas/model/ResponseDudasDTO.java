/*
 * Extends a BaseDTO response with a DudasDTO list, datos, which starts empty rather than null.
 */
package com.landetia.pulserasdegomitas.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseDudasDTO extends BaseDTO {
	private List<DudasDTO> datos = new ArrayList<DudasDTO>();

	public List<DudasDTO> getDatos() {
		return datos;
	}

	public void setDatos(List<DudasDTO> actividades) {
		this.datos = actividades;
	}
}
