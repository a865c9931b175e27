// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), which no registry reachable
// here serves. Only what the Finbus FD screens implement.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** The position changed (by the user or by setProgress). */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
