/*
 * Tests file names: whether a name is excluded, and whether its format is supported.
 */
package com.prisario.ringtone.view;

public interface PathFilter {
    boolean isExcluded(String fileName);

    boolean isSupportedFormat(String fileName);
}
