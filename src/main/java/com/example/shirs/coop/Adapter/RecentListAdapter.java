/*
 * Shows recent entries as a short label and a full name per RecentList item. Row taps are reported
 * with their position to the ItemClickListener given at construction.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RecentList;
import com.example.shirs.coop.R;

import java.util.List;

public class RecentListAdapter extends RecyclerView.Adapter< RecentListAdapter.MyViewHolder > {

    /**
     * The list is kept as passed, and both the row count and binding read it directly.
     */
    private List< RecentList > moviesList;
    private Context context;
    private ItemClickListener itemclicklistener;

    public RecentListAdapter( Context context, List< RecentList > moviesList, ItemClickListener itemclicklistener ) {

        this.moviesList = moviesList;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // Every row inflates the recent_list layout.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.recent_list, parent, false );
        return new MyViewHolder( view );
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position ) {

        // The short name goes into the profile view and the full name into the name view.
        RecentList users = moviesList.get( position );
        holder.shortName.setText( users.getName_short() );
        holder.fullName.setText( users.getFull_name() );
    }

    @Override
    public int getItemCount() {

        return moviesList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {

        TextView shortName, fullName;

        MyViewHolder( View view ) {

            super( view );

            shortName = view.findViewById( R.id.profile );
            fullName = view.findViewById( R.id.name );

            // Each row tap forwards to itemclicklistener with the holder's current position and
            // isLongClick set to false.
            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    itemclicklistener.onClick( v, getPosition(), false );
                }
            } );

        }

        /**
         * This also forwards to itemclicklistener, ignoring the position argument in favour of
         * getPosition().
         */
        @Override
        public void onClick( View v, int position, boolean isLongClick ) {

            itemclicklistener.onClick( v, getPosition(), false );
        }
    }
}
