/*
 * Binds account entries (holder name, account number, IFSC code) to RecyclerView rows with no
 * filtering. The list is kept by reference. A tap on a row's first button reports the row position
 * and a false flag to the ItemClickListener, and the caller looks the entry up in its own list by
 * that position.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.Otheraccountdetails;
import com.example.shirs.coop.R;

import java.util.List;

public class OtherAcountAdapter extends RecyclerView.Adapter<OtherAcountAdapter.ViewHolder> {
    private List<Otheraccountdetails> fdListItems;

    private Context context;
    /**
     * Final and called without a null check in both click paths, so it must be set when a tap
     * happens.
     */
    private final ItemClickListener itemclicklistener;

    public OtherAcountAdapter(Context context, List<Otheraccountdetails> fdListItems, ItemClickListener itemClickListener) {
        this.fdListItems = fdListItems;
        this.context = context;
        this.itemclicklistener = itemClickListener;
    }


    @Override
    public OtherAcountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.other_account_item, parent, false);
        return new OtherAcountAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherAcountAdapter.ViewHolder holder, int position) {
        final Otheraccountdetails Listitems = fdListItems.get(position);
        holder.accountname.setText(Listitems.getAccountholdername());
        holder.accountdetail.setText(Listitems.getAccountnumber());
        holder.ifscdetail.setText(Listitems.getIfsccode());
    }



    @Override
    public int getItemCount() {
        return fdListItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView accountname, accountdetail;

        private final LinearLayout imagebutton;
        private final TextView ifscdetail;

        public ViewHolder(View itemView) {
            super(itemView);
            imagebutton=(LinearLayout) itemView.findViewById(R.id.button);
            this.accountname = (TextView) itemView.findViewById(R.id.name);
            this.accountdetail = (TextView) itemView.findViewById(R.id.accountdetail);
            this.ifscdetail = (TextView) itemView.findViewById(R.id.ifscnumber);
            imagebutton.setOnClickListener(this);
            // setOnClickListener keeps only the last listener given, so this anonymous one
            // replaces the holder itself as the button's handler; both send the same position and
            // flag.
            imagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemclicklistener.onClick(view,getPosition(),false);

                }
            });

        }

        /**
         * Reports the holder's current position with the flag false to the shared listener.
         */
        @Override
        public void onClick(View view) {
            itemclicklistener.onClick(view, getPosition(), false);
        }

    }
}
