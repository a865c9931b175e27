/*
 * Binds fixed-deposit transaction entries to rows. Each row shows a reformatted date, a
 * description that falls back to "Savings account", and a transaction id whose colour depends on
 * status. It also shows an icon, a From/To label and an amount sign, all chosen from the entry's
 * name. Row taps pass the holder's position to the ItemClickListener given to the constructor.
 * Each holder is marked non-recyclable after binding, so every row keeps its own view.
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

import com.example.shirs.coop.Model.FdListItem;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FdAdapter2 extends RecyclerView.Adapter<FdAdapter2.ViewHolder> {

    private List<FdListItem> fdListItems;
    private Context context;
    private ItemClickListener itemclicklistener;


    /**
     * Unlike the other adapters, this constructor takes the list before the context.
     */
    public FdAdapter2(List<FdListItem> fdListItems, Context context,ItemClickListener clickListener) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.itemclicklistener = clickListener;
    }

    @Override
    public FdAdapter2.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fditemview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FdAdapter2.ViewHolder holder, int position) {
        FdListItem list = fdListItems.get(position);
            // getFdDate must not be null. When it is empty or fails to parse as yyyy-MM-dd, fddate
            // is not set, and a "2023-04-01"-style value is shown as "01-04-2023".
            if (!list.getFdDate().isEmpty()) {
            String fdate = list.getFdDate();
            Date date = null;
            SimpleDateFormat strDate = new SimpleDateFormat("yyyy-MM-dd");

            try {
                date = strDate.parse(fdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                final String date_ = sdf1.format(date);

                holder.fddate.setText(date_);
            }
        }

        if (!list.getTransdesc().isEmpty()) {
            holder.fdname.setText(list.getTransdesc());
        }else {
            holder.fdname.setText("Savings account");

        }

        holder.fdTransid.setText(list.getFdTransid());
        // A status of "true" colours the id brown, and any other non-empty status colours it
        // black. A null or empty status leaves the colour from the layout.
        if (!TextUtils.isEmpty(list.getFdstatus())) {
            if (list.getFdstatus().matches("true")){
                holder.fdTransid.setTextColor(context.getResources().getColor(R.color.brown));
            }else {
                holder.fdTransid.setTextColor(context.getResources().getColor(R.color.black));

            }

        }

        // The entry name is matched against a fixed set of labels. For example, "Fund Debit" with
        // amount "250.00" gets the red sent icon, "To:" and "-250.00". "Opening Account" keeps the
        // red icon and "To:" but shows the amount without a sign.
        if (list.getFdname().matches("Opening Amount")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText(list.getFdamount());
        }else if (list.getFdname().matches("Daily Interest")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else if (list.getFdname().matches("Fund Credit")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else if (list.getFdname().matches("Fund Debit")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText("-"+list.getFdamount());

        }else if (list.getFdname().matches("Withdraw")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText("-"+list.getFdamount());

        }else if (list.getFdname().matches("Opening Account")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText(""+list.getFdamount());
        }else if (list.getFdname().matches("FD Intrest")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else if (list.getFdname().matches("Deposit")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else if (list.getFdname().matches("FD Opening Amount")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_create_fd_orange_l);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else if (list.getFdname().matches("Monthly FD Interest Added")){
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+"+list.getFdamount());

        }else {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            // A non-numeric amount makes parseDouble throw NumberFormatException, so unlisted
            // names need a numeric amount string.
            double data = Double.parseDouble(list.getFdamount());

            if (data >= 0) {
                holder.fdamounts.setText("+"+list.getFdamount());

            }else{
                holder.fdamounts.setText(list.getFdamount());

            }

        }
        // Because the holder is never put back in the recycle pool, values set in earlier branches
        // cannot carry over into another position's row.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Row taps are sent through the anonymous listener below; this class's own onClick forwards
     * the same way with the holder's current position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {

        public ImageView imageview;
        public TextView fdaccountnumber;
        public TextView fdbalance;
        public TextView fddate;
        public TextView fdfromto;

        /**
         * These three are assigned once in the constructor and only written in onBindViewHolder.
         */
        private final TextView fdname,fdTransid;
        private final TextView fdamounts;




        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView)itemView.findViewById(R.id.image);
            fddate = (TextView)itemView.findViewById(R.id.fddate);
            fdname = (TextView)itemView.findViewById(R.id.fdname);
            fdTransid =(TextView)itemView.findViewById(R.id.fdTransID);
            fdamounts = (TextView)itemView.findViewById(R.id.fdamounts);
             fdfromto = (TextView)itemView.findViewById(R.id.fromto);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemclicklistener.onClick(view,getPosition(),false);
                }
            });

        }

        @Override
        public void onClick(View view, int position, boolean isLongClick) {
            itemclicklistener.onClick(view,getPosition(),false);

        }
    }
}
