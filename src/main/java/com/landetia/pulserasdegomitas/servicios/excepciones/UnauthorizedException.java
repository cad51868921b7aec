/*
 * Checked exception the reply services throw when the server answers unauthorized.
 */
package com.landetia.pulserasdegomitas.servicios.excepciones;

public class UnauthorizedException extends Exception {
	private static final long serialVersionUID = 7976163857608944975L;
}
