/*
 * Binds fixed-deposit accounts into rows of a RecyclerView built from the newrdview layout.
 * onBindViewHolder fills each row from the list item and from the "userLoggedIn" preferences,
 * which decide whether the balance shows as a figure or as a grey "TAP TO SHOW BALANCES"
 * placeholder. Each ViewHolder saves the balance view's original size, colours and background so
 * that a recycled row can be put back to them. Taps on the balance go to the ItemClickListener
 * given to the constructor, and taps elsewhere on the row open FinbusFdViewNewAcitivity for that
 * account.
 */
package com.example.shirs.coop.Finbus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Activtiy.FinbusFdViewNewAcitivity;
import com.example.shirs.coop.Finbus.Model.FinBusFdAccounts;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FinBusFdAdapter extends RecyclerView.Adapter<FinBusFdAdapter.ViewHolder> {

    /**
     * Stored as passed in, so getItemCount and the click handler see the caller's list as it
     * stands at call time.
     */
    private List<FinBusFdAccounts> fdListItems;
    private Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor Editor;
    private ItemClickListener clickListener;

    public FinBusFdAdapter(Context context, List<FinBusFdAccounts> exampleList, ItemClickListener itemClickListener) {
        fdListItems = exampleList;
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public FinBusFdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newrdview, parent, false);
        return new FinBusFdAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinBusFdAdapter.ViewHolder holder, int position) {

        FinBusFdAccounts currentitem = fdListItems.get(position);
        // Preferences are read again on every bind, so a change to showbalance or showflag takes
        // effect once the rows are rebound.
        sharedPref = context.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        this.Editor = sharedPref.edit();
        holder.fdaccountnumber.setText(currentitem.getFdaccountnum());
        // fddate is cleared first and written only when the date parses. An empty or unparseable
        // value leaves it empty.
        holder.fddate.setText("");
        // A yyyy-MM-dd value is reparsed and shown as dd-MM-yyyy after the label. A ParseException
        // is only printed and leaves date null.
        if (!currentitem.getNextinterest().isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;

            try {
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

        // When showbalance is true, showflag is ignored and the figure always shows, styled as it
        // was when the holder was built. This undoes the 14-size grey placeholder styling that a
        // recycled row may still carry.
        if (sharedPref.getBoolean("showbalance", false)) {
            // getTextSize returns pixels, so the saved size must be applied as COMPLEX_UNIT_PX.
            // The plain setTextSize calls below use sp.
            holder.fdbalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            holder.fdbalance.setTextColor(holder.defaultTextColors);
            // newDrawable gives this view its own instance of the original background. A null
            // saved state clears the background.
            holder.fdbalance.setBackgroundDrawable(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());

            // A balance such as "1234.56" splits into "1234" and "56" and is drawn as the whole
            // part, a dot, and then the fraction in smaller #474a4f text. A balance with no dot is
            // shown as is.
            if (currentitem.getFdBalance().contains(".")) {
                Log.e("aaaa", "working");
                String[] sp = currentitem.getFdBalance().split("\\.");


                String newtest = "<a><font>" + sp[0] + "</font>.<font color='#474a4f'><small>" + sp[1] + "</small></font> </a>";

                holder.fdbalance.setText(Html.fromHtml(newtest));
            } else {
                Log.e("aaaa", "notworking");
                holder.fdbalance.setText(currentitem.getFdBalance());
            }
        } else {


            // With showbalance off, showflag decides the display: null, empty or exactly "false"
            // gives the placeholder, and any other value shows the figure.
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
                // The shown state here uses fixed styling, 24 sp #474a4f text on white, not the
                // saved defaults.
                holder.fdbalance.setTextSize(24);
                holder.fdbalance.setTextColor(Color.parseColor("#474a4f"));
                holder.fdbalance.setBackgroundColor(Color.parseColor("#ffffff"));
                if (currentitem.getFdBalance().contains(".")) {
                    Log.e("aaaa", "working");
                    String[] sp = currentitem.getFdBalance().split("\\.");


                    String newtest = "<a><font>" + sp[0] + "</font>.<font color='#474a4f'><small>" + sp[1] + "</small></font> </a>";

                    holder.fdbalance.setText(Html.fromHtml(newtest));
                } else {
                    Log.e("aaaa", "notworking");
                    holder.fdbalance.setText(currentitem.getFdBalance());
                }
            }
        }

        // matches needs the whole string to fit the pattern, and the dot accepts any character.
        // "12.0" gets the monthly label, while "12.00" or "7.5" fall through to the model's
        // frequency description.
        if (currentitem.getPrescentage().matches("12.0")) {
            holder.fdinterst.setText(currentitem.getPrescentage() + "% p.a., monthly interest payout");
        } else if (currentitem.getPrescentage().matches("18.0")) {
            holder.fdinterst.setText(currentitem.getPrescentage() + "% p.a., annual interest payout");
        } else {
            holder.fdinterst.setText(currentitem.getPrescentage() + "% p.a., " + currentitem.getFrequencydescription() + " interest payout");
        }


    }

    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    /**
     * Looks up the row views once and saves fdbalance's size, colours and background before any
     * bind changes them. Both the row and the balance view send their clicks to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fdaccountnumber;
        public TextView fddate;
        public TextView fdbalance;
        public TextView fdinterst;
        public TextView flexible;
        private final float defaultTextSize;
        private final ColorStateList defaultTextColors;
        private final Drawable.ConstantState defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            fdaccountnumber = itemView.findViewById(R.id.accountnumber);
            fddate = itemView.findViewById(R.id.fdDate);
            fdbalance = itemView.findViewById(R.id.fdbalance);
            fdinterst = itemView.findViewById(R.id.interest);
            flexible = itemView.findViewById(R.id.flexible);
            defaultTextSize = fdbalance.getTextSize();
            defaultTextColors = fdbalance.getTextColors();
            Drawable background = fdbalance.getBackground();
            defaultBackground = background == null ? null : background.getConstantState();

            itemView.setOnClickListener(this);
            fdbalance.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Both listeners land here, so the view id tells them apart. The balance sends its
            // adapter position to the shared listener with isLongClick false. Any other view
            // starts the detail screen with the account number under the "positiion" extra.
            if (v.getId() == fdbalance.getId()) {
                clickListener.onClick(v, getPosition(), false);
            } else {
                Intent myIntent = new Intent(context, FinbusFdViewNewAcitivity.class);
                myIntent.putExtra("positiion", fdListItems.get(getPosition()).getFdaccountnum());
                context.startActivity(myIntent);
            }
        }
    }
}
