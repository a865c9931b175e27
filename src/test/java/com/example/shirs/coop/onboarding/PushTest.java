/*
 * Tests MyFirebaseMessagingService directly, built by Robolectric rather than started by Firebase.
 * A new token should be posted in two fcmCreateRequestV1_5 log entries with this device's ID,
 * stored as regId in the ah_firebase preferences and flagged with TokenGenerated, and not posted
 * again when announced a second time. Data messages become notification 1 on the id_product
 * channel. For a message naming an image URL, a short-lived HttpServer on the backend's address
 * serves a PNG, and that message's notification replaces the plain one and carries the picture.
 */
package com.example.shirs.coop.onboarding;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Pushnotifications.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: push messages become notifications, and the device's token reaches the server once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Counts backend log lines for the token request that carry token-1; the count tells the first
     * send from a repeat.
     */
    private static long sent(BankBackend backend) {
        return backend.log.stream().filter(l -> l.contains("fcmCreateRequestV1_5") && l.contains("fCMToken=token-1")).count();
    }

    @Test
    public void theNewTokenReachesBothServersOnce() {
        BankBackend backend = Ui.boot();
        Ui.agreedLicence();
        // First is running while the token arrives, and the test later checks that the token
        // handling did not close it.
        First first = FirstRunTest.start();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        // Sending happens asynchronously, so the test polls until both sends are logged and the
        // TokenGenerated flag is "yes".
        Host.waitFor("the token sent", () -> sent(backend) == 2 && "yes".equals(Ui.prefs().getString("TokenGenerated", null)));
        assertEquals("token-1", Ui.app().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("fcmCreateRequestV1_5") && l.contains("deviceUniqueId=" + Ui.device())));
        // Announced again, the token is not sent again.
        service.onNewToken("token-1");
        Host.waitFor("the announcement", () -> true);
        // Still two entries, so the second announcement sent nothing.
        assertEquals(2, sent(backend));
        assertTrue(!first.isFinishing());
    }

    @Test
    public void messagesBecomeNotificationsWithTheirPicture() throws Exception {
        Ui.boot();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Interest credited").addData("body", "Rs.12 interest was credited today.").build());
        // Notifications are posted under ID 1.
        Notification plain = shadowOf(manager).getNotification(1);
        assertEquals("Interest credited", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rs.12 interest was credited today.", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("id_product", plain.getChannelId());
        // A message without image data gets no picture.
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));

        // The offer's picture, from the host that the message names.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 20 image is encoded as PNG, and its bytes are kept for the response.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, and the URL below is built from the bound
        // one.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address")), 0), 0);
        images.createContext("/offer.png", ex -> {
            // The declared length is the PNG's exact size.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            String url = "http://" + System.getProperty("backend.address") + ":" + images.getAddress().getPort() + "/offer.png";
            // The server is stopped right after this call, yet the picture is present afterwards,
            // so onMessageReceived fetches the image before it returns.
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                    .addData("title", "New FD rates").addData("body", "8% for a year.").addData("image", url).build());
        } finally {
            images.stop(0);
        }
        Notification picture = shadowOf(manager).getNotification(1);
        assertEquals("New FD rates", picture.extras.getString(Notification.EXTRA_TITLE));
        // With a picture, the body is in the summary text rather than the main text.
        assertEquals("8% for a year.", picture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        // Reusing ID 1 replaced the plain notification, so only one is left.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
