package me.jessyan.autosize;

import android.app.Activity;

/**
 * Stand-in for the AndroidAutoSize library (not served by any registry here): adapts an activity
 * to the manifest's design size (design_width_in_dp, 360).
 */
public final class AutoSize {

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig.getInstance().load(activity);
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
    }
}
