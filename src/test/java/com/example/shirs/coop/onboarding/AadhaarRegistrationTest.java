/*
 * Drives the Aadhaar branch of registration end to end against the test bank backend that Ui.boot
 * starts. MainRegistration, with the "have Aadhaar" choice, leads to AadharRegistraion, where the
 * state, name and 12-digit number checks are run. That leads to NewAdhaarRegistration for mobile,
 * email and PAN, and then through the OTP dialog. The member exists on the backend only after the
 * OTP, and the test then checks the stored record and the member ID saved in preferences.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;

import com.example.shirs.coop.ActivityPackage.AadharRegistraion;
import com.example.shirs.coop.ActivityPackage.MainRegistration;
import com.example.shirs.coop.ActivityPackage.NewAdhaarRegistration;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: the legacy registration with Aadhaar (MainRegistration, which nothing in the app opens). */
@RunWith(RobolectricTestRunner.class)
public class AadhaarRegistrationTest {

    @Test
    public void aMemberRegistersWithAadhaar() {
        BankBackend backend = Ui.boot();
        Activity main = Host.launch(MainRegistration.class);
        Ui.tap(main, "Continue");
        Ui.waitText(main, "Please select whether you have Aadhaar or not");
        // The first Continue, with nothing chosen, only brings up the prompt, so the yes option
        // must be picked before the second Continue can move on.
        main.findViewById(R.id.aadharyes).performClick();
        Ui.tap(main, "Continue");
        Activity aadhaar = Host.follow();
        assertTrue(aadhaar instanceof AadharRegistraion);
        Ui.tap(aadhaar, "Continue");
        // With no state picked, Continue stops at the state error before the name or number are
        // looked at.
        assertTrue(Ui.shown(aadhaar, R.id.stateerrormessage));
        Ui.pickState(aadhaar.findViewById(R.id.statespinner), 0);
        // The name is typed with two spaces, but the welcome text and the stored name both carry a
        // single space.
        Ui.type(aadhaar, R.id.aadhaarname, "Meena  Iyer");
        // Eleven digits, one short of the twelve accepted below, so the Aadhaar error shows.
        Ui.type(aadhaar, R.id.aadhaarnumber, "56785678567");
        Ui.tap(aadhaar, "Continue");
        assertTrue(Ui.shown(aadhaar, R.id.aadhaarerrormessage));
        Ui.type(aadhaar, R.id.aadhaarnumber, "567856785678");
        Ui.tap(aadhaar, "Continue");

        Activity details = Host.follow();
        assertTrue(details instanceof NewAdhaarRegistration);
        assertTrue(Ui.texts(details).contains("Welcome Meena Iyer"));
        // Nine digits, so Submit is refused with the 10-digit message.
        Ui.type(details, R.id.mobilenumber, "960000000");
        Ui.type(details, R.id.emailfirst, "meena@example.com");
        Ui.type(details, R.id.pan, "MNOPQ1234R");
        Ui.tap(details, "Submit");
        Ui.waitText(details, "Please enter a valid 10 digit mobile number");
        Ui.type(details, R.id.mobilenumber, "9600000001");
        Ui.tap(details, "Submit");
        Ui.waitDialog("Enter the 5 digit OTP sent to your registered mobile number");
        // No member is recorded for the mobile until the OTP is confirmed.
        assertNull(backend.bank.byMobile("9600000001"));
        Ui.otp(backend.bank.lastOtp("9600000001"), "Submit");
        Ui.waitDialog("Registration successful.");

        Bank.Member m = backend.bank.byMobile("9600000001");
        assertEquals("Meena Iyer", m.name);
        assertEquals("567856785678", m.aadhaar);
        assertEquals("MNOPQ1234R", m.pan);
        // State index 0 is stored as region KA.
        assertEquals("KA", m.region);
        assertEquals(m.memberId, Ui.prefs().getString("memberID", null));
    }
}
