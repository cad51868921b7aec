/*
 * Checked exception with no message, raised when a response status isn't 200.
 */
package com.landetia.pulserasdegomitas.service.exceptions;

public class WebServiceStatusFailException extends Exception {
	private static final long serialVersionUID = -2692005359440430704L;

	public WebServiceStatusFailException() {
		super();
	}
}
