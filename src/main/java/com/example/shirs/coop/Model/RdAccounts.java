/*
 * Holds one RD account for display: number, balance, prescentage, next interest and frequency
 * description as text, plus a flexibility flag. The two constructors differ only in whether the
 * flag is passed.
 */
package com.example.shirs.coop.Model;

public class RdAccounts {
   /**
    * Balances and rates are Strings, so no parsing or rounding happens in this class.
    */
   private String Rdaccountnum;
    private String RdBalance;
      public String getFrequencydescription() {
        return frequencydescription;
    }

    public void setFrequencydescription(String frequencydescription) {
        this.frequencydescription = frequencydescription;
    }

    private String frequencydescription;
    private boolean Isflexible;
    public boolean isIsflexible() {
        return Isflexible;
    }

    public void setIsflexible(boolean isflexible) {
        Isflexible = isflexible;
    }
    /**
     * isFlexible is stored in the capitalised field Isflexible; the other parameters map to fields
     * of the same name.
     */
    public RdAccounts(String rdaccountnum, String rdBalance, String prescentage, String nextinterest, String frequencydescription, boolean isFlexible) {
        Rdaccountnum = rdaccountnum;
        RdBalance = rdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription = frequencydescription;
        Isflexible = isFlexible;
    }

    public RdAccounts(String rdaccountnum, String rdBalance, String prescentage, String nextinterest, String frequencydescription) {
        Rdaccountnum = rdaccountnum;
        RdBalance = rdBalance;
        this.prescentage = prescentage;
        this.nextinterest = nextinterest;
        this.frequencydescription = frequencydescription;
        // This constructor takes no flag, so Isflexible keeps its default false.
        this.Isflexible = Isflexible;
    }

    public String getRdaccountnum() {
        return Rdaccountnum;
    }

    /**
     * setFdaccountnum writes Rdaccountnum, the same field getRdaccountnum returns; there is no
     * method named setRdaccountnum.
     */
    public void setFdaccountnum(String rdaccountnum) {
        Rdaccountnum = rdaccountnum;
    }

    public String getRdBalance() {
        return RdBalance;
    }

    public void setRdBalance(String rdBalance) {
        RdBalance = rdBalance;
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

    private String prescentage;
    private String nextinterest;
}
