package com.example.shirs.coop.Model;

/**
 * A payout frequency of a flexible (breakable) FD plan. The same data as FDFrequencyList; a type
 * of its own because the FD screens keep flexible and non-flexible options in separate lists.
 */
public class FlexibleFDFrequencyList extends FDFrequencyList {
    public FlexibleFDFrequencyList(int val, Double interest, int frequencyInMonths, int id, String frequencyDescription) {
        super(val, interest, frequencyInMonths, id, frequencyDescription);
    }
}
