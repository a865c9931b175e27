/*
 * Holds the display values of one recurring deposit account: account number, balance, rate, next
 * interest and a flexible flag, set through the constructors or setters.
 */
package com.example.shirs.coop.Finbus.Model;

public class FinBusRdAccount {

    private String Rdaccountnum;
    private String RdBalance;
    private String prescentage;
    private String nextinterest;

    public boolean isIsflexible() {
        return Isflexible;
    }

    public void setIsflexible(boolean isflexible) {
        Isflexible = isflexible;
    }

    private boolean Isflexible;

    public FinBusRdAccount(String RdaccountNum, String RdBalance, String prescentage, String nextinterest, boolean IsFlexible) {
        this.Rdaccountnum = RdaccountNum;
        this.RdBalance = RdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.Isflexible = IsFlexible;
    }

    /**
     * Assigns the flag field to itself, so the flag stays false here unless setIsflexible is
     * called later.
     */
    public FinBusRdAccount(String RdaccountNum, String RdBalance, String prescentage, String nextinterest) {
        this.Rdaccountnum = RdaccountNum;
        this.RdBalance = RdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.Isflexible = Isflexible;
    }


    public String getRdaccountnum() {
        return Rdaccountnum;
    }

    /**
     * Despite the FD in its name, sets the recurring deposit number that getRdaccountnum returns.
     */
    public void setFdaccountnum(String rdaccountnum) {
        this.Rdaccountnum = rdaccountnum;
    }

    public String getRdBalance() {
        return RdBalance;
    }

    public void setRdBalance(String rdBalance) {
        this.RdBalance = rdBalance;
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
