/*
 * Tests the savings screen, the account statement, the filtered transaction list and the
 * certificates sent by mail, all under Robolectric against BankBackend. Before each test a backend
 * is booted, and each test makes its own member with member(). That helper writes the bank record
 * and signs the app in through the shared preferences the app reads. Transactions are added inside
 * synchronized (bank) because the backend answers from its own threads. Results are read from the
 * screens and from backend.log, which records each request and each mail. log() copies it under
 * the backend's lock, and requests and mailTo search that copy. settle waits for answers while
 * letting layout and scroll events run.
 */
package com.example.shirs.coop.statements;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.AccountStatementActivity;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.CertificateActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.InformationActivity;
import com.example.shirs.coop.ActivityPackage.SavingActivtiy;
import com.example.shirs.coop.ActivityPackage.SavingshistoryTransactionstatusActivity;
import com.example.shirs.coop.ActivityPackage.StatementActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Savings account, account statement, filtered transactions and certificates by mail, against the bank-backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {
    /**
     * Formats a date such as 9-May-2024, the shape that range() builds from the six separate day,
     * month and year fields.
     */
    private static final DateTimeFormatter FIELDS = DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH);
    private BankBackend backend;
    private Bank bank;

    @Before
    public void boot() {
        // A backend is booted for each test; bank is kept only as a shorter way to reach it.
        backend = Host.boot();
        bank = backend.bank;
    }

    @Test
    public void savingsShowsBalanceAndLastTenAndATransfersDetail() {
        Bank.Member m = member();
        Bank.Txn rent10 = null;
        // The bank is also used by the backend's threads, so it is changed only while holding its
        // lock.
        synchronized (bank) {
            bank.credit(m, 10000, "Salary");
            // After the loop, rent10 holds the tenth and largest debit, Rent 10 for 1000.
            for (int i = 1; i <= 10; i++) rent10 = bank.debit(m, 100 * i, "Rent " + i);
            bank.credit(m, 500, "Refund");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingActivtiy.class)
                .putExtra("Accountnum", "SB" + m.memberId).putExtra("name", m.name);
        SavingActivtiy savings = Host.launch(SavingActivtiy.class, intent);
        RecyclerView list = savings.findViewById(R.id.savingstxns);
        // The adapter is set only once the backend's answer arrives.
        settle("the last transactions", () -> list.getAdapter() != null);
        // Of the 12 transactions, the screen lists only the latest 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // 10000 - (100 + ... + 1000) + 500
        assertEquals("5000.00", ((TextView) savings.findViewById(R.id.balance)).getText().toString().replace('\u00a0', ' ').trim());
        // Rows come newest first: the refund at 0, then Rent 10 at 1.
        List<String> refund = row(list, 0), rent = row(list, 1);
        assertTrue(refund.toString(), refund.containsAll(Arrays.asList("Refund", "From:", "+500.00")));
        assertTrue(rent.toString(), rent.containsAll(Arrays.asList("Rent 10", "To:", "-1000.00", rent10.id)));

        // A credit opens nothing; money paid out opens its detail.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a credit row starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Host.follow();
        assertTrue(detail instanceof SavingshistoryTransactionstatusActivity);
        TextView status = detail.findViewById(R.id.transactionstatus);
        // The status text stays empty until the detail's answer arrives.
        settle("the transaction's detail", () -> status.getText().length() > 0);
        assertEquals("Transfer success", status.getText().toString());
        // The amount is shown with a leading space and no sign.
        assertEquals(" 1000.00", text(detail, R.id.amount));
        assertEquals("Rent 10", text(detail, R.id.description));
        assertEquals(rent10.id, text(detail, R.id.banktransid));
        assertEquals(m.name, text(detail, R.id.account));
    }

    @Test
    public void accountStatementOfLastMonthIsMailedAsPdf() {
        Bank.Member m = member();
        synchronized (bank) {
            bank.credit(m, 2000, "Salary");
            bank.debit(m, 300, "Groceries");
        }
        // The savings screen is started without extras, because the statement button is all that
        // this test uses.
        SavingActivtiy savings = Host.launch(SavingActivtiy.class, new Intent(RuntimeEnvironment.getApplication(), SavingActivtiy.class));
        savings.findViewById(R.id.accountstatement).performClick();
        Activity statement = Host.follow();
        assertTrue(statement instanceof AccountStatementActivity);
        // The period starts as Last 1 month, shown in the field that has the id statespinner.
        assertEquals("Last 1 month", text(statement, R.id.statespinner));

        // The statement's send button has the id newRegistration, and it asks for a format in a
        // bottom sheet.
        statement.findViewById(R.id.newRegistration).performClick();
        choose("Pdf");
        waitDialog("Statement emailed");
        LocalDate today = LocalDate.now();
        String mail = mailTo(m);
        // Both dates in the subject are unpadded, as ymd writes them, and the two transactions
        // give 2 rows.
        assertTrue(mail, mail.startsWith("Mail to " + m.email + ": Account statement " + ymd(today.minusMonths(1)) + " to " + ymd(today) + " (Pdf), 2 rows"));
        assertTrue(mail, mail.contains("Groceries") && mail.contains("Salary"));
    }

    @Test
    public void periodsAndCustomDatesFillTheRangeAndAnInvertedRangeIsRefused() {
        Bank.Member m = member();
        AccountStatementActivity a = Host.launch(AccountStatementActivity.class);
        LocalDate today = LocalDate.now();
        // The financial year starts in April. On 10 February 2025 fy is 2024, so the current year
        // runs from 1 April 2024 to today and the previous one from 1 April 2023 to 31 March 2024.
        int fy = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        String[] periods = {"Last 1 month", "Last 3 months", "Last 6 months", "Current financial year", "Previous financial year"};
        LocalDate[][] ranges = {{today.minusMonths(1), today}, {today.minusMonths(3), today}, {today.minusMonths(6), today},
                {LocalDate.of(fy, 4, 1), today}, {LocalDate.of(fy - 1, 4, 1), LocalDate.of(fy, 3, 31)}};
        // Each period is picked from the sheet, and both its label and the six date fields are
        // checked.
        for (int i = 0; i < periods.length; i++) {
            a.findViewById(R.id.statespinner).performClick();
            choose(periods[i]);
            assertEquals(periods[i], text(a, R.id.statespinner));
            assertEquals(periods[i], FIELDS.format(ranges[i][0]) + " " + FIELDS.format(ranges[i][1]), range(a));
        }

        // Custom dates: 9 May to 10 May of last year is a valid range (a text compare of the
        // unpadded "Y-5-9" and "Y-5-10" would call it inverted); it has no transactions.
        int y = today.getYear() - 1;
        pickDate(a, R.id.fromdateslayout, LocalDate.of(y, 5, 9));
        pickDate(a, R.id.todateslayout, LocalDate.of(y, 5, 10));
        assertEquals("9-May-" + y + " 10-May-" + y, range(a));
        a.findViewById(R.id.newRegistration).performClick();
        choose("Excel");
        waitDialog("No Statement emailed");
        // The logged request carries the unpadded fromdate, so the app is expected to send dates
        // in the same shape that ymd uses.
        assertTrue(log().stream().anyMatch(l -> l.contains("statementExcel {") && l.contains(m.memberId) && l.contains("fromdate=" + y + "-5-9")));
        // Closes the empty-result dialog so that the next dates can be picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();

        // 10 May to 9 May is refused on the phone: no request goes out.
        pickDate(a, R.id.fromdateslayout, LocalDate.of(y, 5, 10));
        pickDate(a, R.id.todateslayout, LocalDate.of(y, 5, 9));
        // The count is taken before the tap, so an unchanged count afterwards shows that no
        // request went out.
        int requests = requests(m, "statementExcel");
        a.findViewById(R.id.newRegistration).performClick();
        choose("Pdf");
        // The refusal is checked at once, without waiting, because no backend answer is involved.
        assertTrue(dialogTexts().contains("Incorrect Dates"));
        assertEquals(requests, requests(m, "statementExcel"));
    }

    @Test
    public void filterChecksRefuseBadAmountsAndInvertedDates() {
        member();
        AccountStatementActivity a = Host.launch(AccountStatementActivity.class);
        // Tapping this view opens the extra filters and renames the send button to View.
        a.findViewById(R.id.noofapprove).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.additional_filters).getVisibility());
        assertEquals("View", text(a, R.id.newRegistration));
        // A minimum above the maximum, both zero, and equal amounts are each expected to be
        // refused.
        String[][] refused = {{"500", "100"}, {"0", "0"}, {"200", "200"}};
        for (String[] amounts : refused) {
            amounts(a, amounts[0], amounts[1]);
            a.findViewById(R.id.newRegistration).performClick();
            // messageOf drops the Ok button text, so the dialog must hold exactly this one
            // message.
            assertEquals(Arrays.toString(amounts), Collections.singletonList("please enter valid min and max amount"), messageOf(dialogTexts()));
            // The refusal starts no list.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_negative).performClick();
        }
        // Valid amounts, but the dates run backwards.
        int y = LocalDate.now().getYear() - 1;
        // 2 October to 30 September runs backwards.
        pickDate(a, R.id.fromdateslayout, LocalDate.of(y, 10, 2));
        pickDate(a, R.id.todateslayout, LocalDate.of(y, 9, 30));
        amounts(a, "100", "900");
        a.findViewById(R.id.newRegistration).performClick();
        assertTrue(dialogTexts().contains("Incorrect Dates"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_negative).performClick();

        // With the dates in order, a minimum alone (not checked) and 0 to 900 both open the list with the filters.
        pickDate(a, R.id.todateslayout, LocalDate.of(y, 10, 20));
        // Each case must start StatementActivity with the amounts passed through as typed,
        // including an empty maximum, and the unpadded fromdate.
        for (String[] amounts : new String[][]{{"50", ""}, {"0", "900"}}) {
            amounts(a, amounts[0], amounts[1]);
            a.findViewById(R.id.newRegistration).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(amounts[0], next.getStringExtra("MinimumAmount"));
            assertEquals(amounts[1], next.getStringExtra("MaximumAmount"));
            assertEquals(y + "-10-2", next.getStringExtra("fromdate"));
        }
    }

    @Test
    public void filteredTransactionsComePageByPage() {
        Bank.Member m = member();
        synchronized (bank) {
            bank.credit(m, 50000, "Salary");
            // The salary plus 24 debits make 25 transactions.
            for (int i = 1; i <= 24; i++) bank.debit(m, 10 * i, "Shop " + i);
        }
        // The list is started directly with the extras that the statement screen would send.
        StatementActivity list = openList(m, "All", "", "", "");
        RecyclerView rows = list.findViewById(R.id.savingstxns);
        settle("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        // Rows come newest first, so Shop 24 for 240 heads the first page.
        assertTrue(row(rows, 0).containsAll(Arrays.asList("Shop 24", "-240.00", "To:")));
        // Each scroll to the end brings the next page, until the server says there is no more.
        for (int count : new int[]{20, 25}) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            settle(count + " rows", () -> rows.getAdapter().getItemCount() == count);
        }
        // Scrolling to the end once more asks for page 4, which the backend answers with code 300.
        rows.scrollToPosition(24);
        settle("the end of the list", () -> log().stream().anyMatch(l -> l.contains(m.memberId) && l.contains("\"scrollnumber\":\"4\"") && l.endsWith("{\"code\":\"300\"}")));
        rows.scrollToPosition(24);
        // The oldest transaction, the salary, ends up last at position 24.
        assertTrue(row(rows, 24).containsAll(Arrays.asList("Salary", "+50000.00", "From:")));
        // Three requests to this endpoint are expected, and the count stays at 25 after the final
        // answer.
        assertEquals(3, requests(m, "getFilterTentxnsBsedOnScrollNum"));
        assertEquals(25, rows.getAdapter().getItemCount());
    }

    @Test
    public void filteredByTypeAmountAndRemarksIsListedAndMailedAsExcel() {
        Bank.Member m = member();
        synchronized (bank) {
            bank.credit(m, 5000, "Rent received");
            // The rent debits are every third one, 30 to 240. The 100 to 200 range keeps 120, 150
            // and 180, and the Debit type drops the Rent received credit.
            for (int i = 1; i <= 24; i++) bank.debit(m, 10 * i, (i % 3 == 0 ? "Rent " : "Shop ") + i);
        }
        AccountStatementActivity a = Host.launch(AccountStatementActivity.class);
        a.findViewById(R.id.noofapprove).performClick();
        a.findViewById(R.id.transaction_type).performClick();
        choose("Debit");
        amounts(a, "100", "200");
        ((EditText) a.findViewById(R.id.remarks)).setText("rent");
        a.findViewById(R.id.newRegistration).performClick();
        Activity list = Host.follow();
        RecyclerView rows = list.findViewById(R.id.savingstxns);
        // Debits of 100 to 200 with "rent" in their remarks: 180, 150, 120.
        settle("the list", () -> rows.getAdapter() != null && requests(m, "getFilterTentxnsBsedOnScrollNum") == 1
                && log().stream().anyMatch(l -> l.contains(m.memberId) && l.endsWith("{\"code\":\"300\"}")));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(row(rows, 0).containsAll(Arrays.asList("Rent 18", "-180.00")));
        assertTrue(row(rows, 2).containsAll(Arrays.asList("Rent 12", "-120.00")));

        // The list's floating button asks for a format and mails only the filtered rows.
        list.findViewById(R.id.fab).performClick();
        choose("Excel");
        waitDialog("Statement emailed");
        String mail = mailTo(m);
        assertTrue(mail, mail.contains("Filtered statement") && mail.contains("type Debit, amount 100-200, remarks 'rent' (Excel), 3 rows"));
        // The mail is expected to hold only the three rent debits, with no shop debit and no
        // credit.
        assertFalse(mail, mail.contains("Shop") || mail.contains("Rent received"));
    }

    @Test
    public void anExpiredSessionOnTheListReturnsToFirst() {
        Bank.Member m = member();
        synchronized (bank) {
            // A new token replaces the one that member() saved in the app.
            bank.newToken(m); // logged in elsewhere: the app's token no longer counts
        }
        openList(m, "All", "", "", "");
        waitDialog("Session expired");
        // The dialog's positive button is expected to start First.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(First.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareInterestAndAdditionalCertificatesAreMailed() {
        Bank.Member m = member();
        synchronized (bank) {
            // The dates are set on the returned transactions. The 120 of interest falls in April
            // 2025 to March 2026 and the 80 in the year before, and the salary is not interest.
            bank.credit(m, 120, "Interest on savings").date = "2025-08-01 10:00:00";
            bank.credit(m, 1000, "Salary").date = "2025-09-01 10:00:00";
            bank.credit(m, 80, "Interest on savings").date = "2024-10-01 10:00:00";
        }
        BottomNavigationActivty home = Host.launch(BottomNavigationActivty.class);
        // The share mail button becomes visible once the home screen has loaded.
        settle("the home screen", () -> home.findViewById(R.id.share_mail) != null && home.findViewById(R.id.share_mail).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.share_mail).performClick();
        waitDialog("Share Certificate emailed");
        assertTrue(mailTo(m).startsWith("Mail to " + m.email + ": Share certificate: member " + m.memberId));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();

        // Settings leads to the interest certificate, from the share account's opening date.
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        settle("the settings", () -> home.findViewById(R.id.settings_certificate) != null);
        home.findViewById(R.id.settings_certificate).performClick();
        Activity certificate = Host.follow();
        assertTrue(certificate instanceof CertificateActivity);
        // Submitting without a year shows the year error.
        certificate.findViewById(R.id.setlogin).performClick();
        assertEquals(View.VISIBLE, certificate.findViewById(R.id.stateerrormessage).getVisibility());
        certificate.findViewById(R.id.statespinner).performClick();
        // Opened June 2021: the financial years since, up to the last complete one.
        int y = LocalDate.now().getYear();
        List<String> years = new ArrayList<>();
        // From the 2021 opening, one entry per year while from is below the current year. In 2026
        // that gives five entries, April 2021 - March 2022 through April 2025 - March 2026.
        for (int from = 2021; from < y; from++) years.add("April " + from + " - March " + (from + 1));
        assertEquals(years, choices());
        choose("April 2025 - March 2026");
        assertEquals(View.GONE, certificate.findViewById(R.id.stateerrormessage).getVisibility());
        certificate.findViewById(R.id.setlogin).performClick();
        waitDialog("Interest certificate emailed");
        // Only the 120 of interest from 1 August 2025 falls in this year.
        assertTrue(mailTo(m), mailTo(m).contains("Interest certificate April 2025 - March 2026: interest 120.00, 1 rows"));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        certificate.findViewById(R.id.statespinner).performClick();
        choose("April 2022 - March 2023");
        certificate.findViewById(R.id.setlogin).performClick();
        // April 2022 to March 2023 has no transactions at all.
        waitDialog("No data found");

        home.findViewById(R.id.settings_information).performClick();
        Activity information = Host.follow();
        assertTrue(information instanceof InformationActivity);
        ListView products = information.findViewById(R.id.list);
        settle("the products", () -> products.getAdapter() != null);
        // The product list's position is found by its label, so its order does not matter.
        products.performItemClick(null, labels(products).indexOf("Balance certificate"), 0);
        waitDialog("Information emailed");
        // Locale.ROOT gives a dot as the decimal mark, matching the mail.
        assertTrue(mailTo(m), mailTo(m).startsWith("Mail to " + m.email + ": Balance certificate: savings balance " + String.format(Locale.ROOT, "%.2f", m.balance)));
    }

    // --- the test's own member and the app's side ---

    /** A new member of this test's own, signed in as MemberidFragment1 leaves the app. */
    private Bank.Member member() {
        Bank.Member m = new Bank.Member();
        synchronized (bank) {
            m.memberId = bank.nextId("SP");
            m.name = "Ravi " + m.memberId;
            // The mobile is "7" followed by the id's number padded to nine digits, so SP1005 gives
            // 7000001005, which needs the id to be SP followed by digits.
            m.mobile = "7" + String.format("%09d", Integer.parseInt(m.memberId.substring(2)));
            m.email = m.memberId.toLowerCase() + "@example.com";
            m.password = "Ravi@1234";
            m.region = "KA";
            m.state = "Karnataka";
            m.kyc = "APPROVED";
            // The opening date and the shareDate preference below both say June 2021, which sets
            // where the certificate years begin.
            m.createdDate = "2021-06-15";
            m.shares = 500;
            bank.members.put(m.memberId, m);
        }
        Application app = RuntimeEnvironment.getApplication();
        // These are the preference keys that the app's sign-in leaves behind, with a fresh token
        // from the bank.
        app.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putString("shareDate", "15-06-2021").putBoolean("isloggedin", true).commit();
        app.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("EULA", true).commit();
        // Points the app's base URLs at the member's region.
        UrlConstant.setBaseConstant(m.region);
        return m;
    }

    /** StatementActivity as AccountStatementActivity starts it (last month to today). */
    private StatementActivity openList(Bank.Member m, String type, String min, String max, String remarks) {
        LocalDate today = LocalDate.now();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatementActivity.class)
                .putExtra("fromdate", ymd(today.minusMonths(1))).putExtra("todate", ymd(today))
                .putExtra("MinimumAmount", min).putExtra("MaximumAmount", max)
                .putExtra("TransactionType", type).putExtra("Remarks", remarks);
        return Host.launch(StatementActivity.class, intent);
    }

    private static String ymd(LocalDate d) {
        // Month and day are not padded, so 9 May 2024 becomes 2024-5-9.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String range(Activity a) {
        // Joins the six fields into the shape that FIELDS prints.
        return text(a, R.id.fromdate) + "-" + text(a, R.id.frommonth) + "-" + text(a, R.id.fromyear) + " "
                + text(a, R.id.todate) + "-" + text(a, R.id.tomonth) + "-" + text(a, R.id.toyear);
    }

    private static void amounts(Activity a, String min, String max) {
        ((EditText) a.findViewById(R.id.min_amount)).setText(min);
        ((EditText) a.findViewById(R.id.max_amount)).setText(max);
    }

    /** Opens the date picker from a date field and sets a date in it, as a person does. */
    private static void pickDate(Activity a, int field, LocalDate date) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's listener so that the date fields are filled before they are read.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> row(RecyclerView list, int position) {
        // Scrolled to as a person does, again if a page's answer puts a new list in place meanwhile.
        settle("row " + position, () -> {
            // A viewholder exists only for a row that is laid out, so the loop scrolls until it
            // has one.
            if (list.findViewHolderForAdapterPosition(position) != null) return true;
            list.scrollToPosition(position);
            return false;
        });
        return Host.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Waits for the backend's answers as Host.waitFor does, letting the frames (layout, scroll events) run meanwhile. */
    private static void settle(String what, BooleanSupplier condition) {
        Host.waitFor(what, () -> {
            // Each check first runs 20 ms of main-looper work.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty list when there is no dialog or it was dismissed, so checks fail
        // instead of throwing.
        return d == null || !d.isShowing() ? Collections.emptyList() : Host.texts(d.getWindow().getDecorView());
    }

    /** The message of a message-only dialog (its buttons left out). */
    private static List<String> messageOf(List<String> texts) {
        // Drops only "Ok"; any other button text stays in the list.
        return texts.stream().filter(t -> !t.equals("Ok")).collect(Collectors.toList());
    }

    private static void waitDialog(String text) {
        settle("a dialog saying " + text, () -> dialogTexts().contains(text));
    }

    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row's view is built from the adapter, so labels can be read even for rows that are
        // not on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" ", Host.texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    /** The entries of the bottom sheet on screen. */
    private static List<String> choices() {
        return labels((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
    }

    /** Taps an entry of the bottom sheet on screen. */
    private static void choose(String item) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        int i = labels(list).indexOf(item);
        // The failure message lists the entries that were on offer.
        if (i < 0) fail(item + " not in " + labels(list));
        list.performItemClick(null, i, i);
    }

    /** The backend's log so far (it keeps writing from its own threads). */
    private List<String> log() {
        // The backend writes the log under its own lock, so the copy is made under that lock too.
        synchronized (backend) {
            return new ArrayList<>(backend.log);
        }
    }

    private int requests(Bank.Member m, String endpoint) {
        // Matches the endpoint framed by a space and " {" together with the member's id, so other
        // members' requests are not counted.
        return (int) log().stream().filter(l -> l.contains(" " + endpoint + " {") && l.contains(m.memberId)).count();
    }

    /** The last mail the society sent the member. */
    private String mailTo(Bank.Member m) {
        List<String> log = log();
        // Searches from the end to find the latest mail, and returns "" when the member has none.
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).startsWith("Mail to " + m.email + ":")) return log.get(i);
        return "";
    }
}
