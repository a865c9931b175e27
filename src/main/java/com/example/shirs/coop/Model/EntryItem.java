/*
 * Holds one immutable list entry: an amount, talk time, validity, description and plan title, all
 * set once in the constructor and exposed through getters and public final fields.
 */
package com.example.shirs.coop.Model;

/**
 * The Class EntryItem defines the items that will displayed as an entry in the list.
 *
 */
public class EntryItem implements Item {

    public final int amount;
    public final String talktime;
    public final String validity;
    public final String description,planTitle;

    public String getPlanTitle() {
        return planTitle;
    }

    public EntryItem(int amount, String talktime, String validity, String description,String planTitle) {
        this.amount = amount;
        this.talktime = talktime;
        this.validity = validity;
        this.description = description;
        this.planTitle=planTitle;

    }

    public int getAmount() {
        return amount;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getValidity() {
        return validity;
    }

    public String getDescription() {
        return description;
    }

    /**
     * isSection() returns false for every EntryItem. getTitle() returns null even though a plan
     * title is stored, so read the title through getPlanTitle() instead.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
