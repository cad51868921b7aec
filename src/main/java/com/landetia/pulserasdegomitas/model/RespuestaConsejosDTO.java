/*
 * Holds a reply's author name, author photo and text; RespuestaDudasDTO reuses these fields for
 * replies to questions.
 */
package com.landetia.pulserasdegomitas.model;

/**
 * One reply to a post, as the API sends it; Gson maps the fields by name.
 */
public class RespuestaConsejosDTO {
	private String nombreUsuario;
	private String fotoUsuario;
	private String textoPost;

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public String getFotoUsuario() {
		return fotoUsuario;
	}

	public String getTextoPost() {
		return textoPost;
	}
}
