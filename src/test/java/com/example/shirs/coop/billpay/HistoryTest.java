package com.example.shirs.coop.billpay;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.BillTransactionActivity;
import com.example.shirs.coop.ActivityPackage.TransactionFilterActivity;
import com.example.shirs.coop.Fragment.HomeFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @After
    public void settle() {
        Ui.quiet();
    }


    /** The rows the history shows, as their texts. */
    private static List<List<String>> rows(BillTransactionActivity history) {
        RecyclerView list = history.findViewById(R.id.savingstxns);
        Host.waitFor("the payments", () -> list.getAdapter() != null);
        List<List<String>> out = new ArrayList<>();
        for (View row : Ui.rows(list)) out.add(Host.texts(row));
        return out;
    }

    /** Searches as the member types a query in the search screen and submits it. */
    private static BillTransactionActivity search(BillTransactionActivity from, String query) {
        Ui.menu(from, R.id.search);
        TransactionFilterActivity filter = Ui.next(TransactionFilterActivity.class);
        ((SearchView) filter.findViewById(R.id.search)).setQuery(query, true);
        return Ui.next(BillTransactionActivity.class);
    }

    /**
     * Job 5: the history lists the member's payments, newest first; a row opens its status; the
     * search finds a payment by its TJ01 id, its biller, its number or its dates; after a search
     * the history opens as the last ten again.
     */
    @Test
    public void historyListsSearchesAndOpensPayments() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        String dth = Ui.text(Ui.pay(backend, m, "DTH", "TATASKY00NAT01", "Tata Play", "350", "1122334455"), R.id.trans_id);
        Ui.pay(backend, m, "Gas", "GAIL00000KAR01", "GAIL Gas Bengaluru", "400", "5566778899");
        PayTest.recharge(m, "Jio", "JIO000000NAT01", "199", "9900012345").findViewById(R.id.Confirm_Dth_Payment).performClick();
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        Ui.next(BillPayStatusActivity.class);

        HomeFragment.transaction = false;
        BillTransactionActivity history = Host.launch(BillTransactionActivity.class);
        List<List<String>> rows = rows(history);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).toString(), rows.get(0).contains("Jio") && rows.get(0).contains("199.00") && rows.get(0).contains("Approve"));
        assertTrue(rows.get(1).toString(), rows.get(1).contains("GAIL Gas Bengaluru") && rows.get(1).contains("Inprogress"));
        assertTrue(rows.get(2).toString(), rows.get(2).contains(dth) && rows.get(2).contains("1122334455"));

        // The recharge's row opens its status through the prepaid look-up.
        Ui.rows((RecyclerView) history.findViewById(R.id.savingstxns)).get(0).performClick();
        BillPayStatusActivity recharge = Ui.next(BillPayStatusActivity.class);
        Host.waitFor("the recharge's status", () -> Ui.text(recharge, R.id.status_msg).equals("Paid Successfully"));
        assertEquals("9900012345", Ui.text(recharge, R.id.customer_id));

        List<List<String>> byId = rows(search(history, dth));
        assertEquals(1, byId.size());
        assertTrue(byId.get(0).contains(dth));
        List<List<String>> byBiller = rows(search(history, "gail"));
        assertEquals(1, byBiller.size());
        assertTrue(byBiller.get(0).contains("GAIL Gas Bengaluru"));
        List<List<String>> byNumber = rows(search(history, "9900012345"));
        assertEquals(1, byNumber.size());
        assertTrue(byNumber.get(0).contains("Jio"));

        // By dates: the screen's default range (a month back to today) holds all three.
        Ui.menu(history, R.id.search);
        TransactionFilterActivity filter = Ui.next(TransactionFilterActivity.class);
        Ui.tap(filter.getWindow().getDecorView(), "Search");
        BillTransactionActivity byDates = Ui.next(BillTransactionActivity.class);
        assertEquals(3, rows(byDates).size());
        assertTrue(byDates.findViewById(R.id.date_filter).isShown());

        // Opened again without a search (as after a complaint), it lists the last ten.
        assertEquals(3, rows(Host.launch(BillTransactionActivity.class)).size());
    }

    /** A from-date after the to-date is refused. */
    @Test
    public void searchRefusesDatesInTheWrongOrder() {
        BankBackend backend = Host.boot();
        Ui.member(backend, 100);
        TransactionFilterActivity filter = Host.launch(TransactionFilterActivity.class);
        Ui.type(filter.getWindow().getDecorView(), R.id.fromyear, "2030");
        Ui.tap(filter.getWindow().getDecorView(), "Search");
        Ui.dialogWith("Incorrect Dates");
        assertEquals(null, org.robolectric.Shadows.shadowOf(Ui.app()).getNextStartedActivity());
    }
}
