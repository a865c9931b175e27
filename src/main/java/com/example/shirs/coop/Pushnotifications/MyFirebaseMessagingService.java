/*
 * Receives Firebase Cloud Messaging events and turns them into system notifications. A new token
 * is saved to shared preferences and then announced by a local broadcast. Each incoming message is
 * shown through sendNotification. When the data carries an image address, sendNotification1 is
 * used instead, with a picture fetched by getBitmapfromUrl. Both builders use channel "id_product"
 * and notification id 1, so each new notification replaces the one shown before.
 */
package com.example.shirs.coop.Pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.paytm.pgsdk.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager mNotificationManager;
    Bitmap bitmap;
    private static final String TAG = "FirebaseMessageService";

    /**
     * Stores the device's token where First reads it (ah_firebase/regId) and tells the open
     * screens, which send it to the server.
     */
    @Override
    public void onNewToken(String token) {
        // commit writes synchronously and returns only after the write, so the token is stored
        // before the broadcast on the next line goes out.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The data key "title" becomes the notification title and "body" its text; a missing
            // key passes null on.
            String silentValue = (String) remoteMessage.getData().get("title");
            String messageTitle = (String) remoteMessage.getData().get("body");
            String imgUrl = (String) remoteMessage.getData().get("image");

            if (imgUrl == null || imgUrl.isEmpty()) {
                sendNotification(silentValue, messageTitle);
            } else {
                // Firebase calls onMessageReceived off the main thread, so this blocking download
                // does not stall the UI. If the download fails, the bitmap is null and the
                // notification is still posted with a null picture.
                bitmap = getBitmapfromUrl(imgUrl);
                sendNotification1(silentValue, messageTitle, bitmap);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Firebase shows notification payloads itself while the app is in the background, so
            // this branch runs for them in the foreground. A message with both payloads posts
            // twice under id 1, and the second replaces the first.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }


    /**
     * sending Notification with a big picture
     **/
    private void sendNotification1(String title, String body, Bitmap bitmap2) {
        NotificationManager nManger = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from Android 8.0. Creating "id_product" again does not change its
        // importance after the first creation. On these versions the channel, not the builder's
        // priority, vibration and sound, decides how the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Notifications regarding our products";
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel("id_product", "Product", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            nManger.createNotificationChannel(mChannel);
        }

        Intent resultIntent = new Intent(getApplicationContext(), First.class);
        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
        // notification, so tapping any of them opens First the same way.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 123, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(body);
        bigPictureStyle.bigPicture(bitmap2);


        // Posting with an id already shown replaces that notification instead of adding another.
        int notId = 1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "id_product")
                .setSmallIcon(R.mipmap.spark_launcher)
                .setChannelId("id_product")
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setNumber(1)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColor(0x0000FF)
                .setStyle(bigPictureStyle)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setNumber(1)
                .setColor(0x0000FF)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentText(body);

        nManger.notify(notId, builder.build());

    }

    /**
     * sending Default Notification
     **/
    private void sendNotification(String title, String body) {

        NotificationManager nManger = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Notifications regarding our products";
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel("id_product", "Product", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            nManger.createNotificationChannel(mChannel);
        }

        Intent resultIntent = new Intent(getApplicationContext(), First.class);
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 123, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This big-picture style gets no picture, so the expanded view shows only the title and
        // the body as summary.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(body);


        int notId = 1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "id_product")
                .setSmallIcon(R.mipmap.spark_launcher)
                .setChannelId("id_product")
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setNumber(1)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColor(0x0000FF)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setNumber(1)
                .setColor(0x0000FF)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentText(body);

        nManger.notify(notId, builder.build());

    }

    /**
     * Returns the decoded image, or null when the address is bad, the connection or read fails, or
     * decodeStream cannot decode the bytes, which returns null rather than throwing. The inner
     * finally closes the stream before the return completes, and the outer finally disconnects on
     * every path.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
