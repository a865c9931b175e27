/*
 * Shows recurring-deposit transactions as statement rows from the finbus_rd_statement_item_view
 * layout. onBindViewHolder reformats the transaction date and writes the id, type, amount and
 * interest. It then picks an icon, a From or To label and an optional red status from the
 * transaction type and pull status. Holders are marked non-recyclable after binding, and row taps
 * go to the ItemClickListener passed in.
 */
package com.example.shirs.coop.Finbus.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RdTransactionList;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class FinBusRdStatementAdapter extends RecyclerView.Adapter<FinBusRdStatementAdapter.ViewHolder> {

    private List<RdTransactionList> rdListItems;
    private Context context;
    private ItemClickListener itemclicklistener;

    public FinBusRdStatementAdapter(ArrayList<RdTransactionList> rdListItems, Context context, ItemClickListener itemClicklistner) {

        this.rdListItems = rdListItems;
        this.context = context;

        this.itemclicklistener = itemClicklistner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finbus_rd_statement_item_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RdTransactionList list = rdListItems.get(position);

        holder.fdname.setText(list.getTransDesc());
        holder.fdTransid.setText(list.getRdTransactionId());
        Date date = null;

        // A yyyy-MM-dd date is shown as dd MMM yyyy, with the month as a short name in the default
        // locale. An empty or unparseable date leaves fddate as it was inflated.
        if (!list.getTransdate().isEmpty()) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


            try {
                date = dateFormat.parse(list.getTransdate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                String formattedDate1 = formatter.format(date);


                holder.fddate.setText(formattedDate1);
            }
        }


        holder.fdname.setText(list.getTransType());

        holder.fdTransid.setText(list.getRdTransactionId());

        // The interest figure always has a "+ " prefix, whatever the row's status.
        holder.interenstamount.setText("+ " + list.getInterestAmount());

        // The checks run in order and the first match wins. Type "RDCreated" beats any pull
        // status. Otherwise the upper-cased pull status must match in full, so "success" and
        // "Success" both count as "SUCCESS". A status that matches none of the cases gets the
        // green received icon, "From:" and a "+" amount.
        if (list.getTransType().matches("RDCreated")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText(list.getRdamount());
        } else if (list.getPullstatus().toUpperCase().matches("SUSPENDED")) {
            holder.imageview.setBackgroundResource(R.drawable.ic_close_black_24dp);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+ " + list.getRdamount());
            holder.transstatus.setText("Closed");
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));
        } else if (list.getPullstatus().toUpperCase().matches("FAILED")) {
            holder.imageview.setBackgroundResource(R.drawable.ic_alert);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+ " + list.getRdamount());
            holder.transstatus.setText("Failed");
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));

        } else if (list.getPullstatus().toUpperCase().matches("SUCCESS")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+ " + list.getRdamount());
        } else if (list.getPullstatus().toUpperCase().matches("RD INTEREST CREDITED")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+ " + list.getRdamount());
        } else if (list.getPullstatus().toUpperCase().matches("PRECLOSED")) {
            holder.imageview.setBackgroundResource(R.drawable.ic_close_black_24dp);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText(list.getRdamount());
            holder.transstatus.setText("Closed");
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));
        } else if (list.getPullstatus().toUpperCase().matches("CLOSED")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText(list.getRdamount());
            holder.transstatus.setText("Closed");
            holder.transstatus.setTextColor(Color.parseColor("#d2313d"));
        } else {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+ " + list.getRdamount());
        }
        // transstatus and fddate are written only on some paths. Keeping holders out of reuse
        // means a row never shows text left over from an earlier binding.
        holder.setIsRecyclable(false);
    }

    @Override

    public int getItemCount() {
        return rdListItems.size();
    }

    /**
     * Implements ItemClickListener itself. Its row click handler forwards the adapter position to
     * the adapter's listener with isLongClick false.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        public TextView fdaccountnumber;
        public TextView fddate;
        public TextView fdbalance;
        private final TextView fdname;
        private final TextView fdTransid;
        private final TextView fdamounts;
        public ImageView imageview;
        public TextView fdfromto;
        public TextView interenstamount;
        public TextView transstatus;


        public ViewHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.image);
            fddate = itemView.findViewById(R.id.fddate);
            fdname = itemView.findViewById(R.id.fdname);
            fdTransid = itemView.findViewById(R.id.fdTransID);
            fdamounts = itemView.findViewById(R.id.fdamounts);
            fdfromto = itemView.findViewById(R.id.fromto);
            interenstamount = itemView.findViewById(R.id.interestamount);
            transstatus = itemView.findViewById(R.id.transstatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclicklistener.onClick(v, getPosition(), false);
                }
            });

        }

        @Override
        public void onClick(View view, int position, boolean isLongClick) {
            // Ignores the position argument and reports this holder's own position instead.
            itemclicklistener.onClick(view, getPosition(), false);
        }

    }
}
