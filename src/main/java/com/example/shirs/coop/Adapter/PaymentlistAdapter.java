/*
 * Shows payment modes as selectable rows, each with a label, a charge note, an icon and a border
 * chosen from the item's mode and flag. mSelectedItem holds the single selected position. A tap on
 * an enabled row sets it, redraws every row so only that row keeps the selected border, and then
 * reports the tap to the ItemClickListener. Rows whose flag is false are drawn grey and ignore
 * taps.
 */
package com.example.shirs.coop.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.paymentList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentlistAdapter extends RecyclerView.Adapter<PaymentlistAdapter.ViewHolder> {
    private List<paymentList> mItems;
    private ItemClickListener mListener;
    /**
     * Public so the owner can read or reset the selection; -1 matches no position, so no row
     * starts selected.
     */
    public int mSelectedItem = -1;

    public PaymentlistAdapter(ArrayList<paymentList> mItems, ItemClickListener mListener) {
        this.mItems = mItems;
        this.mListener = mListener;

    }

    @Override
    public PaymentlistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item_view, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PaymentlistAdapter.ViewHolder holder, int position) {
        // A true flag marks a mode that can be chosen; this base border may be overwritten by the
        // selection check at the end.
        if (mItems.get(position).getFlag()) {

            holder.paymentlayout.setBackgroundResource(R.drawable.unselected_border);
        } else {

            holder.paymentlayout.setBackgroundResource(R.drawable.disabled_border);
        }

        // matches() takes a regular expression, but these patterns are plain words, so they act as
        // whole-string equality; e.g. "netbanking" in lower case falls to the else branch and is
        // shown raw.
        if (mItems.get(position).getPaymentmode().matches("NETBANKING")) {
            holder.textView.setText("Net banking");
        } else if(mItems.get(position).getPaymentmode().matches("DEBITCARD")){
            holder.textView.setText("Debit card");
        }else if(mItems.get(position).getPaymentmode().matches("CREDITCARD")){
            holder.textView.setText("Credit card");
        }else if(mItems.get(position).getPaymentmode().matches("WALLET")){
            holder.textView.setText("Wallet");
        }else
        {
            holder.textView.setText(mItems.get(position).getPaymentmode());
        }
        // E.g. charges "1.5" gives "Charges upto 1.5% apply", while "0" or "" gives "No charges";
        // "0.0" does not match "0" and gets the percentage text.
        if (mItems.get(position).getCharges().matches("0") || mItems.get(position).getCharges().isEmpty()) {
            holder.textView1.setText("No charges");
            // The orange colour for free modes lasts only on enabled rows; the disabled branch
            // below turns this text grey again.
            holder.textView1.setTextColor(Color.parseColor("#f7931e"));
        } else {
            holder.textView1.setText("Charges upto " + mItems.get(position).getCharges() + "% apply");
            holder.textView1.setTextColor(Color.parseColor("#474a4f"));

        }
        // Second pass over the flag picks the text colour and icon: enabled rows get the coloured
        // icons, disabled rows the matching grey variants. Unknown modes fall back to a
        // credit-card icon in both cases.
        if (mItems.get(position).getFlag()) {
            holder.textView.setTextColor(Color.parseColor("#474a4f"));
            if (mItems.get(position).getPaymentmode().matches("NETBANKING")) {
                holder.image.setBackgroundResource(R.mipmap.laptop);
            } else if(mItems.get(position).getPaymentmode().matches("DEBITCARD")){
                holder.image.setBackgroundResource(R.mipmap.debitcard);
            }else if(mItems.get(position).getPaymentmode().matches("CREDITCARD")){
                holder.image.setBackgroundResource(R.mipmap.credit_card_7_copy);
            }else if(mItems.get(position).getPaymentmode().matches("WALLET")){
                holder.image.setBackgroundResource(R.mipmap.wallet_with_zipper_grey);
            }else
            {
                holder.image.setBackgroundResource(R.mipmap.credit_card_7_copy);
            }


        } else {

            holder.textView.setTextColor(Color.parseColor("#999999"));
            holder.textView1.setTextColor(Color.parseColor("#999999"));
            if (mItems.get(position).getPaymentmode().matches("NETBANKING")) {
                holder.image.setBackgroundResource(R.mipmap.laptop_copy);
            } else if(mItems.get(position).getPaymentmode().matches("DEBITCARD")){
                holder.image.setBackgroundResource(R.mipmap.debitcard_copy);
            }else if(mItems.get(position).getPaymentmode().matches("CREDITCARD")){
                holder.image.setBackgroundResource(R.mipmap.credit_card_7_copy_2);
            }else if(mItems.get(position).getPaymentmode().matches("WALLET")){
                holder.image.setBackgroundResource(R.mipmap.wallet_with_zipper_copy);
            }else
            {
                holder.image.setBackgroundResource(R.mipmap.credit_card_7_copy_2);
            }
        }
        // This runs after the flag check, so the selected row gets the selected border and a
        // disabled row keeps the disabled border.
        if (mSelectedItem == position) {
            holder.paymentlayout.setBackgroundResource(R.drawable.selected_border);
        } else if (mItems.get(position).getFlag()) {
            holder.paymentlayout.setBackgroundResource(R.drawable.unselected_border);
        }
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the four views of a payment row; tap handling is done by the anonymous listener set in
     * the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView,textView1;
        ImageView image;
        LinearLayout paymentlayout;

        ViewHolder(View itemView) {
            super(itemView);

            this.paymentlayout = (LinearLayout) itemView.findViewById(R.id.paymentlayout);
            this.textView = (TextView) itemView.findViewById(R.id.paymenttype);
            this.textView1 = (TextView) itemView.findViewById(R.id.paymentcharge);
            this.image = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
            // Replaces the listener above: only enabled payment modes can be selected
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItems.get(getPosition()).getFlag()) {
                        mSelectedItem = getAdapterPosition();
                        // Rebinding every row is what moves the selected border off the previously
                        // selected row back to the unselected one.
                        notifyDataSetChanged();

                        // Called after mSelectedItem is stored, so the listener already sees the
                        // new selection.
                        mListener.onClick(view, getPosition(), false);
                    }
                }
            });


        }

        /**
         * Checks mListener for null before reporting the position with the flag false.
         */
        @Override
        public void onClick(View view) {
            if (mListener != null)
                mListener.onClick(view, getPosition(), false);
        }
    }
}
