/*
 * Lists bill-payment operators, each with a name and a logo found by resource name, and supports
 * text search. The list passed to the constructor is the one displayed, while a private copy made
 * at construction holds the full set. filter() clears the displayed list and refills it from that
 * copy, so the caller's own list changes as well. getView builds a new row on every call.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.OperatorList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OperatorAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    private List<OperatorList> mItems;
    private ArrayList<OperatorList> contactlist;
    private String imagename;
    private String imagename2;

    public OperatorAdapter(List<OperatorList> mItems, Context context) {

        this.mItems = mItems;
        // The snapshot is taken once here, so items added to the caller's list later are not part
        // of any filter result.
        this.contactlist = new ArrayList<OperatorList>();
        this.contactlist.addAll(mItems);
        this.context = context;
        inflter = (LayoutInflater.from(this.context));
    }

    @Override
    public int getCount() {
        Log.e("mitems", String.valueOf(mItems.size()));
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public  void filter(String charText) {
        // Names and query are both lowercased with the default locale, so matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        mItems.clear();
        // An empty query restores every operator from the snapshot.
        if (charText.length() == 0) {
            mItems.addAll(contactlist);
        } else {
            for (OperatorList wp : contactlist) {
                // Keeps any operator whose lowercased name contains the query anywhere. For
                // example, "wat" keeps a name containing "Water".
                if (wp.getBiller_name().toLowerCase(Locale.getDefault()).startsWith(charText) || wp.getBiller_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mItems.add(wp);
                }
            }
        }
        // The attached widget redraws only after this notification.
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.operator_bottom_sheet, null);
        TextView textView = (TextView) view.findViewById(R.id.state);
        ImageView logoimg = (ImageView) view.findViewById(R.id.stateDescrition);
        if (!mItems.get(i).getBiller_name().isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            // Turns the HTML entity "&amp;" into "&" for display.
            if (mItems.get(i).getBiller_name().contains("&amp;")) {
                String didcharge = mItems.get(i).getBiller_name().replace("&amp;", "&");
                textView.setText(didcharge);
            } else {
                textView.setText(mItems.get(i).getBiller_name());
            }
        }
        if (!mItems.get(i).getBiller_id().isEmpty()) {
            logoimg.setVisibility(View.VISIBLE);
            imagename = mItems.get(i).getBiller_id();
            imagename2 = imagename.toLowerCase();
            // The logo is looked up as a drawable named after the lowercased biller id, so an id
            // "ABC01" looks for a drawable named "abc01". A result of 0 means no such drawable
            // exists, and the logo view keeps the layout's image.
            int resID = context.getResources().getIdentifier(imagename2, "drawable", context.getPackageName());
            if (resID == 0) {
                Log.e("resID", String.valueOf(resID));
            } else {
                logoimg.setImageResource(resID);
                Log.e("resID", String.valueOf(resID));
            }
        }
        return view;
    }
}
