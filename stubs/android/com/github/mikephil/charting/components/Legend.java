// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), which no registry
// reachable here serves. Only what the deposit screens call.
package com.github.mikephil.charting.components;

/** The legend of a chart. This stand-in's LineChart draws no axes or legend; the flag is kept. */
public class Legend extends ComponentBase {
}
