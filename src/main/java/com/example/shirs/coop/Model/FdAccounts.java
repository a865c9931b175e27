/*
 * Holds one fixed-deposit account row for display: account number, balance, percentage, next
 * interest and frequency description as Strings, plus a flexible flag. Values come in through one
 * of two constructors and can be replaced later through setters. Nothing is parsed or validated.
 */
package com.example.shirs.coop.Model;

public class FdAccounts {
    private String fdaccountnum;
    private String fdBalance;
    private String prescentage;

    public String getFrequencydescription() {
        return frequencydescription;
    }

    public void setFrequencydescription(String frequencydescription) {
        this.frequencydescription = frequencydescription;
    }

    private String frequencydescription;
    /**
     * A primitive boolean, so it is false unless the six-argument constructor or setIsflexible()
     * sets it.
     */
    private boolean Isflexible;

    public boolean isIsflexible() {
        return Isflexible;
    }

    public void setIsflexible(boolean isflexible) {
        Isflexible = isflexible;
    }

    public FdAccounts(String fdaccountnum, String fdBalance, String prescentage, String nextinterest,String frequencydescription,boolean Isflexible ) {
        this.fdaccountnum = fdaccountnum;
        this.fdBalance = fdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription=frequencydescription;
        this.Isflexible=Isflexible;
    }

    /**
     * This constructor has no flexible argument. Objects built this way report isIsflexible() as
     * false until setIsflexible() is called.
     */
    public FdAccounts(String fdaccountnum, String fdBalance, String prescentage, String nextinterest,String frequencydescription) {
        this.fdaccountnum = fdaccountnum;
        this.fdBalance = fdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription=frequencydescription;
        this.Isflexible=Isflexible;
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

    /**
     * nextinterest is declared after its accessors but is set by both constructors.
     */
    private String nextinterest;


}
