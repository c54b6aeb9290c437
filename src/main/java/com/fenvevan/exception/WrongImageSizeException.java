package com.fenvevan.exception;

/**
 * Checked exception that only carries a message given by the caller.
 */
public class WrongImageSizeException extends Exception {
	public WrongImageSizeException(String message) {
		super(message);
	}
}
