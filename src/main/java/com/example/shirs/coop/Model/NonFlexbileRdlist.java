/*
 * Serializable value holder for one RD option: an id, a tenure, a frequency description and an
 * interest rate, all set by the constructor and changeable through setters.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

public class NonFlexbileRdlist implements Serializable {

   private int tenure;
    private String frequencyDescription;
    private double interest;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTenure() {
        return tenure;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this.frequencyDescription = frequencyDescription;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    /**
     * interest arrives as a Double and is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public NonFlexbileRdlist(int id, int tenure, String frequencyDescription, Double interest) {
        this.id = id;
        this.tenure = tenure;
        this.frequencyDescription = frequencyDescription;
        this.interest = interest;
    }
}
