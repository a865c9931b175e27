/*
 * Binds a list of FilteredTransactions to fditemview rows in a RecyclerView, showing each
 * transaction's date, description, id, an icon and a signed amount. onCreateViewHolder inflates a
 * row, and its ViewHolder caches the child views. onBindViewHolder then fills those views from the
 * list item at that position, choosing the icon, the From/To label and the sign prefix from the
 * transaction type. Row taps go through the ViewHolder to the ItemClickListener passed to the
 * constructor, along with the holder's position.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.FilteredTransactions;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionFilterAdapter extends RecyclerView.Adapter<TransactionFilterAdapter.ViewHolder> {
    /**
     * Backing list, read by position on bind and sized by getItemCount; it is held as given, not
     * copied.
     */
    private List<FilteredTransactions> fdListItems;
    private Context context;
    /**
     * Receives row taps; the ViewHolder always calls it with its current position and isLongClick
     * false.
     */
    private ItemClickListener itemclicklistener;

    public TransactionFilterAdapter(List<FilteredTransactions> fdListItems, Context context, ItemClickListener itemclicklistener) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public TransactionFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fditemview, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilteredTransactions listItem = fdListItems.get(position);

        // Rewrites the stored yyyy-MM-dd date as dd-MM-yyyy for display. When the date is empty or
        // fails to parse, fddate is not touched.
        if (!listItem.getDate().isEmpty()) {
            String originalFormat = "yyyy-MM-dd";
            String targetFormat = "dd-MM-yyyy";
            Date date = null;
            SimpleDateFormat originalFormatObj = new SimpleDateFormat(originalFormat);
            try {
                date = originalFormatObj.parse(listItem.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // date stays null only when parsing threw, which skips setting the text.
            if (date != null) {
                SimpleDateFormat targetFormatObj = new SimpleDateFormat(targetFormat);
                String formattedDate = targetFormatObj.format(date);
                holder.fddate.setText(formattedDate);
            }
        }
        // An empty description falls back to the fixed label Savings account.
        if (!listItem.getTransDesc().isEmpty()) {
            holder.fdname.setText(listItem.getTransDesc());
        } else
            holder.fdname.setText("Savings account");
        holder.fdTransid.setText(listItem.getId());

        // String.matches needs the regex to cover the whole string, and none of these type names
        // contain regex metacharacters, so each test is an exact, case-sensitive comparison.
        // Credit-like types get the green icon, From: and a + prefix. Fund Debit and Withdraw get
        // the red icon, To: and a - prefix. Opening Amount and Opening Account print the amount
        // with no sign.
        if (listItem.getType().matches("Opening Amount")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_added_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText(listItem.getAmount());
        } else if (listItem.getType().matches("Daily Interest")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");

            holder.fdamounts.setText("+" + listItem.getAmount());
        } else if (listItem.getType().matches("Fund Credit")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");

            holder.fdamounts.setText("+" + listItem.getAmount());
        } else if (listItem.getType().matches("Fund Debit")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");

            holder.fdamounts.setText("-" + listItem.getAmount());
        } else if (listItem.getType().matches("Withdraw")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");

            holder.fdamounts.setText("-" + listItem.getAmount());
        } else if (listItem.getType().matches("Opening Account")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_sent_red_m);
            holder.fdfromto.setText("To:");
            holder.fdamounts.setText("" + listItem.getAmount());
        } else if (listItem.getType().matches("FD Intrest")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+" + listItem.getAmount());
        } else if (listItem.getType().matches("Deposit")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+" + listItem.getAmount());
        } else if (listItem.getType().matches("FD Opening Amount")) {
            // FD Opening Amount is the only type that uses the orange create-FD icon.
            holder.imageview.setBackgroundResource(R.mipmap.ic_create_fd_orange_l);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+" + listItem.getAmount());
        } else if (listItem.getType().matches("Monthly FD Interest Added")) {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            holder.fdamounts.setText("+" + listItem.getAmount());
        } else {
            holder.imageview.setBackgroundResource(R.mipmap.ic_txn_received_green_m);
            holder.fdfromto.setText("From:");
            if (!listItem.getAmount().isEmpty()) {
                if (Double.parseDouble(listItem.getAmount()) >= 0) {

                    holder.fdamounts.setText("+" + listItem.getAmount());
                } else {

                    holder.fdamounts.setText(listItem.getAmount());
                }
            }
        }
        // With recycling off, this holder is not rebound to another row, so the branches above
        // that skip fddate or fdamounts cannot show text left over from an earlier row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Looks up the row's views once per inflation so that binding avoids findViewById. A tap on
     * the whole row is forwarded to the adapter's itemclicklistener with getPosition() and false.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        public TextView fdaccountnumber, fdbalance, fdfromto;
        public ImageView imageview;
        public TextView fddate;
        private final TextView fdname;
        private final TextView fdTransid;
        private final TextView fdamounts;

        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.image);
            fddate = (TextView) itemView.findViewById(R.id.fddate);
            fdname = (TextView) itemView.findViewById(R.id.fdname);
            fdTransid = (TextView) itemView.findViewById(R.id.fdTransID);
            fdamounts = (TextView) itemView.findViewById(R.id.fdamounts);
            fdfromto = (TextView) itemView.findViewById(R.id.fromto);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemclicklistener.onClick(view, getPosition(), false);
                }
            });
        }

        /**
         * Forwards to the adapter's listener; the position and isLongClick passed in are replaced
         * by getPosition() and false.
         */
        @Override
        public void onClick(View view, int position, boolean isLongClick) {
            itemclicklistener.onClick(view, getPosition(), false);
        }
    }
}
