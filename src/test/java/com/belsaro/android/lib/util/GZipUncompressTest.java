/*
 * Checks that GZipUncompress.uncompress returns the original bytes for data gzipped by the JDK,
 * both several kilobytes and empty, and returns null for bytes that are not gzip.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric: the failure path logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class GZipUncompressTest {

	@Test
	public void uncompressReturnsWhatGzipCompressedAndNullForOtherData() throws Exception {
		StringBuilder sb = new StringBuilder();
		// 500 lines with accented letters make several kilobytes of UTF-8 text.
		for (int i = 0; i < 500; i++) {
			sb.append("riga ").append(i).append(" àèì\n");
		}
		byte[] plain = sb.toString().getBytes(StandardCharsets.UTF_8);
		// several 1 KB reads
		assertArrayEquals(plain, GZipUncompress.uncompress(gzip(plain)));
		// Even empty input has a gzip header and trailer. It decompresses to an empty array, not
		// null.
		assertArrayEquals(new byte[0], GZipUncompress.uncompress(gzip(new byte[0])));
		assertNull(GZipUncompress.uncompress("not gzip".getBytes(StandardCharsets.US_ASCII)));
	}

	private static byte[] gzip(byte[] b) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Closing the stream writes the gzip trailer, so the bytes are read only after the try
		// block.
		try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
			gz.write(b);
		}
		return bos.toByteArray();
	}
}
