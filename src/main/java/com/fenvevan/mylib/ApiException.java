package com.fenvevan.mylib;

/**
 * Checked exception carrying the error text from a server's JSON reply.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ApiException(String msg) {
		super(msg);
	}
}
