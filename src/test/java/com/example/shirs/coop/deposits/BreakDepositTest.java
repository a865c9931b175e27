/*
 * Robolectric tests of closing fixed and recurring deposits early. Desk sets up a funded member
 * and deposits opened some months back. The test launches the deposit's view screen, uses its
 * close menu, and waits for the close screen's figures. The code then goes into the OTP dialog
 * fragment, and the test checks the success screen along with the backend's deposit state and
 * savings balance. The third test checks that finished and non-breakable deposits are refused with
 * a dialog and that no screen is started.
 */
package com.example.shirs.coop.deposits;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.example.shirs.coop.ActivityPackage.CloseFdActivity;
import com.example.shirs.coop.ActivityPackage.CloseRdActivity;
import com.example.shirs.coop.ActivityPackage.FdViewNewAcitivity;
import com.example.shirs.coop.ActivityPackage.RdCloseSuccess;
import com.example.shirs.coop.ActivityPackage.RdViewNewAcitivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static com.example.shirs.coop.deposits.OpenFdTest.text;
import static com.example.shirs.coop.deposits.ViewDepositsTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BreakDepositTest {

    /**
     * Breaking a breakable FD held 3 months: the rate less the 1% penalty for the months held,
     * less the charges, paid to savings.
     */
    @Test
    public void breaksAnFdWithOtp() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // 10000 for 24 months, paid on maturity because frequency equals tenure, at 7.5%,
        // breakable, opened 3 months ago. Maturity is 10000 + 10000 × 7.5% × 24/12 = 11500.
        Deposits.Fd fd = Desk.fd(backend, m, 10000, 24, 24, 7.5, true, 3);
        FdViewNewAcitivity view = Host.launch(FdViewNewAcitivity.class, card(FdViewNewAcitivity.class, fd.no));
        Host.waitFor("the deposits", () -> ((ViewPager) view.findViewById(R.id.myviewpager)).getAdapter() != null);
        shadowOf(view).clickMenuItem(R.id.close_fd);
        // Waits until the app has asked for the close screen and returns that screen.
        CloseFdActivity close = Desk.next(CloseFdActivity.class);
        // 10000 + 10000 x 6.5% x 3/12 - 50
        Host.waitFor("the amounts", () -> text(close, R.id.prematurityamount).equals(" 10112.50"));
        assertEquals(" 11500.00", text(close, R.id.maturityamount));
        assertEquals("-1% Penalty", text(close, R.id.penalty));

        Desk.click(close, R.id.closefd);
        // Waits for the OTP dialog to be attached before typing into it.
        Desk.fragmentDialog(close, "fragment_edit_name");
        otp(close, backend.bank.lastOtp(m.mobile));
        RdCloseSuccess done = Desk.next(RdCloseSuccess.class);
        assertEquals("10112.50", text(done, R.id.amount));
        assertEquals("1% +Rs. 50", text(done, R.id.Charges));
        assertTrue(fd.closed && fd.preclosed);
        // 50000 + 10112.50 paid to savings.
        assertEquals(60112.50, m.balance, 0.001);
        // The closing must be the deposit's newest transaction row.
        assertEquals("FD Closed", fd.rows.get(fd.rows.size() - 1).get("TransType").getAsString());
    }

    /** Breaking an RD after a wrong OTP: its three instalments back with interest at the rate less the penalty, less the charges. */
    @Test
    public void breaksAnRdAfterAWrongOtp() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // 1000 a month for 12 months at 7%, breakable, with the first pull 2 months ago.
        Deposits.Rd rd = Desk.rd(backend, m, 1000, 12, 7.0, true, 2);
        RdViewNewAcitivity view = Host.launch(RdViewNewAcitivity.class, card(RdViewNewAcitivity.class, rd.no));
        Host.waitFor("the deposits", () -> ((ViewPager) view.findViewById(R.id.myviewpager)).getAdapter() != null);
        // Three 1000 instalments (months 0, 1 and 2) have left savings by the time the deposits
        // show: 50000 − 3000.
        assertEquals(47000, m.balance, 0.001);
        shadowOf(view).clickMenuItem(R.id.close_rd);
        CloseRdActivity close = Desk.next(CloseRdActivity.class);
        // 3000 + 1000 x 6%/12 x (2 + 1 + 0) months - 25
        Host.waitFor("the amounts", () -> text(close, R.id.prematurityamount).equals(" 2990.00"));

        Desk.click(close, R.id.closefd);
        Desk.fragmentDialog(close, "fragment_edit_name");
        String right = backend.bank.lastOtp(m.mobile);
        // Picks a code that always differs from the real one.
        otp(close, right.equals("00000") ? "11111" : "00000");
        // The OTP dialog stays attached after the error, so the retry below finds it again.
        Desk.ok(Desk.dialogWith("The entered OTP is invalid."));
        otp(close, right);
        RdCloseSuccess done = Desk.next(RdCloseSuccess.class);
        assertEquals("2990.00", text(done, R.id.amount));
        assertEquals("1% +Rs. 25", text(done, R.id.Charges));
        assertEquals("PRECLOSED", rd.status);
        // 47000 + 2990 back to savings.
        assertEquals(49990, m.balance, 0.001);
    }

    /** The close menu refuses a finished deposit and one that isn't breakable, before any request. */
    @Test
    public void refusesFinishedAndNonBreakableDeposits() {
        BankBackend backend = Host.boot();
        Bank.Member m = Desk.member(backend, 50000);
        // 12 months opened 13 months ago, so already past maturity.
        Deposits.Fd matured = Desk.fd(backend, m, 5000, 12, 12, 7.25, true, 13);
        Desk.fd(backend, m, 5000, 36, 3, 8.0, false, 0);
        FdViewNewAcitivity fds = Host.launch(FdViewNewAcitivity.class, card(FdViewNewAcitivity.class, matured.no));
        ViewPager pager = fds.findViewById(R.id.myviewpager);
        Host.waitFor("the deposits", () -> pager.getAdapter() != null);
        assertTrue(Desk.texts(fds).contains("Fd Completed"));
        shadowOf(fds).clickMenuItem(R.id.close_fd);
        Desk.dialogWith("This Fixed Deposit is already matured or closed.");
        // The test expects page 1 to be the non-breakable FD created just above.
        pager.setCurrentItem(1);
        // Lets the page change settle before the menu reads the current deposit.
        Desk.frame();
        shadowOf(fds).clickMenuItem(R.id.close_fd);
        Desk.dialogWith("This Fixed Deposit cannot be closed before maturity since it is not a Breakable Fixed Deposit.");

        // 6 months opened 7 months ago, so already matured.
        Deposits.Rd completed = Desk.rd(backend, m, 1000, 6, 6.5, true, 7);
        Desk.rd(backend, m, 1000, 12, 7.5, false, 0);
        RdViewNewAcitivity rds = Host.launch(RdViewNewAcitivity.class, card(RdViewNewAcitivity.class, completed.no));
        ViewPager rdPager = rds.findViewById(R.id.myviewpager);
        Host.waitFor("the deposits", () -> rdPager.getAdapter() != null);
        shadowOf(rds).clickMenuItem(R.id.close_rd);
        Desk.dialogWith("This Recurring Deposit is already matured or closed.");
        rdPager.setCurrentItem(1);
        Desk.frame();
        shadowOf(rds).clickMenuItem(R.id.close_rd);
        Desk.dialogWith("This Recurring Deposit cannot be closed before maturity since it is not a Breakable Recurring Deposit.");
        // None of the four refusals may start a screen.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    /** Types the code into the OTP dialog the close screens show, and sends it. */
    private static void otp(android.support.v4.app.FragmentActivity a, String code) {
        // Waits until the fragment is attached.
        DialogFragment otp = Desk.fragmentDialog(a, "fragment_edit_name");
        ((EditText) otp.getDialog().findViewById(R.id.otp1)).setText(code);
        otp.getDialog().findViewById(R.id.send).performClick();
        // Lets the send click's work run before the caller checks what followed.
        Desk.frame();
    }
}
