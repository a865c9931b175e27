/*
 * Shows bill categories in a RecyclerView, followed by one extra "more" cell at the end.
 * getItemViewType picks the view type for each position, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it. A category row shows its image and name and is dimmed
 * unless its status is "Active". Tapping an active row checks the category's e-sign status: unless
 * it reads as KYC verified, a dialog blocks the user; otherwise MobileBillActivity or
 * PostpaidActivity is started. The "more" cell always opens PayBillAndRechargeActivity.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.PostpaidActivity;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.ActivityPackage.PayBillAndRechargeActivity;
import com.example.shirs.coop.Model.BillCategories;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private int height = 0;
    /**
     * View type codes returned by getItemViewType: 0 marks a category row and 1 marks the trailing
     * "more" cell.
     */
    public static final int ITEM_TYPE_ONE = 0;
    public static final int ITEM_TYPE_TWO = 1;
    /**
     * Set from the list size, or to 8 once there are 7 or more categories, by getItemViewType and
     * onBindViewHolder. Its only use is to pick a branch inside getItemViewType.
     */
    private int count;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor. The adapter reads that same list object on
     * every bind and count, so it sees later changes the caller makes to it.
     */
    ArrayList<BillCategories> arrayList = new ArrayList<>();

    public CategoriesAdapter(Context context, ArrayList<BillCategories> list) {
        inflater = LayoutInflater.from(context);
        arrayList=list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two codes from getItemViewType ever arrive here, so the null return below is
        // not reached by that method's output.
        if (viewType == ITEM_TYPE_ONE) {

            View itemView = inflater.inflate(R.layout.bill_categories_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        else if(viewType==ITEM_TYPE_TWO)
        {
            View itemView = inflater.inflate(R.layout.more_layout, parent, false);
            ButtonViewHolder viewHolder = new ButtonViewHolder(itemView);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewtype = getItemViewType(position);
        // The assignment inside this log call resets count to the list size. getItemViewType sets
        // count the same way before reading it.
        Log.e("count",String.valueOf(count=arrayList.size()));
        if(viewtype==ITEM_TYPE_ONE)
        {
            // Any exception while binding, such as a missing field on the model, is logged, and
            // the rest of this row's setup is skipped.
            try {
                final ViewHolder new_holder = (ViewHolder) holder;
                new_holder.iv.setImageResource(arrayList.get(position).getImage());
                new_holder.time.setText(arrayList.get(position).getName());

                // String.matches compares the whole name, so only a name of exactly "Postpaid" is
                // relabelled "Mobile". The stored name stays "Postpaid", so the click logic below
                // still sees it.
                if (arrayList.get(position).getName().matches("Postpaid")) {
                    new_holder.time.setText("Mobile");
                }
                // Inactive rows are drawn at 20% opacity. Any status other than exactly "Active",
                // including "active", counts as inactive.
                if (arrayList.get(position).getStatus().matches("Active")){
                    new_holder.linearLayout.setClickable(true);
                    new_holder.linearLayout.setAlpha(1f);
                }
                else {
                    new_holder.linearLayout.setClickable(false);
                    new_holder.linearLayout.setAlpha(.2f);
                }
                // Attaching a click listener makes a view clickable again, so onClick checks the
                // status a second time rather than relying on setClickable(false) above.
                new_holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Postpaid", arrayList.get(position).getEsignStatus().toUpperCase().replace("", ""));

                        if (arrayList.get(position).getStatus().matches("Active")) {
                        // The e-sign status is upper-cased first, so "kyc verified", "Kyc
                        // Verified" and "KYCverified" all pass. A status such as "Pending" gets
                        // the dialog instead of navigation.
                        if(!arrayList.get(position).getEsignStatus().toUpperCase().replace("", "").matches("KYC VERIFIED") &&
                                    !arrayList.get(position).getEsignStatus().toUpperCase().replace("", "").matches("KYCVERIFIED")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(inflater.getContext());
                            builder.setMessage("Unable to proceed. Please get your KYC verified");
                                builder.setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                // Both dialog buttons simply close the dialog, and neither starts
                                // an activity.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                        }
                        else {
                                // Postpaid and Mobile open MobileBillActivity and every other
                                // category opens PostpaidActivity. Both get the same extras:
                                // Bill_Name, Id and Status.
                                if (arrayList.get(position).getName().matches("Postpaid") || arrayList.get(position).getName().matches("Mobile")){
                                    Intent intent = new Intent(inflater.getContext(),MobileBillActivity.class);
                                    intent.putExtra("Bill_Name",arrayList.get(position).getName());
                                    intent.putExtra("Id",arrayList.get(position).getId());
                                    Log.e("id", String.valueOf(arrayList.get(position).getId()));
                                    intent.putExtra("Status",arrayList.get(position).getStatus());
                                    inflater.getContext().startActivity(intent);
                                }
                                else    {
                                    Intent intent = new Intent(inflater.getContext(),PostpaidActivity.class);
                                    intent.putExtra("Bill_Name",arrayList.get(position).getName());
                                    intent.putExtra("Id",arrayList.get(position).getId());
                                    Log.e("id", String.valueOf(arrayList.get(position).getName()));
                                    intent.putExtra("Status",arrayList.get(position).getStatus());
                                    inflater.getContext().startActivity(intent);
                                }
                            }}
                        else
                        {
                            // Tapping an inactive row only reapplies the dimmed state, and nothing
                            // is launched.
                            new_holder.linearLayout.setClickable(false);
                            new_holder.linearLayout.setAlpha(.2f);

                        }
                    }
                });

            }
            catch (Exception e)
            {
                Log.e("exception", String.valueOf(e));
            }
        }
        else if(viewtype==ITEM_TYPE_TWO)
        {
            // The "more" cell does not read arrayList, so it binds the same way whatever the list
            // holds.
            try {
                ButtonViewHolder new_holder = (ButtonViewHolder) holder;
                new_holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 Intent intent = new Intent(inflater.getContext(), PayBillAndRechargeActivity.class);
                                                 inflater.getContext().startActivity(intent);
                                             }
                                         }
                );

            }
            catch (Exception e)
            {
                Log.e("exception", String.valueOf(e));
            }
        }

    }

    /**
     * With 7 or more categories, the last position is the "more" cell and every other position is
     * a category. With fewer, positions below count are categories and the rest are the "more"
     * cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (arrayList.size()<7) {
            Log.e("count", String.valueOf(count=arrayList.size()));
        }
        else {
            count=8;
            Log.e("count2", String.valueOf(count));
        }
        Log.e("position", String.valueOf(position));
            if (count < 7) {
                if (position < count) {

                    Log.e("position", String.valueOf(position));
                    return ITEM_TYPE_ONE;
                }
                return ITEM_TYPE_TWO;
            }

        else {
            if (position == arrayList.size()) {
                return ITEM_TYPE_TWO;
            }
            else
                return ITEM_TYPE_ONE;
        }

    }

    @Override
    public int getItemCount() {

        // The +1 adds the trailing "more" cell. An empty list still yields one cell, and
        // getItemViewType returns type 1 for position 0.
        return arrayList.size() + 1;
    }

    // create a viewHolder class whose object represent a single row of a recycler view
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up in bill_categories_item: time holds the category name, iv holds
         * its image, and linearLayout is the tap target.
         */
        TextView textView, time;
        ImageView iv;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            time = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.bill_pay);



        }
    }
    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        TextView imgButton;
        LinearLayout linearLayout;
        public ButtonViewHolder(View itemView) {
            super(itemView);

            // more_layout reuses the bill_pay id, and the LinearLayout it returns receives the tap
            // that opens PayBillAndRechargeActivity.
            linearLayout = (LinearLayout) itemView.findViewById(R.id.bill_pay);

        }
    }
}
