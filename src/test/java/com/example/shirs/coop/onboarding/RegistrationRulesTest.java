/*
 * Drives the registration wizard under Robolectric against the in-process BankBackend and checks
 * what it refuses. The first test stays on the phone step and tries a missing state, a short
 * mobile, a malformed e-mail, and a mobile and an e-mail that a member already holds. It then
 * sends a short OTP, an OTP replaced by a resend and a wrong OTP before the right one reaches the
 * profile step. The second test seeds the "userLoggedIn" preferences and calls flow.getResult(n)
 * to jump to later steps. There it checks the PAN, the referral, the password policy and the
 * password match, and that a PAN already on file stops the member from being created.
 */
package com.example.shirs.coop.onboarding;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks of the registration wizard and the backend's answers to a wrong or expired OTP. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    @Test
    public void thePhoneStepChecksItsFieldsAndTheOtp() {
        // Besides booting the backend, Ui.boot gives the phone the ANDROID_ID that the app sends
        // as its device.
        BankBackend backend = Ui.boot();
        NewRegistrationFlowActivity flow = Host.launch(NewRegistrationFlowActivity.class);
        // With nothing filled in yet, this submit is expected to show the state error.
        flow.findViewById(R.id.setlogin).performClick();
        assertTrue(Ui.shown(flow, R.id.error_state));
        Ui.pickState(flow.findViewById(R.id.statespinner), 0);
        // "912345678" has nine digits, so the number error shows even though the state and the
        // e-mail are acceptable.
        Ui.type(flow, R.id.mobilenumber, "912345678");
        Ui.type(flow, R.id.email, "someone@example.com");
        flow.findViewById(R.id.setlogin).performClick();
        assertTrue(Ui.shown(flow, R.id.error_number));
        Ui.type(flow, R.id.mobilenumber, "9100000002");
        // The ten-digit mobile now passes, and "someone@example" has no suffix after its domain,
        // so only the e-mail error is left.
        Ui.type(flow, R.id.email, "someone@example");
        flow.findViewById(R.id.setlogin).performClick();
        assertFalse(Ui.shown(flow, R.id.error_number));
        assertTrue(Ui.shown(flow, R.id.error_email));

        // A member's mobile or e-mail cannot register again.
        Ui.type(flow, R.id.mobilenumber, "9876543210");
        // These duplicate checks need the backend's answer, so each one waits for its dialog and
        // closes it with Ok before the fields are retyped.
        Ui.type(flow, R.id.email, "someone@example.com");
        flow.findViewById(R.id.setlogin).performClick();
        Ui.tap(Ui.waitDialog("Mobile number already exist"), "Ok");
        Ui.type(flow, R.id.mobilenumber, "9100000002");
        // The member's address in upper case still counts as taken, so the test expects the e-mail
        // match to ignore case.
        Ui.type(flow, R.id.email, "ASHA.RAO@example.com");
        flow.findViewById(R.id.setlogin).performClick();
        Ui.tap(Ui.waitDialog("Email already exist"), "Ok");

        Ui.type(flow, R.id.email, "someone@example.com");
        flow.findViewById(R.id.setlogin).performClick();
        // The OTP dialog is recognised by its send button, which reads SUBMIT.
        Ui.waitDialog("SUBMIT");
        // Four digits are refused with the five-digit prompt.
        Ui.otp("1234", "SUBMIT");
        Ui.tap(Ui.waitDialog("Please enter the 5 digit OTP."), "Ok");
        // A resend makes the first code expire.
        String first = backend.bank.lastOtp("9100000002");
        Ui.tap(Ui.waitDialog("SUBMIT"), "Resend OTP");
        Ui.waitText(flow, "OTP resent successfully");
        Ui.otp(first, "SUBMIT");
        Ui.tap(Ui.waitDialog("The entered OTP has expired."), "Ok");
        String fresh = backend.bank.lastOtp("9100000002");
        // Chooses a five-digit code that differs from the fresh one: if the fresh code is 00000,
        // 11111 is sent instead, so the invalid branch is hit either way.
        Ui.otp(fresh.equals("00000") ? "11111" : "00000", "SUBMIT");
        Ui.tap(Ui.waitDialog("The entered OTP is invalid."), "Ok");
        Ui.otp(fresh, "SUBMIT");
        // The profile step counts as shown once its PAN field exists.
        Host.waitFor("the profile step", () -> flow.findViewById(R.id.pan) != null);
        assertEquals("9100000002", Ui.prefs().getString("phoneNum", null));
    }

    @Test
    public void profilePasswordAndMemberChecks() {
        BankBackend backend = Ui.boot();
        NewRegistrationFlowActivity flow = Host.launch(NewRegistrationFlowActivity.class);
        // These two preferences stand for the state that the phone step would have saved before
        // getResult(1) draws the profile step.
        Ui.prefs().edit().putString("urlstate", "KA").putString("State", "Karnataka").commit();
        flow.getResult(1);
        Host.waitFor("the profile step", () -> flow.findViewById(R.id.pan) != null);
        Ui.type(flow, R.id.name, "Ravi Kumar");
        flow.findViewById(R.id.dob).performClick();
        DatePickerDialog date = (DatePickerDialog) Ui.dialog();
        // DatePickerDialog months are zero-based, so 3 sets 12 April 1990.
        date.updateDate(1990, 3, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) flow.findViewById(R.id.gender)).setSelection(1);
        // Runs the pending main-thread work so that the spinner's selection reaches its listener.
        ShadowLooper.idleMainLooper();
        // "ABCDE1234" has nine characters, one short of the ten-character PANs used as valid
        // elsewhere, so error_pan shows.
        Ui.type(flow, R.id.pan, "ABCDE1234");
        flow.findViewById(R.id.submitinfo).performClick();
        assertTrue(Ui.shown(flow, R.id.error_pan));
        // A referral code that no member has is refused and the field stays empty.
        flow.findViewById(R.id.referalkey).performClick();
        // The referral field belongs to the dialog, so it is typed into through the dialog's decor
        // view.
        Ui.type(Ui.dialog().getWindow().getDecorView(), R.id.referalcodedialog, "NOBODY1");
        Ui.tap(Ui.dialog(), "Submit");
        Host.waitFor("the referral check", () -> Ui.shown(flow, R.id.error_referral));
        assertEquals("", ((TextView) flow.findViewById(R.id.referalkey)).getText().toString());

        // getResult(4) jumps straight to the password step.
        flow.getResult(4);
        Host.waitFor("the password step", () -> flow.findViewById(R.id.reEnterpass) != null);
        // "ravi2024" has no capital letter and no symbol, unlike the accepted "Ravi@2024", so the
        // policy message shows.
        Ui.type(flow, R.id.Password, "ravi2024");
        Ui.type(flow, R.id.reEnterpass, "ravi2024");
        flow.findViewById(R.id.confirmpasswordsubmit).performClick();
        assertEquals("Please enter a new password according to our policy", ((TextView) flow.findViewById(R.id.newpasserrormessage)).getText().toString());
        assertTrue(Ui.shown(flow, R.id.newpasserrormessage));
        // Both entries meet the policy but differ by one digit, so only the confirmation error is
        // expected.
        Ui.type(flow, R.id.Password, "Ravi@2024");
        Ui.type(flow, R.id.reEnterpass, "Ravi@2025");
        flow.findViewById(R.id.confirmpasswordsubmit).performClick();
        assertTrue(Ui.shown(flow, R.id.confirmerrormessage));
        assertEquals("Please enter the password twice correctly", ((TextView) flow.findViewById(R.id.confirmerrormessage)).getText().toString());

        // The PAN of a member cannot register again.
        Ui.prefs().edit().putString("name", "Ravi Kumar").putString("phoneNum", "9100000003").putString("email", "ravi3@example.com")
                .putString("pan", "ABCDE1234F").putString("referral", "ASHA100").putString("password", "Ravi@2024").commit();
        // The preferences now hold what the earlier steps would have saved, and getResult(5) shows
        // the fee step.
        flow.getResult(5);
        // The register button must be enabled, which the test takes to mean that the fees have
        // arrived.
        Host.waitFor("the fees", () -> flow.findViewById(R.id.registermember) != null && flow.findViewById(R.id.registermember).isEnabled());
        flow.findViewById(R.id.registermember).performClick();
        Ui.waitDialog("Account already exists");
        // The refusal leaves no member under the new mobile.
        assertNull(backend.bank.byMobile("9100000003"));
    }
}
