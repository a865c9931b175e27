package com.example.shirs.coop.Model;

/**
 * A payout frequency of a non-flexible FD plan. The same data as FDFrequencyList; a type of its
 * own because NonFlexibleFDList and the FD screens keep these options in a list of their own.
 */
public class NonflexibleFDFrequencyList extends FDFrequencyList {
    public NonflexibleFDFrequencyList(int val, Double interest, int frequencyInMonths, int id, String frequencyDescription) {
        super(val, interest, frequencyInMonths, id, frequencyDescription);
    }
}
