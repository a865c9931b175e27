/*
 * Lists recurring-deposit transactions, one row per RdTransactionList entry, with description,
 * transaction id, date, interest rate and amount, an icon and a status label. The pull status,
 * upper-cased first, picks the icon, the From/To label, the amount's sign and the red status text.
 * Row taps are forwarded with their position to the ItemClickListener passed in. Rows are marked
 * non-recyclable, so fields that only some statuses set never carry over to another row.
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

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RdTransactionList;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RdStatementAdapter extends RecyclerView.Adapter< RdStatementAdapter.ViewHolder > {

    /**
     * The list from the constructor is kept as given, and its size is the row count.
     */
    private List< RdTransactionList > rdListItems;
    private Context context;
    private ItemClickListener itemclicklistener;

    public RdStatementAdapter( ArrayList< RdTransactionList > moviesList, Context context, ItemClickListener itemclicklistener ) {

        this.rdListItems = moviesList;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }


    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // All rows inflate rd_statement_item_view, whatever the viewType.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.rd_statement_item_view, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {

        RdTransactionList users = rdListItems.get( position );

        holder.fdname.setText( users.getTransDesc() );
        holder.fdTransid.setText( users.getRdTransactionId() );

        // An empty date leaves fddate untouched. A yyyy-MM-dd date is shown as dd MMM yyyy with a
        // short month name, and a date that fails to parse is also left untouched.
        if( !users.getTransdate().isEmpty() ) {

            SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
            Date date = null;
            try {
                date = dateFormat.parse( users.getTransdate() );
            } catch( ParseException e ) {
                e.printStackTrace();
            }
            DateFormat destDf = new SimpleDateFormat( "dd MMM yyyy" );

            // format the date into another format
            if( date != null ) {
                String datefrom = destDf.format( date );
                holder.fddate.setText( datefrom );
            }
        }

        // Rate and interest amount appear on every row whatever the status; a rate of "8" gives
        // "Interest @8%".
        holder.fdname.setText( "Interest @" + users.getInterest() + "%" );
        holder.fdTransid.setText( users.getRdTransactionId() );
        holder.interenstamount.setText( "+ " + users.getInterestAmount() );

        // Because of the upper-casing, "created" and "Created" also take this branch. CREATED
        // shows the amount without a "+" and sets no status label.
        if( users.getPullstatus().toUpperCase().matches( "CREATED" ) ) {

            holder.imageview.setBackgroundResource( R.mipmap.ic_txn_added_m );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( users.getRdamount() );

        } else if( users.getPullstatus().toUpperCase().matches( "SUSPENDED" ) ) {

            // SUSPENDED shows the close icon and a red "Closed" label but keeps the "+" amount
            // form.
            holder.imageview.setBackgroundResource( R.drawable.ic_close_black_24dp );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( "+ " + users.getRdamount() );
            holder.transstatus.setText( "Closed" );
            holder.transstatus.setTextColor( Color.parseColor( "#d2313d" ) );

        } else if( users.getPullstatus().toUpperCase().matches( "FAILED" ) ) {

            // FAILED keeps the "+" amount form and marks the row with a red "Failed" label.
            holder.imageview.setBackgroundResource( R.drawable.ic_alert );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( "+ " + users.getRdamount() );
            holder.transstatus.setText( "Failed" );
            holder.transstatus.setTextColor( Color.parseColor( "#d2313d" ) );

        } else if( users.getPullstatus().toUpperCase().matches( "SUCCESS" ) ) {

            holder.imageview.setBackgroundResource( R.mipmap.ic_txn_received_green_m );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( "+ " + users.getRdamount() );

        } else if( users.getPullstatus().toUpperCase().matches( "RD INTEREST CREDITED" ) ) {

            // Interest credits are drawn the same way as SUCCESS.
            holder.imageview.setBackgroundResource( R.mipmap.ic_txn_received_green_m );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( "+ " + users.getRdamount() );

        } else if( users.getPullstatus().toUpperCase().matches( "PRECLOSED" ) ) {

            holder.imageview.setBackgroundResource( R.drawable.ic_close_black_24dp );
            // PRECLOSED and CLOSED are the only statuses labelled "To:" with an unsigned amount.
            holder.fdfromto.setText( "To:" );
            holder.fdamounts.setText( users.getRdamount() );
            holder.transstatus.setText( "Closed" );
            holder.transstatus.setTextColor( Color.parseColor( "#d2313d" ) );

        } else if( users.getPullstatus().toUpperCase().matches( "CLOSED" ) ) {

            holder.imageview.setBackgroundResource( R.mipmap.ic_txn_sent_red_m );
            holder.fdfromto.setText( "To:" );
            holder.fdamounts.setText( users.getRdamount() );
            holder.transstatus.setText( "Closed" );
            holder.transstatus.setTextColor( Color.parseColor( "#d2313d" ) );
        } else {

            // Any status not listed above, including an empty one, is drawn like a successful
            // credit.
            holder.imageview.setBackgroundResource( R.mipmap.ic_txn_received_green_m );
            holder.fdfromto.setText( "From:" );
            holder.fdamounts.setText( "+ " + users.getRdamount() );
        }

        // The status label and the date are set only on some paths. With recycling off, a holder
        // is never rebound to another row, so no text from an earlier row can remain.
        holder.setIsRecyclable( false );
    }


    @Override
    public int getItemCount() {

        return rdListItems.size();
    }

    /**
     * Taps arrive through the anonymous listener set in the constructor. This ItemClickListener
     * method also forwards, using the holder's own position instead of the one passed in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {

        private final TextView fdname, fdTransid, fdamounts;
        public TextView fdaccountnumber, fddate, fdbalance, fdfromto, interenstamount, transstatus;
        public ImageView imageview;

        public ViewHolder( View itemView ) {

            super( itemView );

            imageview = itemView.findViewById( R.id.image );
            fddate = itemView.findViewById( R.id.fddate );
            fdname = itemView.findViewById( R.id.fdname );
            fdTransid = itemView.findViewById( R.id.fdTransID );
            fdamounts = itemView.findViewById( R.id.fdamounts );
            fdfromto = itemView.findViewById( R.id.fromto );
            interenstamount = itemView.findViewById( R.id.interestamount );
            transstatus = itemView.findViewById( R.id.transstatus );

            // Forwards each row tap with the current position and isLongClick set to false.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    itemclicklistener.onClick( v, getPosition(), false );
                }
            } );
        }

        @Override
        public void onClick( View v, int position, boolean isLongClick ) {

            itemclicklistener.onClick( v, getPosition(), false );
        }
    }
}
