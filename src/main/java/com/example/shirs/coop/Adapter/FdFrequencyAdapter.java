/*
 * Lists fixed-deposit payout frequencies with their rates and highlights one row in orange. Before
 * any tap, mSelectedItem is -1 and the highlight follows the "FixedDeposit" preferences. The row
 * whose interest and frequency description match the saved "Interest" and "frequencyDescription"
 * is highlighted, or row 0 when no interest is saved. A tap stores its position, redraws every row
 * so only that row is highlighted, and then passes the position to the ItemClickListener.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.FDFrequencyList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class FdFrequencyAdapter extends RecyclerView.Adapter<FdFrequencyAdapter.ViewHolder> {


    private List<FDFrequencyList>mItems;
    private ItemClickListener mListener;
    private Context context;
    /**
     * -1 means no row has been tapped in this adapter yet. Any other value is the adapter position
     * of the most recent tap, and it overrides the saved preference.
     */
    public int mSelectedItem = -1;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private  int tenure;

    public FdFrequencyAdapter(Context context, int tenure, ArrayList<FDFrequencyList>items, ItemClickListener mListener){
        this.mItems = items;
        this.tenure = tenure;
        this.mListener = mListener;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frequency_list,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The preferences are read on every bind, so a saved choice made elsewhere is reflected
        // the next time rows are drawn.
        sharedPref = context.getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        if (mSelectedItem == -1) {
            // An empty or missing saved "Interest" means nothing is saved yet, so position 0 is
            // used as the default choice.
            if (TextUtils.isEmpty(sharedPref.getString("Interest", ""))){
                if(position == 0) {
                    holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                    holder.frequencyindays.setTextColor(Color.parseColor("#ffffff"));
                    holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));
                    holder.frequencyinterest.setTextColor(Color.parseColor("#ffffff"));
                    holder.frequencyinterest.setBackgroundColor(Color.parseColor("#f7931e"));
                }else{
                    holder.frequency.setTextColor(Color.parseColor("#474a4f"));
                    holder.frequencyindays.setTextColor(Color.parseColor("#474a4f"));
                    holder.frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                holder.frequencyinterest.setTextColor(Color.parseColor("#474a4f"));
                holder.frequencyinterest.setBackgroundColor(Color.parseColor("#ffffff"));
            }else {


                // The saved interest string is parsed and compared exactly with the row's double,
                // so a saved "7.5" with "Monthly" highlights the row with 7.5 and the description
                // "Monthly". A non-numeric saved value makes parseDouble throw
                // NumberFormatException.
                if (mItems.get(position).getInterest() == Double.parseDouble(sharedPref.getString("Interest", ""))
               && mItems.get(position).getFrequencyDescription().matches(sharedPref.getString("frequencyDescription", ""))){

                holder.frequency.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencyindays.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));
                holder.frequencyinterest.setTextColor(Color.parseColor("#ffffff"));
                holder.frequencyinterest.setBackgroundColor(Color.parseColor("#f7931e"));
            }else{
                    holder.frequency.setTextColor(Color.parseColor("#474a4f"));
                    holder.frequencyindays.setTextColor(Color.parseColor("#474a4f"));
                    holder.frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.frequencyinterest.setTextColor(Color.parseColor("#474a4f"));
                    holder.frequencyinterest.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }

        } else if (mSelectedItem == position) {
            holder.frequency.setTextColor(Color.parseColor("#ffffff"));
            holder.frequencyindays.setTextColor(Color.parseColor("#ffffff"));
            holder.frequencylayout.setBackgroundColor(Color.parseColor("#f7931e"));
            holder.frequencyinterest.setTextColor(Color.parseColor("#ffffff"));
            holder.frequencyinterest.setBackgroundColor(Color.parseColor("#f7931e"));
        } else {
            holder.frequency.setTextColor(Color.parseColor("#474a4f"));
            holder.frequencyindays.setTextColor(Color.parseColor("#474a4f"));
            holder.frequencylayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.frequencyinterest.setTextColor(Color.parseColor("#474a4f"));
            holder.frequencyinterest.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        holder.frequency.setText(mItems.get(position).getFrequencyDescription());
        // Months are turned into days at 30 per month, so 3 months shows "(90days)".
        holder.frequencyindays.setText("("+mItems.get(position).getFrequencyInMonths()*30+"days)");
        holder.frequencyinterest.setText(mItems.get(position).getInterest()+"% p.a");

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView frequency;
        TextView frequencyinterest;
        TextView frequencyindays;
        LinearLayout frequencylayout;

        /**
         * Both the highlight state and the listener live in the outer adapter, so every holder
         * shares one mSelectedItem.
         */
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            frequency = (TextView) itemView.findViewById(R.id.frequency);
            frequencyinterest = (TextView) itemView.findViewById(R.id.frequencyinterest);
            frequencylayout = (LinearLayout) itemView.findViewById(R.id.frequencylayout);
            frequencyindays  = (TextView) itemView.findViewById(R.id.frequencyindays);

            // A view keeps only one click listener, so this replaces the one set at the start of
            // the constructor, and row taps run this code.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored first, and then notifyDataSetChanged rebinds all rows
                    // so the old highlight is cleared before the listener is told.
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                    mListener.onClick(v,getPosition(),false);


                }
            });

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v,getPosition(),false);
            }

        }

    }

}
