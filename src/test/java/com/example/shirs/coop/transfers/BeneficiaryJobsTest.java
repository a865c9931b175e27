/*
 * Robolectric tests drive both kinds of beneficiary end to end against the backend that Host.boot
 * starts. Each test signs in an approved member and fills the add form. It then confirms and types
 * the OTP that the backend recorded for the member's own mobile. Next it checks the saved record
 * in the static Transfers.beneficiaries, sees the record listed, and removes it through a list
 * fragment. The steps must run in order, because each screen or dialog is opened by the one before
 * it. The helpers at the end are shared: BeneficiaryRulesTest also calls ifsc, hosting gives a
 * list fragment a bare activity, and mine picks this member's entries out of the shared list.
 */
package com.example.shirs.coop.transfers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.example.shirs.coop.ActivityPackage.AddBankBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.AddSparkBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.AnotherBankBenificiary;
import com.example.shirs.coop.ActivityPackage.AnotherBankTransferActivity;
import com.example.shirs.coop.ActivityPackage.ConfirmSparkBenificaiary;
import com.example.shirs.coop.ActivityPackage.SparkTransferAcitivity;
import com.example.shirs.coop.ActivityPackage.TransferSdkActivity;
import com.example.shirs.coop.Fragment.Otheraccountfragment;
import com.example.shirs.coop.Fragment.SparkacountFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: picking, adding (with OTP) and removing beneficiaries of another bank and of the society. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryJobsTest {

    @Test
    public void otherBankBeneficiaryIsAddedWithOtpListedAndRemoved() {
        BankBackend backend = Host.boot();
        // The member starts with no beneficiaries, which is why the first screen shows its empty
        // layout and the single saved record can later be read as mine(m).get(0).
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);

        AnotherBankTransferActivity transfer = Host.launch(AnotherBankTransferActivity.class);
        Host.waitFor("the empty list", () -> Steps.view(transfer, R.id.withoutempty).getVisibility() == View.VISIBLE);
        Steps.tap(transfer, "Add beneficiary");
        AddBankBenificiaryActivity1 add = Steps.next(AddBankBenificiaryActivity1.class);
        // The two spaces between the names are deliberate: the saved name is expected below with
        // only one space.
        Steps.type(add, R.id.name, "Meera  Nair");
        Steps.type(add, R.id.accountnumber, "50100123456789");
        Steps.type(add, R.id.reenteraccountnumber, "50100123456789");
        Steps.type(add, R.id.email, "meera+bank@example.com");
        Steps.type(add, R.id.phone, "9988776655");
        // The code is typed in lower case, and after the details dialog is accepted the field must
        // hold it upper-cased, HDFC0000123.
        ifsc(add, "hdfc0000123");
        Dialog found = Steps.dialogWith("IFSC details");
        // The message argument prints everything the dialog showed, so a failed match reports the
        // actual text.
        assertTrue(Steps.seen(found).toString(), Steps.seen(found).contains("Bank :HDFC Bank\nbranch :MG Road"));
        Steps.press(found, AlertDialog.BUTTON_POSITIVE);
        assertEquals("HDFC0000123", ((android.widget.TextView) Steps.view(add, R.id.ifsccode)).getText().toString());

        Steps.view(add, R.id.bensubmit).performClick();
        Dialog confirm = Steps.dialog();
        // The confirmation masks the phone, 9988776655, down to its last four digits, giving
        // xxxxxx6655.
        assertTrue(Steps.seen(confirm).contains("xxxxxx6655"));
        Steps.press(confirm, AlertDialog.BUTTON_POSITIVE);
        // The OTP goes to the member's mobile, not the payee's phone. Waiting until lastOtp is
        // non-null makes sure the request reached the backend before the code is read and typed.
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpFragment(add, backend.bank.lastOtp(m.mobile));
        Steps.tap(Steps.dialogWith("Beneficiary added successfully."), "Ok");
        Steps.opens(TransferSdkActivity.class);
        Transfers.Beneficiary saved = mine(m).get(0);
        assertEquals("Meera Nair", saved.name);
        assertEquals("meera+bank@example.com", saved.email);
        assertEquals("HDFC0000123", saved.ifsc);
        // A payee in another bank is stored neither as within the society nor as primary.
        assertFalse(saved.withinCoop || saved.primary);

        // The picker lists it and its add menu opens the other-bank form.
        AnotherBankTransferActivity again = Host.launch(AnotherBankTransferActivity.class);
        // With one beneficiary saved, the list layout R.id.without replaces the empty one.
        Host.waitFor("the list", () -> Steps.view(again, R.id.without).getVisibility() == View.VISIBLE);
        Steps.view(again, R.id.benificiarylayout).performClick();
        AnotherBankBenificiary picker = Steps.next(AnotherBankBenificiary.class);
        assertTrue(Steps.seen(Steps.row(Steps.view(picker, R.id.listview), 0)).contains("Meera Nair"));
        // The picker's menu item returns to the other-bank add form, which the next line requires
        // to open.
        shadowOf(picker).clickMenuItem(R.id.gotoprofile);
        Steps.next(AddBankBenificiaryActivity1.class);

        // The list screen removes it after the confirmation.
        FragmentActivity host = hosting(new Otheraccountfragment());
        // Row 0 is the only row; it shows the full account number, unmasked.
        View row = Steps.row(host.findViewById(R.id.listview), 0);
        assertTrue(Steps.seen(row).contains("50100123456789"));
        // The row's button starts removal, which takes two dialogs: "Yes" to confirm, then "done"
        // to close the result.
        row.findViewById(R.id.button).performClick();
        Steps.tap(Steps.dialogWith("Confirm remove"), "Yes");
        Steps.tap(Steps.dialogWith("Beneficiary deleted succesfully."), "done");
        Host.waitFor("the empty list", () -> host.findViewById(R.id.emptyotherlayout).getVisibility() == View.VISIBLE);
        // The removal must reach the backend store as well as the screen.
        assertTrue(mine(m).isEmpty());
    }

    @Test
    public void societyBeneficiaryIsFoundByMobileAddedWithOtpListedAndRemoved() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);
        // SP1002 is a second member, the payee, and is looked up by that member's mobile.
        Bank.Member payee = backend.bank.member("SP1002");

        // The "String" extra names the savings kind, the same kind stored as saved.accountType
        // further down.
        SparkTransferAcitivity transfer = Host.launch(SparkTransferAcitivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), SparkTransferAcitivity.class).putExtra("String", "SavingsAccount"));
        Host.waitFor("the empty list", () -> Steps.seen(transfer).contains("Please add a Spark Savings Account as beneficiary in order to transfer."));
        Steps.tap(transfer, "Add beneficiary");
        AddSparkBenificiaryActivity1 add = Steps.next(AddSparkBenificiaryActivity1.class);
        Steps.view(add, R.id.statespinner).performClick();
        // The first entry of the state spinner's popup is picked.
        Steps.pick(0);
        ((android.widget.RadioButton) Steps.view(add, R.id.savingsaccount)).setChecked(true);
        Steps.type(add, R.id.mobilenumber, payee.mobile);
        Steps.type(add, R.id.reentermobilenumber, payee.mobile);
        Steps.tap(add, "Continue");

        ConfirmSparkBenificaiary confirm = Steps.next(ConfirmSparkBenificaiary.class);
        // The confirm screen must show the payee's name as found from the mobile number.
        assertTrue(Steps.seen(confirm).contains(payee.name));
        Steps.tap(confirm, "Confirm");
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpFragment(confirm, backend.bank.lastOtp(m.mobile));
        Steps.tap(Steps.dialogWith("Beneficiary created successfully."), "Done");
        Steps.opens(TransferSdkActivity.class);
        Transfers.Beneficiary saved = mine(m).get(0);
        // For a society payee, the stored account number is the payee's mobile number.
        assertEquals(payee.mobile, saved.accNo);
        assertEquals("SavingsAccount", saved.accountType);
        assertTrue(saved.withinCoop);

        // Removal follows the same path as for another bank, only with the society fragment and
        // its own empty layout.
        FragmentActivity host = hosting(new SparkacountFragment());
        View row = Steps.row(host.findViewById(R.id.listview), 0);
        assertTrue(Steps.seen(row).contains(payee.name));
        row.findViewById(R.id.button).performClick();
        Steps.tap(Steps.dialogWith("Confirm remove"), "Yes");
        Steps.tap(Steps.dialogWith("Beneficiary deleted succesfully."), "done");
        Host.waitFor("the empty list", () -> host.findViewById(R.id.emptysparklayout).getVisibility() == View.VISIBLE);
        assertTrue(mine(m).isEmpty());
    }

    /** Types a code into the IFSC dialog and submits it. */
    static void ifsc(android.app.Activity add, String code) {
        // The field that opens the entry dialog depends on the form: R.id.ifsccode on
        // AddBankBenificiaryActivity1, R.id.ifsc on any other activity. The caller handles
        // whichever result dialog follows.
        add.findViewById(add instanceof AddBankBenificiaryActivity1 ? R.id.ifsccode : R.id.ifsc).performClick();
        Dialog entry = Steps.dialog();
        ((EditText) entry.findViewById(R.id.ifsccodeenter)).setText(code);
        Steps.press(entry, AlertDialog.BUTTON_POSITIVE);
    }

    /** Nothing in the app hosts the list fragments: a plain activity of the app's kind holds them here. */
    private static FragmentActivity hosting(Fragment list) {
        // setup() runs the activity through create, start and resume, so the fragment added next
        // can attach to it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so callers can find its views straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return host;
    }

    /**
     * Filters the static, shared list by memberId, keeping its order. The result is a new list,
     * empty when the member has none, so other members' entries never count.
     */
    private static ArrayList<Transfers.Beneficiary> mine(Bank.Member m) {
        ArrayList<Transfers.Beneficiary> out = new ArrayList<>();
        for (Transfers.Beneficiary n : Transfers.beneficiaries)
            if (n.memberId.equals(m.memberId)) out.add(n);
        return out;
    }
}
