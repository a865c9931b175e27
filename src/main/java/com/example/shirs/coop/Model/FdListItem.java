/*
 * Holds one fixed-deposit transaction row for a list: name, transaction id, amount, date,
 * description and status as Strings. Two constructors fill the fields in different argument
 * orders, and setters can replace any field later.
 */
package com.example.shirs.coop.Model;

public class FdListItem  {
    private String fdDate;
    private String fdname;
    private String transdesc;

    public String getTransdesc() {
        return transdesc;
    }

    public void setTransdesc(String transdesc) {
        this.transdesc = transdesc;
    }

    public String getFdstatus() {
        return fdstatus;
    }

    public void setFdstatus(String fdstatus) {
        this.fdstatus = fdstatus;
    }

    private String fdstatus;

    public String getFdTransid() {
        return fdTransid;
    }

    public void setFdTransid(String fdTransid) {
        this.fdTransid = fdTransid;
    }

    private String fdTransid;

    /**
     * The six-argument form takes the name first, then id, amount, date, description and status.
     */
    public FdListItem(String fdname, String fdTransid, String fdamount, String fdDate, String transdesc, String fdstatus) {
        this.fdDate = fdDate;
        this.fdname = fdname;
        this.fdTransid = fdTransid;
        this.fdamount = fdamount;
        this.transdesc = transdesc;
        this.fdstatus = fdstatus;
    }

    /**
     * The five-argument form takes the description first and leaves fdstatus null. Every parameter
     * is a String, so passing arguments in the other constructor's order still compiles; check
     * argument positions.
     */
    public FdListItem(String transdesc, String fdname, String fdTransid, String fdamount, String fdDate) {
        this.fdDate = fdDate;
        this.fdname = fdname;
        this.transdesc = transdesc;
        this.fdTransid  = fdTransid;
        this.fdamount = fdamount;

    }

    public String getFdDate() {
        return fdDate;
    }

    public void setFdDate(String fdDate) {
        this.fdDate = fdDate;
    }

    public String getFdname() {
        return fdname;
    }

    public void setFdname(String fdname) {
        this.fdname = fdname;
    }

    public String getFdamount() {
        return fdamount;
    }

    public void setFdamount(String fdamount) {
        this.fdamount = fdamount;
    }

    private String fdamount;

}
