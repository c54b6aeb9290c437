package com.fenvevan.evm;

/**
 * Pairs raw bytes with a file extension; the array is kept as passed.
 */
public class SmsKaufenFile {
	public byte[] bytes;
	public String fileExtension;
	
	public SmsKaufenFile(byte[] bytes, String fileExtension) {
		this.bytes = bytes;
		this.fileExtension = fileExtension;
	}
}
