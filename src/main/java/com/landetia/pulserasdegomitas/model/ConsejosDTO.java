/*
 * Each field of a post is kept as the String the API sends, coordinates and date included. A field
 * missing from the reply stays null, and DudasDTO reuses all of these fields for questions.
 */
package com.landetia.pulserasdegomitas.model;

/**
 * One post of the list, as the API sends it; Gson maps the fields by name.
 */
public class ConsejosDTO {
	private String id;
	private String nombreUsuario;
	private String fotoUsuario;
	private String fechaPost;
	private String textoPost;
	private String fotoPost;
	private String latitud;
	private String longitud;

	/**
	 * The id is a string. The detail screens receive it as the IdPost extra, for example "1".
	 */
	public String getId() {
		return id;
	}

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public String getFotoUsuario() {
		return fotoUsuario;
	}

	public String getFechaPost() {
		return fechaPost;
	}

	public String getTextoPost() {
		return textoPost;
	}

	public String getFotoPost() {
		return fotoPost;
	}

	public String getLatitud() {
		return latitud;
	}

	public String getLongitud() {
		return longitud;
	}
}
