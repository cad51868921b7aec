/*
 * Checked exception the reply services throw for a non-OK, non-unauthorized status.
 */
package com.landetia.pulserasdegomitas.servicios.excepciones;

public class WebServiceStatusFailException extends Exception {
	private static final long serialVersionUID = -2692005359440430704L;
}
