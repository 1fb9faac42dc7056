/*
 * Sorts a Vector of Strings in place with a bubble sort that swaps adjacent pairs by
 * String.compareTo. sort without a direction uses DESC, and a direction other than 1 or 2 leaves
 * the Vector untouched.
 */
package com.belsaro.android.lib.util;

import java.util.Vector;

public class SortStringVector {

	public final static int ASC = 1;
	public final static int DESC = 2;

	private static String temp1;
	private static String temp2;

	//to prevent instantiation
	private SortStringVector() {
	}

	public static void sort(Vector aVector) {
		sort(aVector, DESC);
	}

	// one sort at a time: the two swap temporaries are shared
	public static synchronized void sort(Vector aVector, int aDirection) {
		switch (aDirection) {
		case ASC:
			sortASC(aVector);
			break;
		case DESC:
			sortDESC(aVector);
			break;
		}
	}

	private static void sortASC(Vector aVector) {
		int icmp;
		int i, j;
		int n = aVector.size();

		for (i = 1; i < n; i++) {
			for (j = 0; j < n - i; j++) {
				temp1 = (String) aVector.elementAt(j);
				temp2 = (String) aVector.elementAt(j+1);

				icmp = temp1.compareTo(temp2);
				// Swapping when the left string is larger moves it back, so after n-1 passes the
				// Vector runs from lowest to highest.
				if (icmp > 0) {
					aVector.setElementAt(temp2, j);
					aVector.setElementAt(temp1, j+1);
				}
			}
		}
	}

	private static void sortDESC(Vector aVector) {
		int icmp;
		int i, j;
		int n = aVector.size();

		for (i = 1; i < n; i++) {
			for (j = 0; j < n - i; j++) {
				temp1 = (String) aVector.elementAt(j);
				temp2 = (String) aVector.elementAt(j+1);

				icmp = temp1.compareTo(temp2);
				// Swapping when the left string is smaller moves it back, giving highest-to-lowest
				// order.
				if (icmp < 0) {
					aVector.setElementAt(temp2, j);
					aVector.setElementAt(temp1, j+1);
				}
			}
		}
	}
	
}
