/*
 * Binds promo codes into RecyclerView rows showing a name, a description and terms text, and
 * forwards taps through the nested DetailsAdapterListener. A tap on the row's radio layout calls
 * classOnClick, and a tap on the terms text calls daysOnClick, each with the holder's adapter
 * position. The adapter keeps no selection state itself.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shirs.coop.Model.PromoCode;
import com.example.shirs.coop.R;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoHolder> {
    private List<PromoCode> mTrainDetails;
    private Context mContext;
    /**
     * Both tap handlers call this directly, so it must be non-null when a row or terms text is
     * tapped.
     */
    public DetailsAdapterListener onClickListener;

    public PromoAdapter(Context context, List<PromoCode> trainDetails, DetailsAdapterListener trainList) {
        this.mTrainDetails = trainDetails;
        this.mContext = context;
        this.onClickListener = trainList;
    }


    @Override
    public PromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promocode_list, parent, false);
        // Holders are built once and recycled, so onBindViewHolder has to set every view's
        // visibility for each row.
        PromoHolder holder = new PromoHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(PromoHolder holder, int position) {
        // Each field is shown only when it is non-empty. An empty field hides that view, so a
        // recycled holder does not keep the values from an earlier row.
        if (!mTrainDetails.get(position).getPromoName().isEmpty()) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(mTrainDetails.get(position).getPromoName());
        } else {
            holder.textView.setVisibility(View.GONE);
        }
        if (!mTrainDetails.get(position).getPromoDescription().isEmpty()) {
            holder.textView2.setVisibility(View.VISIBLE);
            holder.textView2.setText(mTrainDetails.get(position).getPromoDescription());
        } else {
            holder.textView2.setVisibility(View.GONE);
        }
        if (!mTrainDetails.get(position).getPromoTermsAndCondition().isEmpty()) {
            holder.textView3.setVisibility(View.VISIBLE);
            holder.textView3.setText(mTrainDetails.get(position).getPromoTermsAndCondition());
        } else {
            holder.textView3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTrainDetails.size();
    }

    /**
     * Wires both tap targets once at creation; the position is read only at tap time, so it stays
     * correct after rows move.
     */
    public class PromoHolder extends RecyclerView.ViewHolder {
        TextView textView, textView2,textView3;
        LinearLayout linearLayout;

        public PromoHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.state);
            this.textView2 = (TextView) itemView.findViewById(R.id.stateDescrition);
            this.textView3= (TextView) itemView.findViewById(R.id.terms_condition);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.radio_layout);
            RadioButton button = itemView.findViewById(R.id.radio_button);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives -1 (NO_POSITION) while a row is being removed or
                    // rebound, and that value reaches the listener unchanged.
                    onClickListener.classOnClick(view, getAdapterPosition());
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.daysOnClick(view, getAdapterPosition());

                }
            });
        }
    }

    /**
     * Callback contract: classOnClick is for a tap on the row's radio area and daysOnClick for a
     * tap on its terms text.
     */
    public interface DetailsAdapterListener {
        public void classOnClick(View v, int position);
        public void daysOnClick(View v, int position);
    }
}
