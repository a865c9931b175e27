/*
 * Holds one fixed-deposit transaction with amount, transaction id, description, type and date, all
 * as Strings set in the constructor and replaceable through setters. No value is parsed, so
 * formatting and any numeric or date handling rest with the caller.
 */
package com.example.shirs.coop.Model;

public class FdTransactionList {
    private String fdamount;
    private String fdTransactionId;
    private String transDesc;
    private String transType;
    private String transdate;
    /**
     * Arguments are taken in the order amount, id, description, type, date. All are Strings, so a
     * wrong order compiles and only shows up as misplaced text.
     */
    public FdTransactionList(String fdamount, String fdTransactionId,String transDesc,String transType,String transdate) {
        this.fdamount = fdamount;
        this.fdTransactionId = fdTransactionId;
        this.transDesc=transDesc;
        this.transType=transType;
        this.transdate=transdate;
    }

    public String getTransdate() {
        return transdate;
    }

    public void setTransdate(String transdate) {
        this.transdate = transdate;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }



    public String getFdamount() {
        return fdamount;
    }

    public void setFdamount(String fdamount) {
        this.fdamount = fdamount;
    }

    public String getFdTransactionId() {
        return fdTransactionId;
    }

    public void setFdTransactionId(String fdTransactionId) {
        this.fdTransactionId = fdTransactionId;
    }
}
