package me.jessyan.autosize.internal;

/**
 * Stand-in for the AndroidAutoSize library (not served by any registry here): an activity that
 * names its own design size.
 */
public interface CustomAdapt {

    /** true: the screen width measures getSizeInDp(); false: the height does. */
    boolean isBaseOnWidth();

    float getSizeInDp();
}
