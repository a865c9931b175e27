/*
 * Lists ScheduleList entries, each row showing an amount, a schedule type and a next payout date.
 * onCreateViewHolder inflates schedule_list, and MyViewHolder finds the views once.
 * onBindViewHolder copies fields from the list entry at that position. Tapping a row calls the
 * constructor's ItemClickListener with the row position and false.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.ScheduleList;
import com.example.shirs.coop.R;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.MyViewHolder> {
    /**
     * The schedule entries shown. Their size is the item count, and positions index into them
     * directly.
     */
    private List<ScheduleList> moviesList;
    private Context context;

    private ItemClickListener itemclicklistener;

    public ScheduleListAdapter(Context context,List<ScheduleList> moviesList, ItemClickListener itemclicklistener) {
        this.moviesList = moviesList;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public ScheduleListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list, parent, false);
        return new ScheduleListAdapter.MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ScheduleListAdapter.MyViewHolder holder, int position) {
        ScheduleList sch_list = moviesList.get(position);
        // The amount goes through String.valueOf before it is set. If getAmount returns an int,
        // passing it straight to TextView.setText(int) would treat it as a string resource id.
        holder.amount.setText(String.valueOf(sch_list.getAmount()));
        holder.scheduleType.setText(sch_list.getScheduleType());
        // The date is shown as received, after one leading space. No parsing or reformatting
        // happens here.
        holder.nextPayoutDate.setText(" " + sch_list.getNextPayoutDate());
    }
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Holds the row's views. scheduleLayout is looked up, but binding does not touch it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements  ItemClickListener{
        TextView amount,scheduleType,nextPayoutDate;
        LinearLayout scheduleLayout;
        MyViewHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.amount);
            scheduleType = view.findViewById(R.id.schedule_type);
            nextPayoutDate = view.findViewById(R.id.nextpayoutDate);
            scheduleLayout = view.findViewById(R.id.schedule_layout);
            // A tap anywhere on the row reports the holder's current position to the adapter's
            // listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemclicklistener.onClick(view,MyViewHolder.this.getPosition(),false);
                }
            });
        }
        /**
         * Ignores its own arguments. It passes on this holder's position and false.
         */
        @Override
        public void onClick(View view, int position, boolean isLongClick) {
            itemclicklistener.onClick(view,this.getPosition(),false);
        }
    }
}
