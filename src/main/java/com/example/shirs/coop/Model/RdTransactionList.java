/*
 * Holds one RD transaction row as text: amount, transaction id, description, type, date, interest
 * amount, pull status and interest. The single constructor sets all eight fields, and each field
 * has a getter and setter; nothing is parsed or checked.
 */
package com.example.shirs.coop.Model;

public class RdTransactionList {
    private String rdamount;

    public String getInterest() {
        return Interest;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public String getPullstatus() {
        return Pullstatus;
    }

    public void setPullstatus(String pullstatus) {
        Pullstatus = pullstatus;
    }

    public String getInterestAmount() {
        return InterestAmount;
    }

    public void setInterestAmount(String interestAmount) {
        InterestAmount = interestAmount;
    }

    /**
     * Kept apart from Interest: the constructor parameter interestAmount fills this field, while
     * the last parameter, interest, fills Interest.
     */
    private  String InterestAmount;

    /**
     * The order is amount, id, description, type, date, interest amount, pull status, interest;
     * all are Strings, so swapped arguments compile and land in the wrong fields.
     */
    public RdTransactionList(String rdamount, String rdTransactionId, String transDesc, String transType, String transdate, String interestAmount, String pullstatus, String interest) {
        this.rdamount = rdamount;
        this.rdTransactionId = rdTransactionId;
        this.transDesc = transDesc;
        this.transType = transType;
        this.transdate = transdate;
        InterestAmount = interestAmount;
        Pullstatus = pullstatus;
        Interest = interest;
    }

    public String getTransdate() {
        return transdate;
    }

    public void setTransdate(String transdate) {
        this.transdate = transdate;
    }

    private String Pullstatus;
    private String transdate;
    private  String Interest;
    private String rdTransactionId;
    private String transDesc;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    private String transType;

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }



    public String getRdamount() {
        return rdamount;
    }

    public void setRdamount(String rdamount) {
        this.rdamount = rdamount;
    }

    public String getRdTransactionId() {
        return rdTransactionId;
    }

    public void setRdTransactionId(String rdTransactionId) {
        this.rdTransactionId = rdTransactionId;
    }
}
