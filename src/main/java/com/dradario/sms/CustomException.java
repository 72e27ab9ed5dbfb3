/*
 * A checked wrapper that keeps the failing I/O error as its cause.
 */
package com.dradario.sms;

/**
 * Thrown by ConnectionUtil when the server can't be read.
 */
public class CustomException extends Exception {
	public CustomException(Throwable cause) {
		super(cause);
	}
}
