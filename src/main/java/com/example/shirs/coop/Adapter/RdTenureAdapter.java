/*
 * Lists recurring-deposit tenure choices and draws the chosen row in orange with white text, all
 * others in dark text on white. Before any tap, the highlight follows the "Position" string saved
 * in the "RecurringDeposit" preferences, or falls on row 0 when nothing is saved. After a tap,
 * mSelectedItem takes over and the whole list is rebound. The same preferences' "flexible" flag
 * sets the breakable wording on every row, and taps are also reported to the ItemClickListener.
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

public class RdTenureAdapter extends RecyclerView.Adapter< RdTenureAdapter.ViewHolder > {
    /**
     * -1 means no row has been tapped in this adapter yet. The field is public, and setting it
     * back to -1 returns to the stored or first-row highlight on the next bind.
     */
    public int mSelectedItem = -1;
    private List< TenureList > mItems;
    private final Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private ItemClickListener mListener;

    public RdTenureAdapter( Context context, ArrayList< TenureList > mItems, ItemClickListener mListener ) {
        this.mItems = mItems;
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public RdTenureAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return new RdTenureAdapter.ViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.tenure_layout, parent, false ) );
    }

    @Override
    public void onBindViewHolder( final RdTenureAdapter.ViewHolder holder, final int position ) {

        // Read on every bind, so changes to "Position" or "flexible" show after the next rebind.
        sharedPref = this.context.getSharedPreferences( "RecurringDeposit", Context.MODE_PRIVATE );
        editor = sharedPref.edit();


        // Every branch sets both the highlighted and plain colours, because a reused holder would
        // otherwise keep the colours of the row it showed before.
        if( mSelectedItem == -1 ) {

            // nothing picked yet: highlight the stored position, or the first item
            if( !TextUtils.isEmpty( sharedPref.getString( "Position", "" ) ) ) {

                // The stored position is a string parsed to an int; "2" highlights the third row.
                if( position == Integer.parseInt( sharedPref.getString( "Position", "" ) ) ) {

                    holder.tenure.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuredaysTv.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuredescription.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenurelayout.setBackgroundColor( Color.parseColor( "#f7931e" ) );

                } else {

                    holder.tenure.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuredaysTv.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuredescription.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenurelayout.setBackgroundColor( Color.parseColor( "#ffffff" ) );
                }

            } else {

                // With nothing stored, the first tenure is the default highlight.
                if( position == 0 ) {

                    holder.tenure.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuredaysTv.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuredescription.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#ffffff" ) );
                    holder.tenurelayout.setBackgroundColor( Color.parseColor( "#f7931e" ) );

                } else {

                    holder.tenure.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuredaysTv.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuredescription.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#474a4f" ) );
                    holder.tenurelayout.setBackgroundColor( Color.parseColor( "#ffffff" ) );
                }
            }
        } else {

            // After a tap, only the tapped row is orange and every other row is reset to plain.
            if( mSelectedItem == position ) {

                holder.tenure.setTextColor( Color.parseColor( "#ffffff" ) );
                holder.tenuredaysTv.setTextColor( Color.parseColor( "#ffffff" ) );
                holder.tenuredescription.setTextColor( Color.parseColor( "#ffffff" ) );
                holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#ffffff" ) );
                holder.tenurelayout.setBackgroundColor( Color.parseColor( "#f7931e" ) );

            } else {

                holder.tenure.setTextColor( Color.parseColor( "#474a4f" ) );
                holder.tenuredaysTv.setTextColor( Color.parseColor( "#474a4f" ) );
                holder.tenuredescription.setTextColor( Color.parseColor( "#474a4f" ) );
                holder.tenuremaximumInterest.setTextColor( Color.parseColor( "#474a4f" ) );
                holder.tenurelayout.setBackgroundColor( Color.parseColor( "#ffffff" ) );
            }
        }
        // A tenure of "1" takes the singular, "1 month", while "6" gives "6 months".
        if( mItems.get( position ).getTenure().matches( "1" ) ) {

            holder.tenure.setText( mItems.get( position ).getTenure() + " month" );

        } else {

            holder.tenure.setText( mItems.get( position ).getTenure() + " months" );
        }

        // One preference flag applies to all rows; true with a max interest of "9" reads
        // "Breakable, 9 % p.a".
        if( sharedPref.getBoolean( "flexible", false ) ) {

            holder.tenuremaximumInterest.setText( "Breakable, " + mItems.get( position ).getMaxInterest() + " % p.a" );

        } else {

            holder.tenuremaximumInterest.setText( "Non-Breakable, " + mItems.get( position ).getMaxInterest() + " % p.a" );
        }
        // The description text is appended after "Interest payout ".
        holder.tenuredescription.setText( "Interest payout " + mItems.get( position ).getTenureDescription() );
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tenure, tenuredaysTv;
        TextView tenuremaximumInterest;
        TextView tenuredescription;
        private LinearLayout tenurelayout;

        ViewHolder( View itemView ) {
            super( itemView );
            itemView.setOnClickListener( this );
            tenure = itemView.findViewById( R.id.tenure );
            tenuremaximumInterest = itemView.findViewById( R.id.tenuremaximumInterest );
            tenuredescription = itemView.findViewById( R.id.tenuredescription );
            tenurelayout = itemView.findViewById( R.id.tenurelayout );
            tenuredaysTv = itemView.findViewById( R.id.tenuredays );


            // Records the tapped row, redraws all rows so the previous highlight is cleared, then
            // tells the listener.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The position is stored before notifyDataSetChanged so that the rebind
                    // already sees the new selection.
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                    mListener.onClick( v, getPosition(), false );
                }
            } );
        }

        @Override
        public void onClick( View v ) {
            if( mListener != null ) {
                mListener.onClick( v, getPosition(), false );

            }
        }
    }
}
