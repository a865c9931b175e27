/*
 * Holds one payment option as a mutable triple: its mode, its charges as text and a Boolean flag.
 * The constructor sets all three and each setter replaces one, with no checking or conversion.
 */
package com.example.shirs.coop.Model;

public class paymentList {

    private String paymentmode;
    private String charges;
    private Boolean flag;

    public paymentList(String paymentmode, String charges, Boolean flag) {
        this.paymentmode = paymentmode;
        this.charges = charges;
        this.flag = flag;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }
}
