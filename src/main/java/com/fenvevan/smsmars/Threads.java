/*
 * Holds a main method with an empty body, so running it does nothing.
 */
package com.fenvevan.smsmars;

public class Threads {

	  public static void main(String [] args) {
		  
	}}
