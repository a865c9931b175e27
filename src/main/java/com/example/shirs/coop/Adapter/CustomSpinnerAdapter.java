/*
 * Supplies spinner rows, each showing a name, a member id and a state, built from a list of
 * Spinerwithindetail. getView inflates a new row on every call and picks an icon for the member id
 * by its length.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.Spinerwithindetail;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    private  final ArrayList<Spinerwithindetail> withinsparkdetail;
    LayoutInflater inflter;

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<Spinerwithindetail> withinsparkdetail) {
        this.context = applicationContext;
        this.withinsparkdetail = withinsparkdetail;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return withinsparkdetail.size();
    }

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
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView nametv = (TextView) view.findViewById(R.id.name);

        TextView memberIdtv = (TextView) view.findViewById(R.id.accountdetail);
        TextView statetv = (TextView) view.findViewById(R.id.state);
        nametv.setText(withinsparkdetail.get(i).getName());
        // The leading space keeps the text off the drawable that is set on the same view.
        memberIdtv.setText(" "+withinsparkdetail.get(i).getMemberid());

        // Ids longer than six characters get the user icon, and shorter ones get the briefcase
        // icon. For example, "1234567" shows the user icon and "123456" shows the briefcase.
        if (withinsparkdetail.get(i).getMemberid().length() > 6) {
            memberIdtv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.user, 0, 0, 0);
        } else {
            memberIdtv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.briefcase, 0, 0, 0);
        }
        memberIdtv.setText(" "+withinsparkdetail.get(i).getMemberid());
        statetv.setText(" "+withinsparkdetail.get(i).getState());
        // Every row gets the same location icon beside the state.
        statetv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.transfer_location, 0, 0, 0);

        return view;
    }
}
