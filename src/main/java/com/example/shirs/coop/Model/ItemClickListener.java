package com.example.shirs.coop.Model;

import android.view.View;

/**
 * Row taps of the app's lists. position is the adapter position of the tapped row, and
 * isLongClick tells a long press from a tap.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
