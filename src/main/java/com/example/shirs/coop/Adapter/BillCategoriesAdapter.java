/*
 * Shows bill categories in a RecyclerView, one row per BillCategories entry with its image and a
 * label, and routes taps on a row to a bill screen. Binding reads the shared list by position, and
 * an entry whose status is not "Active" in any casing is drawn at 20% opacity. At tap time the
 * status and e-sign status are checked again. A verified entry starts MobileBillActivity or
 * PostpaidActivity with the entry's name, id and status as extras, and an unverified one gets an
 * alert dialog instead.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.PostpaidActivity;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.Model.BillCategories;
import com.example.shirs.coop.R;

import java.util.ArrayList;

/**
 * The list is kept as passed, not copied, so changes to it appear only after the adapter is
 * notified.
 */
public class BillCategoriesAdapter extends RecyclerView.Adapter<BillCategoriesAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BillCategories> imageModelArrayList;

    public BillCategoriesAdapter(Context context, ArrayList<BillCategories> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take the parent's layout
        // params, and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_categories_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.iv.setImageResource(imageModelArrayList.get(position).getImage());
        if(imageModelArrayList.get(position).getName().matches("Broadband Postpaid")) {

        }
        if(imageModelArrayList.get(position).getName().matches("Broadband Prepaid")) {
        }
        // String.matches needs the whole name to fit the pattern, and these patterns hold no regex
        // symbols, so this is an exact, case-sensitive comparison. An entry named "Postpaid" is
        // labelled "Mobile" on screen.
        holder.time.setText(imageModelArrayList.get(position).getName());
        if (imageModelArrayList.get(position).getName().matches("Postpaid")) {
            holder.time.setText("Mobile");
        }

        // Both branches set clickability and opacity because a reused holder keeps whatever the
        // previous row left there.
        if (imageModelArrayList.get(position).getStatus().equalsIgnoreCase("Active")) {
            holder.linearLayout.setClickable(true);
            holder.iv.setAlpha(1f);

        } else {
            holder.linearLayout.setClickable(false);
            holder.iv.setAlpha(0.2f);
        }
        // The listener captures the position given at bind time and reads the list at that index
        // when tapped.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again at tap time instead of relying on the clickable flag set
                // above.
                if (imageModelArrayList.get(position).getStatus().equalsIgnoreCase("Active")) {
                    // Upper-casing and dropping the spaces accepts the stored "KYC verified" as
                    // well as any casing of "KYCVERIFIED".
                    if (imageModelArrayList.get(position).getEsignStatus().toUpperCase().replace(" ", "").matches("KYCVERIFIED")) {
                        // "Postpaid" and "Mobile" open MobileBillActivity; every other name opens
                        // PostpaidActivity. Both receive the same Bill_Name, Id and Status extras.
                        if (imageModelArrayList.get(position).getName().matches("Postpaid") || imageModelArrayList.get(position).getName().matches("Mobile")) {
                            Intent intent = new Intent(context, MobileBillActivity.class);
                            intent.putExtra("Bill_Name", imageModelArrayList.get(position).getName());
                            intent.putExtra("Id", imageModelArrayList.get(position).getId());
                            Log.e("id", String.valueOf(imageModelArrayList.get(position).getId()));
                            intent.putExtra("Status", imageModelArrayList.get(position).getStatus());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PostpaidActivity.class);
                            intent.putExtra("Bill_Name", imageModelArrayList.get(position).getName());
                            intent.putExtra("Id", imageModelArrayList.get(position).getId());
                            Log.e("id", String.valueOf(imageModelArrayList.get(position).getName()));
                            intent.putExtra("Status", imageModelArrayList.get(position).getStatus());
                            context.startActivity(intent);
                        }
                    } else {
                        // The dialog is built on the adapter's context, so that context has to be
                        // able to host an AppCompat dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Unable to proceed. Please get your KYC verified");
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // OK adds no action of its own, and the dialog closes as an AlertDialog
                        // button does by default.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // Tapping an inactive row only reapplies the disabled look, and nothing is
                    // started.
                    holder.linearLayout.setClickable(false);
                    holder.iv.setAlpha(0.2f);

                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout linearLayout;
        TextView time;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            // bill_pay is the container that receives the click listener and the clickability
            // changes.
            linearLayout = (LinearLayout) itemView.findViewById(R.id.bill_pay);
        }
    }
}
