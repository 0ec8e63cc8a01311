/*
 * Declares one static int constant, _all, fixed at 0.
 */
package com.mireren.duoduo;

public class BR {
    public static final int _all = 0;
}
