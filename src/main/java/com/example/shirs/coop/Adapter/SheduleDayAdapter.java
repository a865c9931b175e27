/*
 * Shows a list of day values, each labelled with "th day", and highlights one row. mSelectedItem
 * holds the highlighted position: -1 means nothing has been tapped yet, and then row 0 is
 * highlighted. A tap stores the tapped adapter position and rebinds every row through
 * notifyDataSetChanged, so the old highlight clears. It then reports the position to the
 * ItemClickListener.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class SheduleDayAdapter extends RecyclerView.Adapter<SheduleDayAdapter.ViewHolder>
        {

    // Member variables.
    private List<String> mItems;
    private int tenure;
    private Context context;
    /**
     * -1 until the first tap; after that, the position to highlight. It is public, so a caller can
     * set it and then call notifyDataSetChanged to move the highlight.
     */
    public int mSelectedItem = -1;
    private ItemClickListener mListener;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * The list is stored as given. getItemCount and binding read it directly, so later changes to
     * it show after a notify call.
     */
    public SheduleDayAdapter(Context context,ArrayList<String> itemsData, ItemClickListener mListener) {
        this.mItems = itemsData;
        this.tenure = tenure;
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public SheduleDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheduleday_list, parent, false);
        return new SheduleDayAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final SheduleDayAdapter.ViewHolder holder, int position) {
        sharedPref = context.getSharedPreferences(
                "RecurringDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // With nothing selected yet, the first item is shown as selected.
        if (mSelectedItem == -1)
        {
            // Both branches set both colours on every bind. Rows are recycled, so setting only the
            // highlight would leave a reused row highlighted.
            if (position == 0){
                holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencymon.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));
            }
            else
            {
                holder.frequency.setTextColor(Color.parseColor("#474a4f"));
                holder.frequencymon.setTextColor(Color.parseColor("#474a4f"));
                holder. frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }
        else
        {
            // After a tap, only the stored position gets the highlight. For example, after tapping
            // position 2, row 2 gets light text on the accent background, and rows 0, 1 and 3
            // onward get dark text on white.
            if (mSelectedItem == position)
            {
                holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencymon.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));

            }
            else
            {
                holder. frequency.setTextColor(Color.parseColor("#474a4f"));
                holder.frequencymon.setTextColor(Color.parseColor("#474a4f"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }
        // Each value gets "th day" appended, so the item "5" is shown as "5th day".
        holder.frequency.setText(mItems.get(position) + "th day");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // Nested class.
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView frequency;
        private TextView frequencymon;

        LinearLayout frequencylayout;

        ViewHolder(View itemView) {
            super(itemView);

            // Attach a click listener to the holder.
            itemView.setOnClickListener(this);

            // Initialize the views.
            frequency = itemView.findViewById(R.id.shedule);
            frequencymon = itemView.findViewById(R.id.shedulemon);
            frequencylayout = itemView.findViewById(R.id.frequencylayout);
            // A View holds one click listener, so this replaces the earlier
            // setOnClickListener(this). Taps on the row run this handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position in the current data. It is
                    // stored before notifyDataSetChanged so that the rebind sees the new
                    // selection.
                    mSelectedItem = getAdapterPosition();

                    notifyDataSetChanged();
                    // Unlike the holder's own onClick, this call has no null check on mListener.
                    mListener.onClick(view,ViewHolder.this.getPosition(),false);
                }
            });
        }

        // Handles the onClick for the holder instance.
        @Override
        public void onClick(View view) {
            // The listener is only called when one was supplied.
            if (mListener != null) {
                    // Get the position of the item that was clicked.
                mListener.onClick(view,getPosition(),false);
            }

        }
    }
}
