/*
 * Robolectric tests that drive the fixed-deposit screens against a bank backend booted fresh in
 * each test. The first test steps the create wizard through its amount, tenure and payout
 * fragments, then checks the summary, the OTP and the ledger it leaves behind. Another test drives
 * the web entry page, checking the URL it loads and where its WebViewClient routes each hash link.
 * The remaining tests cover the amount step's checks and the server's refusals. The static helpers
 * started, text and otpDialog are also used by OpenRdTest, and every balance and OTP they check
 * comes from the booted backend.
 */
package com.example.shirs.coop.deposits;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.ActivityPackage.FdChartWebviewActivity;
import com.example.shirs.coop.ActivityPackage.FdSuccessActivity;
import com.example.shirs.coop.ActivityPackage.FdsdkActivity;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.Fragment.FirstFdFRagment;
import com.example.shirs.coop.Fragment.FrequencyFdFRagment;
import com.example.shirs.coop.Fragment.TenureFdFRagment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenFdTest {

    /** Amount, breakable 12 months, quarterly payout, the summary sheet, the OTP: the FD is opened from savings. */
    @Test
    public void opensABreakableFdThroughTheWizardAndOtp() {
        BankBackend backend = Host.boot();
        // The member starts with 50000, so the 10000 debit below should leave exactly 40000.
        Bank.Member m = Desk.member(backend, 50000);
        // The screen sets the base URL itself from the login's region.
        UrlConstant.BASE_URL = "";
        // As the notifications' "open FD" action starts it.
        CreateFdActivity a = Host.launch(CreateFdActivity.class);
        // The products load before FirstFdFRagment fills my_frame, so typing into Amount any
        // earlier would find no field.
        Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstFdFRagment);
        ((EditText) a.findViewById(R.id.Amount)).setText("10000");
        // Desk.step moves the wizard on by one fragment, and each wait that follows confirms the
        // move actually happened.
        Desk.step(a);
        Host.waitFor("the tenures", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof TenureFdFRagment);
        // Row 0 of the tenure list is the product that the summary later shows as 12 months,
        // breakable, at 7.0%.
        Desk.tapRow(a.findViewById(R.id.recycleview), 0);
        Desk.step(a);
        Host.waitFor("the payouts", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FrequencyFdFRagment);
        // Cell 0 of the payout grid is the Quarterly option, which the FD stores as a frequency of
        // 3 months.
        Desk.tapRow(a.findViewById(R.id.gridview), 0);
        Desk.step(a);

        // Worked maturity at simple interest: 10000 + 10000 × 7.0 / 100 × 12/12 = 10700.00, shown
        // to two decimals.
        assertEquals("10000", text(a, R.id.fdamount));
        assertEquals("10700.00", text(a, R.id.fdmaturityamount));
        assertEquals("@ 7.0% p.a", text(a, R.id.finalinterest));
        assertEquals("12 months (360 days)", text(a, R.id.finaltenure));
        assertEquals("Interest paid out Quarterly", text(a, R.id.interestpayout));
        assertEquals("Breakable Fixed Deposit", text(a, R.id.flexible));
        // The button reads Confirm only once the balance check finds that 50000 covers 10000; a
        // short balance gives "Load money & Proceed" instead.
        Host.waitFor("the balance check", () -> text(a, R.id.confirmbutton).equals("Confirm"));

        Desk.click(a, R.id.confirmbutton);
        AlertDialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp1)).setText(backend.bank.lastOtp(m.mobile));
        Desk.ok(otp);
        // Desk.next takes the next started activity as an FdSuccessActivity, so the OTP must have
        // been accepted.
        FdSuccessActivity done = Desk.next(FdSuccessActivity.class);

        // Index 0 is safe to use because the member had no FD before this one.
        Deposits.Fd fd = Deposits.fdsOf(m.memberId).get(0);
        assertEquals("FD- " + fd.no + " has been \ncreated successfully", text(done, R.id.accoutID));
        assertEquals("10700.00", text(done, R.id.fdmaturityamount1));
        assertEquals(40000, m.balance, 0.001);
        Bank.Txn t = backend.bank.txnsOf(m).get(0);
        assertEquals("DR", t.type);
        assertEquals(10000, t.amount, 0.001);
        // The debit's remarks carry the FD number, which ties the transaction to the deposit.
        assertTrue(t.remarks.contains(fd.no));
        assertEquals(7.0, fd.interest, 0);
        assertEquals(3, fd.frequencyInMonths);
        assertTrue(fd.flexible);
        assertEquals(10700, fd.maturityAmount, 0.001);
        // Maturity is counted in calendar months from today, even though the summary shows 360
        // days.
        assertEquals(LocalDate.now().plusMonths(12), fd.maturity);
        done.onBackPressed();
        assertTrue(done.isFinishing());
    }

    /** Home's "open FD" page: the URL the app builds, and the page's links it watches. */
    @Test
    public void homeEntryLoadsTheFdPageAndFollowsItsLinks() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // The page needs no extras; it builds its URL from the logged-in member's id, password and
        // token.
        FdsdkActivity a = Host.launch(FdsdkActivity.class);
        WebView page = a.findViewById(R.id.webview);
        String url = UrlConstant.FDSDK_URL + m.memberId + "/" + m.password + "/PASSWORD/" + m.token;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The client is captured so the test can call shouldOverrideUrlLoading itself, as a link
        // followed on the page would.
        WebViewClient client = shadowOf(page).getWebViewClient();

        client.shouldOverrideUrlLoading(page, url + "#/fdrates");
        // started() takes the next started intent; each call uses up one, so the order of link
        // checks matters.
        Intent rates = started();
        assertEquals(FdChartWebviewActivity.class.getName(), rates.getComponent().getClassName());
        assertEquals("FD", rates.getStringExtra("type"));
        // The rate chart is the products' table.
        FdChartWebviewActivity chart = Host.launch(FdChartWebviewActivity.class, rates);
        // The chart's HTML arrives through loadDataWithBaseURL only after the rates are fetched,
        // hence the wait.
        Host.waitFor("the rates", () -> shadowOf((WebView) chart.findViewById(R.id.rate_chart)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) chart.findViewById(R.id.rate_chart)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>Breakable Fixed Deposit</h3>"));
        // Each FD row lists tenure, payout frequency and rate, in that order.
        assertTrue(html.contains("<td>12 months</td><td>Quarterly</td><td>7.0 %</td>"));
        assertTrue(html.contains("<td>36 months</td><td>On maturity</td><td>8.25 %</td>"));

        client.shouldOverrideUrlLoading(page, url + "#/fdLoad");
        Intent load = started();
        assertEquals(LoadWebHookActivity.class.getName(), load.getComponent().getClassName());
        // The load link starts LoadWebHookActivity with the extra "Fdsdk" set to "FdkSdk".
        assertEquals("FdkSdk", load.getStringExtra("Fdsdk"));
        // commit() writes synchronously, so the "KYC pending" status is already stored when the
        // confirm link is handled next.
        a.getSharedPreferences("userLoggedIn", 0).edit().putString("kycStatus", "KYC pending").commit();
        client.shouldOverrideUrlLoading(page, url + "#/confirmLoad");
        assertEquals(KYCpleasecompleActivity.class.getName(), started().getComponent().getClassName());

        client.shouldOverrideUrlLoading(page, url + "#/fdCreated");
        // The created link finishes the activity without starting any other.
        assertTrue(a.isFinishing());
    }

    /** The amount step's checks, its "load more", and the maturity it shows (simple interest, two decimals). */
    @Test
    public void amountStepChecksTheAmountAndShowsTheMaturity() {
        BankBackend backend = Host.boot();
        Desk.member(backend, 50000);
        CreateFdActivity a = Host.launch(CreateFdActivity.class);
        Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstFdFRagment);
        EditText amount = a.findViewById(R.id.Amount);
        TextView error = a.findViewById(R.id.error_amount);
        // The default: 1000 in the longest breakable tenure (24 months) at its last option, 7.5%.
        assertEquals("1000", amount.getText().toString());
        // Worked default: 1000 + 1000 × 7.5 / 100 × 24/12 = 1150.00.
        assertEquals("1150.00", text(a, R.id.maturityamount));
        assertEquals("(24 months @7.5% p.a)", text(a, R.id.finalterms));

        amount.setText("999");
        // 999 is just below the 1000 minimum, so the range error shows, the step is refused and
        // the maturity falls back to "--".
        assertEquals("Please enter a valid amount from Rs.1000 to Rs.1 crore.", error.getText().toString());
        Desk.step(a);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstFdFRagment);
        assertEquals("--", text(a, R.id.maturityamount));

        amount.setText("20000000");
        // 20000000 is over the 50000 balance, and the message shown is the balance one, not the
        // range one.
        assertEquals("Insufficient balance load more.", error.getText().toString());

        // "Load more" shows the balance and leads to loading money once e-sign and KYC are done
        // (a KYC status stored with its spaces counts).
        a.getSharedPreferences("userLoggedIn", 0).edit().putString("kycStatus", "Kyc Verified").commit();
        Desk.click(a, R.id.loadmore);
        // The load-more dialog shows the balance as the double 50000.0, and its OK leads on to
        // loading money.
        Dialog load = Desk.dialogWith("50000.0");
        Desk.ok(load);
        assertEquals(LoadWebHookActivity.class.getName(), started().getComponent().getClassName());

        amount.setText("1001");
        // A valid amount hides the error entirely (GONE), not just blanks it.
        assertEquals(android.view.View.GONE, error.getVisibility());
        Desk.step(a);
        // 1001 + 1001 × 7.5 / 100 × 2 = 1001 + 150.15 = 1151.15, the same formula as the default.
        assertEquals("1151.15", text(a, R.id.maturityamount));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof TenureFdFRagment);
    }

    /**
     * More than the balance: the sheet offers loading money, which needs e-sign and KYC (a KYC
     * status stored with spaces counts); a stale balance meets the server's 305; a wrong OTP its 307.
     */
    @Test
    public void shortBalanceOffersLoadingMoneyAndTheServerRefusesWhatTheBalanceCantPay() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        CreateFdActivity a = Host.launch(CreateFdActivity.class);
        Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstFdFRagment);
        ((EditText) a.findViewById(R.id.Amount)).setText("60000");
        // Three steps with no taps accept the default tenure and payout and land on the summary
        // sheet.
        Desk.step(a);
        Desk.step(a);
        Desk.step(a);
        Host.waitFor("the balance check", () -> text(a, R.id.confirmbutton).equals("Load money & Proceed"));
        // The fundinsufficient notice shows alongside the changed button label.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.fundinsufficient).getVisibility());
        a.getSharedPreferences("userLoggedIn", 0).edit().putString("kycStatus", "Kyc Verified").commit();
        Desk.click(a, R.id.confirmbutton);
        // With KYC verified, Confirm goes straight to loading money rather than to the OTP.
        assertEquals(LoadWebHookActivity.class.getName(), started().getComponent().getClassName());

        // Home last saw 50000, but 45000 of it has gone since.
        m.balance = 5000;
        CreateFdActivity b = Host.launch(CreateFdActivity.class);
        Host.waitFor("the products", () -> b.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstFdFRagment);
        ((EditText) b.findViewById(R.id.Amount)).setText("10000");
        Desk.step(b);
        Desk.step(b);
        Desk.step(b);
        // The screen still trusts the old balance of 50000, so Confirm shows and the refusal can
        // only come from the server.
        Host.waitFor("the balance check", () -> text(b, R.id.confirmbutton).equals("Confirm"));
        Desk.click(b, R.id.confirmbutton);
        AlertDialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp1)).setText("1234");
        Desk.ok(otp);
        Desk.ok(Desk.dialogWith("Please enter the 5 digit OTP"));
        otp = otpDialog();
        String right = backend.bank.lastOtp(m.mobile);
        ((EditText) otp.findViewById(R.id.otp1)).setText(right.equals("00000") ? "11111" : "00000");
        Desk.ok(otp);
        Desk.ok(Desk.dialogWith("The entered OTP is invalid."));
        otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp1)).setText(right);
        Desk.ok(otp);
        Desk.dialogWith("No sufficient fund in your spark account");
        assertEquals(5000, m.balance, 0);
        assertTrue(Deposits.fdsOf(m.memberId).isEmpty());
    }

    /**
     * Pops the application's next started activity; asserting non-null makes a navigation that
     * never happened fail here.
     */
    static Intent started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(i != null);
        return i;
    }

    static String text(android.app.Activity a, int id) {
        // Assumes the view is a TextView and returns its current text as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the latest dialog is showing and holds the otp1 field, calling Desk.frame on
     * each check so pending UI work can run. Call it again after every rejected entry, because a
     * new dialog replaces the old one.
     */
    static AlertDialog otpDialog() {
        Host.waitFor("the OTP dialog", () -> {
            Desk.frame();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.otp1) != null;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
