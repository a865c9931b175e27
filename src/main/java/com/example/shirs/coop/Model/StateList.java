package com.example.shirs.coop.Model;

/**
 * One row of the bottom-sheet pickers: a name (a state, a period, a transfer method) with an
 * optional description. b tells whether the row can be chosen; the two-argument constructor
 * makes it true.
 */
public class StateList {
    private String state;
    private String statedecription;
    private Boolean b = true;

    public StateList(String state, String statedecription) {
        this.state = state;
        this.statedecription = statedecription;
    }

    public StateList(String state, String statedecription, Boolean b) {
        this.state = state;
        this.statedecription = statedecription;
        this.b = b;
    }

    public String getState() {
        return state;
    }

    public String getStatedecription() {
        return statedecription;
    }

    public Boolean getB() {
        return b;
    }
}
