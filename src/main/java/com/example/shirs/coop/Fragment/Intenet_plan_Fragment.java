/*
 * Lists four hard-coded plans, each made of three strings, top to bottom in a RecyclerView via
 * Recommended_recycler. There is no input, network access or click handling here.
 */
package com.example.shirs.coop.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.shirs.coop.Adapter.Recommended_recycler;
import com.example.shirs.coop.Model.Recommended_pojo;
import com.example.shirs.coop.R;

public class Intenet_plan_Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflaterr, ViewGroup container, Bundle savedInstanceState) {

        View view = inflaterr.inflate(R.layout.internet_recharge_plane, container, false);


        // Entries show in array order; editing this array is the only way to change the plans.
        Recommended_pojo[] myListData = new Recommended_pojo[] {
                new Recommended_pojo("48","28Days","3GB"),
                new Recommended_pojo("100","60 Days","20GB"),
                new Recommended_pojo("180","28Days","6GB"),
                new Recommended_pojo("200","60 Days","70GB")
        };

        RecyclerView myList = (RecyclerView) view.findViewById(R.id.recyclerView);

        // requireContext() throws IllegalStateException when the fragment is not attached, whereas
        // getContext() would return null.
        Recommended_recycler adapter = new Recommended_recycler(requireContext(), myListData);
        myList.setHasFixedSize(true);
        myList.setLayoutManager(new LinearLayoutManager(getActivity()));
        myList.setAdapter(adapter);

        return view;
    }
}
