/*
 * Checked exception with no state of its own, carrying at most a message to the catcher.
 */
package com.talvezo.vioozersdk.util;

public class MultipleLocationsException extends Exception {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public MultipleLocationsException() {
		super();
	}
	
	/**
	 * Constructor with message.
	 */
	public MultipleLocationsException(String message) {
		super(message);
	}
}
