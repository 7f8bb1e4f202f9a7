/*
 * Reads metrics from the default display to give the screen width in pixels and to convert dp to
 * pixels.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class DisplayUtils {
    /**
     * One shared object, refilled by each call before it is read.
     */
    static final DisplayMetrics metrics = new DisplayMetrics();

    public static int getScreenWidth(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5.
        return (int) (dp * metrics.density + 0.5f);
    }
}
