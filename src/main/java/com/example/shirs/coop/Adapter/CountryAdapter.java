/*
 * Shows a sectioned list of plans, where each item is either a section header or an entry with
 * amount, validity, talktime and description. The constructor keeps the caller's item list by
 * reference and copies it into originalItem. filter rebuilds the caller's list from that copy, so
 * headers and entries come back when the search text is cleared.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.EntryItem;
import com.example.shirs.coop.Model.Item;
import com.example.shirs.coop.Model.Plans;
import com.example.shirs.coop.Model.SectionItem;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

    private Context context;
    private List<Item> item;
    private List<Plans> plans;
    private ArrayList<Item> originalItem;
    private List<EntryItem> entries;

    /**
     * This constructor leaves context and item unset, so getCount and getView need the
     * three-argument constructor.
     */
    public CountryAdapter() {

    }

    public CountryAdapter(Context context, List<Item> item,List<Plans> plans) {
        this.context = context;
        this.item = item;
        this.plans = plans;
        this.originalItem = new ArrayList<Item>();
        originalItem.addAll(item);
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when filtering reorders or removes items.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;
        // isSection decides which cast follows: headers must be SectionItem and entries must be
        // EntryItem, or the cast throws.
        if (item.get(position).isSection()) {
            Log.e("dddd",item.get(position).getTitle());
            // A fresh row is inflated on every call. Passing viewGroup with false applies the
            // parent's layout params without attaching the row.
            rowView = inflater.inflate(R.layout.layout_section, viewGroup, false);
            TextView tvSectionTitle = (TextView) rowView.findViewById(R.id.tvSectionTitle);
            tvSectionTitle.setText(((SectionItem) item.get(position)).getTitle());
        } else {
            Log.e("dlld","entryItem");
            rowView = inflater.inflate(R.layout.layout_item, viewGroup, false);
            TextView amt = (TextView) rowView.findViewById(R.id.amount);
            // The amount is turned into a string here; TextView.setText with an int would instead
            // be read as a resource id.
            amt.setText(String.valueOf(((EntryItem) item.get(position)).getAmount()));

            TextView validity = (TextView) rowView.findViewById(R.id.validity);
            TextView talktime = (TextView) rowView.findViewById(R.id.talktime);
            TextView description = (TextView) rowView.findViewById(R.id.description);

            validity.setText(((EntryItem) item.get(position)).getValidity());
            talktime.setText(((EntryItem) item.get(position)).getTalktime());
            description.setText(((EntryItem) item.get(position)).getDescription());
        }
        return rowView;
    }

    /**
     * With non-empty text, all section headers are dropped. An entry is kept only when the text
     * equals the whole string form of its amount. Typing "99" keeps an amount
     * printed as "99" but not "199".
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        // item is the caller's own list, so clearing it here also empties the list the caller
        // holds.
        item.clear();
        if (charText.length() == 0) {
            item.addAll(originalItem);
        } else {
            for (Item i : originalItem) {

                if(i.isSection()){
                    Log.e("shshs","true");
                }
                else {
                    if (String.valueOf(((EntryItem) i).getAmount()).toLowerCase(Locale.getDefault()).equals(charText)) {
                        item.add(i);
                    }
                }

            }
        }
        notifyDataSetChanged();
    }
}
