/*
 * Runs a full registration from First through every wizard step to the virtual account, the
 * confirmation screen and the e-signature prompt. The helpers open, phone and profile are meant to
 * be called in that order. Each one waits for the next step's view before it returns, so that the
 * following helper finds its fields. The long test continues through the address, nominee,
 * password and fee steps and checks both the member that the backend created and what the app
 * stored. The short test checks that backing out of the first step and choosing to continue keeps
 * the saved mobile.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.DashboardConfimed;
import com.example.shirs.coop.ActivityPackage.EsignatureActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.ActivityPackage.WebHookActivty;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a new member registers through the wizard from First and reaches the virtual account. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The wizard as First's "new registration" opens it. */
    static NewRegistrationFlowActivity open() {
        // Writes the agreed licence to the EULA preferences before First starts, so First reads it
        // at creation.
        Ui.agreedLicence();
        First first = FirstRunTest.start();
        first.findViewById(R.id.newRegistration).performClick();
        // A short idle lets the click's pending work start the wizard before Host.follow looks for
        // the started activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Activity flow = Host.follow();
        assertTrue(flow instanceof NewRegistrationFlowActivity);
        return (NewRegistrationFlowActivity) flow;
    }

    /** Step 0: Karnataka, the mobile and e-mail, and the OTP sent to the mobile. */
    static void phone(BankBackend backend, Activity flow, String mobile) {
        // Position 0 of the state sheet is Karnataka.
        Ui.pickState(flow.findViewById(R.id.statespinner), 0);
        Ui.type(flow, R.id.mobilenumber, mobile);
        // The e-mail is built from the mobile, so each mobile gets an address of its own.
        Ui.type(flow, R.id.email, "new" + mobile + "@example.com");
        flow.findViewById(R.id.setlogin).performClick();
        Ui.waitDialog("SUBMIT");
        // The code is read from the backend, so the test never depends on a fixed OTP.
        Ui.otp(backend.bank.lastOtp(mobile), "SUBMIT");
        Host.waitFor("the profile step", () -> flow.findViewById(R.id.pan) != null);
    }

    /** Step 1: name, date of birth, gender, PAN and the referral code the backend accepts. */
    static void profile(Activity flow, String pan) {
        Ui.type(flow, R.id.name, "Ravi Kumar");
        flow.findViewById(R.id.dob).performClick();
        DatePickerDialog date = (DatePickerDialog) Ui.dialog();
        // Months are zero-based here, so this is 12 April 1990.
        date.updateDate(1990, 3, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) flow.findViewById(R.id.gender)).setSelection(1);
        Ui.type(flow, R.id.pan, pan);
        flow.findViewById(R.id.referalkey).performClick();
        Dialog ask = Ui.dialog();
        ((EditText) ask.findViewById(R.id.referalcodedialog)).setText("ASHA100");
        Ui.tap(ask, "Submit");
        // The backend confirms the code with a dialog, which must be closed before the referral
        // field can be read and submitted.
        Ui.tap(Ui.waitDialog("Valid referral code."), "Ok");
        assertEquals("ASHA100", ((TextView) flow.findViewById(R.id.referalkey)).getText().toString());
        flow.findViewById(R.id.submitinfo).performClick();
        // The address step counts as shown once its checkbox exists.
        Host.waitFor("the address step", () -> flow.findViewById(R.id.checkbox) != null);
    }

    @Test
    public void continuingAfterBackOnTheFirstStepKeepsWhatWasSaved() {
        Ui.boot();
        // The mobile is saved beforehand so the test can tell whether the cancel prompt wiped it.
        Ui.prefs().edit().putString("phoneNum", "9100000002").commit();
        NewRegistrationFlowActivity flow = open();
        // Back on the first step asks whether to cancel, and the continue answer must leave the
        // preferences as they were.
        flow.onBackPressed();
        Ui.tap(Ui.waitDialog("Cancel registration?"), "No, let\u2019s continue");
        assertEquals("9100000002", Ui.prefs().getString("phoneNum", null));
    }

    @Test
    public void aNewMemberRegistersAndGetsTheVirtualAccount() {
        BankBackend backend = Ui.boot();
        String mobile = "9100000001";
        NewRegistrationFlowActivity flow = open();
        phone(backend, flow, mobile);
        profile(flow, "PQRST6789K");

        // The address is typed with two spaces, and the assertion below expects a single one, so
        // the app is expected to collapse the repeat.
        Ui.type(flow, R.id.address, "4  Park Street");
        Ui.type(flow, R.id.city, "Mysuru");
        Ui.type(flow, R.id.pincode, "570001");
        // The checkbox starts ticked, and the test expects the correspondence address to be copied
        // from the permanent one when it is submitted.
        assertTrue(((CheckBox) flow.findViewById(R.id.checkbox)).isChecked());
        flow.findViewById(R.id.submitinfo).performClick();
        // The correspondence address is the permanent one, in the state chosen at the first step.
        assertEquals("4 Park Street", Ui.prefs().getString("corresaddress", null));
        // The correspondence state is expected to be the Karnataka chosen on the phone step, not
        // anything typed here.
        assertEquals("Karnataka", Ui.prefs().getString("corresstate", null));
        Host.waitFor("the nominee step", () -> flow.findViewById(R.id.checkbox1) != null);

        flow.findViewById(R.id.checkbox1).performClick();
        flow.findViewById(R.id.submitinfo).performClick();
        Host.waitFor("the password step", () -> flow.findViewById(R.id.reEnterpass) != null);
        Ui.type(flow, R.id.Password, "Ravi@2024");
        Ui.type(flow, R.id.reEnterpass, "Ravi@2024");
        flow.findViewById(R.id.confirmpasswordsubmit).performClick();

        // The fee step counts as ready once its total reads Rs.1100.
        Host.waitFor("the fees", () -> flow.findViewById(R.id.totalvalue) != null
                && ((TextView) flow.findViewById(R.id.totalvalue)).getText().toString().equals("Rs.1100"));
        flow.findViewById(R.id.registermember).performClick();
        Ui.waitDialog("SUBMIT");
        // Reaching the OTP dialog does not create the member; the backend does so only after this
        // second OTP.
        assertEquals(null, backend.bank.byMobile(mobile));
        Ui.otp(backend.bank.lastOtp(mobile), "SUBMIT");
        // The wizard finishes once the backend has accepted the OTP and created the member.
        Host.waitFor("the virtual account", flow::isFinishing);

        Bank.Member m = backend.bank.byMobile(mobile);
        assertNotNull(m);
        assertEquals("Ravi Kumar", m.name);
        assertEquals("PQRST6789K", m.pan);
        assertEquals("Ravi@2024", m.password);
        // Region KA follows from the Karnataka entry picked on the phone step.
        assertEquals("KA", m.region);
        // The member id and token that the backend issued are expected in the app's preferences,
        // ready for later sign-ins.
        assertEquals(m.memberId, Ui.prefs().getString("memberID", null));
        assertEquals(m.token, Ui.prefs().getString("Token", null));

        Activity va = Host.follow();
        assertTrue(va instanceof WebHookActivty);
        // The account number shown is "2223330" followed by the digits of the member id, so id
        // SP1002 would show 22233301002.
        Ui.waitText(va, "2223330" + m.memberId.replaceAll("\\D", ""));
        assertTrue(Ui.texts(va).contains("Rs.1100"));
        Ui.tap(va, "Done");
        // Done asks for confirmation in a dialog whose button repeats its title.
        Ui.tap(Ui.waitDialog("Complete registration"), "Complete registration");
        Activity done = Host.follow();
        assertTrue(done instanceof DashboardConfimed);
        assertTrue(Ui.texts(done).contains("Ravi Kumar"));
        Ui.tap(done, "Go to dashboard");
        Ui.tap(Ui.waitDialog("E-signature?"), "Ok");
        // The e-signature screen is checked from the next started intent rather than by following
        // it.
        assertEquals(EsignatureActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
