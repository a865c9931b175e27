/*
 * Shows a list of RecentPayments records in a RecyclerView, one recent_payments_layout row per
 * record. onCreateViewHolder inflates a row, and its ViewHolder looks up the child views once.
 * onBindViewHolder then fills them from the list entry at that position: it reformats the
 * transaction date and picks an icon drawable from the biller id. A tap on a row goes to the
 * ItemClickListener passed to the constructor, with the row's position.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RecentPayments;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentPaymentsAdapter extends RecyclerView.Adapter<RecentPaymentsAdapter.ViewHolder> {

    /**
     * Backing list for the rows. Its size is the item count, and adapter positions index into it
     * directly.
     */
    private List<RecentPayments> fdListItems;
    private Context context;

    /**
     * Receives every row tap, with the row position and false for the long-click flag.
     */
    private ItemClickListener itemclicklistener;

    public RecentPaymentsAdapter(List<RecentPayments> listItems, Context context, ItemClickListener itemclicklistener) {
        this.fdListItems = listItems;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_payments_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        RecentPayments listItem = fdListItems.get(i);

        Log.e("size", String.valueOf(fdListItems.size()));

        // Rows are recycled, so the date is cleared first. Without this, a row whose date is empty
        // or fails to parse would keep the date of whatever record it showed before.
        viewHolder.TransactionDate.setText("");
        // An empty date string skips parsing, so the date view stays blank.
        if (!listItem.getTransactionDate().isEmpty() == true){
            // The date is read as year-month-day and written back below as day-month-year. The
            // same digits are shown with the day and year swapped end for end.
            DateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            Date dateMain = null;
            try {
                dateMain = simpleDateFormat.parse(listItem.getTransactionDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that fails to parse leaves dateMain null, and then the date text stays empty
            // for this row.
            if (dateMain != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String Date = sdf.format(dateMain);
                viewHolder.TransactionDate.setText(Date);
            }
        }

        // The lower-cased biller id is used as the name of a drawable resource. getIdentifier
        // returns 0 when no drawable has that name.
        String iconName = listItem.getBillerId().toLowerCase();

        int resourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        viewHolder.imageView.setImageResource(resourceId);
        viewHolder.TransactionTime.setText(listItem.getTransactionTime());
        viewHolder.billpay_Id.setText(listItem.getBillpayId());
        viewHolder.operator.setText(listItem.getOperator());
        viewHolder.customerName.setText(listItem.getCustomerName());
        viewHolder.billAmount.setText(listItem.getBillAmount());
    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Caches the row's views so binding does not search the layout again. It also implements
     * ItemClickListener by passing calls on to the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        ImageView imageView;
        TextView  customerName;
        TextView  operator;
        TextView  billpay_Id;
        TextView  billAmount;
        TextView TransactionDate, TransactionTime;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.billpay_image);
            customerName = itemView.findViewById(R.id.Customer_Name);
            operator = itemView.findViewById(R.id.operator);
            billpay_Id = itemView.findViewById(R.id.billpay_Id);
            billAmount = itemView.findViewById(R.id.bill_amount);
            TransactionDate = itemView.findViewById(R.id.transaction_Date);
            TransactionTime = itemView.findViewById(R.id.transaction_Time);
            // The row tap reports the holder's current position to the adapter's listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemclicklistener.onClick(view,ViewHolder.this.getPosition(),false);
                }
            });
        }
        /**
         * Ignores the position and flag it receives. It passes on this holder's own position and
         * false.
         */
        @Override
        public void onClick(View view, int position, boolean isLongClick) {

            itemclicklistener.onClick(view,this.getPosition(),false);
        }
    }
}
