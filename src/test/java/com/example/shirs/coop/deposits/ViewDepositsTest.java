/*
 * Robolectric tests for the FD and RD view screens, each opened from a home card through card().
 * Deposits are seeded through Desk.fd and Desk.rd, so the backend has already paid due interest or
 * pulled due instalments by the time the screen loads. Each test checks the carousel page, the
 * chart's dataset sizes, the statement sheet and its know-more dialog. It also checks the mail
 * requests the backend logs, which mail() triggers by tapping the mail button and picking a
 * request by its label.
 */
package com.example.shirs.coop.deposits;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.FdViewNewAcitivity;
import com.example.shirs.coop.ActivityPackage.RdViewNewAcitivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewDepositsTest {

    /** An FD card from home: its carousel page, chart, statement sheet with its countdown, know-more and the two mails. */
    @Test
    public void fdCardOpensItsCarouselChartStatementAndMails() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // This FD is created first, so the card's FD sits at index 1 of the carousel.
        Deposits.Fd other = Desk.fd(backend, m, 10000, 24, 24, 7.5, true, 0);
        // Quarterly on 20000 at 7%: one payout of 350 fell due a month ago.
        Deposits.Fd fd = Desk.fd(backend, m, 20000, 12, 3, 7.0, true, 4);
        // Worked payout: 20000 × 7 / 100 × 3/12 = 350 per quarter.
        FdViewNewAcitivity a = Host.launch(FdViewNewAcitivity.class, card(FdViewNewAcitivity.class, fd.no));
        ViewPager pager = a.findViewById(R.id.myviewpager);
        Host.waitFor("the deposits", () -> pager.getAdapter() != null);
        Desk.frame();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Desk.texts(a).contains("FD -#" + fd.no));
        // 50000 plus the one 350 payout credited to savings.
        assertEquals(50350, m.balance, 0.001);
        // The chart: principal over the 4 payouts, one paid (dotted to 0), the next one filled.
        List<ILineDataSet> sets = ((LineChart) a.findViewById(R.id.linechart)).getData().getDataSets();
        assertEquals(2, sets.get(0).getEntryCount());
        assertEquals(5, sets.get(1).getEntryCount());
        assertEquals(1, sets.get(2).getEntryCount());

        Desk.click(a, R.id.button);
        Dialog sheet = Desk.sheet();
        RecyclerView rows = sheet.findViewById(R.id.recycleview);
        // The statement holds exactly one row, the 350 payout already made.
        Host.waitFor("the statement", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("+ 350.00", ((TextView) sheet.findViewById(R.id.nextinterestamount)).getText().toString());
        assertEquals("interest @ 7%", ((TextView) sheet.findViewById(R.id.interestdesc)).getText().toString());
        // The next tick is the second quarterly payout, six months after opening.
        LocalDate tick = fd.opened.plusMonths(6);
        // Whole days from now to the start of that date, cut down by integer division of the
        // milliseconds.
        long days = (Date.from(tick.atStartOfDay(ZoneId.systemDefault()).toInstant()).getTime() - System.currentTimeMillis()) / 86400000L;
        assertEquals(days + " days more", ((TextView) sheet.findViewById(R.id.nextinteresttick)).getText().toString());

        sheet.findViewById(R.id.knowmore).performClick();
        Dialog more = Desk.dialogWith("Amount : 350.00");
        // The know-more dialog formats the tick as "dd MMM yyyy" in the en-IN locale.
        String date = new SimpleDateFormat("dd MMM yyyy", new Locale("en", "IN")).format(Date.from(tick.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        assertTrue(Host.texts(more.getWindow().getDecorView()).contains("Next Tick :" + date));
        Desk.ok(more);

        mail(sheet, "Request Statement");
        Desk.ok(Desk.dialogWith("The statement for FD-#" + fd.no + " will be sent to your registered mail ID."));
        // The backend logs the statement mail with the row count, 1 here.
        assertTrue(Desk.logged(backend, "Mail to " + m.email + ": Statement of FD " + fd.no + " (1 rows)"));
        mail(sheet, "Request FD Certificate");
        Desk.ok(Desk.dialogWith("FD certificate emailed"));
        assertTrue(Desk.logged(backend, "Mail to " + m.email + ": Certificate of FD " + fd.no));
        // The other FD has no rows, so only the card's due deposit was paid.
        assertTrue(other.rows.isEmpty());
    }

    /** RD cards: a finished RD is charted in full and shows its completed panel; the next card its running one. */
    @Test
    public void rdCardChartsAFinishedRdInFullAndARunningOneSoFar() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        Deposits.Rd done = Desk.rd(backend, m, 1000, 6, 6.5, true, 7);
        Deposits.Rd running = Desk.rd(backend, m, 1000, 12, 7.0, true, 1);
        RdViewNewAcitivity a = Host.launch(RdViewNewAcitivity.class, card(RdViewNewAcitivity.class, done.no));
        ViewPager pager = a.findViewById(R.id.myviewpager);
        Host.waitFor("the deposits", () -> pager.getAdapter() != null);
        Desk.frame();
        assertEquals("COMPLETED", done.status);
        // 50000 minus the finished RD's six 1000 pulls and the running RD's two, plus the finished
        // RD's payout at its compounded maturity.
        assertEquals(50000 - 6000 - 2000 + OpenRdTest.compounded(6.5, 1000, 6), m.balance, 0.001);
        assertTrue(Desk.texts(a).contains("Rd Completed"));
        // All 6 pulls and the payout drawn: both curves run from 0 to 6.
        List<ILineDataSet> sets = ((LineChart) a.findViewById(R.id.linechart)).getData().getDataSets();
        assertEquals(7, sets.get(0).getEntryCount());
        assertEquals(7, sets.get(2).getEntryCount());

        Desk.click(a, R.id.button);
        Dialog sheet = Desk.sheet();
        RecyclerView rows = sheet.findViewById(R.id.recycleview);
        // Seven rows: the six pulls plus the payout.
        Host.waitFor("the statement", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.completedlayout).getVisibility());
        // Its know-more opens too, though it has no next pull date.
        sheet.findViewById(R.id.knowmore).performClick();
        Desk.ok(Desk.dialogWith("Next Tick :"));
        mail(sheet, "Request Statement");
        Desk.ok(Desk.dialogWith("The statement for RD-#" + done.no + " will be sent to your registered mail ID."));
        assertTrue(Desk.logged(backend, "Mail to " + m.email + ": Statement of RD " + done.no + " (7 rows)"));
        mail(sheet, "Request RD Certificate");
        Desk.ok(Desk.dialogWith("RD certificate emailed"));
        assertTrue(Desk.logged(backend, "Mail to " + m.email + ": Certificate of RD " + done.no));
        // The sheet is dismissed before paging so that later lookups reach the activity's own
        // chart.
        sheet.dismiss();

        // Page 1 is the running RD, created second; its curves hold only the points so far.
        pager.setCurrentItem(1);
        Desk.frame();
        assertEquals("INPROGRESS", running.status);
        sets = ((LineChart) a.findViewById(R.id.linechart)).getData().getDataSets();
        assertEquals(3, sets.get(0).getEntryCount());
        assertEquals(2, sets.get(2).getEntryCount());
    }

    /** As FdAdapter1 and RdAdapter start the view from a home card row. */
    static Intent card(Class<? extends Activity> view, String no) {
        // The deposit number travels under the extra key "positiion", spelled as the screens read
        // it.
        return new Intent(RuntimeEnvironment.getApplication(), view).putExtra("positiion", no);
    }

    /** The sheet's mail button, then the request picked from its list. */
    static void mail(Dialog sheet, String request) {
        // Opens a second sheet whose list is searched by each row's state label. The first match
        // is clicked and the UI advanced; with no match an AssertionError names the missing
        // request.
        sheet.findViewById(R.id.emailstatement).performClick();
        Dialog pick = Desk.sheet();
        ListView list = pick.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (itemText(list, i).equals(request)) {
                shadowOf(list).performItemClick(i);
                Desk.frame();
                return;
            }
        throw new AssertionError("no " + request);
    }

    private static String itemText(ListView list, int i) {
        // Passing null as convertView builds the row fresh, so its label is read without the list
        // laying it out.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.state)).getText().toString();
    }
}
