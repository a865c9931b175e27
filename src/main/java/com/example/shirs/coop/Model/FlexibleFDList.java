package com.example.shirs.coop.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A flexible (breakable) FD tenure; the counterpart of NonFlexibleFDList, whose list holds
 * NonflexibleFDFrequencyList entries, so this one can't simply reuse it. Serializable, because
 * the list goes into the tenure and frequency fragments' arguments.
 */
public class FlexibleFDList implements Serializable {
    private int id;
    private Boolean isflexible;
    private int tenure;
    private String maximumInterest;
    private String tenureDescription;
    private ArrayList<FlexibleFDFrequencyList> arraylist;

    /**
     * The list is stored by reference: CreateFdActivity hands every tenure the one list of all
     * flexible frequencies, and the fragments pick a tenure's entries by getVal() == getI().
     */
    public FlexibleFDList(int id, Boolean isflexible, int tenure, String maximumInterest, String tenureDescription, ArrayList<FlexibleFDFrequencyList> arraylist) {
        this.id = id;
        this.isflexible = isflexible;
        this.tenure = tenure;
        this.maximumInterest = maximumInterest;
        this.tenureDescription = tenureDescription;
        this.arraylist = arraylist;
    }

    /**
     * getI reads id, the tenure's index in the server's list.
     */
    public int getI() {
        return id;
    }

    public Boolean getIsflexible() {
        return isflexible;
    }

    public int getTenure() {
        return tenure;
    }

    public String getMaximumInterest() {
        return maximumInterest;
    }

    public String getTenureDescription() {
        return tenureDescription;
    }

    public ArrayList<FlexibleFDFrequencyList> getArraylist() {
        return arraylist;
    }
}
