/*
 * Gson fills items from the JSON "items" array by field name; the accessors expose it as
 * actividades.
 */
package com.landetia.pulserasdegomitas.model.youtube;

import java.util.ArrayList;
import java.util.List;

public class ResponseYoutubeDTO extends BaseDTO {
	private List<YoutubeDTO> items = new ArrayList<YoutubeDTO>();

	public List<YoutubeDTO> getActividades() {
		return items;
	}

	public void setActividades(List<YoutubeDTO> items) {
		this.items = items;
	}
	
}
