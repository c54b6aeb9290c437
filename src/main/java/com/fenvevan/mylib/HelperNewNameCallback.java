package com.fenvevan.mylib;

/**
 * Receives the name typed into Helper.getNewName's dialog; an exception it throws is shown to the
 * user.
 */
public interface HelperNewNameCallback {
	/**
	 * id and oldName come back exactly as they were passed to getNewName.
	 */
	public void nameChanged(int id, String oldName, String newName) throws Exception;
}
