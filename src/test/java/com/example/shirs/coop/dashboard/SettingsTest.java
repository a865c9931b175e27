/*
 * Robolectric tests of the dashboard's settings tab, run against a booted in-process backend with
 * a signed-in member and the home shell open. Each settings row is tapped through `opened`, which
 * empties the application's started-activity queue, clicks, and keeps the started intent in
 * `lastStarted`. The test then checks the certificate screen's converted date, the show-balance
 * and phone-unlock switches as saved in preferences, and logout through the shell's menu. The
 * second test removes every source of the share account's date and checks that the certificate row
 * starts nothing.
 */
package com.example.shirs.coop.dashboard;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.widget.CompoundButton;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.CertificateActivity;
import com.example.shirs.coop.ActivityPackage.ChangeMpin;
import com.example.shirs.coop.ActivityPackage.EmailNotificationActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.InformationActivity;
import com.example.shirs.coop.ActivityPackage.MyBankAcount;
import com.example.shirs.coop.ActivityPackage.NotificationsettingActivity;
import com.example.shirs.coop.ActivityPackage.ProfileActivity;
import com.example.shirs.coop.Fragment.SettingsFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsOpensEachScreenHoldsTheSwitchesAndLogsOut() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        SharedPreferences prefs = Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);

        // The profile picture in home's bar opens the settings tab.
        Dash.actionBar(shell).findViewById(R.id.mainprofilelay).performClick();
        // Both conditions are required, so the row clicks below don't find a null view while the
        // fragment is attached but not yet laid out.
        Host.waitFor("the settings tab", () -> Dash.shown(shell) instanceof SettingsFragment && shell.findViewById(R.id.settings_profile) != null);
        assertEquals(R.id.navigation_settings, ((BottomNavigationView) shell.findViewById(R.id.navigation)).getSelectedItemId());

        // Each `opened` call clears the queue first, so an assertion sees only the screen its own
        // row started.
        assertEquals(ProfileActivity.class, opened(shell, R.id.settings_profile));
        assertEquals(MyBankAcount.class, opened(shell, R.id.settings_bankaccount));
        assertEquals(InformationActivity.class, opened(shell, R.id.settings_information));
        assertEquals(NotificationsettingActivity.class, opened(shell, R.id.settings_notification));
        assertEquals(EmailNotificationActivity.class, opened(shell, R.id.settings_emailnotification));
        assertEquals(ChangeMpin.class, opened(shell, R.id.settings_changempin));
        // Home kept the share account's date (dd-MM-yyyy); the certificate screen gets it as yyyy-MM-dd.
        assertEquals("10-01-2022", prefs.getString("shareDate", null));
        assertEquals(CertificateActivity.class, opened(shell, R.id.settings_certificate));
        // `lastStarted` still holds the certificate intent from the line before; putting another
        // `opened` call between them would make this read that row's intent.
        assertEquals("2022-01-10", lastStarted.getStringExtra("CreatedDate"));

        CompoundButton show = shell.findViewById(R.id.settings_showbalance);
        // `performClick` on a CompoundButton toggles it, so this one click turns the switch on
        // from its unchecked start.
        show.performClick();
        assertTrue(prefs.getBoolean("showbalance", false));

        // Phone unlock turns on only once the phone's own lock is confirmed.
        shadowOf((KeyguardManager) shell.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        shadowOf((KeyguardManager) shell.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        CompoundButton unlock = shell.findViewById(R.id.settings_phoneunlock);
        unlock.performClick();
        // Taking the request also removes it, so the next `getNextStartedActivityForResult` below
        // finds only a new confirmation request.
        Intent confirm = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // A cancelled confirmation must leave the preference off.
        shadowOf(shell).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("phoneUnlock", false));
        unlock.performClick();
        unlock.performClick();
        // An OK result from the confirmation request that the two clicks left is what finally
        // stores true.
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("phoneUnlock", false));
        // Turning it off needs no confirmation: no result is delivered before the check.
        unlock.performClick();
        // The default is true, so the check passes only if false was actually stored, not if the
        // key was just left out.
        assertFalse(prefs.getBoolean("phoneUnlock", true));

        // The shell's menu logs out.
        shadowOf(shell).clickMenuItem(R.id.logout_menu);
        // Matches the request line as the backend logs it, including its `membarId` spelling.
        Host.waitFor("the logout", () -> backend.log.stream().anyMatch(l -> l.startsWith("GET logout {membarId=" + m.memberId)));
        assertEquals(First.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Logout must remove the flag, not just set it to false.
        assertFalse(prefs.contains("isloggedin"));
    }

    @Test
    public void certificatesWaitForTheShareAccountsDate() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        // With no created date on the member and `shareDate` removed below, the settings page has
        // no date to hand to the certificate screen.
        m.createdDate = null;
        SharedPreferences prefs = Dash.signIn(backend, m);
        prefs.edit().remove("shareDate").commit();
        BottomNavigationActivty shell = Dash.home(m);
        ((BottomNavigationView) shell.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        Host.waitFor("the settings tab", () -> shell.findViewById(R.id.settings_certificate) != null);
        // `opened` returns null because the click started no activity; a dialog appears instead.
        assertNull(opened(shell, R.id.settings_certificate));
        assertTrue(Dash.dialog().contains("No certificate"));
    }

    /**
     * Written by each `opened` call and read after it, so this test's steps must keep that order.
     */
    private static Intent lastStarted;

    private static Class<?> opened(BottomNavigationActivty shell, int row) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shell.findViewById(row).performClick();
        lastStarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // A class name that can't be loaded throws AssertionError and fails the test instead
            // of returning null, since null already means nothing was started.
            return lastStarted == null ? null : Class.forName(lastStarted.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
