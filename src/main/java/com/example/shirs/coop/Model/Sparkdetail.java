package com.example.shirs.coop.Model;

/**
 * One beneficiary within the society. memberid holds the beneficiary account number (a mobile
 * number or a partner id), state holds the society region it belongs to ("memberOf").
 */
public class Sparkdetail {
    private String memberid;
    private String name;
    private String phoneNo;
    private String id;
    private String state;

    public Sparkdetail(String memberid, String name, String phoneNo, String id, String state) {
        this.memberid = memberid;
        this.name = name;
        this.phoneNo = phoneNo;
        this.id = id;
        this.state = state;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
