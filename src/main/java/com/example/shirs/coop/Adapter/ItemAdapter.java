/*
 * Shows StateList entries in a RecyclerView, each row giving a state and its description. A tap
 * passes the whole list and the tapped position to an ItemListener. If that listener is null, taps
 * are ignored.
 */
package com.example.shirs.coop.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    private List<StateList> mItems;
    ItemListener mListener;
    private View.OnClickListener onclicklistener;
    public ItemAdapter(ArrayList<StateList> items, ItemListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_sheet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText((CharSequence) mItems.get(position).getState());
        holder.textView1.setText((CharSequence) mItems.get(position).getStatedecription());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView,textView1;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.state);
            textView1 = (TextView) itemView.findViewById(R.id.stateDescrition);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The cast holds because the constructor only accepts an ArrayList and stores that
                // same list.
                mListener.onItemClick((ArrayList<StateList>) mItems, getPosition());
            }
        }
    }

    /**
     * Receives the full list plus the tapped index, so the handler can read the chosen entry or
     * its neighbours.
     */
    public interface ItemListener {
        void onItemClick(ArrayList<StateList> item, int pos);
    }
}
