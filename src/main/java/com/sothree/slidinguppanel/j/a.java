/*
 * Holds a single public static array of twelve int constants and nothing else.
 */
package com.sothree.slidinguppanel.j;

public final class a {
  public static final int[] a = {
    2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633,
    2130969634, 2130969635, 2130969636, 2130969637, 2130969638
  };
}
