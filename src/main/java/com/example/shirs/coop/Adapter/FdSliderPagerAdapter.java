/*
 * Pages through fixed-deposit accounts, one page each, showing the account number, balance, rate
 * wording and the next interest value. instantiateItem inflates a page, fills it, adds it to the
 * container and returns the view itself as the page key. destroyItem removes that same view, and
 * isViewFromObject checks identity against it.
 */
package com.example.shirs.coop.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.Model.FdAccounts;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class FdSliderPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    Activity activity;
    ArrayList<FdAccounts>fd_list;

    public FdSliderPagerAdapter(Activity activity, ArrayList<FdAccounts> fdAccounts1s){
        this. activity = activity;
        this.fd_list = fdAccounts1s;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.fd_slider_adapter, container, false);

        TextView fdaccountnumber =(TextView) root.findViewById(R.id.accountnumber);
        TextView fdbalance = (TextView) root.findViewById(R.id.fdbalance);
        TextView fddedescription = (TextView) root.findViewById(R.id.interest);
        TextView fddate = (TextView) root.findViewById(R.id.fdDate);

        fdaccountnumber.setText(fd_list.get(position).getFdaccountnum());
        fdbalance.setText(fd_list.get(position).getFdBalance());
        fddedescription.setText(fd_list.get(position).getPrescentage() + "% annual interest payout");
        // The next interest value is shown as stored, without any date reformatting.
        fddate.setText( "Next interest payout: " + fd_list.get(position).getNextinterest());

        container.addView(root);

        return root;

    }

    @Override
    public int getCount() {
        return fd_list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
