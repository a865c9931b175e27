/*
 * Shows a list of account entries (holder name, IFSC code, account number) in a RecyclerView and
 * lets the user narrow it by holder name. ListItems is what gets counted and bound, while
 * filteredListItems keeps the list given to the constructor. The filter reads from
 * filteredListItems, swaps its result into ListItems and refreshes. A tap on a row's second button
 * hands the row position and the currently shown list to the OutsideTransferItemClickListener, so
 * positions refer to the filtered list and not the original one.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.Otheraccountdetails;
import com.example.shirs.coop.Model.OutsideTransferItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class OtherAccountAdapters1 extends RecyclerView.Adapter<OtherAccountAdapters1.ViewHolder> implements Filterable {
    /**
     * Displayed list; it starts as the same instance as filteredListItems and is replaced by each
     * filter result.
     */
    private List<Otheraccountdetails> ListItems;
    private OutsideTransferItemClickListener clickListener;
    // Holds the full, unfiltered list
    private List<Otheraccountdetails> filteredListItems;

    private Context context;

    public OtherAccountAdapters1(Context context, ArrayList<Otheraccountdetails> listItems, OutsideTransferItemClickListener clickListener) {
        this.ListItems = listItems;
        this.filteredListItems = listItems;
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.other_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from the displayed list, so after a filter position 0 is the first match, not the
        // first original entry.
        final Otheraccountdetails Listitems = ListItems.get(position);
        holder.nametv.setText(Listitems.getAccountholdername());
        holder.ifscnumber.setText(Listitems.getIfsccode());
        // The left icons are set again on every bind, so a recycled row always has them whatever
        // it showed before.
        holder.ifscnumber.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_location_grey_s), null, null, null);
        holder.numberTv.setText(Listitems.getAccountnumber());
        holder.numberTv.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_building_grey_s), null, null, null);

    }


    @Override
    public int getItemCount() {
        return ListItems.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and works only through
        // the adapter's two list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Otheraccountdetails> result;
                // An empty query hands back the full list instance itself rather than a copy,
                // which restores every entry.
                if (charString.isEmpty()) {
                    result = filteredListItems;
                } else {
                    ArrayList<Otheraccountdetails> filteredList = new ArrayList<>();
                    for (Otheraccountdetails androidVersion : filteredListItems) {
                        // Both sides are lower-cased and matched as a substring of the holder name
                        // only, e.g. query "OR" keeps a name "north store" but ignores account
                        // numbers and IFSC codes.
                        if (androidVersion.getAccountholdername().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(androidVersion);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always puts a List of
                // Otheraccountdetails into values.
                ListItems = (List<Otheraccountdetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nametv, numberTv, ifscnumber;

        public LinearLayout buttonTv1;
        public LinearLayout buttonTv;


        public ViewHolder(View itemView) {
            super(itemView);
            buttonTv = (LinearLayout) itemView.findViewById(R.id.button);
            // INVISIBLE hides the first button on every row but keeps its space in the layout;
            // only button2 gets a listener.
            buttonTv.setVisibility(View.INVISIBLE);
            buttonTv1 = (LinearLayout) itemView.findViewById(R.id.button2);
            this.nametv = (TextView) itemView.findViewById(R.id.name);
            this.numberTv = (TextView) itemView.findViewById(R.id.accountdetail);
            this.ifscnumber = (TextView) itemView.findViewById(R.id.ifscnumber);


            buttonTv1.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The ArrayList cast holds because the constructor takes an ArrayList and every filter
            // result is either that list or a new ArrayList.
            clickListener.onClick(view, getPosition(), (ArrayList<Otheraccountdetails>) ListItems, false);

        }
    }
}
