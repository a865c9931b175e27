/*
 * Holds the display values of one fixed deposit account: account number, balance, rate, next
 * interest, payout frequency text and a flexible flag. It is built through either constructor and
 * read or changed through plain accessors. It has no JSON annotations, so its values are set in
 * code.
 */
package com.example.shirs.coop.Finbus.Model;

public class FinBusFdAccounts {

    private String fdaccountnum;

    private String fdBalance;
    private String prescentage;
    private String nextinterest;
    /**
     * Accessed through isIsflexible and setIsflexible; false unless set.
     */
    private boolean Isflexible;
    private String frequencydescription;

    public String getFrequencydescription() {
        return frequencydescription;
    }

    public void setFrequencydescription(String frequencydescription) {
        this.frequencydescription = frequencydescription;
    }

    public boolean isIsflexible() {
        return Isflexible;
    }

    public void setIsflexible(boolean isflexible) {
        Isflexible = isflexible;
    }

    public FinBusFdAccounts(String fdaccountnum, String fdBalance, String prescentage, String nextinterest, String frequencydescription, boolean Isflexible) {
        this.fdaccountnum = fdaccountnum;
        this.fdBalance = fdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription = frequencydescription;
        this.Isflexible = Isflexible;
    }

    /**
     * Leaves the flexible flag at false; use the six-argument constructor or setIsflexible when it
     * matters.
     */
    public FinBusFdAccounts(String fdaccountnum, String fdBalance, String prescentage, String nextinterest, String frequencydescription) {
        this.fdaccountnum = fdaccountnum;
        this.fdBalance = fdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription = frequencydescription;
    }

    public String getFdaccountnum() {
        return fdaccountnum;
    }

    public void setFdaccountnum(String fdaccountnum) {
        this.fdaccountnum = fdaccountnum;
    }

    public String getFdBalance() {
        return fdBalance;
    }

    public void setFdBalance(String fdBalance) {
        this.fdBalance = fdBalance;
    }

    public String getPrescentage() {
        return prescentage;
    }

    public void setPrescentage(String prescentage) {
        this.prescentage = prescentage;
    }

    public String getNextinterest() {
        return nextinterest;
    }

    public void setNextinterest(String nextinterest) {
        this.nextinterest = nextinterest;
    }
}
