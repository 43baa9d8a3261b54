/*
 * Holds mutable static flags and defaults that other classes in this package read and write
 * directly.
 */
package com.fennovik.mylock;

class LockWidgetDefaults {

    static boolean updatePending = true;

    static boolean doubleClickDefault = true;

    /* in milliseconds */
    static int defaultClickInterval = 600;

    static long lastClickTime;

    static boolean removeFlashDefault = true;
}
