// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), which no registry reachable
// here serves. Only the field the Finbus FD screens read.
package com.warkiz.widget;

/** What onSeeking reports. */
public class SeekParams {

    /** the new position */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
