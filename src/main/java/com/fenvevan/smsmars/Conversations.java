/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvevan.smsmars;

public class Conversations {

}
