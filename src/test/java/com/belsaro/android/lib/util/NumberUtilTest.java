/*
 * Checks NumberUtil's parsing of int, long and double text, where unreadable text gives the
 * supplied default or 0 when none is given, and its two rounding helpers.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {

	@Test
	public void conversionsParseOrFallBackToTheirDefault() {
		assertEquals(42, NumberUtil.convertStringToInteger("42"));
		assertEquals(-7, NumberUtil.convertStringToInteger("-7", 3));
		assertEquals(0, NumberUtil.convertStringToInteger("4x"));
		assertEquals(3, NumberUtil.convertStringToInteger("", 3));
		assertEquals(3, NumberUtil.convertStringToInteger(null, 3));
		// 3000000000 is beyond int range, so the default 3 is returned.
		assertEquals(3, NumberUtil.convertStringToInteger("3000000000", 3));

		assertEquals(3000000000L, NumberUtil.convertStringToLong("3000000000"));
		// A long parse takes no decimal point, so "1.5" gives 0.
		assertEquals(0L, NumberUtil.convertStringToLong("1.5"));
		assertEquals(9L, NumberUtil.convertStringToLong(null, 9));

		assertEquals(1.5, NumberUtil.convertStringToDouble("1.5"), 0);
		// a decimal comma is read on the retry
		assertEquals(1.5, NumberUtil.convertStringToDouble("1,5"), 0);
		assertEquals(0, NumberUtil.convertStringToDouble("abc"), 0);
		assertEquals(2.5, NumberUtil.convertStringToDouble("", 2.5), 0);
		// With two commas the text still does not parse, so the default comes back.
		assertEquals(2.5, NumberUtil.convertStringToDouble("1,5,0", 2.5), 0);
		assertEquals(2.5, NumberUtil.convertStringToDouble(null, 2.5), 0);

		// fissa2Decimali cuts toward zero: 3.789 becomes 3.78 and -1.239 becomes -1.23.
		assertEquals(3.78, NumberUtil.fissa2Decimali(3.789), 1e-9);
		assertEquals(-1.23, NumberUtil.fissa2Decimali(-1.239), 1e-9);
		// arrotonda3 turns 1.237 into 1.242 but keeps 1.235 as it is.
		assertEquals(1.242, NumberUtil.arrotonda3(1.237), 1e-9);
		assertEquals(1.235, NumberUtil.arrotonda3(1.235), 1e-9);
	}
}
