package com.example.shirs.coop.deposits;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CertificateActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestCertificateTest {

    /** From the settings page with the share account's opening date: the financial years since, one picked and mailed. */
    @Test
    public void mailsTheInterestCertificateOfAFinancialYear() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // Held through the last finished financial year, paying quarterly.
        Desk.fd(backend, m, 20000, 36, 3, 8.0, false, 14);
        // Its payouts went to savings on their days (as reading the deposits settles them).
        Deposits.fdsOf(m.memberId);
        CertificateActivity a = open("2021-06-15");
        int year = LocalDate.now().getYear();

        Desk.click(a, R.id.setlogin);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stateerrormessage).getVisibility());

        // Opened in June 2021: every financial year from April 2021 up to the one ending this March (8 at most).
        List<String> years = new ArrayList<>();
        for (int k = Math.min(year - 2021, 8 - 1); k >= 1; k--) years.add("April " + (year - k) + " - March " + (year - k + 1));
        if (year - 2021 > 7) years.add("April " + year + " - March " + (year + 1));
        assertEquals(years, pick(a, null));
        String last = "April " + (year - 1) + " - March " + year;
        pick(a, last);
        assertEquals(last, ((TextView) a.findViewById(R.id.statespinner)).getText().toString());
        Desk.click(a, R.id.setlogin);
        Desk.ok(Desk.dialogWith("Interest certificate emailed"));
        assertTrue(Desk.logged(backend, "sendInterestCertificateToMail", "membarId=" + m.memberId, "fromdate=" + (year - 1), "todate=" + year));

        // Opened in February 2023: the financial year it fell in comes first (April 2022 - March 2023).
        years.clear();
        for (int k = year - 2023; k >= 0; k--) years.add("April " + (year - k - 1) + " - March " + (year - k));
        assertEquals(years, pick(open("2023-02-10"), null));
    }

    /** As SettingsFragment opens it: the opening date as yyyy-MM-dd. */
    private static CertificateActivity open(String createdDate) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CertificateActivity.class).putExtra("CreatedDate", createdDate);
        return Host.launch(CertificateActivity.class, i);
    }

    /** Opens the year sheet; picks `year` when given, and returns the years offered. */
    private static List<String> pick(CertificateActivity a, String year) {
        Desk.click(a, R.id.statespinner);
        Dialog sheet = Desk.sheet();
        ListView list = sheet.findViewById(R.id.recyclerView);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            years.add(((TextView) row.findViewById(R.id.state)).getText().toString());
        }
        if (year != null) {
            shadowOf(list).performItemClick(years.indexOf(year));
            Desk.frame();
        } else {
            sheet.dismiss();
        }
        return years;
    }
}
