/*
 * Drives the app's Finbus screens end to end under Robolectric against the in-process BankBackend,
 * with one member journey per test: the dashboard with its terms and rate pages, the four-step
 * account registration, opening an FD with an OTP and a referral code, and viewing FD and RD
 * statements. Each test boots a fresh backend, writes a member into the signed-in preferences and
 * launches a screen. It then follows each screen the app asks for through Steps.next, which passes
 * over intents of other types. Results are read from view text, dialogs found by their text, the
 * member's balance and transactions, and the backend's request log.
 */
package com.example.shirs.coop.finbus;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Finbus.Activtiy.CreateFinBusFdActivityNEw;
import com.example.shirs.coop.Finbus.Activtiy.FinBUSFdChartWebViewActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinBusDashBoardActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinBusRdTCactivity;
import com.example.shirs.coop.Finbus.Activtiy.FinBusRdViewActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinbusFDSuccessActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinbusFDTermsActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinbusFdViewNewAcitivity;
import com.example.shirs.coop.Finbus.Activtiy.WelcomeActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static com.example.shirs.coop.finbus.Steps.next;
import static com.example.shirs.coop.finbus.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinbusJobsTest {

    @Test
    public void homeOpensTheDashboardWithSharesDepositsBannersAndTerms() {
        // The member Host.signIn returns has data behind the dashboard: ten shares, two RDs and
        // banners. Steps.signIn writes that member into the app's preferences, sets the region's
        // base URL and drains intents started before, so next sees only this test's screens.
        BankBackend backend = Host.boot();
        Bank.Member m = Host.signIn(backend);
        Steps.signIn(backend, m);
        BottomNavigationActivty home = Host.launch(BottomNavigationActivty.class);
        // The home screen's Finbus entry is waited for before the click, since a click on a view
        // not yet there would throw.
        Host.waitFor("the home screen", () -> home.findViewById(R.id.finbusLAyout) != null);
        home.findViewById(R.id.finbusLAyout).performClick();
        FinBusDashBoardActivity dash = next(FinBusDashBoardActivity.class);

        RecyclerView rds = dash.findViewById(R.id.rdrecycle);
        // Two RD items means the dashboard's answer has been bound, so the share fields checked
        // next already hold the member's values; the leading space in the balance and number is
        // part of the text the screen sets.
        Host.waitFor("the Finbus dashboard", () -> rds.getAdapter() != null && rds.getAdapter().getItemCount() == 2);
        assertEquals("10", text(dash, R.id.share_no));
        assertEquals(" 1000.00", text(dash, R.id.share_balance));
        assertEquals(" FBS1001", text(dash, R.id.share_number));
        assertEquals("01-07-2021", text(dash, R.id.dates));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.opennew).getVisibility());
        Host.waitFor("the banners", () -> ((ViewPager) dash.findViewById(R.id.vp_slider)).getAdapter() != null);
        assertEquals(2, ((ViewPager) dash.findViewById(R.id.vp_slider)).getAdapter().getCount());

        // Balances are hidden until one is tapped.
        rds.measure(0, 0);
        // Measuring and laying out the list makes the RecyclerView create its item views; without
        // this findViewByPosition returns null.
        rds.layout(0, 0, 1000, 1000);
        View card = rds.getLayoutManager().findViewByPosition(0);
        assertEquals("TAP TO SHOW BALANCES", text(card, R.id.fdbalance));
        card.findViewById(R.id.fdbalance).performClick();
        // Tapping the hidden balance shows a dialog. After Ok the list is laid out again so the
        // card is rebound, and it must then show an amount with two decimals, such as 1500.00.
        Dialog shown = Steps.waitDialog("Balance shown");
        Steps.tap(shown, "Ok");
        rds.layout(0, 0, 1000, 1000);
        String balance = text(rds.getLayoutManager().findViewByPosition(0), R.id.fdbalance).trim();
        assertTrue(balance, balance.matches("\\d+\\.\\d\\d"));

        // Terms and rate charts.
        dash.findViewById(R.id.terms).performClick();
        // The dashboard stays alive behind each page, so its buttons can be clicked again; each
        // click starts a new screen that next picks out.
        FinbusFDTermsActivity fdTerms = next(FinbusFDTermsActivity.class);
        WebView page = fdTerms.findViewById(R.id.terms);
        Host.waitFor("the FD terms", () -> shadowOf(page).getLastLoadedUrl() != null);
        // Terms pages load a fixed URL under Steps.BASE, so the shadow's last loaded URL is
        // compared whole.
        assertEquals(Steps.BASE + "finbus-fd-terms.html", shadowOf(page).getLastLoadedUrl());
        dash.findViewById(R.id.terms_rd).performClick();
        FinBusRdTCactivity rdTerms = next(FinBusRdTCactivity.class);
        WebView rdPage = rdTerms.findViewById(R.id.terms);
        Host.waitFor("the RD terms", () -> shadowOf(rdPage).getLastLoadedUrl() != null);
        assertEquals(Steps.BASE + "finbus-rd-terms.html", shadowOf(rdPage).getLastLoadedUrl());
        dash.findViewById(R.id.FdRates).performClick();
        FinBUSFdChartWebViewActivity fdChart = next(FinBUSFdChartWebViewActivity.class);
        WebView chart = fdChart.findViewById(R.id.rate_chart);
        // Rate charts are built as HTML and passed through loadDataWithBaseURL, so the data string
        // is searched for one table row: three years, paid on maturity, 8.5 %.
        Host.waitFor("the FD rates", () -> shadowOf(chart).getLastLoadDataWithBaseURL() != null);
        String rates = shadowOf(chart).getLastLoadDataWithBaseURL().data;
        assertTrue(rates, rates.contains("<td>3 year(s)</td><td>On maturity</td><td>8.5 %</td>"));
        dash.findViewById(R.id.Rd_Rates).performClick();
        // RD rates open the same chart activity class as FD rates; the row looked for is 60 months
        // at 9.5 %.
        FinBUSFdChartWebViewActivity rdChart = next(FinBUSFdChartWebViewActivity.class);
        WebView rdChartView = rdChart.findViewById(R.id.rate_chart);
        Host.waitFor("the RD rates", () -> shadowOf(rdChartView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rdChartView).getLastLoadDataWithBaseURL().data.contains("<td>60 months</td><td>9.5 %</td>"));
    }

    @Test
    public void registeringAFinbusAccountInFourStepsFromTheFdScreen() {
        BankBackend backend = Host.boot();
        // A member from Steps.member has 100000 in savings but no Finbus account, so the dashboard
        // shows 0 shares and the FD screen reveals fin_account once its account check answers.
        Bank.Member m = Steps.member(backend, 100000);
        FinBusDashBoardActivity dash = Host.launch(FinBusDashBoardActivity.class);
        Host.waitFor("the dashboard", () -> dash.findViewById(R.id.fdimagelayout).getVisibility() == View.VISIBLE);
        assertEquals("0", text(dash, R.id.share_no));
        dash.findViewById(R.id.opennew).performClick();
        CreateFinBusFdActivityNEw open = next(CreateFinBusFdActivityNEw.class);
        Host.waitFor("the account check", () -> open.findViewById(R.id.fin_account).getVisibility() == View.VISIBLE);
        open.findViewById(R.id.fin_account).performClick();

        // All four registration steps live in one activity. Each wait looks for a view that only
        // the next step has, because a step's views replace those of the step before.
        CreateFDAccountActivity form = next(CreateFDAccountActivity.class);
        Host.waitFor("the personal step", () -> form.findViewById(R.id.person_name) != null);
        // The personal, address and contact steps come filled from the member's record; only the
        // fields set here are typed.
        assertEquals(m.name, text(form, R.id.person_name));
        assertEquals(m.pan, text(form, R.id.pan));
        ((EditText) form.findViewById(R.id.father_name)).setText("Ravi Kumar");
        form.findViewById(R.id.confirm).performClick();
        Host.waitFor("the address step", () -> form.findViewById(R.id.checkbox) != null);
        assertEquals(m.address, text(form, R.id.address));
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.submitinfo).performClick();
        Host.waitFor("the contact step", () -> form.findViewById(R.id.mail) != null);
        assertEquals(m.mobile, text(form, R.id.mob_no));
        form.findViewById(R.id.confirm).performClick();
        Host.waitFor("the nominee step", () -> form.findViewById(R.id.checkbox2) != null);
        ((RadioButton) form.findViewById(R.id.checkbox2)).setChecked(true);
        ((EditText) form.findViewById(R.id.name)).setText("Latha Kumar");
        ((EditText) form.findViewById(R.id.depositor)).setText("Mother");
        ((TextView) form.findViewById(R.id.dob)).setText("1965-5-9");
        ((EditText) form.findViewById(R.id.address)).setText("4 Lake View");
        ((EditText) form.findViewById(R.id.city)).setText("Mysuru");
        ((EditText) form.findViewById(R.id.statespinner)).setText("Kerala");
        // With checkbox2 checked a nominee is kept and its fields are filled; the nominee state is
        // typed as Kerala, while the correspondence state stays Karnataka from the member's
        // record.
        form.findViewById(R.id.submitinfo).performClick();

        WelcomeActivity welcome = next(WelcomeActivity.class);
        // The addClient request line for this member must carry values from every step: the father
        // name typed in step one, the address, the member's state, and the nominee's name and
        // state.
        String sent = backend.log.stream().filter(l -> l.contains("POST addClient") && l.contains(m.memberId)).findFirst().get();
        assertTrue(sent, sent.contains("\"fatherName\":\"Ravi Kumar\"") && sent.contains("\"corAdress\":\"4 Lake View\"")
                && sent.contains("\"corstate\":\"Karnataka\"") && sent.contains("\"nname\":\"Latha Kumar\"")
                && sent.contains("\"nstate\":\"Kerala\""));
        // Advances the main looper by 3.6 seconds so WelcomeActivity's pending step runs and
        // starts the dashboard.
        ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS);
        FinBusDashBoardActivity after = next(FinBusDashBoardActivity.class);
        // The dashboard now shows the share account the registration created, with a number
        // starting FBS.
        Host.waitFor("the new share account", () -> text(after, R.id.share_number).startsWith(" FBS"));
    }

    @Test
    public void openingAnFdTakesTheAmountFromSavings() throws Exception {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, 300000);
        Steps.register(m);
        FinBusDashBoardActivity dash = Host.launch(FinBusDashBoardActivity.class);
        Host.waitFor("the dashboard", () -> dash.findViewById(R.id.fdimagelayout).getVisibility() == View.VISIBLE);
        dash.findViewById(R.id.opennew).performClick();
        CreateFinBusFdActivityNEw open = next(CreateFinBusFdActivityNEw.class);
        SeekBar tenure = open.findViewById(R.id.tenure_seekbar);
        SeekBar payout = open.findViewById(R.id.payout_seekbar);
        // Steps.register sent addClient directly, so fin_account stays hidden. The screen's
        // defaults have arrived once the tenure bar has a max of 4 and the amount reads 50000.
        Host.waitFor("the rates", () -> tenure.getMax() == 4 && "50000".equals(text(open, R.id.finbus_fd_amount)));
        assertEquals(View.GONE, open.findViewById(R.id.fin_account).getVisibility());

        ((EditText) open.findViewById(R.id.finbus_fd_amount)).setText("200000");
        // Tenure position 3 is three years and payout position 2 is quarterly at 8.25%. Simple
        // interest gives 200000 + 200000 × 0.0825 × 3 = 249500.00 at maturity, and each quarter
        // pays 200000 × 0.0825 / 4 = 4125.00.
        Steps.seek(tenure, 3);
        Steps.seek(payout, 2);
        assertEquals("Quarterly", text(open, R.id.payout));
        assertEquals("249500.00", text(open, R.id.maturityamount));
        assertEquals("4125.00", text(open, R.id.finalterms));
        // first_button opens the confirmation sheet, which repeats the amount, tenure, payout and
        // rate and starts with the FINBUS referral code.
        open.findViewById(R.id.first_button).performClick();
        assertEquals("200000", text(open, R.id.confirmamount));
        assertEquals("3 year(s)", text(open, R.id.tenure));
        assertEquals("Quarterly @8.25% p.a.", text(open, R.id.selected_interest_payout));
        assertEquals("FINBUS", text(open, R.id.refferal));
        open.findViewById(R.id.changerefferal).performClick();
        Dialog referral = Steps.waitDialog("Referral code");
        ((EditText) referral.findViewById(R.id.referalcodedialog)).setText("ASHA 100");
        Steps.tap(referral, "Submit");
        Steps.tap(Steps.waitDialog("Valid referral code."), "Ok");
        // The space typed in the code is dropped; the sheet shows ASHA100 once the backend has
        // called it valid.
        assertEquals("ASHA100", text(open, R.id.refferal));
        // Closed and opened again, the sheet keeps the verified code.
        open.onSupportNavigateUp();
        open.findViewById(R.id.first_button).performClick();
        assertEquals("ASHA100", text(open, R.id.refferal));

        open.findViewById(R.id.confirmbutton).performClick();
        // The OTP dialog is found by its Resend OTP text. The backend keeps the last OTP it sent
        // to each mobile, and that code is typed in.
        Dialog otp = Steps.waitDialog("Resend OTP");
        ((EditText) otp.findViewById(R.id.otp1)).setText(backend.bank.lastOtp(m.mobile));
        Steps.tap(otp, "Submit");
        FinbusFDSuccessActivity done = next(FinbusFDSuccessActivity.class);
        // The regex takes the FD number out of "FD   #<number>\ncreated successfully": (?s) lets
        // .* run past the line break, and \S+ stops before it. The full text is then compared to
        // pin the three spaces.
        String fdNo = text(done, R.id.accoutID).replaceAll("(?s)FD +#(\\S+).*", "$1");
        assertEquals("FD   #" + fdNo + "\ncreated successfully", text(done, R.id.accoutID));
        assertEquals("249500.00", text(done, R.id.maturity_amount));
        // 300000 less the 200000 deposit leaves 100000, and the member's first transaction names
        // the new FD.
        assertEquals(100000, m.balance, 0.001);
        assertEquals("FinBus FD " + fdNo, backend.bank.txnsOf(m).get(0).remarks);
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("POST createFINBUSFD") && l.contains("\"Refercode\":\"ASHA100\"")
                && l.contains("\"fdNo\":\"" + fdNo + "\"")));

        // The success screen's button finishes that screen and starts the dashboard, whose FD list
        // now holds the one deposit.
        done.findViewById(R.id.button).performClick();
        assertTrue(done.isFinishing());
        FinBusDashBoardActivity after = next(FinBusDashBoardActivity.class);
        RecyclerView fds = after.findViewById(R.id.fdrecycle);
        Host.waitFor("the new FD", () -> fds.getAdapter() != null && fds.getAdapter().getItemCount() == 1);
    }

    @Test
    public void viewingAnFdWithItsStatementMailAndCertificate() throws Exception {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, 150000);
        Steps.register(m);
        // Steps.openFd opens the FD through the API: 100000 for two years, paid monthly at 7.75%,
        // so the card's maturity is 100000 + 100000 × 0.0775 × 2 = 115500.00.
        String fdNo = Steps.openFd(backend, m, "100000", "2", "Monthly", "1", "7.75");
        FinBusDashBoardActivity dash = Host.launch(FinBusDashBoardActivity.class);
        RecyclerView fds = dash.findViewById(R.id.fdrecycle);
        Host.waitFor("the FD list", () -> fds.getAdapter() != null && fds.getAdapter().getItemCount() == 1);
        fds.measure(0, 0);
        fds.layout(0, 0, 1000, 1000);
        fds.getLayoutManager().findViewByPosition(0).performClick();

        FinbusFdViewNewAcitivity view = next(FinbusFdViewNewAcitivity.class);
        ViewPager pager = view.findViewById(R.id.myviewpager);
        // The pager's card is known by "FD #" and the number among the texts Host.texts gathers
        // from the pager.
        Host.waitFor("the FD card", () -> pager.getAdapter() != null && Host.texts(pager).contains("FD #" + fdNo));
        List<String> card = Host.texts(pager);
        assertTrue(card.toString(), card.contains("100000.00") && card.contains("115500.00") && card.contains("@ 7.75% p.a"));
        assertTrue(((LineChart) view.findViewById(R.id.linechart)).getData() != null);

        // The statement sheet for a deposit just opened is expected to hold one row.
        view.findViewById(R.id.button).performClick();
        Dialog sheet = Steps.waitDialog("Statement");
        RecyclerView rows = sheet.findViewById(R.id.recycleview);
        Host.waitFor("the statement", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        sheet.findViewById(R.id.emailstatement).performClick();
        Steps.tap(Steps.waitDialog("Statement emailed"), "Ok");
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("Mail to " + m.email + ": FinBus FD " + fdNo)));

        sheet.dismiss();
        view.findViewById(R.id.finbus_certificate).performClick();
        // The certificate opens as an ACTION_VIEW intent for a report URL keyed by member id and
        // FD number, so Steps.started matches on the action, not on a component.
        Intent certificate = Steps.started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://ka.backend.example:8443/jasperreportsapis/rest/send_FINBUS_Fd_certificate?membarId="
                + m.memberId + "&fdno=" + fdNo, certificate.getDataString());
    }

    @Test
    public void viewingRdsWithTheirInstalments() {
        BankBackend backend = Host.boot();
        Bank.Member m = Host.signIn(backend);
        Steps.signIn(backend, m);
        FinBusDashBoardActivity dash = Host.launch(FinBusDashBoardActivity.class);
        RecyclerView rds = dash.findViewById(R.id.rdrecycle);
        Host.waitFor("the RD list", () -> rds.getAdapter() != null && rds.getAdapter().getItemCount() == 2);
        rds.measure(0, 0);
        rds.layout(0, 0, 1000, 1000);
        // Position 1 is the second RD; the view screen's pager opens on that same card, item 1 of
        // two.
        rds.getLayoutManager().findViewByPosition(1).performClick();

        FinBusRdViewActivity view = next(FinBusRdViewActivity.class);
        ViewPager pager = view.findViewById(R.id.myviewpager);
        Host.waitFor("the RD cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        view.findViewById(R.id.button).performClick();
        Dialog sheet = Steps.waitDialog("Statement");
        RecyclerView rows = sheet.findViewById(R.id.recycleview);
        // FBRD2002: 12 monthly instalments from March 2023, all paid.
        Host.waitFor("the instalments", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 12);
        sheet.findViewById(R.id.emailstatement).performClick();
        Steps.tap(Steps.waitDialog("Statement emailed"), "Ok");
        // The mail line names the RD and the count of its instalments.
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("Mail to " + m.email + ": FinBus RD FBRD2002 statement, 12")));
    }
}
