/*
 * Robolectric tests for the recurring-deposit screens on a freshly booted backend. One test runs
 * the create wizard through amount, tenure and schedule, changes the referral code, confirms with
 * the OTP and checks the RD and balance. Others check the web entry page's links, the amount
 * bounds, and the month and day lists against the current clock. The last narrows the seeded
 * products to show the leave dialog. The schedule helper reads both schedule lists row by row;
 * compounded reproduces the compounding maturity and is reused by ViewDepositsTest.
 */
package com.example.shirs.coop.deposits;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CreateRdActivity;
import com.example.shirs.coop.ActivityPackage.FdChartWebviewActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.RdSdkActivity;
import com.example.shirs.coop.ActivityPackage.RdSuccessActivity;
import com.example.shirs.coop.Fragment.FirstRdFRagment;
import com.example.shirs.coop.Fragment.SheduleRdFRagment;
import com.example.shirs.coop.Fragment.TenureRdFRagment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static com.example.shirs.coop.deposits.OpenFdTest.otpDialog;
import static com.example.shirs.coop.deposits.OpenFdTest.started;
import static com.example.shirs.coop.deposits.OpenFdTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenRdTest {

    /** Amount, a 6-month breakable RD, the first debit day offered, the sheet, the OTP: the RD is opened. */
    @Test
    public void opensAnRdThroughTheWizardAndOtp() throws Exception {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // As PaytmTransactionstatusActivity returns to it.
        CreateRdActivity a = Host.launch(CreateRdActivity.class);
        Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstRdFRagment);
        ((EditText) a.findViewById(R.id.Amount)).setText("2000");
        Desk.step(a);
        Host.waitFor("the tenures", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof TenureRdFRagment);
        // Row 0 of the tenure list is the 6-month breakable product at 6.5%.
        Desk.tapRow(a.findViewById(R.id.recycleview), 0);
        Desk.step(a);
        Host.waitFor("the schedule", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof SheduleRdFRagment);
        // Stepping with no taps accepts the first month and day offered, which become the start
        // date read below.
        Desk.step(a);

        // Row 0 of each schedule list is the default; the day row's "th day" suffix is already
        // stripped by schedule().
        String day = schedule(a).get(1).get(0), month = schedule(a).get(0).get(0);
        // Day and month are joined and parsed as "dd MMM yyyy" in the same en-IN locale the month
        // list uses, then turned into a local date.
        LocalDate start = new SimpleDateFormat("dd MMM yyyy", new Locale("en", "IN")).parse(day + " " + month)
                .toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals("2000", text(a, R.id.fdamount));
        // Locale.US fixes '.' as the decimal mark, so the expected string matches the screen's
        // two-decimal figure.
        assertEquals(String.format(Locale.US, "%.2f", compounded(6.5, 2000, 6)), text(a, R.id.fdmaturityamount));
        assertEquals("6 months", text(a, R.id.finaltenure));
        // "th" is appended whatever the day is, so the expected text keeps it too.
        assertEquals("Amount will be debited on " + day + "th of every month", text(a, R.id.crediting));
        assertEquals("From " + day + " " + month, text(a, R.id.fromdate));

        // The referral code: Home's is shown; another member's code is checked before it replaces it.
        assertEquals(m.referralCode, text(a, R.id.referalkey));
        Desk.click(a, R.id.change);
        // An unknown code gets the invalid-code message, and the shown key stays as it was.
        referral("NOSUCH1");
        Desk.ok(Desk.dialogWith("Please enter valid referral code."));
        referral("ASHA100");
        Desk.ok(Desk.dialogWith("Valid referral code."));
        assertEquals("ASHA100", text(a, R.id.referalkey));

        Desk.click(a, R.id.confirmbutton);
        AlertDialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp1)).setText(backend.bank.lastOtp(m.mobile));
        Desk.ok(otp);
        RdSuccessActivity done = Desk.next(RdSuccessActivity.class);

        Deposits.Rd rd = Deposits.rdsOf(m.memberId).get(0);
        assertEquals("RD- " + rd.no + " has been \ncreated successfully", text(done, R.id.accoutID));
        // The stored start date is exactly the first month and day the schedule offered.
        assertEquals(start, rd.start);
        assertEquals(start.plusMonths(6), rd.maturity);
        assertEquals(6.5, rd.interest, 0);
        assertEquals("ASHA100", rd.referral);
        assertTrue(rd.flexible);
        // The first instalment is pulled on the first debit day, which may be today.
        assertEquals(start.equals(LocalDate.now()) ? 48000 : 50000, m.balance, 0);
        assertEquals(start.equals(LocalDate.now()) ? "INPROGRESS" : "CREATED", rd.status);
        done.onBackPressed();
        assertTrue(done.isFinishing());
    }

    /** Home's "open RD" page: the URL the app builds and the links it watches; its rate link opens the RD chart. */
    @Test
    public void homeEntryLoadsTheRdPageAndFollowsItsLinks() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        RdSdkActivity a = Host.launch(RdSdkActivity.class);
        WebView page = a.findViewById(R.id.webview);
        String url = UrlConstant.RDSDK_URL + m.memberId + "/" + m.password + "/PASSWORD/" + m.token;
        // The RD page URL follows the same pattern as the FD one, only with RDSDK_URL as its base.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Back before any page has loaded is ignored.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        WebViewClient client = shadowOf(page).getWebViewClient();

        client.shouldOverrideUrlLoading(page, url + "#/fdrates");
        Intent rates = started();
        // The same chart activity serves both kinds of deposit; the type extra "RD" picks the RD
        // table.
        assertEquals("RD", rates.getStringExtra("type"));
        FdChartWebviewActivity chart = Host.launch(FdChartWebviewActivity.class, rates);
        Host.waitFor("the rates", () -> shadowOf((WebView) chart.findViewById(R.id.rate_chart)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) chart.findViewById(R.id.rate_chart)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>Breakable Recurring Deposit</h3>"));
        // RD rows list only tenure and rate, with no payout column.
        assertTrue(html.contains("<td>6 months</td><td>6.5 %</td>"));
        assertTrue(html.contains("<td>24 months</td><td>7.75 %</td>"));

        client.shouldOverrideUrlLoading(page, url + "#/rdLoad");
        Intent load = started();
        assertEquals(LoadWebHookActivity.class.getName(), load.getComponent().getClassName());
        // The extra key is still "Fdsdk", now carrying "RdkSdk".
        assertEquals("RdkSdk", load.getStringExtra("Fdsdk"));
        client.shouldOverrideUrlLoading(page, url + "#/rdCreated");
        assertTrue(a.isFinishing());
    }

    /** The amount bounds come from the products' answer; the debit months and days follow the clock. */
    @Test
    public void amountBoundsAndDebitDaysFollowTheRules() {
        BankBackend backend = Host.boot();
        Desk.member(backend, 50000);
        CreateRdActivity a = Host.launch(CreateRdActivity.class);
        Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstRdFRagment);
        EditText amount = a.findViewById(R.id.Amount);
        // 400 is below 500 and 100001 is above 100000; both get the same message and the step
        // stays put.
        for (String wrong : new String[]{"400", "100001"}) {
            amount.setText(wrong);
            assertEquals("Please enter a valid amount from Rs.500 to Rs.100000", text(a, R.id.error_amount));
            Desk.step(a);
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstRdFRagment);
        }
        amount.setText("500");
        Desk.step(a);
        Desk.step(a);
        Host.waitFor("the schedule", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof SheduleRdFRagment);

        Locale india = new Locale("en", "IN");
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DATE);
        List<String> months = new ArrayList<>(), days = new ArrayList<>();
        Calendar c = (Calendar) now.clone();
        // From the 25th onward, the next three months are offered in full "MMMM yyyy" form, along
        // with every day from 5 to 25 in steps of 5.
        if (date >= 25) {
            for (String p : new String[]{"MMMM yyyy", "MMMM yyyy", "MMMM yyyy"}) {
                // Adding a month before formatting leaves the current month out.
                c.add(Calendar.MONTH, 1);
                months.add(new SimpleDateFormat(p, india).format(c.getTime()));
            }
            for (int d = 5; d <= 25; d += 5) days.add(String.valueOf(d));
        } else {
            // Formatting before each month is added puts the current month first, in short "MMM
            // yyyy" form.
            for (int i = 0; i < 3; i++, c.add(Calendar.MONTH, 1)) months.add(new SimpleDateFormat("MMM yyyy", india).format(c.getTime()));
            // Only multiples of 5 from today up to 25 are offered, and today itself only before
            // 17:00. For example, on the 10th at 18:00 the days are 15, 20 and 25; at 09:00, 10 is
            // included too.
            for (int d = date; d <= 25; d++)
                if (d % 5 == 0 && (d != date || now.get(Calendar.HOUR_OF_DAY) < 17)) days.add(String.valueOf(d));
        }
        assertEquals(months, schedule(a).get(0));
        assertEquals(days, schedule(a).get(1));
    }

    /**
     * With only non-breakable RDs on offer, the default is non-breakable, and leaving says so; without
     * compounding the maturity is the instalments plus each one's simple interest.
     */
    @Test
    public void leavingTheWizardShowsTheChosenRd() {
        BankBackend backend = Host.boot();
        Desk.member(backend, 50000);
        // The seed is changed in place, so the finally block restores the full product array and
        // compounding true even if an assertion fails.
        JsonObject rd = backend.bank.seed.getAsJsonObject("deposits").getAsJsonObject("rd");
        JsonArray products = rd.getAsJsonArray("products");
        JsonArray fixed = new JsonArray();
        for (JsonElement p : products)
            if (!p.getAsJsonObject().get("isFlexible").getAsBoolean()) fixed.add(p);
        rd.add("products", fixed);
        // Turning compounding off makes the maturity simple interest on each instalment.
        rd.addProperty("compounding", false);
        try {
            CreateRdActivity a = Host.launch(CreateRdActivity.class);
            Host.waitFor("the products", () -> a.getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof FirstRdFRagment);
            // Back on the first step opens a leave dialog that describes the default product.
            a.onBackPressed();
            Dialog leave = ShadowDialog.getLatestDialog();
            assertEquals("Non Flexible", ((TextView) leave.findViewById(R.id.dialogflexible)).getText().toString());
            assertEquals("Over 24 months", ((TextView) leave.findViewById(R.id.dialogtenure)).getText().toString());
            // With this rate the sum below gives 24000 + 1937.50; the leading space is part of the
            // dialog's own text.
            assertEquals("@7.75% p.a", ((TextView) leave.findViewById(R.id.dialoginterest)).getText().toString());
            // 24 x 1000 + 1000 x 7.75/1200 x (1 + 2 + ... + 24)
            assertEquals(" 25937.50", ((TextView) leave.findViewById(R.id.dialgprematurityamount)).getText().toString());
        } finally {
            rd.add("products", products);
            rd.addProperty("compounding", true);
        }
    }

    /** Types a code into the referral dialog and submits it. */
    private static void referral(String code) {
        // Waits for a showing dialog that holds the referral field, calling Desk.frame on each
        // check so the click can take effect.
        Host.waitFor("the referral dialog", () -> {
            Desk.frame();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.referalcodedialog) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.referalcodedialog)).setText(code);
        Desk.ok(d);
    }

    /** The months and the days the schedule step offers, as its two lists show them. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> schedule(CreateRdActivity a) {
        // Returns the month list first, then the day list.
        List<List<String>> out = new ArrayList<>();
        for (int id : new int[]{R.id.recyclemonth, R.id.recycleday}) {
            RecyclerView list = a.findViewById(id);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row is created and bound through the adapter itself, so every position is
                // read, not only those laid out on screen.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                // Day rows read as "Nth day" and keep only N; month rows contain no "th day" and
                // pass through unchanged.
                rows.add(((TextView) row.itemView.findViewById(R.id.shedule)).getText().toString().replace("th day", ""));
            }
            out.add(rows);
        }
        return out;
    }

    /** The app's compounding RD maturity: each month the instalment, then a month's interest on the whole. */
    static double compounded(double rate, double amount, int months) {
        // Worked first month at 6.5% on 1000: 1000 + 1000 × 6.5 / 1200 = 1005.4167. The next
        // instalment is then added to that running total before its interest is taken.
        double total = 0;
        for (int i = 1; i <= months; i++) {
            total += amount;
            total += total * rate / 1200;
        }
        // Rounds half up to two decimals, so the first-month example becomes 1005.42.
        return Math.round(total * 100) / 100.0;
    }
}
