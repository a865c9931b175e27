/*
 * One Robolectric test follows the member's own bank account through adding, editing and removal,
 * driving MyBankAcount, AddBankAccount1 and ConfirmMyBankBenificaiary with the helpers in Steps.
 * After each step it checks the backend's static Transfers.beneficiaries list through own. Adding
 * needs the OTP the backend issued to the member's mobile. Updating goes through the same two
 * screens, reached from the list's menu, and ends on a dialog.
 */
package com.example.shirs.coop.transfers;

import android.app.AlertDialog;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.AddBankAccount1;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ConfirmMyBankBenificaiary;
import com.example.shirs.coop.ActivityPackage.MyBankAcount;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the member's own bank account, from the settings page: added with OTP, updated, removed. */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountJobTest {

    @Test
    public void ownAccountIsAddedWithOtpUpdatedAndRemoved() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);

        MyBankAcount account = Host.launch(MyBankAcount.class);
        // Nothing is listed before the add, so the empty layout becomes visible once the list
        // answer is handled.
        Host.waitFor("the empty page", () -> Steps.view(account, R.id.emptybanklayout).getVisibility() == View.VISIBLE);
        Steps.tap(account, "Add bank account");
        AddBankAccount1 add = Steps.next(AddBankAccount1.class);
        Steps.type(add, R.id.accountnumber1, "000123456789");
        Steps.type(add, R.id.reenteraccountnumber, "000123456789");
        // The IFSC is typed in lower case. The confirm screen shows "ICIC0000456", so the app
        // upper-cases it on the way.
        BeneficiaryJobsTest.ifsc(add, "icic0000456");
        Steps.press(Steps.dialogWith("IFSC details"), AlertDialog.BUTTON_POSITIVE);
        Steps.view(add, R.id.addbanksubmit).performClick();

        ConfirmMyBankBenificaiary confirm = Steps.next(ConfirmMyBankBenificaiary.class);
        assertTrue(Steps.seen(confirm).contains("ICIC0000456"));
        Steps.view(confirm, R.id.addbanksubmit).performClick();
        // The OTP is polled from the backend by mobile number, because it only exists once the
        // confirm press has reached the server.
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpFragment(confirm, backend.bank.lastOtp(m.mobile));
        Steps.tap(Steps.dialogWith("Account added successfully."), "Ok");
        MyBankAcount added = Steps.next(MyBankAcount.class);
        Host.waitFor("the account", () -> Steps.seen(added).contains("000123456789"));
        // The added account must be recorded as the member's primary one, since own only returns
        // primary entries.
        assertTrue(own(m).primary);

        shadowOf(added).clickMenuItem(R.id.gotoprofile);
        AddBankAccount1 edit = Steps.next(AddBankAccount1.class);
        BeneficiaryJobsTest.ifsc(edit, "SBIN0001234");
        Steps.press(Steps.dialogWith("IFSC details"), AlertDialog.BUTTON_POSITIVE);
        Steps.view(edit, R.id.addbanksubmit).performClick();
        ConfirmMyBankBenificaiary update = Steps.next(ConfirmMyBankBenificaiary.class);
        Steps.view(update, R.id.addbanksubmit).performClick();
        // The negative button of this dialog leads to the request for the bottom navigation
        // screen.
        Steps.press(Steps.dialogWith("Bank account updated"), AlertDialog.BUTTON_NEGATIVE);
        Steps.opens(BottomNavigationActivty.class);
        // Only the IFSC is retyped in the edit, and the same primary record now holds
        // "SBIN0001234".
        assertEquals("SBIN0001234", own(m).ifsc);

        // The list is launched afresh, so it shows the updated IFSC from the server.
        MyBankAcount shown = Host.launch(MyBankAcount.class);
        Host.waitFor("the account", () -> Steps.seen(shown).contains("SBIN0001234"));
        Steps.tap(shown, "Remove");
        Steps.tap(Steps.dialogWith("Confirm remove"), "yes");
        // Waiting for the success dialog makes sure the delete answer arrived before the list is
        // checked.
        Steps.dialogWith("Deleted beneficiary successfully");
        assertNull(own(m));
    }

    /**
     * The list is scanned linearly, and the first primary entry for this member is returned. Null
     * means the member has none, which is what the removal check relies on.
     */
    private static Transfers.Beneficiary own(Bank.Member m) {
        for (Transfers.Beneficiary n : Transfers.beneficiaries)
            if (n.memberId.equals(m.memberId) && n.primary) return n;
        return null;
    }
}
