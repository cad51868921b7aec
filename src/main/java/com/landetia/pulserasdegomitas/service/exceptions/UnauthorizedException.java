/*
 * Checked exception with no message, raised when the service answers 401.
 */
package com.landetia.pulserasdegomitas.service.exceptions;

public class UnauthorizedException extends Exception {
	private static final long serialVersionUID = 7976163857608944975L;

	public UnauthorizedException() {
		super();
	}
}
