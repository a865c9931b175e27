/*
 * Tests the recovery and change paths for the two secrets. A forgotten password goes through
 * SetPasswordActivity, an OTP and ConfirmPasswordActivity. A forgotten MPIN goes through
 * SetPasscodeActivity, which also wants the password, then an OTP and ConfirmPasscodeActivity.
 * ConfirmPasscodeActivity is also opened as home's prompt would open it, and ChangeMpin is tried
 * against a wrong old MPIN and against a session token the backend has replaced. Each test ends by
 * checking the secret stored on the backend member and the activity started next.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ChangeMpin;
import com.example.shirs.coop.ActivityPackage.ConfirmPasscodeActivity;
import com.example.shirs.coop.ActivityPackage.ConfirmPasswordActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.ActivityPackage.SetPasscodeActivity;
import com.example.shirs.coop.ActivityPackage.SetPasswordActivity;
import com.example.shirs.coop.Fragment.MemberidFragment1;
import com.example.shirs.coop.Fragment.Quickaccessfragment1;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: forgotten password and MPIN, the MPIN set from home's prompt, and the MPIN change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndMpinTest {

    /**
     * Reads a TextView's current text, used to check which message a validation step wrote into an
     * error field.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheOtp() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9400000001");
        LoginActivity login = LoginTest.open();
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(1);
        Ui.fragment(login, MemberidFragment1.class).findViewById(R.id.forgotpassword).performClick();
        Activity forgot = Host.follow();
        assertTrue(forgot instanceof SetPasswordActivity);
        // The checks come in order: with no state the state error shows, and a nine-digit mobile
        // then gets the mobile error.
        Ui.tap(forgot, "Continue");
        assertTrue(Ui.shown(forgot, R.id.stateerrormessage));
        Ui.pickState(forgot.findViewById(R.id.statespinner), 0);
        Ui.type(forgot, R.id.mobile1, "940000000");
        Ui.tap(forgot, "Continue");
        assertTrue(Ui.shown(forgot, R.id.mobileerrormessage));
        Ui.type(forgot, R.id.mobile1, m.mobile);
        Ui.tap(forgot, "Continue");
        Ui.waitDialog("SUBMIT");
        Ui.otp(backend.bank.lastOtp(m.mobile), "SUBMIT");
        Ui.tap(Ui.waitDialog("Otp Verified Succesfully."), "Ok");
        // On to the new password, and nowhere else.
        assertEquals(ConfirmPasswordActivity.class.getName(), LoginTest.next());
        assertEquals(null, LoginTest.next());

        // Robolectric only records the started intent, so the test launches
        // ConfirmPasswordActivity itself, from its class.
        Activity confirm = Host.launch(ConfirmPasswordActivity.class);
        Ui.type(confirm, R.id.newpassword, "asha5678");
        Ui.type(confirm, R.id.confirmpassword, "asha5678");
        Ui.tap(confirm, "Set password");
        // asha5678 is refused while Asha@5678 below passes; the two differ by a capital and a
        // symbol.
        assertTrue(Ui.shown(confirm, R.id.newpasserrormessage));
        Ui.type(confirm, R.id.newpassword, "Asha@5678");
        // The confirmation differs in its last digit, so the mismatch message shows.
        Ui.type(confirm, R.id.confirmpassword, "Asha@5679");
        Ui.tap(confirm, "Set password");
        assertEquals("Please enter the password twice correctly", text(confirm, R.id.confirmerrormessage));
        Ui.type(confirm, R.id.confirmpassword, "Asha@5678");
        Ui.tap(confirm, "Set password");
        Ui.tap(Ui.waitDialog("New password set"), "Done");
        // The new password has reached the backend member, and the app returns to the login
        // screen.
        assertEquals("Asha@5678", m.password);
        assertEquals(LoginActivity.class.getName(), LoginTest.next());
    }

    @Test
    public void aForgottenMpinIsReplacedAfterThePasswordAndTheOtp() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9400000002");
        // The forgot-MPIN link sits on the quick-access tab, which is set up from the state and
        // mobile an earlier login saved.
        QuickAccessTest.loggedInBefore(m);
        LoginActivity login = LoginTest.open();
        Ui.fragment(login, Quickaccessfragment1.class).findViewById(R.id.forgotpasscode).performClick();
        Activity forgot = Host.follow();
        assertTrue(forgot instanceof SetPasscodeActivity);
        Ui.pickState(forgot.findViewById(R.id.statespinner), 0);
        Ui.type(forgot, R.id.mobilenumber, m.mobile);
        Ui.type(forgot, R.id.Password, "Coop@0000");
        Ui.tap(forgot, "Continue");
        // Only the backend can refuse the password, so the test polls for the error to appear.
        Host.waitFor("the password refused", () -> Ui.shown(forgot, R.id.errorpassword));
        Ui.type(forgot, R.id.Password, m.password);
        Ui.tap(forgot, "Continue");
        Ui.waitDialog("SUBMIT");
        Ui.otp(backend.bank.lastOtp(m.mobile), "SUBMIT");
        Ui.tap(Ui.waitDialog("Otp Verified Succesfully."), "Ok");

        Activity confirm = Host.follow();
        assertTrue(confirm instanceof ConfirmPasscodeActivity);
        // Five digits are refused; the MPIN needs six.
        Ui.type(confirm, R.id.passcode11, "24681");
        Ui.tap(confirm, "Set MPin");
        assertEquals("Please enter the new 6 digit Mpin", text(confirm, R.id.newpasserrormessage));
        Ui.type(confirm, R.id.passcode11, "246810");
        // 246811 against 246810 trips the confirmation check.
        Ui.type(confirm, R.id.passcode21, "246811");
        Ui.tap(confirm, "Set MPin");
        assertEquals("Please enter the MPin twice correctly", text(confirm, R.id.confirmerrormessage));
        Ui.type(confirm, R.id.passcode21, "246810");
        Ui.tap(confirm, "Set MPin");
        Ui.tap(Ui.waitDialog("New MPin set"), "Done");
        assertEquals("246810", m.mpin);
        // A forgotten-MPIN reset ends on the login screen.
        assertEquals(LoginActivity.class.getName(), LoginTest.next());
    }

    @Test
    public void homesPromptSetsTheMpin() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9400000003");
        // A member without an MPIN, signed in with the password, is who home's prompt is for.
        m.mpin = null;
        Ui.signIn(backend, m, "PASSWORD");
        // As HomeFragment's "Yes, set MPin" opens it on a phone without a fingerprint reader.
        Intent prompt = new Intent(Ui.app(), ConfirmPasscodeActivity.class).putExtra("Title", "Set up Quick access").putExtra("value", 2);
        Activity confirm = Host.launch(ConfirmPasscodeActivity.class, prompt);
        Ui.type(confirm, R.id.passcode11, "135790");
        Ui.type(confirm, R.id.passcode21, "135790");
        Ui.tap(confirm, "Set MPin");
        Ui.tap(Ui.waitDialog("New MPin set"), "Done");
        assertEquals("135790", m.mpin);
        // Coming from the prompt, setting the MPIN returns to home rather than to the login
        // screen.
        assertEquals(BottomNavigationActivty.class.getName(), LoginTest.next());
    }

    @Test
    public void theMpinChangesWithTheOldOne() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9400000004");
        Ui.signIn(backend, m, "MPIN");
        Activity change = Host.launch(ChangeMpin.class);
        // 111111 is not this member's MPIN (it is refused as incorrect below), so the same-as-old
        // check compares only the two typed fields and runs before the backend is asked.
        Ui.type(change, R.id.oldmpin, "111111");
        Ui.type(change, R.id.newmpin, "111111");
        Ui.type(change, R.id.Confirmnewmpin, "111111");
        change.findViewById(R.id.proceed).performClick();
        assertEquals("new MPin cannot be same as old MPin", text(change, R.id.newpasserrormessage));
        Ui.type(change, R.id.newmpin, "222222");
        change.findViewById(R.id.proceed).performClick();
        assertEquals("Please enter the new MPin correctly twice", text(change, R.id.confirmerrormessage));
        Ui.type(change, R.id.Confirmnewmpin, "222222");
        change.findViewById(R.id.proceed).performClick();
        // The old MPIN is judged by the backend, so the error appears only after its answer.
        Host.waitFor("the old MPin refused", () -> Ui.shown(change, R.id.oldpasserrormessage));
        assertEquals("The old MPin entered is incorrect.", text(change, R.id.oldpasserrormessage));
        Ui.type(change, R.id.oldmpin, m.mpin);
        change.findViewById(R.id.proceed).performClick();
        Ui.tap(Ui.waitDialog("New MPin set"), "Done");
        assertEquals("222222", m.mpin);
        // The new MPIN is also saved locally under SPARK_KEY_PASSCODE.
        assertEquals("222222", Ui.prefs().getString("SPARK_KEY_PASSCODE", null));
        assertEquals(BottomNavigationActivty.class.getName(), LoginTest.next());

        // A login elsewhere ends this session: the change is refused and the app starts over.
        backend.bank.newToken(m);
        Activity again = Host.launch(ChangeMpin.class);
        Ui.type(again, R.id.oldmpin, "222222");
        Ui.type(again, R.id.newmpin, "333333");
        Ui.type(again, R.id.Confirmnewmpin, "333333");
        again.findViewById(R.id.proceed).performClick();
        Ui.tap(Ui.waitDialog("Session expired"), "Ok");
        // The refused change leaves the MPIN as it was, and Ok sends the app back to First.
        assertEquals("222222", m.mpin);
        assertEquals(First.class.getName(), LoginTest.next());
    }
}
