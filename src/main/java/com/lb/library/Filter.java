package com.lb.library;

/**
 * A test on one item.
 */
public interface Filter {
    boolean accept(Object item);
}
