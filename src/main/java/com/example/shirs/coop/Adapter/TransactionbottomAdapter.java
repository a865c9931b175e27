/*
 * Shows TransactionList entries in a RecyclerView as rows holding a state, a name and a number.
 * Each row's ViewHolder listens for taps and hands the adapter's whole list plus the tapped
 * position to the ItemListener given to the constructor.
 */
package com.example.shirs.coop.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.Model.TransactionList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionbottomAdapter extends RecyclerView.Adapter<TransactionbottomAdapter.ViewHolder> {


    private List<TransactionList> mItems;
    /**
     * May be null, in which case taps are ignored.
     */
    ItemListener mListener;


    public TransactionbottomAdapter(ArrayList<TransactionList> items, ItemListener listener) {
        mItems = items;
        mListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TransactionbottomAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_bottom_sheet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // textView2 shows the state, textView the name and textView1 the number.
        holder.textView2.setText(mItems.get(position).getState());
        holder.textView.setText(mItems.get(position).getName());
        holder.textView1.setText(mItems.get(position).getNumber());

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        TextView textView1;
        TextView textView2;

        ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            textView2 = (TextView) itemView.findViewById(R.id.state);
            textView = (TextView) itemView.findViewById(R.id.name);
            textView1 = (TextView) itemView.findViewById(R.id.number);


        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {


                // The cast holds because mItems is only set from the constructor's ArrayList. The
                // listener receives the full list rather than the single item and picks the entry
                // by position.
                mListener.onItemClick((ArrayList<TransactionList>) mItems, getPosition());

            }

        }


    }

    public interface ItemListener {

        void onItemClick(ArrayList<TransactionList> item, int postion);

    }
}
