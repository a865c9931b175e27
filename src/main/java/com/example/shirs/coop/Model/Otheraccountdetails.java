package com.example.shirs.coop.Model;

import java.io.Serializable;

/**
 * One beneficiary account at another bank. Serializable, because the list travels in an intent
 * extra ("arraylist") to AnotherBankBenificiary.
 */
public class Otheraccountdetails implements Serializable {
    private String accountholdername;
    private String accountnumber;
    private String ifsccode;

    public Otheraccountdetails(String accountholdername, String accountnumber, String ifsccode) {
        this.accountholdername = accountholdername;
        this.accountnumber = accountnumber;
        this.ifsccode = ifsccode;
    }

    public String getAccountholdername() {
        return accountholdername;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getIfsccode() {
        return ifsccode;
    }
}
