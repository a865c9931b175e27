/*
 * Robolectric tests check that the add-payee forms refuse bad input. Each test fixes one field at
 * a time, so every submit gets past the earlier checks and stops at the next one. The test then
 * reads the error text, snackbar or dialog that the check shows. submitShows, mobile and snackbar
 * wrap these submit-and-look steps, and the IFSC entry is borrowed from BeneficiaryJobsTest.
 */
package com.example.shirs.coop.transfers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.AddBankBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.AddSparkBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.ConfirmSparkBenificaiary;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks on a new payee: account number, IFSC, e-mail and phone; a society member's number or partner id. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryRulesTest {

    @Test
    public void otherBankFormChecksEachFieldInTurnAndTheIfscLookUp() {
        BankBackend backend = Host.boot();
        Steps.member(backend, "APPROVED", 5000);
        AddBankBenificiaryActivity1 add = Host.launch(AddBankBenificiaryActivity1.class);

        // On an empty form the name is checked first.
        submitShows(add, R.id.error_name, "Please enter a name");
        Steps.type(add, R.id.name, "Meera Nair");
        // Four digits are too short to count as a valid account number.
        Steps.type(add, R.id.accountnumber, "1234");
        submitShows(add, R.id.error_number, "Please enter valid account number");
        Steps.type(add, R.id.accountnumber, "50100123456789");
        // The re-entry differs from the first entry only in its last digit, 9 against 0.
        Steps.type(add, R.id.reenteraccountnumber, "50100123456780");
        submitShows(add, R.id.error_erccnumber, "Account number is mismatch");
        Steps.type(add, R.id.reenteraccountnumber, "50100123456789");
        // The account numbers now match, so the missing IFSC is the next thing to fail.
        submitShows(add, R.id.error_ifsc, "Please enter a valid IFSC code");

        // An unknown code brings up the not-found dialog, and its negative button leaves the IFSC
        // field empty.
        BeneficiaryJobsTest.ifsc(add, "ABCD0000999");
        Steps.press(Steps.dialogWith("The IFSC code you entered could not be found. Please check it and try again."), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", ((TextView) Steps.view(add, R.id.ifsccode)).getText().toString());
        // A code that is found fills the field once its details dialog is accepted.
        BeneficiaryJobsTest.ifsc(add, "SBIN0001234");
        Steps.press(Steps.dialogWith("IFSC details"), AlertDialog.BUTTON_POSITIVE);
        // An address with no dot after the @ is refused.
        Steps.type(add, R.id.email, "meera@example");
        submitShows(add, R.id.error_email, "Please enter a valid email");
        Steps.type(add, R.id.email, "meera@example.com");
        // Nine digits fail the ten-digit rule.
        Steps.type(add, R.id.phone, "998877665");
        submitShows(add, R.id.error_phone, "Please enter a valid 10 digit phone number");
        Steps.type(add, R.id.phone, "9988776655");
        Steps.view(add, R.id.bensubmit).performClick();
        // Every field now passes, so submitting must open the confirmation that shows the masked
        // phone.
        Steps.dialogWith("xxxxxx6655");
    }

    @Test
    public void societyPayeeMustBeSomeoneElseWhoIsAMember() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);
        AddSparkBenificiaryActivity1 add = Host.launch(AddSparkBenificiaryActivity1.class);

        // When nothing has been chosen yet, the state is checked first.
        Steps.tap(add, "Continue");
        snackbar(add, "Please select state");
        Steps.view(add, R.id.statespinner).performClick();
        Steps.pick(0);
        Steps.tap(add, "Continue");
        snackbar(add, "Please pick any one account type");
        ((RadioButton) Steps.view(add, R.id.savingsaccount)).setChecked(true);
        // The member's own number is refused before any lookup is made.
        mobile(add, m.mobile, m.mobile);
        snackbar(add, "You cannot add your number as beneficiary");
        // Two valid numbers that differ fail the check that both entries must match.
        mobile(add, "9000000001", "9000000002");
        snackbar(add, "Please enter the  valid 10 digit mobile number twice correctly");
        mobile(add, "9000000001", "9000000001");
        // A matching number that belongs to no member shows this dialog. The assertion after it
        // shows that no confirm screen was started.
        Steps.dialogWith("No user found.Please enter valid mobile number/Partner Id").dismiss();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A business account is found by its partner id, in its state.
        ((RadioButton) Steps.view(add, R.id.currentaccout)).setChecked(true);
        // The two entries differ only in case and still pass, and the confirm screen shows the id
        // upper-cased as SPB501.
        Steps.type(add, R.id.patnerId, "spb501");
        Steps.type(add, R.id.reenterpatnerId, "SPB501");
        Steps.tap(add, "Continue");
        ConfirmSparkBenificaiary confirm = Steps.next(ConfirmSparkBenificaiary.class);
        assertTrue(Steps.seen(confirm).contains("Ravi Traders"));
        assertTrue(Steps.seen(confirm).contains("Business Account ID :SPB501"));
    }

    private static void submitShows(AddBankBenificiaryActivity1 add, int error, String text) {
        // Submits, then requires the given error view to be visible and to hold exactly the given
        // text.
        Steps.view(add, R.id.bensubmit).performClick();
        TextView shown = Steps.view(add, error);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(text, shown.getText().toString());
    }

    private static void mobile(AddSparkBenificiaryActivity1 add, String number, String again) {
        // Fills both mobile boxes and presses Continue, so each call is one complete attempt.
        Steps.type(add, R.id.mobilenumber, number);
        Steps.type(add, R.id.reentermobilenumber, again);
        Steps.tap(add, "Continue");
    }

    private static void snackbar(AddSparkBenificiaryActivity1 add, String text) {
        // Waits until the text appears anywhere in the form's views. The quoted text names the
        // wait when it times out.
        Host.waitFor("\"" + text + "\"", () -> Steps.seen(add).contains(text));
    }
}
