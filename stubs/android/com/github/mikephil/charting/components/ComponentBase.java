// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), which no registry
// reachable here serves. Only what the deposit screens call.
package com.github.mikephil.charting.components;

/** What axes and legend share: whether they are shown. */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
