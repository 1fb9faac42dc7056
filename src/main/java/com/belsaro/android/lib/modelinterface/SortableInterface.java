/*
 * Declares a comparison between this object and another, with the orderType argument selecting
 * which ordering applies.
 */
package com.belsaro.android.lib.modelinterface;

public interface SortableInterface {

	/**
	 * Let's the system compare two object
	 * @return  a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 */
	public int compare(Object obj, int orderType);	
}
