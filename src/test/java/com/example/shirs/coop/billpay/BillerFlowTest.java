/*
 * Robolectric tests of the bill-payment screens, each booting the backend with Host.boot and
 * running Ui.quiet after every test. One goes from the mobile screen's Postpaid action to a
 * fetched bill whose amount comes from the member's number, checks that the bill number is the
 * same when fetched again, and checks the plans screen's tabs. One narrows the electricity billers
 * by search and checks that biller's fee. One pays a DTH biller offline, from the amount it checks
 * through the OTP to the balance. The last checks the broadband screen's two tabs.
 */
package com.example.shirs.coop.billpay;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.BroadBandActivity;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.ActivityPackage.PaymentConfirmActivity;
import com.example.shirs.coop.ActivityPackage.PostpaidActivity;
import com.example.shirs.coop.ActivityPackage.View_Recharge_Plans;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillerFlowTest {

    @After
    public void settle() {
        Ui.quiet();
    }


    /**
     * Job 3: the mobile screen's Postpaid action lists the postpaid billers; a biller that presents
     * bills has the member's bill fetched (and remembered) and its fee worked out before the
     * confirmation. Its plans screen has two tabs.
     */
    @Test
    public void postpaidBillIsFetchedWithItsFee() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        MobileBillActivity mobile = Host.launch(MobileBillActivity.class, Ui.category(MobileBillActivity.class, "Postpaid", 1));
        Menu menu = ((Toolbar) mobile.findViewById(R.id.toolbar)).getMenu();
        // The toolbar's menu may still be empty right after launch, so the looper runs until it
        // has an item before the first title is read.
        Host.waitFor("the toolbar's actions", () -> menu.size() > 0);
        assertEquals("Postpaid", menu.getItem(0).getTitle().toString());
        // performIdentifierAction runs the item's action as a tap on it would, with no flags.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        PostpaidActivity screen = Ui.next(PostpaidActivity.class);
        assertEquals("Pay Postpaid Bill", screen.getSupportActionBar().getTitle().toString());

        Ui.click(screen, R.id.Provider_Service);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Airtel Postpaid");
        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        // The bill of the member's number: the biller's base charge plus the number's usage.
        String due = String.format(java.util.Locale.ROOT, "%.2f", 299 + Long.parseLong(m.mobile) % 700.0);
        assertEquals(due, Ui.text(confirm, R.id.amount));
        // This postpaid biller's fee is "0.00", while the electricity biller in the next test
        // shows "5.00".
        assertEquals("0.00", Ui.text(confirm, R.id.convinience_fee));
        String billNo = Ui.text(confirm, R.id.bill_no);
        assertTrue(billNo.startsWith("BN"));
        // The confirmation's intent carries the customer's mobile number, and biller_mode "1" here
        // against "2" for the biller without bills.
        assertEquals(m.mobile, confirm.getIntent().getStringExtra("CustomerParams"));
        assertEquals("1", confirm.getIntent().getStringExtra("biller_mode"));

        // Fetched again, it is the same bill.
        Ui.click(screen, R.id.Recharge_cn);
        assertEquals(billNo, Ui.text(Ui.next(PaymentConfirmActivity.class), R.id.bill_no));

        Ui.click(screen, R.id.View_plane);
        View_Recharge_Plans plans = Ui.next(View_Recharge_Plans.class);
        TabLayout tabs = plans.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // The tab count and the pager's page count must both be 2, so each tab has a page behind
        // it.
        assertEquals(2, ((ViewPager) plans.findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView rows = plans.findViewById(R.id.recyclerView);
        // The first row joins amount, validity and data with two spaces between each.
        assertEquals("Rs.48  28Days  3GB", Ui.text(Ui.rows(rows).get(0), R.id.balance));
    }

    /** The biller sheet's search narrows the list; an electricity biller's fee is the biller's own. */
    @Test
    public void billerSearchAndElectricityFee() {
        BankBackend backend = Host.boot();
        Ui.member(backend, 5000);
        PostpaidActivity screen = Host.launch(PostpaidActivity.class, Ui.category(PostpaidActivity.class, "Electricity", 2));
        Ui.click(screen, R.id.Provider_Service);
        ListView billers = screen.findViewById(R.id.recyclerView);
        // The list gets its adapter only after the billers arrive, so the looper runs until it
        // holds exactly the category's 2 billers.
        Host.waitFor("the billers", () -> billers.getAdapter() != null && billers.getAdapter().getCount() == 2);
        SearchView search = screen.findViewById(R.id.search2);
        // Passing false sets the query without submitting it, and the list must already have
        // narrowed from 2 to 1.
        search.setQuery("bes", false);
        assertEquals(1, billers.getAdapter().getCount());
        Ui.pick(billers, "BESCOM Bengaluru");
        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        assertEquals("5.00", Ui.text(confirm, R.id.convinience_fee));
    }

    /**
     * Job 3: a biller without bills takes the amount on the biller screen and goes straight to the
     * confirmation with no fee, which pays it offline; Up there reopens the category's billers.
     */
    @Test
    public void offlineBillerTakesTheAmount() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PostpaidActivity screen = Host.launch(PostpaidActivity.class, Ui.category(PostpaidActivity.class, "DTH", 3));
        assertEquals("Pay DTH Bill", screen.getSupportActionBar().getTitle().toString());
        Ui.click(screen, R.id.Recharge_cn);
        // The checks run in order: with no provider chosen the provider message shows, and once a
        // provider is chosen the amount message shows.
        Ui.shows(screen, "Please select your provider");

        Ui.click(screen, R.id.Provider_Service);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Tata Play");
        Ui.click(screen, R.id.Recharge_cn);
        Ui.shows(screen, "Please enter amount");
        Ui.type(screen.getWindow().getDecorView(), R.id.Amount, "250");
        Ui.click(screen, R.id.Recharge_cn);

        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        // The amount is shown as typed and the fee is "0" without decimals, unlike the "0.00" of a
        // fetched bill.
        assertEquals("250", Ui.text(confirm, R.id.amount));
        assertEquals("0", Ui.text(confirm, R.id.convinience_fee));
        assertEquals("TATASKY00NAT01", confirm.getIntent().getStringExtra("biller_id"));
        assertEquals("2", confirm.getIntent().getStringExtra("biller_mode"));

        // Up from the confirmation must start a new PostpaidActivity that keeps the DTH title. The
        // test later clicks confirm on the earlier confirmation, which it still holds.
        confirm.onSupportNavigateUp();
        PostpaidActivity up = Ui.next(PostpaidActivity.class);
        assertEquals("Pay DTH Bill", up.getSupportActionBar().getTitle().toString());
        Ui.click(up, R.id.Provider_Service);
        Ui.pick((ListView) up.findViewById(R.id.recyclerView), "Tata Play");

        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        BillPayStatusActivity paid = Ui.next(BillPayStatusActivity.class);
        Host.waitFor("the paid status", () -> Ui.text(paid, R.id.status_msg).equals("Paid Successfully"));
        // The payment must be logged as a POST to initiatePaymentOffline.
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("POST initiatePaymentOffline")));
        // 4750 is the 5000 given to Ui.member less the 250 paid.
        assertEquals(4750, m.balance, 0.001);
    }

    /** Job 3: broadband has a Prepaid and a Postpaid tab (nothing in the code opens it; started as a category would). */
    @Test
    public void broadbandHasPrepaidAndPostpaidTabs() {
        Host.boot();
        // The number 7 given with the category comes back from getMyData as the String "7".
        BroadBandActivity screen = Host.launch(BroadBandActivity.class, Ui.category(BroadBandActivity.class, "Broadband Postpaid", 7));
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Both tab labels must be among the texts seen on the screen.
        assertTrue(Ui.seen(screen).contains("Prepaid") && Ui.seen(screen).contains("Postpaid"));
        assertNotNull(((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter());
        assertEquals("7", screen.getMyData());
    }
}
