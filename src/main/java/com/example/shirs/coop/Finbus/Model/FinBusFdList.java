/*
 * Describes one fixed deposit tenure option: its index, its tenure, minimum and maximum amounts as
 * text, a description, and the list of payout frequencies offered for it.
 */
package com.example.shirs.coop.Finbus.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class FinBusFdList implements Serializable {

    private int index;
    private int tenure;
    /**
     * Set only by the constructor; these final fields have getters but no setters.
     */
    private final String maximumAmount;
    private final String minimumAmount;
    private final String tenureDescription;
    /**
     * Stored as given rather than copied. It serializes along with this object because ArrayList
     * and FinBusFdFrequency are both Serializable.
     */
    private ArrayList<FinBusFdFrequency> arraylist;

    public FinBusFdList(int index, int tenure, String maxAmount, String minAmount, String tenureDesc, ArrayList<FinBusFdFrequency> arraylist) {
        this.tenure = tenure;
        this.index = index;
        this.maximumAmount = maxAmount;
        this.minimumAmount = minAmount;
        this.tenureDescription = tenureDesc;
        this.arraylist = arraylist;
    }

    public ArrayList<FinBusFdFrequency> getArraylist() {
        return arraylist;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public String getTenureDescription() {
        return tenureDescription;
    }

    public void setArraylist(ArrayList<FinBusFdFrequency> arraylist) {
        this.arraylist = arraylist;
    }

    public int getTenure() {
        return tenure;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    /**
     * Accessors for index under the short names getI and setI.
     */
    public int getI() {
        return index;
    }

    public void setI(int index) {
        this.index = index;
    }


}
