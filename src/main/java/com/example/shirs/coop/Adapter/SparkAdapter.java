/*
 * Lists Sparkdetail entries, each with a name, an id line and a state line. onBindViewHolder
 * labels the id as a mobile number or partner id depending on its length. It turns the state code
 * into a state name. Only each row's button area is clickable, and it reports the row position to
 * the ItemClickListener.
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
import com.example.shirs.coop.Model.Sparkdetail;
import com.example.shirs.coop.R;

import java.util.List;

public class SparkAdapter extends RecyclerView.Adapter<SparkAdapter.ViewHolder> {
    private List<Sparkdetail> ListItems;
    private ItemClickListener clickListener;

    private Context context;

    public SparkAdapter(Context context, List<Sparkdetail> listItems,ItemClickListener clickListener) {
        this.ListItems = listItems;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spark_account_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( SparkAdapter.ViewHolder viewHolder, int i) {
        // By the length rule below, a ten-character id gets the "Mobile number: " label. A
        // six-character id has length exactly 6, so it gets "Patner Id: ".
        Sparkdetail listItem = ListItems.get(i);

        viewHolder.nametv.setText(listItem.getName());
        // Ids longer than six characters are mobile numbers.
        if(listItem.getMemberid().length()>6)
            viewHolder.numberTv.setText("Mobile number: " + listItem.getMemberid());
        else
            viewHolder.numberTv.setText("Patner Id: " + listItem.getMemberid());

       // String.matches needs the whole string to match, so only exactly "KA" gives Karnataka.
       // "ka", "KAR" or any other code gives "State: Maharashtra".
       if(listItem.getState().matches("KA"))
            viewHolder.stateTv.setText("State: Karnataka");
        else
           viewHolder.stateTv.setText("State: Maharashtra");

    }

    @Override
    public int getItemCount() {
        return ListItems.size();
    }

    /**
     * Holds the row views. The click listener is attached to the button layout only.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView  nametv;
        public TextView  numberTv;

        public TextView  stateTv;
        public LinearLayout buttonTv;



        public ViewHolder(View itemView) {
            super(itemView);

             buttonTv = itemView.findViewById(R.id.button);
            nametv  = itemView.findViewById(R.id.name);
            numberTv = itemView.findViewById(R.id.number);
            stateTv = itemView.findViewById(R.id.state);
            // Only the button layout reports taps; taps elsewhere on the row are not handled here.
            buttonTv .setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Passes the holder's position and false to the adapter's listener.
            clickListener.onClick(view,getPosition(),false);

        }
    }
}
