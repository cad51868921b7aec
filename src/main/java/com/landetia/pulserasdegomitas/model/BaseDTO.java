/*
 * Holds the error and ok flags and the message of an API reply; any field missing from the reply
 * stays null.
 */
package com.landetia.pulserasdegomitas.model;

/**
 * Common answer of the posts API: Gson fills error, ok and msg by field name.
 */
public class BaseDTO {
	private Boolean error;
	private Boolean ok;
	private String msg;

	public Boolean getError() {
		return error;
	}

	public Boolean getOk() {
		return ok;
	}

	public String getMsg() {
		return msg;
	}
}
