/*
 * Lists Spinerwithindetail entries with a name, an id and a state, each with a leading icon, and
 * can narrow the rows by name through getFilter. ListItems is what is displayed and counted, while
 * filteredListItems keeps the full list from the constructor. Each filter pass searches
 * filteredListItems and publishes the matches into ListItems, so a shorter query can widen the
 * results again and an empty query restores every entry. A tap on a row's second button reports
 * the position and the currently shown list.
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

import com.example.shirs.coop.Model.Spinerwithindetail;
import com.example.shirs.coop.Model.TransferItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class SparkAdapter1 extends RecyclerView.Adapter<SparkAdapter1.ViewHolder> implements Filterable {
    /**
     * ListItems is the displayed, possibly filtered, list. filteredListItems is the full list that
     * every filter pass searches.
     */
    private List<Spinerwithindetail> ListItems,filteredListItems;
    private TransferItemClickListener clickListener;

    private Context context;

    /**
     * Both fields start as the same list object, so every entry shows until a filter is applied.
     */
    public SparkAdapter1(Context context, ArrayList<Spinerwithindetail> listItems,TransferItemClickListener clickListener) {
        this.ListItems = listItems;
        this.filteredListItems = listItems;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spark_within, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( SparkAdapter1.ViewHolder viewHolder, int i) {
        // Positions index into the displayed list, which may be a filtered subset.
        Spinerwithindetail listItem = ListItems.get(i);

        viewHolder.nametv.setText(listItem.getName());
        // Ids longer than six characters are mobile numbers.
        if(listItem.getMemberid().length()>6)
        {viewHolder.numberTv.setText(" Mobile number: " + listItem.getMemberid());
            // The icon follows the same length rule as the label: a phone icon for long ids, a
            // briefcase icon otherwise.
            viewHolder.numberTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_phone_grey_s), null, null, null);
        }

        else
        {viewHolder.numberTv.setText(" Patner Id: " + listItem.getMemberid());
            viewHolder.numberTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_briefcase_s), null, null, null);
        }

        // The state is shown as received, with a location icon, and is not mapped to a name.
        viewHolder.stateTv.setText(" State: " + listItem.getState());
        viewHolder.stateTv.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_location_grey_s), null, null, null);

    }

    @Override
    public int getItemCount() {
        return ListItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a Filter worker thread, so it only builds a result and
                // does not touch the displayed list.
                String charString = constraint.toString();
                List<Spinerwithindetail> shown;
                // An empty query returns the full list, which undoes any earlier filtering.
                if (charString.isEmpty()) {
                    shown = filteredListItems;
                } else {
                    ArrayList<Spinerwithindetail> filteredList = new ArrayList<>();
                    // Each query scans the full list rather than the previous result. For example,
                    // "AB" matches "Cabin" because both sides are lower-cased and the match can
                    // start anywhere in the name.
                    for (Spinerwithindetail Item : filteredListItems) {

                        // case-insensitive match on the name only
                        if (Item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(Item);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread. It swaps the displayed list and rebinds
                // the rows, so getItemCount and binding follow the filtered result.
                ListItems = (List<Spinerwithindetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView  nametv;
        public TextView  numberTv;

        public TextView  stateTv;
        public LinearLayout buttonTv;
        public LinearLayout buttonTv1;



        public ViewHolder(View itemView) {
            super(itemView);

             buttonTv = itemView.findViewById(R.id.button);
            // INVISIBLE hides the first button but keeps its space in the layout.
            buttonTv.setVisibility(View.INVISIBLE);
            buttonTv1 = itemView.findViewById(R.id.button2);
            nametv  = itemView.findViewById(R.id.name);
            numberTv = itemView.findViewById(R.id.number);
            stateTv = itemView.findViewById(R.id.state);
            // Only the second button reports taps.
            buttonTv1 .setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The cast holds because ListItems is always an ArrayList: either the constructor's
            // list or a filter result. The listener receives the list currently shown, so the
            // position indexes into that list.
            clickListener.onClick(view,getPosition(), (ArrayList<Spinerwithindetail>) ListItems,false);

        }
    }
}
