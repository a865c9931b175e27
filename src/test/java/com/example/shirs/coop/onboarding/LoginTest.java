/*
 * Exercises the password login on LoginActivity's LOGIN tab, which is page 1 of its ViewPager
 * (MemberidFragment1), and provides open, login and next to the other test classes. open reaches
 * the screen the way a returning user does, through First. login fills in the tab and sends it,
 * optionally picking a state, and next reads the class of the activity started next. One test
 * takes a member with no known devices through the OTP, with a resend and an expired first code,
 * up to home. The other runs each field check and each backend refusal before a successful login.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.Fragment.MemberidFragment1;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the password login, with the OTP a new device gets. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** LoginActivity as First's "already registered" opens it. */
    static LoginActivity open() {
        // Marks the licence as accepted first; without this, First brings up the licence dialog,
        // as the decline test shows.
        Ui.agreedLicence();
        First first = FirstRunTest.start();
        first.findViewById(R.id.alreadyRegistered).performClick();
        // A short idle lets the work queued by the click run before Host.follow looks for the
        // started activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Activity login = Host.follow();
        assertTrue(login instanceof LoginActivity);
        return (LoginActivity) login;
    }

    /** The LOGIN tab, filled in and sent. */
    static View login(LoginActivity login, int state, String mobile, String password) {
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(1);
        View tab = Ui.fragment(login, MemberidFragment1.class);
        // A negative index leaves the spinner as it is, so a test can check the missing-state
        // message or keep the state an earlier call picked; index 0 is Karnataka and 1
        // Maharashtra.
        if (state >= 0) Ui.pickState(tab.findViewById(R.id.statespinner), state);
        Ui.type(tab, R.id.phonenumber, mobile);
        Ui.type(tab, R.id.password, password);
        tab.findViewById(R.id.login).performClick();
        return tab;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the following start
     * and null means none; tests call it twice to show nothing else was started.
     */
    static String next() {
        Intent next = shadowOf(Ui.app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aNewDeviceConfirmsTheOtpAndReachesHome() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9200000001");
        // With no devices on record, this phone is unknown, so the login asks for an OTP.
        m.devices.clear();
        LoginActivity login = open();
        login(login, 0, m.mobile, m.password);
        Ui.waitDialog("Enter the 5 digit OTP sent to your registered mobile number");
        String first = backend.bank.lastOtp(m.mobile);
        Ui.tap(Ui.dialog(), "Resend OTP");
        Ui.waitText(login, "OTP resent successfully");
        // After the resend the first code is refused as expired; only the newest code, from
        // lastOtp, is accepted.
        Ui.otp(first, "Submit");
        Ui.tap(Ui.waitDialog("The entered OTP has expired."), "Ok");
        Ui.otp(backend.bank.lastOtp(m.mobile), "Submit");
        // The server knows the phone before the app has its answer (its "Please wait..." shows till then).
        Host.waitFor("home", () -> m.devices.contains(Ui.device()) && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(BottomNavigationActivty.class.getName(), next());
        assertEquals(m.memberId, Ui.prefs().getString("memberID", null));
        assertEquals(m.token, Ui.prefs().getString("Token", null));
        // The passcode type records how the member logged in; the MPIN login stores "MPIN"
        // instead.
        assertEquals("PASSWORD", Ui.prefs().getString("SPARK_KEY_PASSCODE_TYPE", null));
        assertTrue(Ui.prefs().getBoolean("isloggedin", false));
    }

    @Test
    public void theLoginChecksItsFieldsAndTheAnswers() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9200000002");
        // What an earlier session left without its mobile and state is cleared by the quick-access tab.
        Ui.prefs().edit().putString("memberID", "SP0999").commit();
        LoginActivity login = open();
        // Opening the login screen has removed that leftover member ID.
        assertNull(Ui.prefs().getString("memberID", null));
        // No state has been picked yet, so the state check fails first.
        login(login, -1, m.mobile, m.password);
        Ui.waitText(login, "Please select your state");
        // Nine digits trip the mobile check.
        login(login, 0, "920000000", m.password);
        Ui.waitText(login, "Please enter valid 10 digit mobile number");
        login(login, -1, m.mobile, "");
        Ui.waitText(login, "Please check member ID and password");

        // These attempts pass the field checks, so the refusals come from the backend as dialogs.
        login(login, -1, m.mobile, "Coop@9999");
        Ui.tap(Ui.waitDialog("Incorrect Password"), "done");
        login(login, -1, "9200000099", m.password);
        Ui.tap(Ui.waitDialog("No user found"), "done");
        // The member belongs to the Karnataka society, not to Maharashtra's.
        login(login, 1, m.mobile, m.password);
        Ui.tap(Ui.waitDialog("No user found"), "done");
        // On a fingerprint phone the typed number is compared with the saved one as plain text.
        Ui.prefs().edit().putBoolean("phonehasfingerprint", true).putString("State", "Karnataka").putString("phoneNum", m.mobile).commit();
        login(login, 0, "+919200000", m.password);
        Ui.tap(Ui.waitDialog("No user found"), "done");
        // None of the refused attempts started an activity.
        assertEquals(null, next());

        // State 0 again; on success Karnataka is saved as State along with the token.
        login(login, 0, m.mobile, m.password);
        Host.waitFor("home", () -> Ui.prefs().getBoolean("isloggedin", false));
        assertEquals(BottomNavigationActivty.class.getName(), next());
        assertEquals("Karnataka", Ui.prefs().getString("State", null));
        assertEquals(m.token, Ui.prefs().getString("Token", null));
    }
}
