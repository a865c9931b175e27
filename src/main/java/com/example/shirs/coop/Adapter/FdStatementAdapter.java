/*
 * Shows a list of fixed-deposit transactions in a RecyclerView, one row per FdTransactionList
 * entry. onCreateViewHolder inflates the row layout, and the ViewHolder caches its views and sends
 * each tap to the shared ItemClickListener. onBindViewHolder fills in the description and id,
 * reformats the date, and picks the icon, the From/To label, the amount sign and the status colour
 * from the transaction type. The constructor stores the caller's list without copying it, so the
 * row count and bound data follow whatever that list holds when RecyclerView asks.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.FdTransactionList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FdStatementAdapter extends RecyclerView.Adapter<FdStatementAdapter.ViewHolder> {
    private Context context;
    private List<FdTransactionList> fdListItems;
    private ItemClickListener itemclicklistener;

    public FdStatementAdapter(ArrayList<FdTransactionList> fdListItems, Context context,ItemClickListener itemclicklistener) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public FdStatementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fd_statement_item_view, parent, false);
        FdStatementAdapter.ViewHolder viewHolder = new FdStatementAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(FdStatementAdapter.ViewHolder holder, final int position) {
        // The position comes from RecyclerView and stays within 0 to getItemCount()-1.
        final FdTransactionList fdTransactionList = fdListItems.get(position);

        holder.fdname.setText(fdTransactionList.getTransDesc());
        holder.fdTransid.setText(fdTransactionList.getFdTransactionId());
        //1st date formatter
        if(!fdTransactionList.getTransdate().isEmpty()) {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = originalFormat.parse(fdTransactionList.getTransdate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");

                String date1 = targetFormat.format(date);
                holder.fddate.setText(date1);
            }
        }
        holder.fdname.setText(fdTransactionList.getTransDesc());
        holder.fdTransid.setText(fdTransactionList.getFdTransactionId());
        if(fdTransactionList.getTransType().matches("Opening Amount")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText(fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("Daily Interest")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
         else if(fdTransactionList.getTransType().matches("Fund Credit")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("Fund Debit")){
            // Debit types are "Fund Debit" and "Withdraw". Both get the red sent icon, "To:", red
            // status text and a minus sign. No other branch sets the status colour.
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));
            holder.fdamounts.setText("- " +  fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("Withdraw")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("- " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("FD Intrest")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("FD Closed")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("Deposit")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("FD Opening Amount")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else if(fdTransactionList.getTransType().matches("Finbus FD Opening Amount")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        else{
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.transstatus.setText(fdTransactionList.getTransType());
            holder.fdamounts.setText("+ " + fdTransactionList.getFdamount());
        }
        // The status colour is only ever set to red and never reset. Keeping holders out of the
        // recycle pool stops a debit row's red text from showing up on a credit row that reuses
        // its views.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Caches the row's views once per inflation. It also implements ItemClickListener by
     * forwarding to the adapter's listener, which must be non-null because no check is made.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        private final TextView fdname;
        private final TextView fdTransid;
        private final TextView fdamounts;
        public TextView fdbalance,fdfromto,transstatus;
        public TextView fddate,fdaccountnumber;
        public ImageView imageview;

        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.image);
            fddate = (TextView) itemView.findViewById(R.id.fddate);
            fdname = (TextView) itemView.findViewById(R.id.fdname);
            fdTransid = (TextView) itemView.findViewById(R.id.fdTransID);
            fdamounts = (TextView) itemView.findViewById(R.id.fdamounts);
            fdfromto = (TextView) itemView.findViewById(R.id.fromto);
            transstatus = (TextView) itemView.findViewById(R.id.transstatus);
            // A tap reports the holder's current position with isLongClick set to false.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclicklistener.onClick(v, getPosition(), false);
                }
            });
        }
        /**
         * The pos and isLongClick arguments are ignored. The holder's own position and false are
         * passed on.
         */
        public void onClick(View v, int pos, boolean isLongClick) {
            itemclicklistener.onClick(v, getPosition(), false);
            return;
        }
    }
}
