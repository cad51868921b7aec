/*
 * Common base type for response DTOs; only subclasses or package code construct it.
 */
package com.landetia.pulserasdegomitas.model.youtube;

public class BaseDTO {
	
	protected BaseDTO() {
		super();
	}
}
