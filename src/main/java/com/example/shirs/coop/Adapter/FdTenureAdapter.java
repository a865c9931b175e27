/*
 * Lists the available fixed-deposit tenures with single-selection highlighting: the chosen row
 * gets white text on an orange background, and every other row gets dark text on white. Before any
 * tap, the highlighted row comes from a "Position" string saved in the "FixedDeposit"
 * SharedPreferences, or falls back to row 0 when none is saved. After a tap, it comes from
 * mSelectedItem. Each bind also reads the shared "flexible" flag to label every row Breakable or
 * Non-Breakable. A tap records the row, redraws the whole list so the old highlight clears, and
 * then notifies the listener.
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

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.TenureList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class FdTenureAdapter extends RecyclerView.Adapter<FdTenureAdapter.ViewHolder> {
    /**
     * -1 means no row has been tapped on this adapter yet, which hands the choice to the saved
     * preference. A tap replaces it with the tapped index.
     */
    public int mSelectedItem = -1;
    private List<TenureList> mItems;
    private ItemClickListener mListener;
    private final Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    public FdTenureAdapter(Context context1,ArrayList<TenureList> items, ItemClickListener listener) {
        mItems = items;
        mListener = listener;
        context=context1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tenure_layout, parent, false);
        return new FdTenureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FdTenureAdapter.ViewHolder holder, int position) {
        // The preferences are read again on every bind, so a value saved elsewhere shows up the
        // next time rows are drawn.
        sharedPref = context.getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
         editor = sharedPref.edit();

        // Order of precedence: a tap in this adapter beats the saved position, and the saved
        // position beats the row-0 default.
        if (mSelectedItem == -1) {
            if (!TextUtils.isEmpty(sharedPref.getString("Position", ""))){

                    // The saved position is kept as a string and must parse as an int, or
                    // Integer.parseInt throws. A saved "2" highlights the third row.
                    if (position==Integer.parseInt(sharedPref.getString("Position", ""))){
                    holder.tenure.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuredaysTv.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuredescription.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuremaximumInterest.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenurelayout.setBackgroundColor(Color.parseColor("#f7931e"));
                }
                else {
                    holder.tenure.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuredaysTv.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuredescription.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuremaximumInterest.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenurelayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            else {
                // With no tap and nothing saved, the first row is highlighted by default.
                if (position == 0) {
                    holder.tenure.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuredaysTv.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuredescription.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenuremaximumInterest.setTextColor(Color.parseColor("#ffffff"));
                    holder.tenurelayout.setBackgroundColor(Color.parseColor("#f7931e"));
                } else {
                    holder.tenure.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuredaysTv.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuredescription.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenuremaximumInterest.setTextColor(Color.parseColor("#474a4f"));
                    holder.tenurelayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        }
        else if (mSelectedItem == position) {
            holder.tenure.setTextColor(Color.parseColor("#ffffff"));
            holder.tenuredaysTv.setTextColor(Color.parseColor("#ffffff"));
            holder.tenuredescription.setTextColor(Color.parseColor("#ffffff"));
            holder.tenuremaximumInterest.setTextColor(Color.parseColor("#ffffff"));
            holder.tenurelayout.setBackgroundColor(Color.parseColor("#f7931e"));
        }
        else {
            holder.tenure.setTextColor(Color.parseColor("#474a4f"));
            holder.tenuredaysTv.setTextColor(Color.parseColor("#474a4f"));
            holder.tenuredescription.setTextColor(Color.parseColor("#474a4f"));
            holder.tenuremaximumInterest.setTextColor(Color.parseColor("#474a4f"));
            holder.tenurelayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        // Only the exact string "1" gets the singular form. "12" becomes "12 months".
        if(mItems.get(position).getTenure().matches("1")){
            holder.tenure.setText(mItems.get(position).getTenure() + " month");
        }
        else
        {
            holder.tenure.setText(mItems.get(position).getTenure() + " months");
        }

        // Days are counted as 30 per month, so a tenure of "6" shows "(180 days)". The tenure must
        // be an integer string or parseInt throws.
        holder.tenuredaysTv.setText( "("+ 30* (Integer.parseInt(mItems.get(position).getTenure())) +" days)");
        // The flag is the same for every row and defaults to false, giving "Non-Breakable, " plus
        // the row's maximum interest.
        if (sharedPref.getBoolean("flexible", false)){
            holder.tenuremaximumInterest.setText("Breakable, " +mItems.get(position).getMaxInterest());
        }
        else {
            holder.tenuremaximumInterest.setText("Non-Breakable, " + mItems.get(position).getMaxInterest());
        }
        holder.tenuredescription.setText(mItems.get(position).getTenureDescription());
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tenure,tenuremaximumInterest,tenuredescription,tenuredaysTv;
        private LinearLayout tenurelayout;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tenure = (TextView) itemView.findViewById(R.id.tenure);
            tenuremaximumInterest = (TextView) itemView.findViewById(R.id.tenuremaximumInterest);
            tenuredescription = (TextView) itemView.findViewById(R.id.tenuredescription);
            tenurelayout = (LinearLayout) itemView.findViewById(R.id.tenurelayout);
            tenuredaysTv = (TextView) itemView.findViewById(R.id.tenuredays);

            // The row's index must be stored before notifyDataSetChanged. That call rebinds every
            // row so the previous highlight turns off and the new one turns on, and only then is
            // mListener told of the tap. mListener is not null-checked here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();

                    mListener.onClick(v, getPosition(), false);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v, getPosition(), false);
                return;
            }
        }
    }
}
