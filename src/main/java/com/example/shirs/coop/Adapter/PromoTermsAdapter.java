/*
 * Shows promo terms as a bulleted ListView, one row per PromoTerms entry, with the description
 * prefixed by an asterisk. Rows are inflated anew on every getView call, and items are reached
 * only by position, since getItem and getItemId give no data.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.OperatorList;
import com.example.shirs.coop.Model.PromoTerms;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class PromoTermsAdapter extends BaseAdapter {
    private List<PromoTerms> mItems;
    private ArrayList<OperatorList> contactlist;
    LayoutInflater inflter;
    Context context;

    public PromoTermsAdapter(ArrayList<PromoTerms> mItems, Context context) {
        this.mItems = mItems;

        this.context = context;
        inflter = (LayoutInflater.from(context));

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * No item or id is exposed; callers map a position to mItems directly.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a new row, so a row with an empty description keeps the layout's
        // default state for the text view.
        view = inflter.inflate(R.layout.promo_terms, null);
        final TextView textView = view.findViewById(R.id.description);

        if (!mItems.get(i).getDescription().isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            // E.g. a description "Valid once" is shown as "*  Valid once".
            textView.setText("*  "+mItems.get(i).getDescription());
        }
        return view;
    }
}
