/*
 * Robolectric tests of the bill-pay hub and of home's category grid. Each test boots the backend
 * with Host.boot, adds a member, launches a screen and waits for its lists' adapters before
 * reading any row. Navigation is checked by clicking a cell and reading the intent that
 * Robolectric's shadow application recorded, not by running the next screen. The other tests cover
 * a stale session token and a KYC status that is not verified.
 */
package com.example.shirs.coop.billpay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.ActivityPackage.PayBillAndRechargeActivity;
import com.example.shirs.coop.ActivityPackage.PostpaidActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * JUnit runs this after every test in the class, including one that failed.
     */
    @After
    public void settle() {
        Ui.quiet();
    }


    /** Job 1: the hub lists the categories and the member's last payments; a category opens its flow. */
    @Test
    public void hubListsCategoriesAndRecentPaymentsAndOpensACategorysFlow() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        // One earlier DTH payment gives the recent list a row to check; its amount of 350 is
        // expected back as 350.00 with the status Approve.
        Ui.pay(backend, m, "DTH", "TATASKY00NAT01", "Tata Play", "350", "1122334455");

        PayBillAndRechargeActivity hub = Host.launch(PayBillAndRechargeActivity.class);
        RecyclerView grid = hub.findViewById(R.id.more_recycleview), recent = hub.findViewById(R.id.recent_tranx);
        // Both lists fill only once their data arrives, so the test waits for both adapters before
        // it counts or reads any row.
        Host.waitFor("the categories", () -> grid.getAdapter() != null && recent.getAdapter() != null);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Mobile", Ui.text(Ui.row(grid, 0), R.id.tv));
        List<String> row = Host.texts(Ui.row(recent, 0));
        assertTrue(row.toString(), row.contains("Tata Play") && row.contains("350.00") && row.contains("Approve") && row.contains("1122334455"));

        // The "Postpaid" category shows as Mobile and opens the mobile screen; the others open the biller flow.
        Ui.row(grid, 0).findViewById(R.id.bill_pay).performClick();
        // getNextStartedActivity hands back the oldest started intent and removes it, so each
        // click's intent is read once, and a later null means that click started nothing.
        Intent mobile = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(MobileBillActivity.class.getName(), mobile.getComponent().getClassName());
        // Row 0 shows "Mobile" but carries the category name "Postpaid" and the id 1 in its
        // extras.
        assertEquals("Postpaid", mobile.getStringExtra("Bill_Name"));
        assertEquals(1, mobile.getIntExtra("Id", 0));
        Ui.row(grid, 1).findViewById(R.id.bill_pay).performClick();
        Intent biller = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(PostpaidActivity.class.getName(), biller.getComponent().getClassName());
        assertEquals("Electricity", biller.getStringExtra("Bill_Name"));

        // An inactive category is dimmed and opens nothing.
        View inactive = Ui.row(grid, 6);
        // Index 6 is the last of the seven categories counted above.
        assertEquals("Broadband Postpaid", Ui.text(inactive, R.id.tv));
        inactive.findViewById(R.id.bill_pay).performClick();
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }

    /** Job 1: home's category grid opens a category's screen, and its last cell the hub. */
    @Test
    public void homeGridOpensTheMobileScreenAndTheHub() {
        BankBackend backend = Host.boot();
        Ui.member(backend, 100);
        BottomNavigationActivty shell = Host.launch(BottomNavigationActivty.class);
        RecyclerView grid = shell.findViewById(R.id.recycler);
        Host.waitFor("the bill categories", () -> grid.getAdapter() != null);
        int cells = grid.getAdapter().getItemCount();
        // Eight cells. The last one is the hub link, which lacks the tv label that the category
        // cells carry.
        assertEquals(8, cells);
        View mobile = Ui.row(grid, 0);
        assertEquals("Mobile", Ui.text(mobile, R.id.tv));
        mobile.findViewById(R.id.bill_pay).performClick();
        assertEquals(MobileBillActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
        View more = Ui.row(grid, cells - 1);
        assertNull(more.findViewById(R.id.tv));
        more.findViewById(R.id.bill_pay).performClick();
        assertEquals(PayBillAndRechargeActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A session the backend no longer knows ends in its message and the start screen. */
    @Test
    public void expiredSessionGoesBackToTheStart() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 100);
        // Issuing a new token for the member is what leaves the app holding a session that the
        // backend no longer knows.
        backend.bank.newToken(m);
        Host.launch(PayBillAndRechargeActivity.class);
        Ui.dialogWith("Your session has expired. Please log in again.");
        // The start screen is only expected after the dialog's Ok is tapped.
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Ok");
        assertEquals(First.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a verified KYC a category only explains why it can't go on. */
    @Test
    public void categoryAsksForKycFirst() {
        BankBackend backend = Host.boot();
        Ui.member(backend, 100);
        // The status is committed before the hub launches, so the category click reads the pending
        // value.
        Ui.prefs().edit().putString("kycStatus", "Pending verification").commit();
        PayBillAndRechargeActivity hub = Host.launch(PayBillAndRechargeActivity.class);
        RecyclerView grid = hub.findViewById(R.id.more_recycleview);
        Host.waitFor("the categories", () -> grid.getAdapter() != null);
        Ui.row(grid, 2).findViewById(R.id.bill_pay).performClick();
        assertTrue(Ui.seen(Ui.dialog()).contains("Unable to proceed. Please get your KYC verified"));
        // No intent was recorded, so the dialog is the click's only outcome.
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }
}
