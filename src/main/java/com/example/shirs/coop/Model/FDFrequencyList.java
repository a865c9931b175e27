/*
 * Holds one deposit frequency option: a value, an interest rate, a frequency in months, an id and
 * a display description. These are set by the constructor and changed only through the setters.
 * The class implements Serializable, so instances can be written and read with Java object
 * serialization.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

public class FDFrequencyList implements Serializable {
    private int val;
    private double interest;
    private int frequencyInMonths;
    private int id;
    private String frequencyDescription;

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this.frequencyDescription = frequencyDescription;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The interest argument is a boxed Double that is unboxed into the double field, so passing
     * null throws NullPointerException.
     */
    public FDFrequencyList(int val, Double interest, int frequencyInMonths, int id,String frequencyDescription) {
        this.val = val;
        this.interest = interest;
        this.frequencyInMonths=frequencyInMonths;
        this.id=id;
        this.frequencyDescription=frequencyDescription;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public int getFrequencyInMonths() {
        return frequencyInMonths;
    }

    public void setFrequencyInMonths(int frequencyInMonths) {
        this.frequencyInMonths = frequencyInMonths;
    }
}
