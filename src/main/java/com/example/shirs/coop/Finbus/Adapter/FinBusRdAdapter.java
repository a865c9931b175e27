/*
 * Binds recurring-deposit accounts into rows of the newrdview layout, filling in the account
 * number, next interest date, balance, rate label and a breakable or non-breakable note. The
 * "userLoggedIn" preferences, read on each bind, choose between showing the balance figure and a
 * grey "TAP TO SHOW BALANCES" placeholder. Clicks on the balance go to the ItemClickListener from
 * the constructor, and clicks elsewhere on the row open FinBusRdViewActivity for that account.
 */
package com.example.shirs.coop.Finbus.Adapter;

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

import com.example.shirs.coop.Finbus.Activtiy.FinBusRdViewActivity;
import com.example.shirs.coop.Finbus.Model.FinBusRdAccount;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FinBusRdAdapter extends RecyclerView.Adapter<FinBusRdAdapter.ViewHolder> {

    /**
     * Kept as the caller's list, so the row count and the click lookups follow its current
     * contents.
     */
    private List<FinBusRdAccount> fdListItems;
    private Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor Editor;
    private ItemClickListener clickListener;

    public FinBusRdAdapter(Context context, List<FinBusRdAccount> exampleList, ItemClickListener itemClickListener) {

        fdListItems = exampleList;
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public FinBusRdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newrdview, parent, false);
        return new FinBusRdAdapter.ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final FinBusRdAdapter.ViewHolder holder, int position) {
        final FinBusRdAccount currentitem = fdListItems.get(position);
        // Reading preferences here and not in the constructor lets a changed flag apply when the
        // rows are rebound.
        sharedPref = context.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        this.Editor = sharedPref.edit();
        holder.fdaccountnumber.setText(currentitem.getRdaccountnum());

        // The date is reformatted from yyyy-MM-dd to dd-MM-yyyy. If it is empty or fails to parse,
        // fddate is left blank.
        holder.fddate.setText("");
        if (!currentitem.getNextinterest().isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;


            try {
                // A parse failure is only printed. date then stays null and the cleared text
                // remains.
                date = dateFormat.parse(currentitem.getNextinterest());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = formatter.format(date);

                holder.fddate.setText("Next interest paid on : " + formattedDate);
            }
        }


        // With showbalance set, the figure always shows in 24 sp #474a4f on white. Every branch
        // sets size, colour and background explicitly, so a recycled row never keeps the other
        // state's styling.
        if (sharedPref.getBoolean("showbalance", false)) {
            holder.fdbalance.setTextSize(24);
            holder.fdbalance.setTextColor(Color.parseColor("#474a4f"));
            holder.fdbalance.setBackgroundColor(Color.parseColor("#ffffff"));


            // For "5000.75", split gives "5000" and "75", rendered as the whole part, a dot, and
            // the fraction in small #474a4f text. Without a dot, the raw string is shown.
            if (currentitem.getRdBalance().contains(".")) {
                Log.e("aaaa", "working");
                String[] sp = currentitem.getRdBalance().split("\\.");


                String newtest = "<a><font>" + sp[0] + "</font>.<font color='#474a4f'><small>" + sp[1] + "</small></font> </a>";

                holder.fdbalance.setText(Html.fromHtml(newtest));
            } else {
                Log.e("aaaa", "notworking");
                holder.fdbalance.setText(currentitem.getRdBalance());
            }
        } else {
            // If showflag is null, empty or exactly "false", the balance stays hidden behind the
            // placeholder. Any other stored string shows it, with the same styling as the
            // showbalance branch.
            if (TextUtils.isEmpty(sharedPref.getString("showflag", null))) {
                holder.fdbalance.setText("TAP TO SHOW BALANCES");
                holder.fdbalance.setTextSize(14);
                holder.fdbalance.setTextColor(Color.parseColor("#aaadb2"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#efefef"));
            } else if (sharedPref.getString("showflag", null).matches("false")) {
                holder.fdbalance.setText("TAP TO SHOW BALANCES");
                holder.fdbalance.setTextSize(14);
                holder.fdbalance.setTextColor(Color.parseColor("#aaadb2"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.fdbalance.setTextSize(24);
                holder.fdbalance.setTextColor(Color.parseColor("#474a4f"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#ffffff"));
                if (currentitem.getRdBalance().contains(".")) {
                    Log.e("aaaa", "working");
                    String[] sp = currentitem.getRdBalance().split("\\.");


                    String newtest = "<a><font>" + sp[0] + "</font>.<font color='#474a4f'><small>" + sp[1] + "</small></font> </a>";

                    holder.fdbalance.setText(Html.fromHtml(newtest));
                } else {
                    Log.e("aaaa", "notworking");
                    holder.fdbalance.setText(currentitem.getRdBalance());
                }
            }
        }


        // Only the rates 12.0 and 18.0 get a label. For any other rate, fdinterst is
        // cleared. matches() treats the dot as any character.
        if (currentitem.getPrescentage().matches("12.0")) {
            holder.fdinterst.setText(currentitem.getPrescentage() + "% p.a., monthly interest payout");
        } else if (currentitem.getPrescentage().matches("18.0")) {
            holder.fdinterst.setText(currentitem.getPrescentage() + "% p.a., annual interest payout");
        } else {
            holder.fdinterst.setText("");
        }


        // The label is written in both cases, so a reused row never keeps the previous account's
        // text.
        if (currentitem.isIsflexible())

        {
            holder.flexible.setText("Breakable deposit");
        } else {
            holder.flexible.setText("Non-Breakable deposit");
        }


    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Finds the row views once and makes both the whole row and the balance view call onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fdaccountnumber;
        public TextView fddate;
        public TextView fdbalance;
        public TextView fdinterst;
        public TextView flexible;

        public ViewHolder(View itemView) {
            super(itemView);
            fdaccountnumber = itemView.findViewById(R.id.accountnumber);
            fddate = itemView.findViewById(R.id.fdDate);
            fdbalance = itemView.findViewById(R.id.fdbalance);
            fdinterst = itemView.findViewById(R.id.interest);
            flexible = itemView.findViewById(R.id.flexible);
            itemView.setOnClickListener(this);
            fdbalance.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id check separates the two sources. The balance reports its adapter position
            // with isLongClick false, while the rest of the row starts FinBusRdViewActivity with
            // the account number under the "positiion" extra.
            if (v.getId() == fdbalance.getId()) {
                clickListener.onClick(v, getPosition(), false);
            } else {
                Intent myIntent = new Intent(context, FinBusRdViewActivity.class);
                myIntent.putExtra("positiion", fdListItems.get(getPosition()).getRdaccountnum());
                context.startActivity(myIntent);
            }
        }
    }
}
