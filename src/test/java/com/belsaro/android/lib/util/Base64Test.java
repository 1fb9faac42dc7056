/*
 * Checks Base64.encode and decode both ways against the RFC 4648 vectors, and the encoder's output
 * for all 256 byte values against the JDK's MIME encoder.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

	@Test
	public void decodesWhatItEncodesAndTheRfc4648Vectors() {
		// Covers each padding case: none, one or two "=" characters.
		String[][] rfc = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="},
				{"fooba", "Zm9vYmE="}, {"foobar", "Zm9vYmFy"}};
		for (String[] v : rfc) {
			assertEquals(v[1], Base64.encode(v[0].getBytes(StandardCharsets.US_ASCII)));
			assertEquals(v[0], new String(Base64.decode(v[1]), StandardCharsets.US_ASCII));
		}
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		String enc = Base64.encode(all);
		// a CRLF after every 60 characters, which decode skips
		assertEquals(60, enc.indexOf("\r\n"));
		// The JDK MIME encoder with 60-character lines and CRLF gives the same text, so the line
		// breaking matches it exactly, with no separator after the last line.
		assertEquals(java.util.Base64.getMimeEncoder(60, "\r\n".getBytes()).encodeToString(all), enc);
		assertArrayEquals(all, Base64.decode(enc));
	}
}
