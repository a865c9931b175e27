package com.example.shirs.coop.Model;

/**
 * One row of the single-line pickers (circles, file formats, years, complaint reasons).
 */
public class Prepaid_States {
    private String state;

    public Prepaid_States(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
