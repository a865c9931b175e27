/*
 * Shows Spinerwithindetail entries in a RecyclerView that can be filtered by name and reports taps
 * back through ItemClickListener. filteredListItems keeps the full list. ListItems is what is
 * displayed, and publishResults swaps it for the filtered subset. A tap on a row's button2 sends
 * the row position to the listener, and that position indexes the displayed, possibly filtered,
 * list.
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

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.Spinerwithindetail;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapterOutside extends RecyclerView.Adapter<CustomSpinnerAdapterOutside.ViewHolder> implements Filterable {
    private Context context;
    private List<Spinerwithindetail> ListItems;
    private List<Spinerwithindetail> filteredListItems;
    private ItemClickListener clickListener;


    public CustomSpinnerAdapterOutside(Context ctx, ArrayList<Spinerwithindetail> ListData,ItemClickListener clickListener) {
        // Both fields start out pointing at the caller's list. filteredListItems is never
        // reassigned, so it stays the source for every filter pass.
        ListItems = ListData;
        filteredListItems = ListData;
        context = ctx;
        this.clickListener = clickListener;

    }

    @Override
    public CustomSpinnerAdapterOutside.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_spinner_items, parent, false);
        return new ViewHolder(itemView);
    }

        @Override
        public void onBindViewHolder(CustomSpinnerAdapterOutside.ViewHolder holder, int position){

            // Binding reads ListItems, so after filtering, positions refer to the filtered subset
            // and not the original list.
            Spinerwithindetail data = ListItems.get(position);
            holder.nametv.setText(data.getName());
            holder.numberTv.setText(data.getMemberid());
            holder.stateTv.setText(data.getState());
        }

        @Override
        public int getItemCount () {
            // The count follows ListItems, so it shrinks to the number of matches after a filter.
            return ListItems.size();
        }

        @Override
        public Filter getFilter () {

            return new Filter() {
                @Override
                protected FilterResults performFiltering (CharSequence charSequence){

                    // performFiltering runs on a worker thread, so it only builds the result;
                    // publishResults replaces ListItems on the main thread.
                    String filtersSting = charSequence.toString();
                    List<Spinerwithindetail> result;

                    // An empty query hands back the full list itself rather than a copy.
                    if (filtersSting.isEmpty()) {
                        result = filteredListItems;
                    } else {

                        ArrayList<Spinerwithindetail> filteredList = new ArrayList<>();

                        for (Spinerwithindetail itemclass : filteredListItems) {
                            // This is a case-insensitive substring test on the name only: "ra"
                            // matches both "Ravi" and "Kiran", while member id and state are
                            // ignored.
                            if (((itemclass.getName()).toLowerCase().contains(filtersSting.toLowerCase())) ) {
                                filteredList.add(itemclass);
                            }
                        }
                        result = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults){
                    // The cast is unchecked, but performFiltering always stores a List of
                    // Spinerwithindetail in values.
                    ListItems = (List<Spinerwithindetail>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nametv;
            public TextView numberTv;
            public TextView stateTv;
            public LinearLayout buttonTv;

            public LinearLayout buttonTv1;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                buttonTv1 = (LinearLayout) itemLayoutView.findViewById(R.id.button2);
                nametv = (TextView) itemLayoutView.findViewById(R.id.name);
                numberTv = (TextView) itemLayoutView.findViewById(R.id.accountdetail);
                stateTv = (TextView) itemLayoutView.findViewById(R.id.state);

                // Only the button2 area reports taps, and the rest of the row has no listener.
                buttonTv1.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The false argument is passed on every tap. The listener has to look up the
                // tapped item in the currently displayed list.
                clickListener.onClick(view, getPosition(), false);
            }
        }
    }
