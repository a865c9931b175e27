/*
 * Immutable recharge plan record holding a name, the amount as a whole number, and talktime,
 * validity and description as text. The fields are public and final, so the getters and direct
 * field reads return the same values.
 */
package com.example.shirs.coop.Model;

public class Plans {
    public final String planName ;
    public final int amount;
    public final String talktime;
    public final String validity;
    public final String description;

    public Plans(String planName, int amount, String talktime, String validity, String description) {
        this.planName = planName;
        this.amount = amount;
        this.talktime = talktime;
        this.validity = validity;
        this.description = description;
    }

    public String getPlanName() {
        return planName;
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
}
