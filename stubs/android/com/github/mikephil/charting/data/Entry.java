// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), which no registry
// reachable here serves. Only what the deposit screens call.
package com.github.mikephil.charting.data;

/** One point of a line: its value and the index of its x label. */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
