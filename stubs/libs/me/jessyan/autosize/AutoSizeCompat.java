package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the AndroidAutoSize library (not served by any registry here): sets the display
 * metrics so that the screen's width, or height, measures the given number of dp.
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /** The manifest's design width fills the screen width. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        autoConvertDensity(resources, AutoSizeConfig.getInstance().getDesignWidthInDp(), true);
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (resources == null || sizeInDp <= 0 || config.isStop()) {
            return;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        float fontRatio = config.fontRatio(dm);
        float density = (isBaseOnWidth ? dm.widthPixels : dm.heightPixels) / sizeInDp;
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        dm.scaledDensity = density * fontRatio;
    }
}
