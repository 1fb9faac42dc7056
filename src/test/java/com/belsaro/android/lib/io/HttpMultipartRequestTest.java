/*
 * Tests HttpMultipartRequest and HttpSplitMultipartRequest against a real HttpServer on loopback,
 * whose /upload handler parses each multipart body back into its fields. Each request adds one map
 * to events. Listener callbacks add strings or numbers to the same list, so the list's order shows
 * whether progress came before each segment. The handler answers each request with the code stored
 * in codes for that request's number, which lets a test refuse a chosen segment. Bytes pass
 * through ISO-8859-1 so that binary file content survives the String round trip unchanged.
 */
package com.belsaro.android.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads to a loopback server that parses each multipart body it receives. */
@RunWith(RobolectricTestRunner.class)
public class HttpMultipartRequestTest {

	private HttpServer server;
	private String url;
	/** One entry per request: the form parts by name (ISO-8859-1 keeps the bytes), or "progress offset". */
	private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
	/** Answer code per request number (1-based); 200 if absent. */
	private final Map<Integer, Integer> codes = new ConcurrentHashMap<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// The boundary is everything after the nine characters of "boundary=", so it must be
			// the header's last parameter.
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			events.add(parts(ex.getRequestMethod(), boundary, ex.getRequestBody().readAllBytes()));
			// Counts the maps after adding this one, so n is this request's 1-based number.
			// Progress entries are not counted.
			long n = events.stream().filter(e -> e instanceof Map).count();
			// A length of -1 sends no response body. A request number with no entry in codes is
			// answered with 200.
			ex.sendResponseHeaders(codes.getOrDefault((int) n, 200), -1);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Minimal multipart/form-data reader: part name -> content. */
	private static Map<String, String> parts(String method, String boundary, byte[] body) {
		// ISO-8859-1 maps each byte to one char and back, so random file bytes compare exactly.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<>();
		parts.put("method", method);
		assertTrue(text.startsWith("--" + boundary + "\r\n"));
		assertTrue(text.endsWith("\r\n--" + boundary + "--\r\n"));
		// Drops the closing "--\r\n" (4 chars) and splits at each "\r\n--boundary" plus its
		// optional CRLF, leaving one chunk per part. The first chunk still begins with the opening
		// delimiter.
		String[] chunks = text.substring(0, text.length() - 4).split(Pattern.quote("\r\n--" + boundary) + "(\r\n)?");
		// Cuts that opening delimiter: the leading "--", the boundary and the CRLF, which is the
		// boundary length plus 4.
		chunks[0] = chunks[0].substring(boundary.length() + 4);
		for (String chunk : chunks) {
			// A blank line ends the part's headers, and the content starts four characters later.
			int sep = chunk.indexOf("\r\n\r\n");
			String head = chunk.substring(0, sep);
			// The greedy .* reaches the last name=", which in a file part is the one inside
			// filename=. That is why file content is stored under the file name.
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				parts.put("filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				// Takes the Content-Type value up to the CR that ends its header line.
				parts.put("type", head.replaceAll("(?s).*Content-Type: ([^\r]*).*", "$1"));
			}
			// Keeps the content as is, including any CRLF inside a field such as note.
			parts.put(name, chunk.substring(sep + 4));
		}
		return parts;
	}

	private static byte[] data(int size) {
		byte[] b = new byte[size];
		// The fixed seed 7 gives the same bytes on every run.
		new Random(7).nextBytes(b);
		return b;
	}

	private static Hashtable<String, String> params() {
		Hashtable<String, String> p = new Hashtable<>();
		p.put("username", "mario.rossi@example.com");
		// A CRLF inside a value checks that the reader splits only at boundaries.
		p.put("note", "a b\r\nc");
		return p;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> request(int i) {
		// Index i counts only parsed requests and skips listener entries.
		return (Map<String, String>) events.stream().filter(e -> e instanceof Map).toArray()[i];
	}

	@Test
	public void sendUploadsTheFileWithItsFormFields() throws Exception {
		byte[] file = data(3000);
		assertTrue(new HttpMultipartRequest(file, "photo.jpg", url, "image/jpeg", params()).send());

		// A single request, and no listener entries.
		assertEquals(1, events.size());
		Map<String, String> p = request(0);
		assertEquals("POST", p.get("method"));
		assertEquals("mario.rossi@example.com", p.get("username"));
		assertEquals("a b\r\nc", p.get("note"));
		assertEquals("photo.jpg", p.get("filename"));
		assertEquals("image/jpeg", p.get("type"));
		// The file part's content equals the 3000 bytes sent.
		assertArrayEquals(file, p.get("photo.jpg").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void splitRequestSendsSegmentsAndReportsProgressBeforeEach() throws Exception {
		byte[] file = data(2500);
		HttpSplitMultipartRequest req = new HttpSplitMultipartRequest(file, "log.bin", url,
				"application/octet-stream", params(), 1000);
		// Listener entries land in the same list as the requests, so their order is recorded.
		req.setHttpSplitMultipartRequestListener((name, offset, total) -> events.add(name + " " + offset + "/" + total));
		assertTrue(req.send());

		// 2500 bytes in 1000-byte segments make 3 requests, each preceded by one progress entry: 6
		// entries in all.
		assertEquals(6, events.size());
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		int[] sizes = {1000, 1000, 500};
		for (int i = 0; i < 3; i++) {
			// Progress for segment i sits at index 2i and gives the offset before that segment: 0,
			// 1000 and 2000 of 2500.
			assertEquals("log.bin " + (i * 1000) + "/2500", events.get(2 * i));
			Map<String, String> p = request(i);
			assertEquals("3", p.get("filesegmenttot"));
			assertEquals(String.valueOf(i + 1), p.get("filesegmentcount"));
			assertEquals("mario.rossi@example.com", p.get("username"));
			byte[] seg = p.get("log.bin").getBytes(StandardCharsets.ISO_8859_1);
			assertEquals(sizes[i], seg.length);
			joined.write(seg);
		}
		// The segments joined in order rebuild the file.
		assertArrayEquals(file, joined.toByteArray());
	}

	@Test
	public void anAnswerOtherThan200FailsTheSendAndStopsTheSegments() throws Exception {
		// 201 is a success code in HTTP, yet the send must report false, so only 200 counts as
		// success.
		codes.put(1, 201);
		assertFalse(new HttpMultipartRequest(data(10), "f", url, "text/plain", params()).send());

		// 40 bytes in 10-byte segments make four segments.
		codes.put(3, 500);
		HttpSplitMultipartRequest req = new HttpSplitMultipartRequest(data(40), "f", url, "text/plain", params(), 10);
		req.setHttpSplitMultipartRequestListener((name, offset, total) -> events.add(offset));
		assertFalse(req.send());
		// request 2 is segment 1, request 3 (segment 2) is refused: segments 3 and 4 are never sent
		assertEquals(3, events.stream().filter(e -> e instanceof Map).count());
		// The 5 entries are request 1, offset 0, segment 1, offset 10 and the refused segment 2.
		// No offset is reported after the refusal.
		assertEquals(5, events.size());
		// The third parsed request is segment 2.
		assertEquals("2", request(2).get("filesegmentcount"));
	}
}
