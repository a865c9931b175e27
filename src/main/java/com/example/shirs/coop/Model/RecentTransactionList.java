/*
 * Mutable holder for one transaction's amount, beneficiary name and id, built with the default
 * constructor and filled through setters; until they are set, the amount is 0 and both strings are
 * null.
 */
package com.example.shirs.coop.Model;

public class RecentTransactionList {
    int trnxAmount;
    String benficiaryName;
    String txnID;

    public int getTrnxAmount() {
        return trnxAmount;
    }

    public void setTrnxAmount(int trnxAmount) {
        this.trnxAmount = trnxAmount;
    }

    public String getBenficiaryName() {
        return benficiaryName;
    }

    public void setBenficiaryName(String benficiaryName) {
        this.benficiaryName = benficiaryName;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }
}
