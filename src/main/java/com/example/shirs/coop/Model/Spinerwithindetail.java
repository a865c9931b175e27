/*
 * Holds a name and member id, with an optional state and account type, for one selectable entry;
 * TransferItemClickListener hands lists of these to click handlers. The three constructors set
 * four, three or two fields, and any field a constructor skips stays null until its setter is
 * called.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

/**
 * All four fields are Strings, so Java serialization needs nothing more.
 */
public class Spinerwithindetail implements Serializable {
    private String accountType;
    private String name;
    private String memberid;
    private String state;

    public Spinerwithindetail(String name, String memberid, String state, String accountType) {
        this.name = name;
        this.memberid = memberid;
        this.state = state;
        this.accountType = accountType;
    }

    public Spinerwithindetail(String name,String memberid,String state) {
        this.name = name;
        this.memberid=memberid;
        this.state = state;
    }
    public Spinerwithindetail(String name,String memberid) {
        this.name = name;
        this.memberid=memberid;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }



    public String getState() {
        return state;
    }
    public String getAccountType() { return accountType; }

    public void setAccountType(String accountType) { this.accountType = accountType; }

    public void setState(String state) {
        this.state = state;
    }


}
