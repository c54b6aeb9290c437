package com.fenvevan.mylib;

/**
 * Base class whose subclasses must implement a byte-transfer callback taking two counts.
 */
public abstract class Api {
	abstract public void setTransferedBytes(long boTransferredBytes, long bytes);
}
