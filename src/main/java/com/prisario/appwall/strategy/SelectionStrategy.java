/*
 * Contract for picking from a raw list; the result may be a list, one entity, a SelectionResult or
 * null.
 */
package com.prisario.appwall.strategy;

import java.util.List;

/**
 * Selection strategy pattern
 */
public interface SelectionStrategy {

    Object select(List array);
}
