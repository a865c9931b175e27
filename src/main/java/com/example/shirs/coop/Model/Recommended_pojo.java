package com.example.shirs.coop.Model;

/**
 * One recommended recharge plan: amount, validity and the data it gives.
 */
public class Recommended_pojo {
    private String amount;
    private String validity;
    private String data;

    public Recommended_pojo(String amount, String validity, String data) {
        this.amount = amount;
        this.validity = validity;
        this.data = data;
    }

    public String getAmount() {
        return amount;
    }

    public String getValidity() {
        return validity;
    }

    public String getData() {
        return data;
    }
}
