/*
 * Works out how many fixed-width columns fit across the screen's width in dp.
 */
package com.example.shirs.coop.Model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class BillUtility {
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        Log.e("screenWidthDp", String.valueOf(screenWidthDp));
        // Example: 1080 px at density 2.625 is about 411 dp; with 120 dp columns that gives 3.43,
        // plus 0.5 is 3.93, which truncates to 3.
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        Log.e("noOfColumns", String.valueOf(noOfColumns));
        return noOfColumns;
    }
}
