/*
 * Holds an integer identifier for the app_name string; the private constructor prevents instances.
 */
package com.prisario.audio;

public final class R$string {
    public static final int app_name = 2131755102;

    private R$string() {
    }
}
