package me.jessyan.autosize.internal;

/**
 * Stand-in for the AndroidAutoSize library (not served by any registry here): marks an activity
 * that the library itself does not adapt.
 */
public interface CancelAdapt {
}
