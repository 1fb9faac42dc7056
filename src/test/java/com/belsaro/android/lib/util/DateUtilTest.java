/*
 * Tests DateUtil's conversions between Date, fixed digit layouts and time strings, using
 * local-time Dates built by at. Each date layout number is read, written back and checked for
 * falling back to the given default on bad input. Time strings are checked on a given day and as
 * durations. A second test runs conversions from two threads at once and checks that each thread
 * always gets its own text.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** Everything in the default time zone, on a day with no clock change anywhere. */
public class DateUtilTest {

	/**
	 * Builds a local Date from a 1-based month, so it subtracts 1 for Calendar. Calling clear
	 * first zeroes the milliseconds.
	 */
	private static Date at(int y, int m, int d, int h, int min, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min, s);
		return c.getTime();
	}

	@Test
	public void dateConversionsReadAndWriteEachLayoutAndFallBackToTheirDefault() {
		Date def = at(2000, 1, 1, 0, 0, 0);
		String[][] layouts = {{"2024-01-05", "1"}, {"05/01/2024", "2"}, {"05012024", "4"}, {"050124", "5"},
				{"05/01/24", "6"}, {"20240105", "7"}};
		for (String[] l : layouts) {
			int type = Integer.parseInt(l[1]);
			Date d = DateUtil.convertStringToDate(l[0], type, def);
			// Every layout reads to the same day, and writing it with its own layout gives the
			// input text back.
			assertEquals(l[0], "20240105", DateUtil.convertDateToString(d, DateUtil.DATETYPE_YYYYMMDD));
			assertEquals(l[0], DateUtil.convertDateToString(d, type));
			// too short or not digits: the default
			assertSame(def, DateUtil.convertStringToDate(l[0].substring(1), type, def));
			// Every layout text contains a 0, so the replacement always puts a non-digit in it.
			assertSame(def, DateUtil.convertStringToDate(l[0].replace('0', 'o'), type, def));
		}
		// An unknown layout such as 99 writes dd/MM/yyyy.
		assertEquals("05/01/2024", DateUtil.convertDateToString(at(2024, 1, 5, 9, 0, 0), 99));
		assertArrayEquals(new String[] {"05", "01", "2024"}, DateUtil.splitDateToStrings(at(2024, 1, 5, 9, 0, 0)));
		assertEquals("20240105", DateUtil.convertDateToString(
				DateUtil.createDateFromStrings("05", "01", "2024", def), DateUtil.DATETYPE_YYYYMMDD));
		// A single-digit day or month is refused, so the default comes back.
		assertSame(def, DateUtil.createDateFromStrings("5", "1", "2024", def));

		// times: hour, minute, second on the default's day
		Date day = at(2024, 1, 5, 23, 59, 58);
		// Only the clock part is replaced on day's date: 23:59:58 becomes 07:05:09, giving the
		// stamp 20240105070509.
		Date t = DateUtil.convertStringToTime("07:05:09", DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS, day, def);
		assertEquals(20240105070509L, DateUtil.getTimeStamp(t));
		t = DateUtil.convertStringToTime("0705", DateUtil.TIMETYPE_HH_DUEPUNTI_MM, day, def);
		// Text without the colon does not fit HH:mm, so the default comes back.
		assertSame(def, t);
		t = DateUtil.convertStringToTime("070509", DateUtil.TIMETYPE_HHMMSS, day, def);
		assertEquals("07:05:09", DateUtil.convetTimeToString(t, DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS));
		assertEquals("07:05", DateUtil.convetTimeToString(t, DateUtil.TIMETYPE_HH_DUEPUNTI_MM));
		assertEquals("070509", DateUtil.convetTimeToString(t, DateUtil.TIMETYPE_HHMMSS));
		// A long is read as a duration in milliseconds: 3723000 is 1 h 2 min 3 s.
		assertEquals("01:02:03", DateUtil.convetTimeToString(3723000L, DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS));
		// An added full day (86400000 ms) does not show, so the text is still 01:02.
		assertEquals("01:02", DateUtil.convetTimeToString(86400000L + 3723000L, DateUtil.TIMETYPE_HH_DUEPUNTI_MM));
	}

	@Test
	public void twoThreadsConvertingAtOnceEachGetTheirOwnText() throws Exception {
		Date first = at(2024, 1, 5, 9, 0, 0), second = at(2031, 12, 28, 9, 0, 0);
		List<Future<Boolean>> runs = new ArrayList<>();
		ExecutorService pool = Executors.newFixedThreadPool(2);
		for (Date d : new Date[] {first, second}) {
			// The expected text is computed once, before the threads start.
			String text = DateUtil.convertDateToString(d, DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY);
			runs.add(pool.submit(() -> {
				// Each round writes one date and reads it back from its parts. The two threads use
				// different dates, so any mixing between them makes a text differ.
				for (int i = 0; i < 20000; i++)
					if (!text.equals(DateUtil.convertDateToString(d, DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY))
							|| !text.equals(DateUtil.convertDateToString(DateUtil.createDateFromStrings(text.substring(0, 2),
									text.substring(3, 5), text.substring(6), null), DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY)))
						return false;
				// True only if all 20000 rounds matched.
				return true;
			}));
		}
		for (Future<Boolean> run : runs)
			assertTrue(run.get());
		pool.shutdown();
	}
}
