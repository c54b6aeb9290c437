package com.fenvevan.mylib.http;

import com.fenvevan.mylib.Api;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * A file part of a multipart request that is written in chunks and reports the bytes sent so far
 * and the total to the Api after each chunk.
 */
public class ByteArrayBodyWithProgressBar extends ByteArrayBody {
	private static final int CHUNK = 4096;
	private final byte[] data;
	private final Api api;

	public ByteArrayBodyWithProgressBar(byte[] data, String fileName, Api api) {
		super(data, fileName);
		this.data = data;
		this.api = api;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		int sent = 0;
		// One report after each chunk. For 10000 bytes that is 4096, 8192 and 10000. Empty data
		// writes nothing and reports nothing.
		while (sent < data.length) {
			int n = Math.min(CHUNK, data.length - sent);
			out.write(data, sent, n);
			sent += n;
			api.setTransferedBytes(sent, data.length);
		}
		out.flush();
	}
}
