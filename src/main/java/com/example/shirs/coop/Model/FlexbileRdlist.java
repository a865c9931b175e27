package com.example.shirs.coop.Model;

/**
 * A flexible RD plan. The same data as NonFlexbileRdlist; a type of its own because the RD
 * screens keep flexible and non-flexible plans in separate lists.
 */
public class FlexbileRdlist extends NonFlexbileRdlist {
    public FlexbileRdlist(int id, int tenure, String frequencyDescription, Double interest) {
        super(id, tenure, frequencyDescription, interest);
    }
}
