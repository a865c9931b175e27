/*
 * Lists bill-payment transactions in a RecyclerView, filling each row from a BillTransactions
 * entry: a reformatted date, a biller logo looked up by name, the amount, ids, operator, type and
 * time, and a status whose text colour and icon depend on its value. Taps on a row go to the
 * ItemClickListener given to the constructor, with the holder's current position and isLongClick
 * false. Every holder is marked non-recyclable at bind time, so each row's views are filled once
 * and never reused for another entry.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.PayBillAndRechargeActivity;
import com.example.shirs.coop.Model.BillTransactions;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillpayTransactionAdapter extends RecyclerView.Adapter<BillpayTransactionAdapter.ViewHolder> {
    private List<BillTransactions> fdListItems;
    private Context context;
    private ItemClickListener itemclicklistener;

    public BillpayTransactionAdapter(List<BillTransactions> fdListItems, Context context, ItemClickListener itemclicklistener) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.billpayitemview, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * The holder also implements ItemClickListener, and its own onClick forwards to the adapter's
     * listener in the same way the row click does.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {

        public TextView fdaccountnumber, fdbalance, fddate,time,paymentId,operator;
        private final TextView fdTransid;
        public ImageView imageview,status_image;
        private final TextView fdamounts;
        public TextView billtype,status;
        public ImageView bill_img;


        public ViewHolder(final View view) {
            super(view);
            imageview = view.findViewById(R.id.image);
            status_image = view.findViewById(R.id.status_img);
            fddate = view.findViewById(R.id.fddate);
            time = view.findViewById(R.id.fdtime);
            paymentId = view.findViewById(R.id.paymentId);
            operator = view.findViewById(R.id.operator);
            fdTransid = view.findViewById(R.id.transid);
            status = view.findViewById(R.id.status);
            fdamounts = view.findViewById(R.id.fdamounts);
            billtype = view.findViewById(R.id.fromto);
            bill_img = view.findViewById(R.id.bill_img);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read when the tap happens, so the index is the holder's
                    // position at that moment, not the one it was bound with.
                    itemclicklistener.onClick(view, getPosition(), false);
                }
            });
        }

        @Override
        public void onClick(View view, int position, boolean isLongClick) {
            itemclicklistener.onClick(view, getPosition(), false);

        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BillTransactions listItem = fdListItems.get(position);

        // An empty date leaves the date view as the layout set it, and a value that does not parse
        // is logged and likewise left unshown.
        if(!listItem.getTransactionDate().isEmpty()) {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing, and the output only reorders the same fields to day, month, year.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = inputFormat.parse(listItem.getTransactionDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null) {
                DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                String time = outputFormat.format(date);
                holder.fddate.setText(time);
            }
        }
        String id = listItem.getBillerId().toLowerCase();
        // The drawable is found by name, so a biller id of "ABC" looks up a drawable named "abc".
        // getIdentifier returns 0 when no drawable has that name.
        int imageResource = context.getResources().getIdentifier(id,"drawable", context.getPackageName());
        holder.imageview.setImageResource(imageResource);
        holder.fdTransid.setText(listItem.getTransactionId());
        holder.fdamounts.setText(listItem.getBillAmount());
        holder.operator.setText(listItem.getOperator());
        holder.paymentId.setText(listItem.getBillpayId());
        holder.billtype.setText(listItem.getBillType());
        holder.time.setText(listItem.getTransactionTime());
        holder.status.setText(listItem.getStatus());

        // The bill image is hidden only when the adapter is shown inside
        // PayBillAndRechargeActivity.
        if(context instanceof PayBillAndRechargeActivity){
            holder.bill_img.setVisibility(View.GONE);
        }else{

            holder.bill_img.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(listItem.getStatus())) {
            // matches compares the whole, case-sensitive status, so "approve" or "Approved" fall
            // to the last branch, which sets black text and leaves the status icon as the layout
            // set it.
            if (listItem.getStatus().matches("Approve")) {
                holder.status.setTextColor(context.getResources().getColor(R.color.status));
                holder.status_image.setImageResource(R.mipmap.e_ic_txn_received_green_m2);
            } else if (listItem.getStatus().matches("Failed")) {
                holder.status.setTextColor(context.getResources().getColor(R.color.red_btn_bg_color));
                holder.status_image.setImageResource(R.mipmap.ic_transfer_error_red_s);
            } else if (listItem.getStatus().matches("Inprogress")) {
                holder.status.setTextColor(context.getResources().getColor(R.color.in_progress_status));
                holder.status_image.setImageResource(R.mipmap.billpay_inprogress);
            } else {
                holder.status.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Because holders are never recycled, fields this method leaves untouched keep their
        // layout defaults, not values from another row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }
}
