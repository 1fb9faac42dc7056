/*
 * Sorts a Vector in place with recursive quicksort, ordering elements by SortableInterface.compare
 * under a caller-chosen criteria code. sort splits the range at the index partition returns and
 * recurses on each side, while swap exchanges two slots. Every element in the range must implement
 * SortableInterface.
 */
package com.belsaro.android.lib.util;

import com.belsaro.android.lib.modelinterface.SortableInterface;

import java.util.Vector;

public class SortVector
{
	
	private SortVector() { }
	
	  /**
	   * Sort the content of a Vector using the quick sort algorithm.
	   * @param aVector Vector to sort.
	   * @param aCriteria Comparison type to use.
	   */
	  public static void sort(Vector aVector, int aCriteria)
	  {
	    // An empty Vector gives aRight of -1, which the range check in the four-argument sort
	    // turns into a no-op.
	    sort(aVector, 0, aVector.size() - 1, aCriteria);
	  }

	  /**
	   * Sort the content of a Vector using the quick sort algorithm.
	   * @param aVector Vector to sort.
	   * @param aLeft First index in the Vector to sort (usually 0).
	   * @param aRight Last index in the Vector to sort (usually the Vector size - 1).
	   * @param aCriteria Comparison type to use.
	   */
	  public static void sort(Vector aVector, int aLeft, int aRight, int aCriteria)
	  {
	    if (aRight > aLeft)
	    {
	      int j = partition(aVector, aLeft, aRight, aCriteria);
	      sort(aVector, aLeft, j - 1, aCriteria);
	      sort(aVector, j + 1, aRight, aCriteria);
	    }
	  }

	  /**
	   * Compare 2 objects to determine their relative order.
	   * @param aObj1 First object.
	   * @param aObj2 Second object.
	   * @param aCriteria Comparison type to use.
	   * @return the result of aObj1.compare(aObj2, aCriteria).
	   */
	  protected static int compare(SortableInterface aObj1, SortableInterface aObj2, int aCriteria)
	  {
	    return aObj1.compare(aObj2, aCriteria);
	  }

	  protected static int partition(Vector aVector, int aLeft, int aRight, int aCriteria)
	  {
	    int i, j;
	    i = aLeft - 1;
	    j = aRight;
	    // The last element of the range is the pivot; i starts one before aLeft and j at the pivot
	    // slot, so the pre-increment and pre-decrement reach the first candidates.
	    SortableInterface v = (SortableInterface) aVector.elementAt(aRight);
	    do
	    {
	      // The left scan stops at an element the pivot does not compare greater than, the right
	      // scan at one it does not compare less than; such pairs are swapped until the scans
	      // cross.
	      while (compare(v, (SortableInterface) aVector.elementAt(++i), aCriteria) > 0 && i != aRight)
	        ;
	      while (compare(v, (SortableInterface) aVector.elementAt(--j), aCriteria) < 0 && j != aLeft)
	        ;
	      if (i < j)
	        swap(aVector, i, j);
	      else
	        break;
	    } while (true);
	    // Moving the pivot into slot i puts it in its final place, and i becomes the split point
	    // for the recursive calls.
	    swap(aVector, i, aRight);
	    return i;
	  }

	  protected static void swap(Vector aVector, int aIndex1, int aIndex2)
	  {
	    Object t = aVector.elementAt(aIndex1);
	    aVector.setElementAt(aVector.elementAt(aIndex2), aIndex1);
	    aVector.setElementAt(t, aIndex2);
	  }
}
