/*
 * Holds only the integer constant _all, set to zero.
 */
package com.belsaro.taxiblu;

public class BR {
  public static final int _all = 0;
}
