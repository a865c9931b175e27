/*
 * Shows a fixed list of four plans, each built from three strings, in a vertical RecyclerView
 * through Recommended_recycler. Nothing is loaded, clicked or selected here, so changing the plans
 * means editing the array below.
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

public class Full_Talktime_plan_Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflaterr, ViewGroup container, Bundle savedInstanceState) {

        View view = inflaterr.inflate(R.layout.full_talktime_plane, container, false);

        // Entries appear in array order, and the adapter receives this array as built.
        Recommended_pojo[] myListData = new Recommended_pojo[] {
                new Recommended_pojo("100","100Days","Unlimited"),
                new Recommended_pojo("1000","1000 Days","Unlimited"),
                 new Recommended_pojo("200","10Days","Unlimited"),
                new Recommended_pojo("5000","360 Days","Unlimited")
        };

        RecyclerView myList = (RecyclerView) view.findViewById(R.id.recyclerView);

        Recommended_recycler adapter = new Recommended_recycler(getContext(), myListData);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // its own size, so it can skip re-measuring itself.
        myList.setHasFixedSize(true);
        myList.setLayoutManager(new LinearLayoutManager(getActivity()));
        myList.setAdapter(adapter);




        return view;
    }
}
