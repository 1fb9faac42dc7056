/*
 * Tests the project's StringTokenizer. It keeps empty pieces, including one after a trailing
 * delimiter, numbers pieces from 1 in getString and getIndex, and treats a delimiter of several
 * characters as one.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringTokenizerTest {

	@Test
	public void splitsEveryPieceIncludingEmptyOnesNumberedFromOne() {
		StringTokenizer st = new StringTokenizer("a,,b,", ",");
		// "a,,b," has three commas and so four pieces, two of them empty.
		assertEquals(4, st.size());
		String[] expected = {"a", "", "b", ""};
		for (String e : expected) {
			assertTrue(st.hasMoreElements());
			assertEquals(e, st.nextString());
		}
		assertFalse(st.hasMoreElements());
		assertEquals("b", st.getString(3));
		// The empty string is reported at 4, although piece 2 is empty too.
		assertEquals(4, st.getIndex(""));

		// what AddressParser and ServicesParser count: no delimiter is one piece, null or "" one empty piece
		assertEquals(1, new StringTokenizer("Bologna", ",").size());
		assertEquals("", new StringTokenizer(null, ",").getString(1));
		assertEquals(1, new StringTokenizer("", "|").size());
		StringTokenizer services = new StringTokenizer("MON5||DIS1|", "|");
		assertEquals(4, services.size());
		assertEquals("DIS1", services.getString(3));
		// a delimiter of several characters
		StringTokenizer multi = new StringTokenizer("x::y", "::");
		// "::" is matched as a whole, giving "x" and "y" with no empty piece between them.
		assertEquals(2, multi.size());
		assertEquals("y", multi.getString(2));
	}
}
