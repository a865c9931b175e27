package com.example.shirs.coop.Model;

/**
 * One row of the transaction bottom-sheet lists: state, name and number.
 */
public class TransactionList {
    private String state;
    private String name;
    private String number;

    public TransactionList(String state, String name, String number) {
        this.state = state;
        this.name = name;
        this.number = number;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
