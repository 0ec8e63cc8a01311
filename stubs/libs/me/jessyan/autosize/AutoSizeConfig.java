package me.jessyan.autosize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Stand-in for the AndroidAutoSize library (not served by any registry here): the design width
 * from the manifest meta-data design_width_in_dp (the global conversion is based on width), the
 * system's own density and the on/off switch of the conversion.
 */
public class AutoSizeConfig {

    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    private int designWidthInDp = 360;
    private boolean loaded;
    private boolean stopped;
    // the system's metrics, kept before the first conversion
    private float sysDensity, sysScaledDensity;
    private int sysDensityDpi;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    /** Conversion off: the activity's metrics go back to the system's until restart(). */
    public void stop(Activity activity) {
        stopped = true;
        if (activity != null && sysDensity > 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            dm.density = sysDensity;
            dm.densityDpi = sysDensityDpi;
            dm.scaledDensity = sysScaledDensity;
        }
    }

    /** Conversion on again. */
    public void restart() {
        stopped = false;
    }

    boolean isStop() {
        return stopped;
    }

    int getDesignWidthInDp() {
        load(null);
        return designWidthInDp;
    }

    /** font scale of the system, kept by converted metrics */
    float fontRatio(DisplayMetrics dm) {
        if (sysDensity <= 0) {
            sysDensity = dm.density;
            sysDensityDpi = dm.densityDpi;
            sysScaledDensity = dm.scaledDensity;
        }
        return sysScaledDensity / sysDensity;
    }

    /** Reads the design width once; without a context from the running application. */
    synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            if (context == null) {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            }
            if (context == null) {
                loaded = false;
                return;
            }
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp", designWidthInDp);
            }
        } catch (Exception e) {
            Log.w("AutoSize", "design size not read, using " + designWidthInDp, e);
        }
    }
}
