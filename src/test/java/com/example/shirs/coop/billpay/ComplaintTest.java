/*
 * Robolectric tests of bill-payment complaints, each starting from a paid DTH bill's status screen
 * and going through its help to the complaint form. complaintAbout walks that path and checks the
 * transaction id that help shows. page finds a tab's view by its fragment type, and registered
 * reads the complaint id from the confirming dialog and presses Ok. One test files a transaction
 * complaint, checking the reason prompt, the character counter, an unknown reference and the
 * member's stored id. The other files a service complaint about the biller and finds its status
 * through complaint tracking.
 */
package com.example.shirs.coop.billpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.BillPayHelpActivity;
import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.BillTransactionActivity;
import com.example.shirs.coop.ActivityPackage.CompliantTrackingActivity;
import com.example.shirs.coop.ActivityPackage.RaiseComplaintActivity;
import com.example.shirs.coop.Fragment.ServerIssuesFragment;
import com.example.shirs.coop.Fragment.TransactionIssuesFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @After
    public void settle() {
        Ui.quiet();
    }


    /** From a paid bill's status screen, through its help, to the complaint form's two tabs. */
    private static RaiseComplaintActivity complaintAbout(BillPayStatusActivity status, String txnId) {
        // Help is opened only after the status reads "Paid Successfully", so the help screen has a
        // transaction id to show.
        Host.waitFor("the payment's status", () -> Ui.text(status, R.id.status_msg).equals("Paid Successfully"));
        Ui.menu(status, R.id.question);
        BillPayHelpActivity help = Ui.next(BillPayHelpActivity.class);
        assertEquals(txnId, Ui.text(help, R.id.help_transaction_id));
        Ui.click(help, R.id.raise_complaint);
        return Ui.next(RaiseComplaintActivity.class);
    }

    private static View page(RaiseComplaintActivity screen, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type in the activity's support
        // fragment manager, so each tab must have been created by then.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        // Failing here means the tab's fragment was not among the activity's fragments.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The complaint's id, from the dialog that announces it; Ok leads to the history. */
    private static String registered(String what) {
        // The id comes from the backend's answer, so the looper runs until a showing dialog holds
        // the compliantId view.
        Host.waitFor(what, () -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.compliantId) != null);
        AlertDialog d = (AlertDialog) Ui.dialog();
        String id = ((android.widget.TextView) d.findViewById(R.id.compliantId)).getText().toString();
        // Pressing the positive button is what the callers expect to lead to
        // BillTransactionActivity.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return id;
    }

    /**
     * Job 6: a complaint about a transaction, from its status screen's help; the reference typed
     * is the one filed; the member stays signed in on the history that follows.
     */
    @Test
    public void transactionComplaintIsFiledForTheTypedReference() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        // Two payments of 200 and 300 go to the same biller and customer number. The complaint
        // opens from the second's status screen, so ref_Id starts out with the second's id.
        String first = Ui.text(Ui.pay(backend, m, "DTH", "TATASKY00NAT01", "Tata Play", "200", "1122334455"), R.id.trans_id);
        BillPayStatusActivity status = Ui.pay(backend, m, "DTH", "TATASKY00NAT01", "Tata Play", "300", "1122334455");
        String second = Ui.text(status, R.id.trans_id);
        RaiseComplaintActivity screen = complaintAbout(status, second);
        View tab = page(screen, TransactionIssuesFragment.class);
        assertEquals(second, Ui.text(tab, R.id.ref_Id));

        tab.findViewById(R.id.submit).performClick();
        // Submitting before any reason is picked must only show the message.
        Ui.shows(screen, "please select Complaint reason");
        tab.findViewById(R.id.compliant_reason).performClick();
        Ui.pick("Amount deducted multiple times");
        Ui.type(tab, R.id.description, "Charged twice for one bill");
        // "Charged twice for one bill" is 26 characters, against a limit of 500.
        assertEquals("26/500", Ui.text(tab, R.id.count));
        Ui.type(tab, R.id.ref_Id, "TJ01000000");
        tab.findViewById(R.id.submit).performClick();
        // An unknown reference is refused by a dialog that names it, and Ok closes it before the
        // reference is retyped.
        Ui.dialogWith("No bill payment with reference TJ01000000.");
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Ok");

        // The first payment's id replaces the prefilled one, so the complaint is filed for the
        // typed reference.
        Ui.type(tab, R.id.ref_Id, first);
        tab.findViewById(R.id.submit).performClick();
        String id = registered("the complaint's id");
        assertTrue(id.startsWith("CMP"));
        Ui.next(BillTransactionActivity.class);
        // After filing, the stored memberID must still be the signed-in member's.
        assertEquals(m.memberId, Ui.prefs().getString("memberID", ""));
    }

    /** Job 6: a complaint about the biller's service, then tracking it by type and id. */
    @Test
    public void serviceComplaintIsTracked() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        BillPayStatusActivity status = Ui.pay(backend, m, "DTH", "TATASKY00NAT01", "Tata Play", "250", "1122334455");
        RaiseComplaintActivity screen = complaintAbout(status, Ui.text(status, R.id.trans_id));
        View tab = page(screen, ServerIssuesFragment.class);
        // The service tab's submit button has the id sumbit, and its empty submit must show the
        // compliant prompt.
        tab.findViewById(R.id.sumbit).performClick();
        Ui.shows(screen, "please select compliant");
        tab.findViewById(R.id.compliant).performClick();
        Ui.pick("Biller");
        // Picking "Biller" fills the category and the name from the paid bill, DTH and Tata Play.
        assertEquals("DTH", Ui.text(tab, R.id.biller_category));
        assertEquals("Tata Play", Ui.text(tab, R.id.biller_name));
        tab.findViewById(R.id.compliant_reason).performClick();
        Ui.pick("Incorrect bill details displayed");
        tab.findViewById(R.id.sumbit).performClick();
        String id = registered("the complaint's id");
        BillTransactionActivity history = Ui.next(BillTransactionActivity.class);

        Ui.menu(history, R.id.compliant_tracking);
        CompliantTrackingActivity tracking = Ui.next(CompliantTrackingActivity.class);
        Ui.click(tracking, R.id.submit);
        Ui.shows(tracking, "please select Complaint type");
        Ui.click(tracking, R.id.compliant_type);
        Ui.pick("Service");
        Ui.click(tracking, R.id.compliant_Id);
        // The member's complaints arrive from the backend, so the looper runs until the showing
        // dialog lists the new id.
        Host.waitFor("the member's complaints", () -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.seen(Ui.dialog()).contains(id));
        Ui.pick(id);
        Ui.click(tracking, R.id.submit);
        // The newly filed complaint must show as ASSIGNED in a dialog that also shows its id.
        Ui.dialogWith("Complaint Status : ASSIGNED");
        assertTrue(Ui.seen(Ui.dialog()).contains(id));
    }
}
