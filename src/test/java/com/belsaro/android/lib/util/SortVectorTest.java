/*
 * Tests SortVector on items that implement SortableInterface, and SortStringVector on strings.
 * Item compares by number when the criteria is 0 and by name otherwise. sorted names each item
 * with the letter 'z' minus its number, so a sort by name gives the numbers in reverse order. The
 * last test sorts string vectors from two threads at once and checks that each thread ends with
 * its own three strings, in order.
 */
package com.belsaro.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsaro.android.lib.modelinterface.SortableInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class SortVectorTest {

	/** Criteria 0 orders by number, 1 by name. */
	private static class Item implements SortableInterface {
		final int n;
		final String name;

		Item(int n, String name) {
			this.n = n;
			this.name = name;
		}

		@Override
		public int compare(Object obj, int orderType) {
			Item o = (Item) obj;
			// Any orderType other than 0 compares by name.
			return orderType == 0 ? Integer.compare(n, o.n) : name.compareTo(o.name);
		}
	}

	private static String sorted(int criteria, int... values) {
		Vector<Item> v = new Vector<>();
		for (int x : values) {
			// The name is one letter: 5 becomes 'u' and 9 becomes 'q', so larger numbers come
			// earlier by name.
			v.add(new Item(x, String.valueOf((char) ('z' - x))));
		}
		// Sorts the vector in place.
		SortVector.sort(v, criteria);
		StringBuilder sb = new StringBuilder();
		for (Item i : v) {
			sb.append(i.n).append(' ');
		}
		// trim drops the last space, and no values give an empty string.
		return sb.toString().trim();
	}

	@Test
	public void sortVectorOrdersSortableItemsByTheCriteria() {
		assertEquals("1 2 3 3 5 7 8 9", sorted(0, 5, 3, 9, 1, 3, 8, 2, 7));
		// By name the order reverses, and the two equal 3s stay next to each other.
		assertEquals("9 8 7 5 3 3 2 1", sorted(1, 5, 3, 9, 1, 3, 8, 2, 7));
		// Already sorted, reversed, all equal, one item and no items.
		assertEquals("1 2 3 4 5", sorted(0, 1, 2, 3, 4, 5));
		assertEquals("1 2 3 4 5", sorted(0, 5, 4, 3, 2, 1));
		assertEquals("4 4 4", sorted(0, 4, 4, 4));
		assertEquals("6", sorted(0, 6));
		assertEquals("", sorted(0));
	}

	@Test
	public void sortStringVectorSortsAscendingAndDescending() {
		Vector<String> v = new Vector<>(Arrays.asList("Pisa", "Bologna", "Roma", "Ancona", "Milano", "Bologna"));
		SortStringVector.sort(v, SortStringVector.ASC);
		assertEquals(Arrays.asList("Ancona", "Bologna", "Bologna", "Milano", "Pisa", "Roma"), v);
		SortStringVector.sort(v, SortStringVector.DESC);
		assertEquals(Arrays.asList("Roma", "Pisa", "Milano", "Bologna", "Bologna", "Ancona"), v);
		v = new Vector<>(Arrays.asList("b", "c", "a"));
		// Called with no order argument, this sorts descending.
		SortStringVector.sort(v);
		assertEquals(Arrays.asList("c", "b", "a"), v);
	}

	@Test
	public void twoThreadsSortingStringsAtOnceKeepTheirOwnStrings() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<Boolean>> runs = new ArrayList<>();
		for (String town : new String[] {"Pisa", "Roma"}) {
			runs.add(pool.submit(() -> {
				for (int i = 0; i < 20000; i++) {
					// Each thread sorts strings built from its own town, so any mixing between
					// threads makes the equals check fail.
					Vector<String> v = new Vector<>(Arrays.asList(town + 3, town + 1, town + 2));
					SortStringVector.sort(v, SortStringVector.ASC);
					if (!v.equals(Arrays.asList(town + 1, town + 2, town + 3)))
						return false;
				}
				return true;
			}));
		}
		for (Future<Boolean> run : runs)
			assertTrue(run.get());
		pool.shutdown();
	}
}
