/*
 * Exposes a static encodeBytes that hands the bytes straight to the java.util.Base64 basic
 * encoder.
 */
package com.norvitix.liveradiology;

/**
 * Encodes images for upload: standard Base64 with padding and no line breaks.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
