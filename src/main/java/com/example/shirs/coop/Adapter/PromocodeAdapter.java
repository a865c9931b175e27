/*
 * Shows promo codes in a ListView, each row a fresh inflation of the promo layout filled with the
 * name, description and terms from mItems at that position. No click listeners are attached here,
 * so selection is left to whoever owns the list. getItem and getItemId expose no data, so items
 * are reached only by position.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shirs.coop.Model.OperatorList;
import com.example.shirs.coop.Model.PromoCode;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class PromocodeAdapter extends BaseAdapter {
    private List<PromoCode> mItems;
    private ArrayList<OperatorList> contactlist;
    LayoutInflater inflter;
    Context context;
    RadioButton selected = null;

    public PromocodeAdapter(ArrayList<PromoCode> mItems, Context context) {
        this.mItems = mItems;

        this.context = context;
        inflter = (LayoutInflater.from(context));

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * No item or id is exposed; callers have to read mItems by position.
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
        // A new row is inflated on every call and the recycled view is ignored, so no earlier
        // row's text or visibility can remain.
        view = inflter.inflate(R.layout.promocode_list, null);
        final TextView textView = view.findViewById(R.id.state);
        final TextView textView2 = view.findViewById(R.id.stateDescrition);
        final TextView textView3= view.findViewById(R.id.terms_condition);
        LinearLayout linearLayout = view.findViewById(R.id.radio_layout);
        RadioButton radioButton = view.findViewById(R.id.radio_button);

        final String id = mItems.get(i).getPromoId();
        String operatorName = mItems.get(i).getPromoName();
        // Each field must be non-null; only non-empty ones are made visible and filled, and empty
        // ones keep the layout's default state.
        if (!mItems.get(i).getPromoName().isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mItems.get(i).getPromoName());
        }
        if (!mItems.get(i).getPromoDescription().isEmpty()) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(mItems.get(i).getPromoDescription());
        }
        if (!mItems.get(i).getPromoTermsAndCondition().isEmpty()) {
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(mItems.get(i).getPromoTermsAndCondition());
        }
        return view;
    }
}
