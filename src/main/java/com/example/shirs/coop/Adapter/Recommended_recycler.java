/*
 * Shows a fixed array of Recommended_pojo entries, one recommended_recycler row each. Each row
 * joins the entry's amount, validity and data into one line of text. The array passed to the
 * constructor is kept as given, and its length is the item count. Rows have no click handling.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.Recommended_pojo;
import com.example.shirs.coop.R;

public class Recommended_recycler extends RecyclerView.Adapter<Recommended_recycler.ViewHolder> {
    /**
     * Adapter positions index straight into this array, so its length must not change without
     * notifying the adapter.
     */
    private Recommended_pojo[] listdata;
    private Context context;
    Fragment fragment;
    FragmentTransaction ft;
    FragmentManager fm;
    private boolean value;

    public Recommended_recycler(Context context,Recommended_pojo[]listdata) {
        this.listdata = listdata;
        this.context= context;

    }

    @Override
    public  Recommended_recycler.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.recommended_recycler, parent, false);
        Recommended_recycler.ViewHolder viewHolder = new Recommended_recycler.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( Recommended_recycler.ViewHolder holder, final int position) {
        final Recommended_pojo myListData = listdata[position];
        // The three fields are joined with two spaces each and prefixed with "Rs.". For example,
        // amount 199, validity "28 days" and data "2GB" give "Rs.199  28 days  2GB".
        holder.balance.setText("Rs." + myListData.getAmount() + "  " + myListData.getValidity() + "  " + myListData.getData());

    }

    @Override
    public int getItemCount() {
        return listdata.length;
    }


    /**
     * Only the balance view is looked up. desc, days and recommon are not assigned here, so they
     * stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView desc, days, balance;
        public LinearLayout recommon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.balance = itemView.findViewById(R.id.balance);

        }
    }
}
