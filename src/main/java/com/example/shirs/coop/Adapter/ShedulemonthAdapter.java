/*
 * Shows a list of strings as selectable rows and highlights one of them. mSelectedItem holds the
 * chosen position, with -1 meaning no tap yet, which highlights row 0. A tap stores the adapter
 * position and rebinds all rows with notifyDataSetChanged, so exactly the tapped row shows the
 * highlight. It then reports the position to the ItemClickListener. Binding also opens the
 * "FixedDeposit" shared preferences and an editor.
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

public class ShedulemonthAdapter extends RecyclerView.Adapter<ShedulemonthAdapter.ViewHolder>
{

        // Member variables.
        private List<String> mItems;
        private int tenure;
        private Context context;
        /**
         * -1 until the first tap, then the highlighted position. It is public, so a caller can
         * preset it before calling notifyDataSetChanged.
         */
        public int mSelectedItem = -1;
        private ItemClickListener mListener;
        private SharedPreferences sharedPref;
        private SharedPreferences.Editor editor;

    /**
     * The list is stored as given, and its size is the item count.
     */
    public ShedulemonthAdapter(Context context,ArrayList<String> itemsData, ItemClickListener mListener) {
        this.mItems = itemsData;
        this.tenure = tenure;
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public ShedulemonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shedule_list, parent, false);
        return new ShedulemonthAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ShedulemonthAdapter.ViewHolder holder, int position) {

        sharedPref = context.getSharedPreferences(
                "FixedDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // With nothing selected yet, the first item is shown as selected.
        if (mSelectedItem == -1)
        {
            // Each branch sets both the text and the background colour. Otherwise a recycled row
            // could keep the highlight from its earlier position.
            if (position == 0){
                holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));
            }
            else
            {
                holder.frequency.setTextColor(Color.parseColor("#474a4f"));
                holder. frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }
        else
        {
            // Only the row whose position equals mSelectedItem gets the highlight. With
            // mSelectedItem 3, row 3 gets light text on the accent background, and every other row
            // gets dark text on white.
            if (mSelectedItem == position)
            {
                holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));

            }
            else
            {
                holder. frequency.setTextColor(Color.parseColor("#474a4f"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }
        // The item text is shown exactly as given, with no suffix.
        holder.frequency.setText(mItems.get(position));


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // Nested class.
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView frequency;
        LinearLayout frequencylayout;

        ViewHolder(View itemView) {
            super(itemView);

            // Attach a click listener to the holder.
            itemView.setOnClickListener(this);

            // Initialize the views.
            frequency = itemView.findViewById(R.id.shedule);
            frequencylayout = itemView.findViewById(R.id.frequencylayout);
            // This replaces the setOnClickListener(this) made above, since a View keeps a single
            // click listener. Row taps run this handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is recorded before the full rebind, so onBindViewHolder
                    // compares every row against the new selection.
                    mSelectedItem = getAdapterPosition();

                    // This rebinds every visible row, not just the old and new selections, so the
                    // previous highlight is repainted too.
                    notifyDataSetChanged();
                    mListener.onClick(view,ViewHolder.this.getPosition(),false);
                }
            });


        }

        // Handles the onClick for the holder instance.
        @Override
        public void onClick(View view) {

            // The listener is called only when one was given to the constructor.
            if (mListener != null) {
                // Get the position of the item that was clicked.
                mListener.onClick(view,getPosition(),false);
            }

        }
    }
}
