/*
 * Lists contacts in a ListView and narrows the list as the user types. The constructor snapshots
 * the caller's list into contactlist. filter then clears and refills that same caller list from
 * the snapshot and asks the view to redraw, so the caller's list always holds exactly what is on
 * screen.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.Contacts;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends BaseAdapter {
    private List<Contacts> contacts = null;
    LayoutInflater inflter;
    /**
     * This snapshot is taken once, in the constructor. Contacts added to the caller's list
     * afterwards are lost the next time filter runs.
     */
    private ArrayList<Contacts> contactlist;

    public ContactsAdapter(List<Contacts> contacts, Context applicationContext) {
        this.contacts = contacts;
        contactlist = new ArrayList<Contacts>();
        contactlist.addAll(contacts);
        inflter = LayoutInflater.from(applicationContext);

    }

    @Override
    public int getCount() {
        Log.e("count",String.valueOf(contacts.size()));
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        view = inflter.inflate(R.layout.contacts_layout, null);
        TextView nametv = (TextView) view.findViewById(R.id.name);
        TextView numbertv = (TextView) view.findViewById(R.id.mob_no);
        TextView imagetv = (TextView) view.findViewById(R.id.profile);
        // Each field is made visible only when its text is non-empty, so a contact with no number
        // shows only its name and profile text.
        if(!contacts.get(position).getName().isEmpty()){
            nametv.setVisibility(View.VISIBLE);
            nametv.setText(contacts.get(position).getName());
        }
        if(!contacts.get(position).getNumber().isEmpty()){
            numbertv.setVisibility(View.VISIBLE);
            numbertv.setText(contacts.get(position).getNumber());
        }
        if(!contacts.get(position).getImage().isEmpty()){
            imagetv.setVisibility(View.VISIBLE);
            imagetv.setText(contacts.get(position).getImage());
        }
        return view;
    }

    public void filter(String charText) {

        // Matching is a case-insensitive prefix test on the name or the number. For example, "ab"
        // matches "Abel" but not "Gabe", and "98" matches numbers starting with 98. Empty text
        // restores the full snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        contacts.clear();
        if (charText.length() == 0) {
            contacts.addAll(contactlist);
        } else {
            for (Contacts cn : contactlist) {
                if (cn.getName().toLowerCase(Locale.getDefault()).startsWith(charText)||cn.getNumber().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    contacts.add(cn);
                }

            }
        }
        notifyDataSetChanged();
    }
}
