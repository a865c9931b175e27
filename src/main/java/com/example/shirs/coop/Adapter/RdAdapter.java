/*
 * Shows each recurring-deposit account as a card in a RecyclerView, filling in the account number,
 * next interest date, balance, interest text and breakable label from RdAccounts entries. Flags
 * read from the "userLoggedIn" shared preferences at every bind decide whether the balance appears
 * or a tap prompt replaces it, so changing those flags and rebinding switches every card. A tap on
 * the balance goes to the ItemClickListener given at construction. A tap elsewhere on the card
 * opens RdViewNewAcitivity for that account.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.RdViewNewAcitivity;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RdAccounts;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RdAdapter extends RecyclerView.Adapter< RdAdapter.ViewHolder > {

    /**
     * The caller's list is kept by reference, not copied, and both getItemCount and each bind read
     * it directly, so the caller must notify the adapter after changing it.
     */
    private List< RdAccounts > fdListItems;
    private Context context;
    private SharedPreferences sharedPref;
    /**
     * Receives only taps on the balance text; taps on the rest of the card start the account
     * activity in ViewHolder.onClick.
     */
    private ItemClickListener clickListener;
    private SharedPreferences.Editor Editor;

    public RdAdapter( Context context, List< RdAccounts > fdListItems, ItemClickListener itemClickListener ) {

        this.fdListItems = fdListItems;
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // Every row uses the newfdview layout, and viewType is not consulted.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.newfdview, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {

        RdAccounts usearray = fdListItems.get( position );
        // Preferences are re-read on each bind, so the balance display always follows the current
        // "showbalance" and "showflag" values.
        sharedPref = context.getSharedPreferences( "userLoggedIn", Context.MODE_PRIVATE );
        Editor = sharedPref.edit();

        holder.fdaccountnumber.setText( usearray.getRdaccountnum() );

        // When the next-interest date is empty, fddate is cleared.
        if( !usearray.getNextinterest().isEmpty() ) {

            // The stored date is parsed as yyyy-MM-dd and shown as dd-MM-yyyy. If parsing fails,
            // date stays null and the label is cleared rather than showing the raw text.
            SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
            Date date = null;
            try {
                date = dateFormat.parse( usearray.getNextinterest() );

            } catch( ParseException e ) {
                e.printStackTrace();
            }
            DateFormat destDf = new SimpleDateFormat( "dd-MM-yyyy" );

            if( date != null ) {
                // format the date into another format
                String datefrom = destDf.format( date );
                holder.fddate.setText( "Next interest paid on : " + datefrom );
            } else {
                holder.fddate.setText( "" );
            }
        } else {
            holder.fddate.setText( "" );
        }

        // The checks run in order. A true "showbalance" wins. Otherwise a null or empty
        // "showflag", or a "showflag" equal to "false", shows the grey prompt, and any other
        // "showflag" value shows the balance.
        if( sharedPref.getBoolean( "showbalance", false ) ) {

            holder.fdbalance.setTextSize( 24 );
            holder.fdbalance.setTextColor( Color.parseColor( "#474a4f" ) );
            holder.fdbalance.setBackgroundColor( Color.parseColor( "#ffffff" ) );

            // A balance containing a dot is split so the fraction draws smaller: "1234.50" shows
            // "1234", then ".", then "50" in small type.
            if( usearray.getRdBalance().contains( "." ) ) {

                Log.e( "aaaa", "working" );
                String delims = "\\.";
                String[] tokens = usearray.getRdBalance().split( delims );
                holder.fdbalance.setText( Html.fromHtml( "<a><font>" + tokens[0] + "</font>.<font color='#474a4f'><small>" + tokens[1] + "</small></font> </a>" ) );

            } else {

                Log.e( "aaaa", "notworking" );
                holder.fdbalance.setText( usearray.getRdBalance() );
            }

        } else if( TextUtils.isEmpty( sharedPref.getString( "showflag", null ) ) ) {

            // Prompt state with smaller grey text on a grey background; a tap on this text still
            // reaches clickListener through the fdbalance listener.
            holder.fdbalance.setText( "TAP TO SHOW BALANCES" );
            holder.fdbalance.setTextSize( 14 );
            holder.fdbalance.setTextColor( Color.parseColor( "#aaadb2" ) );
            holder.fdbalance.setBackgroundColor( Color.parseColor( "#efefef" ) );

        } else if( sharedPref.getString( "showflag", null ).matches( "false" ) ) {

            holder.fdbalance.setText( "TAP TO SHOW BALANCES" );
            holder.fdbalance.setTextSize( 14 );
            holder.fdbalance.setTextColor( Color.parseColor( "#aaadb2" ) );
            holder.fdbalance.setBackgroundColor( Color.parseColor( "#efefef" ) );

        } else {

            // Reached when "showflag" is non-empty and not "false". The balance uses the same
            // style and splitting as the "showbalance" branch.
            holder.fdbalance.setTextSize( 24 );
            holder.fdbalance.setTextColor( Color.parseColor( "#474a4f" ) );
            holder.fdbalance.setBackgroundColor( Color.parseColor( "#ffffff" ) );

            if( usearray.getRdBalance().contains( "." ) ) {

                Log.e( "aaaa", "working" );
                String delims = "\\.";
                String[] tokens = usearray.getRdBalance().split( delims );
                holder.fdbalance.setText( Html.fromHtml( "<a><font>" + tokens[0] + "</font>.<font color='#474a4f'><small>" + tokens[1] + "</small></font> </a>" ) );

            } else {

                Log.e( "aaaa", "notworking" );
                holder.fdbalance.setText( usearray.getRdBalance() );
            }
        }

        // Rates "12.0" and "18.0" get fixed payout wording. Any other rate uses the account's own
        // frequency description, so "9.5" with "quarterly" gives "9.5% p.a., quarterly interest
        // payout".
        if( usearray.getPrescentage().matches( "12.0" ) ) {

            holder.fdinterst.setText( usearray.getPrescentage() + "% p.a., monthly interest payout" );

        } else if( usearray.getPrescentage().matches( "18.0" ) ) {

            holder.fdinterst.setText( usearray.getPrescentage() + "% p.a., annual interest payout" );

        } else {

            holder.fdinterst.setText( usearray.getPrescentage() + "% p.a., " + usearray.getFrequencydescription() + " interest payout" );
        }

        // isIsflexible alone decides between the breakable and non-breakable label.
        if( usearray.isIsflexible() ) {

            holder.flexible.setText( "Breakable deposit" );

        } else {

            holder.flexible.setText( "Non-Breakable deposit" );
        }
    }

    @Override
    public int getItemCount() {

        return fdListItems.size();
    }

    /**
     * Holds one card's text views and routes both card taps and balance taps through a single
     * onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fdaccountnumber, fddate, fdbalance, fdinterst, flexible;

        public ViewHolder( View itemView ) {

            super( itemView );

            fdaccountnumber = itemView.findViewById( R.id.accountnumber );
            fddate = itemView.findViewById( R.id.fdDate );
            fdbalance = itemView.findViewById( R.id.fdbalance );
            fdinterst = itemView.findViewById( R.id.interest );
            flexible = itemView.findViewById( R.id.flexible );

            itemView.setOnClickListener( this );
            // The balance view gets its own registration so that onClick can tell a balance tap
            // from a card tap by view id.
            fdbalance.setOnClickListener( this );
        }

        @Override
        public void onClick( View v ) {

            // A balance tap is reported with the holder's position and isLongClick set to false.
            if( v.getId() == fdbalance.getId() ) {

                clickListener.onClick( v, getPosition(), false );

            } else {

                Intent intent = new Intent( context, RdViewNewAcitivity.class );
                // The account number is passed under the extra key "positiion", and the receiving
                // activity must read that exact key.
                intent.putExtra( "positiion", fdListItems.get( getPosition() ).getRdaccountnum() );
                context.startActivity( intent );
            }
        }
    }
}
