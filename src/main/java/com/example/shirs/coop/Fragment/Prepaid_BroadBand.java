/*
 * Declares an empty support-library fragment with only a no-argument constructor.
 */
package com.example.shirs.coop.Fragment;

import android.support.v4.app.Fragment;

public class Prepaid_BroadBand extends Fragment {

    public Prepaid_BroadBand() {
        // Required empty public constructor
    }




}
