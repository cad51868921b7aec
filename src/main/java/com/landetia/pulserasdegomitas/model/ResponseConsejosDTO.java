/*
 * Extends a BaseDTO response with a ConsejosDTO list, datos, which starts empty rather than null.
 */
package com.landetia.pulserasdegomitas.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseConsejosDTO extends BaseDTO {
	private List<ConsejosDTO> datos = new ArrayList<ConsejosDTO>();

	public List<ConsejosDTO> getDatos() {
		return datos;
	}

	public void setDatos(List<ConsejosDTO> actividades) {
		this.datos = actividades;
	}
}
