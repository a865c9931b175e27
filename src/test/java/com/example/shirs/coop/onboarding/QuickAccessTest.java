/*
 * Tests LoginActivity's QUICK ACCESS tab (Quickaccessfragment1), which logs in with the six-digit
 * MPIN or with the phone's lock screen. loggedInBefore writes urlstate, State and phoneNum as an
 * earlier login would, and PasswordAndMpinTest reuses it; without it, the tab takes the state and
 * mobile itself, as the society test shows. The phone-lock test first enables phone unlock in
 * PhoneUnlockActivity with a secure keyguard. It then logs in through the lock screen's result
 * and, since the published contract has changed, lands on the signing page with the MPIN in its
 * URL.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ContractSignActivity;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.ActivityPackage.PhoneUnlockActivity;
import com.example.shirs.coop.Fragment.Quickaccessfragment1;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the MPIN login and the phone-lock login on the QUICK ACCESS tab. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessTest {

    /** The app as an earlier login on this phone left it: state and mobile are known. */
    static void loggedInBefore(Bank.Member m) {
        // urlstate takes the member's region code (such as KA) and State its state name, both read
        // back by the quick-access tab.
        Ui.prefs().edit().putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile).commit();
    }

    @Test
    public void theMpinLogsIn() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9300000001");
        loggedInBefore(m);
        LoginActivity login = LoginTest.open();
        View tab = Ui.fragment(login, Quickaccessfragment1.class);
        // Five digits get the 6-digit message without reaching the backend.
        Ui.type(tab, R.id.passcode1, "12345");
        tab.findViewById(R.id.passcodelogin).performClick();
        Ui.waitText(login, "Please enter a 6 digit MPin");
        // Six digits but the wrong MPIN, so the backend's refusal comes back as a dialog.
        Ui.type(tab, R.id.passcode1, "654321");
        tab.findViewById(R.id.passcodelogin).performClick();
        Ui.tap(Ui.waitDialog("Incorrect MPin"), "Done");
        Ui.type(tab, R.id.passcode1, m.mpin);
        tab.findViewById(R.id.passcodelogin).performClick();
        Host.waitFor("home", () -> Ui.prefs().getBoolean("isloggedin", false));
        assertEquals(BottomNavigationActivty.class.getName(), LoginTest.next());
        // The MPIN login saves "MPIN" as the passcode type, along with the token and member ID.
        assertEquals("MPIN", Ui.prefs().getString("SPARK_KEY_PASSCODE_TYPE", null));
        assertEquals(m.token, Ui.prefs().getString("Token", null));
        assertEquals(m.memberId, Ui.prefs().getString("memberID", null));
    }

    @Test
    public void theSocietyPickedAgainIsTheOneAsked() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9300000003");
        LoginActivity login = LoginTest.open();
        View tab = Ui.fragment(login, Quickaccessfragment1.class);
        // Index 1 is a society this member does not belong to, so the lookup finds nobody.
        Ui.pickState(tab.findViewById(R.id.statespinner), 1);
        Ui.type(tab, R.id.phonenumber, m.mobile);
        Ui.type(tab, R.id.passcode1, m.mpin);
        tab.findViewById(R.id.passcodelogin).performClick();
        Ui.tap(Ui.waitDialog("No user found"), "Done");
        Ui.pickState(tab.findViewById(R.id.statespinner), 0);
        // Only the state changes; the mobile and MPIN fields keep their text.
        tab.findViewById(R.id.passcodelogin).performClick();
        Host.waitFor("home", () -> Ui.prefs().getBoolean("isloggedin", false));
        // On success the chosen society's region, KA, is saved as urlstate.
        assertEquals("KA", Ui.prefs().getString("urlstate", null));
    }

    @Test
    public void thePhoneLockLogsInWithTheStoredMpin() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9300000002");
        KeyguardManager keyguard = (KeyguardManager) Ui.app().getSystemService(Context.KEYGUARD_SERVICE);
        // Both flags make the phone count as having a secure lock screen, which phone unlock
        // depends on.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        // Logged in with the MPIN, the member turns on phone unlock where home's prompt leads.
        Ui.signIn(backend, m, "MPIN");
        Activity unlock = Host.launch(PhoneUnlockActivity.class);
        Ui.tap(unlock, "Use phone unlock");
        // The lock screen is not shown under Robolectric, so passing it is simulated by returning
        // RESULT_OK for the intent the activity started for a result.
        shadowOf(unlock).receiveResult(shadowOf(unlock).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Ui.tap(Ui.waitDialog("Phone unlock enabled"), "Done");
        assertTrue(Ui.prefs().getBoolean("phoneUnlock", false));
        assertEquals(BottomNavigationActivty.class.getName(), LoginTest.next());

        // Next time, with a new contract published meanwhile: no fingerprint reader here, so the
        // phone's own lock screen is asked, and the user passes it.
        m.contractId = "CT-2019-01";
        LoginActivity login = LoginTest.open();
        Ui.fragment(login, Quickaccessfragment1.class).findViewById(R.id.fingerprintbutton).performClick();
        // The fingerprint button falls back to the lock screen's intent here, answered with
        // RESULT_OK in the same way.
        Intent lock = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(lock, Activity.RESULT_OK, null);
        // Lets the work queued by the result run before polling for the login.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Host.waitFor("the login", () -> Ui.prefs().getBoolean("isloggedin", false));
        Activity sign = Host.follow();
        assertTrue(sign instanceof ContractSignActivity);
        // The text parameter carries the stored MPIN here, where the password login puts the
        // password.
        assertTrue(shadowOf((WebView) sign.findViewById(R.id.message)).getLastLoadedUrl()
                .endsWith("&text=" + m.mpin + "&token=" + m.token + "&mState=Karnataka"));
        // The lock-screen login still counts as an MPIN login.
        assertEquals("MPIN", Ui.prefs().getString("SPARK_KEY_PASSCODE_TYPE", null));
    }
}
