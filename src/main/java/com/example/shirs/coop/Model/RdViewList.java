/*
 * Serializable detail record for one RD account: amount, interest, maturity amount and date, start
 * date, frequency, next tick date, status, flexibility, account number, tenure, frequency
 * description, next payout amount, statement count and balance, mostly as text. The constructor
 * fills fifteen of the sixteen fields, and Isclosed is set only through setIsclosed. Every field
 * is a String or Boolean, so the whole object serializes without extra handling.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

public class RdViewList implements Serializable {
    private String rdamount;
    private String interest;
    private String maturityAmount;
    private String fromrdDate;
    private String frequencyInMonths;
    private  String maturitydate;
    /**
     * Not a constructor argument, so it stays null until setIsclosed runs, and unboxing it while
     * null throws NullPointerException.
     */
    private  Boolean Isclosed;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the String given to the constructor; no numeric conversion happens here.
     */
    public String getRdstatementcount() {
        return rdstatementcount;
    }

    /**
     * A free-text String separate from the Isclosed flag; nothing here keeps the two in step.
     */
    private String status;
    public String getRdbalance() {
        return rdbalance;
    }

    public void setRdbalance(String rdbalance) {
        this.rdbalance = rdbalance;
    }

    private  String rdbalance;

    /**
     * Fifteen positional parameters, thirteen of them Strings; nexttickdate sits between
     * frequencyInMonths and maturitydate, and swapping two String arguments still compiles, so
     * callers must keep this exact order.
     */
    public RdViewList(String rdamount, String interest, String maturityAmount, String fromrdDate, String frequencyInMonths, String nexttickdate, String maturitydate, String status, Boolean isFlexible, String rdAccountnumber, String tenure, String frequencydescription, String nextpayoutamount, String rdstatementcount, String rdbalance) {
        this.rdamount = rdamount;
        this.interest = interest;
        this.maturityAmount = maturityAmount;
        this.fromrdDate = fromrdDate;
        this.frequencyInMonths = frequencyInMonths;
        this.nexttickdate = nexttickdate;
        this.maturitydate = maturitydate;
        this.status = status;
        // The lower-case isFlexible field holds the flexibility flag; Isclosed is a separate
        // field.
        this.isFlexible = isFlexible;
        this.rdAccountnumber = rdAccountnumber;
        this.tenure = tenure;
        this.frequencydescription = frequencydescription;
        this.nextpayoutamount = nextpayoutamount;
        this.rdstatementcount = rdstatementcount;
        this.rdbalance = rdbalance;
    }

    /**
     * getFlexible and setFlexible read and write isFlexible, which is null if null was passed in.
     */
    public Boolean getFlexible() {
        return isFlexible;
    }

    public void setFlexible(Boolean flexible) {
        isFlexible = flexible;
    }

    public String getNextpayoutamount() {
        return nextpayoutamount;
    }

    public void setNextpayoutamount(String nextpayoutamount) {
        this.nextpayoutamount = nextpayoutamount;
    }

    /**
     * Fields declared after their accessors are ordinary instance fields; where they are declared
     * does not affect the constructor.
     */
    private  Boolean isFlexible;

    private  String nextpayoutamount;
    public void setRdstatementcount(String rdstatementcount) {
        this.rdstatementcount = rdstatementcount;
    }

    private  String rdstatementcount;
    public String getNexttickdate() {
        return nexttickdate;
    }

    public void setNexttickdate(String nexttickdate) {
        this.nexttickdate = nexttickdate;
    }

    private String nexttickdate;

    public String getFrequencydescription() {
        return frequencydescription;
    }

    public void setFrequencydescription(String frequencydescription) {
        this.frequencydescription = frequencydescription;
    }

    private String frequencydescription;

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    private String tenure;
    public Boolean getIsclosed() {
        return Isclosed;
    }

    public void setIsclosed(Boolean isclosed) {
        Isclosed = isclosed;
    }

    public String getRdAccountnumber() {
        return rdAccountnumber;
    }

    public void setRdAccountnumber(String rdAccountnumber) {
        this.rdAccountnumber = rdAccountnumber;
    }

    private String rdAccountnumber;

    public String getRdamount() {
        return rdamount;
    }

    public void setRdamount(String rdamount) {
        this.rdamount = rdamount;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getMaturityAmount() {
        return maturityAmount;
    }

    public void setMaturityAmount(String maturityAmount) {
        this.maturityAmount = maturityAmount;
    }

    public String getFromrdDate() {
        return fromrdDate;
    }

    public void setFromrdDate(String fromrdDate) {
        this.fromrdDate = fromrdDate;
    }

    public String getFrequencyInMonths() {
        return frequencyInMonths;
    }

    public void setFrequencyInMonths(String frequencyInMonths) {
        this.frequencyInMonths = frequencyInMonths;
    }

    public String getMaturitydate() {
        return maturitydate;
    }

    public void setMaturitydate(String maturitydate) {
        this.maturitydate = maturitydate;
    }
}
