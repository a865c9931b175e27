/*
 * Serializable FD tenure option holding an id, a flexibility flag, a tenure, the maximum interest
 * and tenure description as text, and a nested list of NonflexibleFDFrequencyList entries.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class NonFlexibleFDList implements Serializable {
    private int id;
    private String maximumInterest;
    private String tenureDescription;

    public String getTenureDescription() {
        return tenureDescription;
    }

    public void setTenureDescription(String tenureDescription) {
        this.tenureDescription = tenureDescription;
    }

    public String getMaximumInterest() {
        return maximumInterest;
    }

    public void setMaximumInterest(String maximumInterest) {
        this.maximumInterest = maximumInterest;
    }

    /**
     * A Boolean object, so it can be null, and unboxing a null value in a condition throws
     * NullPointerException.
     */
    private Boolean isflexible;
    private int tenure;
    /**
     * Serializing this object also serializes each list element, so NonflexibleFDFrequencyList
     * must be Serializable for that to succeed.
     */
    private ArrayList<NonflexibleFDFrequencyList> arraylist;

    public NonFlexibleFDList(int id, Boolean isflexible, int tenure,String maximumInterest,String tenureDescription, ArrayList<NonflexibleFDFrequencyList> arraylist) {
        this.id = id;
        this.isflexible = isflexible;
        this.tenure = tenure;
        this.maximumInterest = maximumInterest;
        this.tenureDescription = tenureDescription;
        // Keeps the caller's list itself, so later changes to that list show through getArraylist.
        this.arraylist = arraylist;
    }

    /**
     * getI and setI read and write id.
     */
    public int getI() {
        return id;
    }

    public void setI(int id) {
        this.id = id;
    }

    public ArrayList<NonflexibleFDFrequencyList> getArraylist() {
        return arraylist;
    }

    public void setArraylist(ArrayList<NonflexibleFDFrequencyList> arraylist) {
        this.arraylist = arraylist;
    }

    public Boolean getIsflexible() {
        return isflexible;
    }

    public void setIsflexible(Boolean isflexible) {
        this.isflexible = isflexible;
    }

    public int getTenure() {
        return tenure;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }
}
