package com.norbera.voa.util;

/**
 * Base64 decoding of the bundled assets; line breaks in the text are allowed.
 */
public class Base64 {

	public static byte[] decode(byte[] bytes) {
		return android.util.Base64.decode(bytes, android.util.Base64.DEFAULT);
	}
}
