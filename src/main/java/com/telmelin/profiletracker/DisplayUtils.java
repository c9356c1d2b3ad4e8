/*
 * Converts dp to whole pixels rounded to nearest, so 48 dp at density 2.0 gives 96 px.
 */
package com.telmelin.profiletracker;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dpToPx(float dp, Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
