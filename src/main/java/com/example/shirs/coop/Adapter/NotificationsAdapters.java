/*
 * Shows notifications in a RecyclerView. Each row holds an optional banner image, a title, a
 * message, a date, a type logo and an unread marker. Binding chooses the banner, logo and marker
 * from the NotificationContact's flags and type, and taps go to the shared ItemClickListener with
 * the row's position. Holders are kept out of the recycle pool, so any view hidden or changed for
 * one notification is never reused for another.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.NotificationContact;
import com.example.shirs.coop.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationsAdapters extends RecyclerView.Adapter<NotificationsAdapters.ViewHolder>  {

    private Context context;
    private List<NotificationContact> notificationlist;
    private ItemClickListener itemclicklistener;

    public NotificationsAdapters(List<NotificationContact> notificationlist, Context context,ItemClickListener itemclicklistener) {
        this.notificationlist = notificationlist;
        this.context = context;
        this.itemclicklistener = itemclicklistener;
    }
    @Override
    public NotificationsAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_withimg, parent, false);
        NotificationsAdapters.ViewHolder viewHolder = new NotificationsAdapters.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationContact notificationContact = notificationlist.get(position);
        // Picasso loads the banner from getNotibanner. fit() waits until the ImageView has been
        // measured, then scales the image to its bounds.
        if (notificationContact.isIsbannernotify()) {
            Picasso.get()
                    .load(notificationContact.getNotibanner())
                    .fit()
                    .into(holder.img);
        }
        else {
            // GONE removes the banner's space entirely, so text-only notifications sit higher in
            // the row.
            holder.img.setVisibility(View.GONE);
        }
        holder.notititle.setText(notificationContact.getNotititle());
        holder.notimsg.setText(notificationContact.getNotimsg());
        holder.notidate.setText(notificationContact.getNotidate());
        // Exact-match tests, as with equals. Types other than "Promotional" and "General" keep the
        // layout's default logo.
        if(notificationContact.getNotificationtype().matches("Promotional") ){
            holder.notilogo.setImageResource(R.mipmap.ic_notifpromo_xl);
        }
        else if(notificationContact.getNotificationtype().matches("General") ){
            holder.notilogo.setImageResource(R.mipmap.ic_notifgeneral_xl);
        }
         // Only unread notifications get the alert marker. Read ones keep the layout's default
         // image.
         if(notificationContact.getHasReadNotification()==false) {
             holder.notistatus.setImageResource(R.mipmap.notification_alert);
         }
        // Hiding the banner and setting the alert icon are never undone in other branches. Keeping
        // holders out of the recycle pool stops those changes from showing up on other
        // notifications.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return notificationlist.size();
    }
    /**
     * Caches the row views. Both the tap handler and onClick report the holder's own position with
     * isLongClick false, and itemclicklistener must be non-null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        private final ImageView img;
        private final TextView notititle;
        private final TextView notimsg;
        private final TextView notidate;
        private final ImageView notilogo;
        private final ImageView notistatus;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.notifibanner);
            notititle = (TextView) itemView.findViewById(R.id.notifititle);
            notimsg = (TextView) itemView.findViewById(R.id.notifimsg);
            notidate = (TextView) itemView.findViewById(R.id.notifidate);
            notilogo = (ImageView) itemView.findViewById(R.id.notifilogo);
            notistatus = (ImageView) itemView.findViewById(R.id.notistatus);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclicklistener.onClick(v, getPosition(), false);
                }
            });
        }
        /**
         * The pos and isLongClick arguments are ignored.
         */
        public void onClick(View v, int pos, boolean isLongClick) {
            itemclicklistener.onClick(v, getPosition(), false);
            return;
        }
    }
}
