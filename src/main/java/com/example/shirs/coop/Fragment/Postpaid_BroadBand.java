package com.example.shirs.coop.Fragment;

import android.support.v4.app.Fragment;

/**
 * The Postpaid tab of BroadBandActivity, the twin of Prepaid_BroadBand: an empty page.
 */
public class Postpaid_BroadBand extends Fragment {

    /**
     * Fragments are recreated by the system through this public no-argument constructor.
     */
    public Postpaid_BroadBand() {
        // Required empty public constructor
    }

}
