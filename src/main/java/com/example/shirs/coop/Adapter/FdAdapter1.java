/*
 * Shows fixed-deposit accounts as list rows with the account number, next interest date, balance,
 * rate wording and breakable status. Each bind reads the "userLoggedIn" preferences: "showbalance"
 * true, or a "showflag" value that is neither empty nor "false", shows the amount; otherwise the
 * row shows a tap prompt. A tap on the balance goes to the ItemClickListener given to the
 * constructor. A tap anywhere else on the row starts FdViewNewAcitivity with the account number as
 * an extra.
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

import com.example.shirs.coop.ActivityPackage.FdViewNewAcitivity;
import com.example.shirs.coop.Model.FdAccounts;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Keeps the caller's list and reads it by position in every bind and click, so changes to the list
 * must be followed by a notify call.
 */
public class FdAdapter1 extends RecyclerView.Adapter<FdAdapter1.ViewHolder> {
    private List<FdAccounts> fdListItems;
    private Context context;
    private ItemClickListener clickListener;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor Editor;

    public FdAdapter1(Context context, List<FdAccounts> fdListItems, ItemClickListener clickdetail) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.clickListener = clickdetail;

    }

    @Override
    public FdAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newfdview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FdAdapter1.ViewHolder holder, int position) {
        final FdAccounts list = fdListItems.get(position);
        // The preferences are read again on every bind, so a change to the balance flags shows on
        // the next rebind without recreating the adapter.
        sharedPref = context.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        Editor = sharedPref.edit();
        holder.fdaccountnumber.setText(list.getFdaccountnum());
        // When the next-interest string is empty, fddate is left blank.
        holder.fddate.setText("");
        // getNextinterest must not return null, or isEmpty throws here.
        if (list.getNextinterest().isEmpty() == false) {
            Date date = null;
            String str = list.getNextinterest();
            // Input is year-month-day and output is day-month-year. If parsing fails, date stays
            // null and the field is left blank.
            SimpleDateFormat strdate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = strdate.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                SimpleDateFormat strdate1 = new SimpleDateFormat("dd-MM-yyyy");
                final String date_ = strdate1.format(date);
                holder.fddate.setText( "Next interest paid on : " + date_);
            }
        }

        // "showbalance" true takes priority, and "showflag" is not checked at all in that case.
        if (sharedPref.getBoolean("showbalance", false)){
            holder.fdbalance.setTextSize(24);
            holder.fdbalance.setTextColor(Color.parseColor("#474a4f"));
            holder.fdbalance.setBackgroundColor(Color.parseColor("#ffffff"));
            // A balance without a dot, such as "1500", is set as plain text in the else branch.
            if (list.getFdBalance().contains(".")) {

                Log.e("aaaa", "working");
                String balance = list.getFdBalance();
                // split takes a regex, so a bare dot would match every character. For example,
                // "1500.50" gives ["1500", "50"]: the whole part is drawn normal size and the
                // fraction is drawn small in grey.
                String[] separated = balance.split("\\."); // Need to escape the dot (.)
                holder.fdbalance.setText(Html.fromHtml("<a><font>" + separated[0] + "</font>" + "." + "<font color='#474a4f'><small>" + separated[1] + "</small></font> </a>"));

            } else {
                Log.e("aaaa", "notworking");
                holder.fdbalance.setText(list.getFdBalance());
            }
        }else {
            // A missing or empty "showflag" and a "showflag" of "false" both give the same grey
            // prompt. Any other value, such as "true", falls through to the branch that shows the
            // balance.
            if (TextUtils.isEmpty(sharedPref.getString("showflag", null))){
                holder.fdbalance.setText("TAP TO SHOW BALANCES");
                holder.fdbalance.setTextSize(14);
                holder.fdbalance.setTextColor(Color.parseColor("#aaadb2"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#efefef"));
            }else if (sharedPref.getString("showflag", null).matches("false")){
                holder.fdbalance.setText("TAP TO SHOW BALANCES");
                holder.fdbalance.setTextSize(14);
                holder.fdbalance.setTextColor(Color.parseColor("#aaadb2"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#efefef"));
            }else {
                holder.fdbalance.setTextSize(24);
                holder.fdbalance.setTextColor(Color.parseColor("#474a4f"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#ffffff"));
                if (list.getFdBalance().contains(".")) {

                    Log.e("aaaa", "working");
                    String balance = list.getFdBalance();
                    String[] separated = balance.split("\\."); // Need to escape the dot (.)
                    holder.fdbalance.setText(Html.fromHtml("<a><font>" + separated[0] + "</font>" + "." + "<font color='#474a4f'><small>" + separated[1] + "</small></font> </a>"));

                } else {
                    Log.e("aaaa", "notworking");
                    holder.fdbalance.setText(list.getFdBalance());
                }
            }

        }



        // Rates of 12.0 and 18.0 get fixed monthly and annual wording. Any other rate uses the
        // record's own frequency description, for example "9.5% p.a., quarterly interest payout".
        if (list.getPrescentage().matches("12.0")){
            holder.fdinterst.setText(list.getPrescentage() + "% p.a., monthly interest payout");
        }else if (list.getPrescentage().matches("18.0")){
            holder.fdinterst.setText(list.getPrescentage() + "% p.a., annual interest payout");
        }else {
            holder.fdinterst.setText(list.getPrescentage() + "% p.a., " + list.getFrequencydescription() + " interest payout");
        }

        if (list.isIsflexible()){
            holder.flexible.setText("Breakable deposit");
        }else {
            holder.flexible.setText("Non-Breakable deposit");
        }



    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Holds one row's text views and handles taps for both the whole row and the balance view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fdaccountnumber;
        public TextView fdbalance;
        public TextView fddate;
        public TextView fdinterst;
        public TextView flexible;



        public ViewHolder(View itemView) {
            super(itemView);
            fdaccountnumber = (TextView) itemView.findViewById(R.id.accountnumber);
            fddate = (TextView) itemView.findViewById(R.id.fdDate);
            fdbalance = (TextView) itemView.findViewById(R.id.fdbalance);
            fdinterst = (TextView) itemView.findViewById(R.id.interest);
            flexible = (TextView)itemView.findViewById(R.id.flexible);


            itemView.setOnClickListener(this);
            // The balance view gets its own listener, so its taps are handled as balance taps and
            // do not count as a row tap.
            fdbalance.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Taps are told apart by view id: the balance id goes to the listener, and every other
            // id opens the detail screen.
            if (v.getId() == fdbalance.getId()) {
                clickListener.onClick(v, getPosition(), false);

            } else {
                Intent intent = new Intent(context, FdViewNewAcitivity.class);
                // The screen that receives this must read the same extra key string, and the value
                // is the account number, not the row position.
                intent.putExtra("positiion", fdListItems.get(getPosition()).getFdaccountnum());
                context.startActivity(intent);

            }

        }
    }
}
