/*
 * Describes one interest payout frequency for a fixed deposit: a description, a count of months,
 * four interest values, a val and an id. Implementing Serializable lets it be written with Java
 * serialization, for example inside a FinBusFdList.
 */
package com.example.shirs.coop.Finbus.Model;

import java.io.Serializable;

public class FinBusFdFrequency implements Serializable {
    private String frequencyDescription;
    private int val;
    private int frequencyInMonths;
    /**
     * The four interest values are stored separately; nothing here chooses between them.
     */
    private double interestL1;
    private double interestL2;
    private double interestL3;
    private double interestL4;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameters come in a different order from the fields: val, the four interests, months,
     * id, then the description. The interests arrive as boxed Double and are unboxed into double
     * fields, so passing null for any of them throws NullPointerException.
     */
    public FinBusFdFrequency
            (int val, Double interestL1, Double interestL2, Double interestL3, Double interestL4, int FrequencyInMonths, int ID, String freDesc) {

        this.frequencyDescription = freDesc;
        this.val = val;
        this.interestL1 = interestL1;
        this.interestL2 = interestL2;
        this.interestL3 = interestL3;
        this.interestL4 = interestL4;
        this.frequencyInMonths = FrequencyInMonths;
        this.id = ID;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this.frequencyDescription = frequencyDescription;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getFrequencyInMonths() {
        return frequencyInMonths;
    }

    public void setFrequencyInMonths(int frequencyInMonths) {
        this.frequencyInMonths = frequencyInMonths;
    }

    public double getInterestL1() {
        return interestL1;
    }

    public void setInterestL1(double interestL1) {
        this.interestL1 = interestL1;
    }

    public double getInterestL2() {
        return interestL2;
    }

    public void setInterestL2(double interestL2) {
        this.interestL2 = interestL2;
    }

    public double getInterestL3() {
        return interestL3;
    }

    public void setInterestL3(double interestL3) {
        this.interestL3 = interestL3;
    }

    public double getInterestL4() {
        return interestL4;
    }

    public void setInterestL4(double interestL4) {
        this.interestL4 = interestL4;
    }
}
