/*
 * Robolectric tests of the notifications tab, the notification settings screen and the e-mail
 * notification switch, each against a freshly booted backend with an approved, signed-in member.
 * The tests drive the bottom-navigation shell and check where tapping a notice leads, which read
 * marks and settings the app sends, and how an expired session is handled. Waits use one of two
 * sources: backend.log, where the server writes a line per request, or handled(), which collects
 * URLs as the app's request queue finishes them. list() waits for a tab's RecyclerView to hold a
 * given count and lays it out, so that titles(), tap() and open() can find rows by their title.
 */
package com.example.shirs.coop.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.android.volley.RequestQueue;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.ActivityPackage.EmailNotificationActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.MoneyTransferActivity;
import com.example.shirs.coop.ActivityPackage.NotificationsettingActivity;
import com.example.shirs.coop.Fragment.HomeFragment;
import com.example.shirs.coop.Fragment.NotificationAllFragment;
import com.example.shirs.coop.Fragment.NotificationFragment;
import com.example.shirs.coop.Fragment.NotificationGeneralFragment;
import com.example.shirs.coop.Fragment.NotificationPromoFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void badgeTabsReadMarksAndActions() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        BottomNavigationView nav = shell.findViewById(R.id.navigation);
        // A fresh sign-in has unread notices, so the notifications item carries the badge.
        assertTrue(badge(nav));

        // Opening the tab removes the badge at once.
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertFalse(badge(nav));
        // The All tab holds 5 notices, made up of 3 general and 2 promotional ones (3 + 2 = 5).
        RecyclerView all = list(shell, NotificationAllFragment.class, 5);
        assertEquals(3, list(shell, NotificationGeneralFragment.class, 3).getAdapter().getItemCount());
        RecyclerView promo = list(shell, NotificationPromoFragment.class, 2);
        // The notice that ended is not listed.
        assertFalse(titles(all).contains("New year greetings"));

        // Unread: marked read first, then opened.
        assertEquals(LoadWebHookActivity.class.getName(), open(shell, all, "Add money instantly").getComponent().getClassName());
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("updateReadStatusForNotification") && l.contains("memberId=" + m.memberId) && l.contains("\"code\":\"200\"")));
        assertEquals(CreateFdActivity.class.getName(), open(shell, promo, "Festival FD offer").getComponent().getClassName());
        assertEquals("http://coop.example/refer", open(shell, promo, "Refer a friend").getData().toString());
        assertEquals(MoneyTransferActivity.class.getName(), open(shell, all, "Send money to any bank").getComponent().getClassName());
        // This notice starts no activity; it moves the shell to the home tab, which the next two
        // assertions check.
        open(shell, all, "Share certificate by mail");
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(Dash.shown(shell) instanceof HomeFragment);

        // Next time: no badge, and a read notice opens without marking it again.
        BottomNavigationActivty next = Dash.home(m);
        BottomNavigationView nav2 = next.findViewById(R.id.navigation);
        assertFalse(badge(nav2));
        nav2.setSelectedItemId(R.id.navigation_notifications);
        RecyclerView again = list(next, NotificationAllFragment.class, 5);
        // The count of read-mark requests is taken before opening the notice and compared
        // afterwards, so an already read notice sends no new mark.
        long marks = backend.log.stream().filter(l -> l.contains("updateReadStatusForNotification")).count();
        assertEquals(LoadWebHookActivity.class.getName(), open(next, again, "Add money instantly").getComponent().getClassName());
        assertEquals(marks, backend.log.stream().filter(l -> l.contains("updateReadStatusForNotification")).count());
    }

    @Test
    public void leavingBeforeTheReadMarkIsAnsweredOpensNothing() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        BottomNavigationView nav = shell.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_notifications);
        RecyclerView all = list(shell, NotificationAllFragment.class, 5);
        List<String> handled = handled(shell);
        // Tapping without waiting, then switching tabs, lets the read mark's answer arrive after
        // the list has left the screen.
        tap(all, "Add money instantly");
        nav.setSelectedItemId(R.id.navigation_home);
        Host.waitFor("the read mark's answer and the home tab", () -> handled.stream().anyMatch(u -> u.contains("updateReadStatusForNotification")) && Dash.noProgress());
        // After that answer, no screen was queued.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEndedSessionOnAnyTabLeadsToFirst() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        // A new token makes the shell's current token stale, so the tab's requests come back as an
        // expired session.
        backend.bank.newToken(m);
        // Forgets the dialogs shown so far, so expired() counts only those raised from here on.
        ShadowDialog.reset();

        ((BottomNavigationView) shell.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // All, General and Promo each load on their own, and each raises its own "Session expired"
        // dialog.
        Host.waitFor("the three tabs' answers", () -> expired().size() == 3);
        List<String> next = new ArrayList<>();
        for (Dialog d : expired()) {
            Dash.ok(d);
            // Each OK queues a start of First; popping it right after the click ties each start to
            // its dialog.
            next.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(List.of(First.class.getName(), First.class.getName(), First.class.getName()), next);
    }

    @Test
    public void notificationSettingsFollowTheSwitches() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        List<String> handled = handled(shell);
        NotificationsettingActivity settings = (NotificationsettingActivity) Dash.settings(shell, R.id.settings_notification);
        Switch all = settings.findViewById(R.id.allswitch), general = settings.findViewById(R.id.generalswitch), promo = settings.findViewById(R.id.promoswitch);
        // The switches take the stored settings from this answer, so they are read only after it
        // has been handled.
        Host.waitFor("the settings", () -> handled.stream().anyMatch(u -> u.contains("getNotificationsSetting")) && Dash.noProgress());

        // Brings the screen to everything on: "All" is clicked only when promo is off.
        if (!promo.isChecked()) {
            all.performClick();
            Host.waitFor("the update", Dash::noProgress);
        }
        assertTrue(all.isChecked() && general.isChecked() && promo.isChecked());
        // The log size here marks where latest() starts looking, so older updates are ignored.
        int mark = backend.log.size();
        // Turning promo off unticks "All" on the phone at once, before any request is sent.
        promo.performClick();
        assertFalse(all.isChecked());
        Host.waitFor("the update", () -> latest(backend, mark, "updateNotificationsSetting") != null && Dash.noProgress());
        // The request keeps general notices and blocks promotional ones.
        assertTrue(latest(backend, mark, "updateNotificationsSetting").contains("isGeneralBlock=false") && latest(backend, mark, "updateNotificationsSetting").contains("isPromoBlock=true"));

        // Emptying the list means the wait below needs a getNotificationsSetting that finished
        // from this point on.
        handled.clear();
        NotificationsettingActivity again = Host.launch(NotificationsettingActivity.class);
        Host.waitFor("the stored settings", () -> handled.stream().anyMatch(u -> u.contains("getNotificationsSetting")) && !((Switch) again.findViewById(R.id.promoswitch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.generalswitch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.allswitch)).isChecked());
        // "All" on turns both kinds back on.
        int mark2 = backend.log.size();
        again.findViewById(R.id.allswitch).performClick();
        assertTrue(((Switch) again.findViewById(R.id.promoswitch)).isChecked());
        // String.valueOf turns a missing line into "null", so the wait keeps polling instead of
        // failing while no update is logged yet.
        Host.waitFor("the update", () -> String.valueOf(latest(backend, mark2, "updateNotificationsSetting")).contains("isPromoBlock=false") && Dash.noProgress());
    }

    /** The server's latest answer to this endpoint since the log had `from` lines (null: none); other tests' leftover requests may come after it. */
    private static String latest(BankBackend backend, int from, String endpoint) {
        // Scans the lines from index `from` up to the current size and keeps the last match. The
        // spaces around the endpoint make it match the whole name only, so, for example,
        // getNotificationsSetting does not match updateNotificationsSetting.
        String found = null;
        for (int i = from; i < backend.log.size(); i++)
            if (backend.log.get(i).contains(" " + endpoint + " ")) found = backend.log.get(i);
        return found;
    }

    /** The URLs of the app's requests whose answers the screens have handled from now on (the log has its line before the app gets the answer). */
    private static List<String> handled(Activity a) {
        // A copy-on-write list lets the waits stream it while the listener keeps adding, without
        // the iteration failing.
        List<String> urls = new CopyOnWriteArrayList<>();
        // Listens on the queue of the app's request singleton, so requests from any screen sharing
        // that queue are recorded.
        MySingleton.getInstance(a).getRequestQueue().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) urls.add(r.getUrl());
        });
        return urls;
    }

    @Test
    public void emailNotificationsChangeOnlyWithTheRightOtp() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        List<String> handled = handled(shell);
        EmailNotificationActivity email = (EmailNotificationActivity) Dash.settings(shell, R.id.settings_emailnotification);
        // The switch's state comes from the e-mail status request.
        View toggle = email.findViewById(R.id.emailSwitch);
        // Its answer sets the switch, so it must be in before the tap.
        Host.waitFor("the e-mail status", () -> handled.stream().anyMatch(u -> u.contains("getEmailStatus?custId=" + m.memberId)));
        // The switch is toggled before the update, so the OTP confirms a change.
        toggle.performClick();

        // A short code is refused on the phone; a wrong one by the society.
        email.findViewById(R.id.update_notification).performClick();
        // "123" has three digits, so the phone refuses it without asking the society.
        assertTrue(otp(backend, m, "123").contains("Please enter the 5 digit OTP"));
        // The wrong code is picked to differ from the one actually sent: 11111 when the SMS
        // carried 00000, otherwise 00000.
        String wrong = backend.bank.lastOtp(m.mobile).equals("00000") ? "11111" : "00000";
        email.findViewById(R.id.update_notification).performClick();
        assertTrue(otp(backend, m, wrong).contains("The entered OTP is invalid."));
        // No mail to the member means neither refused code changed anything.
        assertFalse(backend.log.stream().anyMatch(l -> l.startsWith("Mail to " + m.email)));

        email.findViewById(R.id.update_notification).performClick();
        // With the right code, no answer dialog is read here; the mail line in the log shows the
        // change instead.
        otp(backend, m, null);
        Host.waitFor("the change", () -> backend.log.stream().anyMatch(l -> l.startsWith("Mail to " + m.email + ": E-mail notifications on")));

        EmailNotificationActivity again = Host.launch(EmailNotificationActivity.class);
        // A new screen reads the stored status back, and its switch is on.
        Host.waitFor("the stored status", () -> ((android.widget.CompoundButton) again.findViewById(R.id.emailSwitch)).isChecked());
    }

    /** Waits for the OTP dialog, enters the code (null: the one the SMS carried) and submits; returns the answer dialog's texts. */
    private static List<String> otp(BankBackend backend, Bank.Member m, String code) {
        // The OTP dialog is the latest AlertDialog that is showing and holds the otp1 field, which
        // tells it apart from other dialogs.
        Host.waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.otp1) != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.otp1)).setText(code == null ? backend.bank.lastOtp(m.mobile) : code);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // null means the right code; the caller checks the result through the backend log, so the
        // empty list is returned.
        if (code == null) return List.of();
        // The answer dialog is recognised by its base_dialog_positive button.
        Host.waitFor("the answer", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive) != null);
        // The texts are read before OK dismisses the dialog.
        List<String> texts = Dash.dialog();
        Dash.ok(ShadowDialog.getLatestDialog());
        return texts;
    }

    private static List<Dialog> expired() {
        // Walks every dialog shown since the last reset and keeps the ones still showing whose
        // texts include "Session expired".
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains("Session expired")) out.add(d);
        return out;
    }

    /** The badge is a plain View that the shell appends to the notifications item. */
    private static boolean badge(BottomNavigationView nav) {
        // Child 0 of the view is the menu view, and its child 1 is the second item, the
        // notifications entry.
        ViewGroup item = (ViewGroup) ((BottomNavigationMenuView) nav.getChildAt(0)).getChildAt(1);
        // The badge is the item's last child and must be exactly View; any View subclass, such as
        // the item's own icon or label views, does not count.
        return item.getChildAt(item.getChildCount() - 1).getClass() == View.class;
    }

    /** The tab's list, once it holds this many notices. */
    private static RecyclerView list(BottomNavigationActivty shell, Class<? extends Fragment> tab, int count) {
        RecyclerView[] found = new RecyclerView[1];
        Host.waitFor(tab.getSimpleName() + "'s list", () -> {
            // Fails the poll until the shell shows the notifications fragment; the tab is then
            // found among that fragment's child fragments by its class.
            if (!(Dash.shown(shell) instanceof NotificationFragment)) return false;
            for (Fragment f : Dash.shown(shell).getChildFragmentManager().getFragments())
                if (tab.isInstance(f) && f.getView() != null) found[0] = f.getView().findViewById(R.id.contact_list);
            // The poll passes only when the list has an adapter holding exactly `count` items, so
            // a partly loaded list keeps it waiting.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == count;
        });
        // Measuring and laying out 1080 by 5000 pixels binds the adapter's rows as child views;
        // titles() and tap() read only children, and 5000 pixels is tall enough for five rows.
        found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 1080, 5000);
        return found[0];
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads only the laid-out rows, so it sees exactly what list() bound.
        for (int i = 0; i < list.getChildCount(); i++) out.add(Dash.text(list.getChildAt(i), R.id.notifititle));
        return out;
    }

    /** Taps the notice with this title and returns the screen or page it opened (null: none). */
    private static Intent open(BottomNavigationActivty shell, RecyclerView list, String title) {
        tap(list, title);
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps each polled start. The mail notice queues no
        // start, so its poll ends instead when the shell leaves the notifications fragment, and
        // null is returned.
        Host.waitFor("the tap's result", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || title.equals("Share certificate by mail") && !(Dash.shown(shell) instanceof NotificationFragment));
        return next[0];
    }

    /** Forgets the screens started so far and taps the notice with this title. */
    private static void tap(RecyclerView list, String title) {
        // Clearing first keeps an earlier start from being taken as this tap's result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(Dash.text(list.getChildAt(i), R.id.notifititle))) list.getChildAt(i).performClick();
    }
}
