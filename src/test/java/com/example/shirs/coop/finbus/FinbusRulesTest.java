/*
 * Checks the rules behind the Finbus screens under Robolectric: FD amount limits and rate bands,
 * and how the tenure and payout seek bars set the rate, maturity and payout. It also covers OTP
 * refusal and resend, refusal for a short balance or a member with no Finbus account, a session
 * ended by another sign-in, and the checks in each registration step. Most tests launch the FD
 * screen directly through fdScreen, then set the amount and seek bars and read results the screen
 * has already recomputed. Backend effects are read from the member's balance and the backend's
 * log.
 */
package com.example.shirs.coop.finbus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Finbus.Activtiy.CreateFinBusFdActivityNEw;
import com.example.shirs.coop.Finbus.Activtiy.FinBusDashBoardActivity;
import com.example.shirs.coop.Finbus.Activtiy.FinbusFDSuccessActivity;
import com.example.shirs.coop.Finbus.Activtiy.WelcomeActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static com.example.shirs.coop.finbus.Steps.next;
import static com.example.shirs.coop.finbus.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinbusRulesTest {

    /** The FD screen as the dashboard opens it, once the rates have come. */
    private static CreateFinBusFdActivityNEw fdScreen() {
        // Even when launched directly, the screen fetches its rates. The wait ends when the tenure
        // bar has a max of 4 and the amount holds its default of 50000.
        CreateFinBusFdActivityNEw open = Host.launch(CreateFinBusFdActivityNEw.class);
        Host.waitFor("the rates", () -> ((SeekBar) open.findViewById(R.id.tenure_seekbar)).getMax() == 4
                && "50000".equals(text(open, R.id.finbus_fd_amount)));
        return open;
    }

    /**
     * Setting the text is enough: the assertions after it read the recomputed rate and maturity
     * with no further event.
     */
    private static void amount(CreateFinBusFdActivityNEw open, String amount) {
        ((EditText) open.findViewById(R.id.finbus_fd_amount)).setText(amount);
    }

    @Test
    public void amountBoundsAndRateBands() {
        Steps.member(Host.boot(), 300000);
        CreateFinBusFdActivityNEw open = fdScreen();
        // The default 50000 for one year, paid monthly, earns 7.25%: 50000 + 50000 × 0.0725 =
        // 53625.00.
        assertEquals("7.25", text(open, R.id.maturityinterest));
        assertEquals("53625.00", text(open, R.id.maturityamount));

        amount(open, "49999");
        // Below 50000 the error shows and maturity reads "--". first_button leaves the error
        // visible, and the same holds above 10000000.
        assertEquals("Please enter a valid amount from Rs. 50000 to Rs. 10000000", text(open, R.id.fdamount_error_msg));
        assertEquals("--", text(open, R.id.maturityamount));
        open.findViewById(R.id.first_button).performClick();
        assertEquals(View.VISIBLE, open.findViewById(R.id.fdamount_error_msg).getVisibility());
        amount(open, "10000001");
        open.findViewById(R.id.first_button).performClick();
        assertEquals(View.VISIBLE, open.findViewById(R.id.fdamount_error_msg).getVisibility());
        assertEquals("--", text(open, R.id.maturityamount));

        // One year, monthly payout: L1 up to 4,99,999, L2 to 9,99,999, L3 to 24,99,999, L4 to 1 crore.
        String[][] bands = {{"499999", "7.25"}, {"500000", "7.5"}, {"2499999", "7.75"}, {"2500000", "8.0"}, {"10000000", "8.0"}};
        // The amount at the edge of each band must give that band's rate and clear the error; for
        // example, 499999 stays at 7.25 and 500000 moves to 7.5.
        for (String[] band : bands) {
            amount(open, band[0]);
            assertEquals(band[0], band[1], text(open, R.id.maturityinterest));
            assertEquals(View.GONE, open.findViewById(R.id.fdamount_error_msg).getVisibility());
        }
        // A payout chosen among three options keeps the L1 band from 50,000.
        amount(open, "60000");
        // Two years with payout 2 (quarterly) at 8.0% gives 60000 + 60000 × 0.08 × 2 = 69600.00 at
        // maturity and 60000 × 0.08 / 4 = 1200.00 each quarter.
        Steps.seek(open.findViewById(R.id.tenure_seekbar), 2);
        Steps.seek(open.findViewById(R.id.payout_seekbar), 2);
        assertEquals("8.0", text(open, R.id.maturityinterest));
        assertEquals("69600.00", text(open, R.id.maturityamount));
        assertEquals("1200.00", text(open, R.id.finalterms));
    }

    @Test
    public void seekBarsPickTenureAndPayout() {
        Steps.member(Host.boot(), 300000);
        // The screen restored in a new process: nothing has set the base URL yet.
        UrlConstant.BASE_URL = "";
        CreateFinBusFdActivityNEw open = fdScreen();
        SeekBar tenure = open.findViewById(R.id.tenure_seekbar);
        SeekBar payout = open.findViewById(R.id.payout_seekbar);
        amount(open, "100000");
        // One year has two payouts: monthly and quarterly, simple interest.
        assertEquals(2, payout.getMax());
        // Quarterly for one year is 7.5%: 100000 × 0.075 = 7500 interest, or 1875.00 a quarter.
        // Monthly at 7.25% gives 107250.00, and 7250 / 12 = 604.1666… shows as 604.16, cut after
        // two decimals rather than rounded.
        Steps.seek(payout, 2);
        assertEquals("Quarterly", text(open, R.id.payout));
        assertEquals("107500.00", text(open, R.id.maturityamount));
        assertEquals("1875.00", text(open, R.id.finalterms));
        Steps.seek(payout, 1);
        assertEquals("107250.00", text(open, R.id.maturityamount));
        assertEquals("604.16", text(open, R.id.finalterms));
        // Two years, paid on maturity: compounded yearly, the payout is all the interest.
        Steps.seek(tenure, 2);
        assertEquals(3, payout.getMax());
        // Payout 3 on two years is on maturity at 8.25%, compounded yearly: 100000 × 1.0825² =
        // 117180.625, shown as 117180.62, and the payout is the whole interest.
        Steps.seek(payout, 3);
        assertEquals("On maturity", text(open, R.id.payout));
        assertEquals("117180.62", text(open, R.id.maturityamount));
        assertEquals("17180.62", text(open, R.id.finalterms));
        // Another tenure starts again from its first payout.
        Steps.seek(tenure, 4);
        // Changing the tenure resets the payout to position 1, monthly. Five years at 8.25% simple
        // gives 100000 + 100000 × 0.0825 × 5 = 141250.00, which the confirmation sheet repeats.
        assertEquals(1, payout.getProgress());
        assertEquals("Monthly", text(open, R.id.payout));
        assertEquals("141250.00", text(open, R.id.maturityamount));
        open.findViewById(R.id.first_button).performClick();
        assertEquals("5 year(s)", text(open, R.id.tenure));
        assertEquals("141250.00", text(open, R.id.maturity_amount));
    }

    @Test
    public void wrongOtpIsRefusedAndAResentOneOpensTheFd() throws Exception {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, 80000);
        Steps.register(m);
        CreateFinBusFdActivityNEw open = fdScreen();
        // The default 50000 is confirmed with 80000 in savings.
        open.findViewById(R.id.first_button).performClick();
        open.findViewById(R.id.confirmbutton).performClick();

        Dialog otp = Steps.waitDialog("Resend OTP");
        ((EditText) otp.findViewById(R.id.otp1)).setText("1234");
        // A 4-digit code is refused with the 5-digit message, and the OTP dialog comes back.
        Steps.tap(otp, "Submit");
        Steps.tap(Steps.waitDialog("Please enter the 5 digit OTP"), "Done");
        otp = Steps.waitDialog("Resend OTP");
        String sent = backend.bank.lastOtp(m.mobile);
        ((EditText) otp.findViewById(R.id.otp1)).setText(sent.equals("11111") ? "22222" : "11111");
        // The wrong code is any five digits other than the one sent: 11111, or 22222 if 11111 was
        // sent. It is refused and no money moves.
        Steps.tap(otp, "Submit");
        Steps.tap(Steps.waitDialog("The entered OTP is invalid."), "Ok");
        assertEquals(80000, m.balance, 0.001);

        otp = Steps.waitDialog("Resend OTP");
        // Resend OTP gets a new code, confirmed by text in the screen's window. That latest code
        // opens the FD, and 80000 less 50000 leaves 30000.
        Steps.tap(otp, "Resend OTP");
        Host.waitFor("the resent OTP", () -> Host.texts(open.getWindow().getDecorView()).contains("OTP resent successfully"));
        String resent = backend.bank.lastOtp(m.mobile);
        ((EditText) otp.findViewById(R.id.otp1)).setText(resent);
        Steps.tap(otp, "Submit");
        FinbusFDSuccessActivity done = next(FinbusFDSuccessActivity.class);
        assertTrue(text(done, R.id.accoutID).startsWith("FD   #"));
        assertEquals(30000, m.balance, 0.001);
    }

    @Test
    public void shortBalanceAndNoFinbusAccountAreRefused() throws Exception {
        BankBackend backend = Host.boot();
        // 40000 is below the default 50000 deposit, so confirming ends in the insufficient-fund
        // dialog and a return to the bottom-navigation home.
        Bank.Member poor = Steps.member(backend, 40000);
        Steps.register(poor);
        CreateFinBusFdActivityNEw open = fdScreen();
        open.findViewById(R.id.first_button).performClick();
        open.findViewById(R.id.confirmbutton).performClick();
        Steps.tap(Steps.waitDialog("No sufficient fund in your spark account"), "Done");
        next(BottomNavigationActivty.class);
        assertEquals(40000, poor.balance, 0.001);

        // Steps.member signs the new member in over the previous one. With no addClient, the
        // screen shows fin_account, and confirming ends in the no-data dialog with the screen
        // finishing. No money moves and no SMS goes out, so no OTP was sent.
        Bank.Member stranger = Steps.member(backend, 300000);
        CreateFinBusFdActivityNEw other = fdScreen();
        Host.waitFor("the account check", () -> other.findViewById(R.id.fin_account).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.first_button).performClick();
        other.findViewById(R.id.confirmbutton).performClick();
        Steps.tap(Steps.waitDialog("It looks like no data was found"), "Done");
        assertTrue(other.isFinishing());
        assertEquals(300000, stranger.balance, 0.001);
        assertFalse(backend.log.stream().anyMatch(l -> l.contains("SMS to " + stranger.mobile)));
    }

    @Test
    public void anotherDevicesSignInSendsTheDashboardBackToFirst() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, 1000);
        // Steps.member already saved a token in the preferences. A second newToken stands for a
        // sign-in elsewhere, so the dashboard's call ends in Session expired, and Ok leads to
        // First.
        backend.bank.newToken(m);
        Host.launch(FinBusDashBoardActivity.class);
        Steps.tap(Steps.waitDialog("Session expired"), "Ok");
        next(First.class);
    }

    @Test
    public void registrationChecksEachStepAndHonoursNoNominee() {
        BankBackend backend = Host.boot();
        Bank.Member m = Host.signIn(backend);
        Steps.signIn(backend, m);
        CreateFDAccountActivity form = Host.launch(CreateFDAccountActivity.class);
        Host.waitFor("the personal step", () -> form.findViewById(R.id.person_name) != null);
        ((EditText) form.findViewById(R.id.person_name)).setText("");
        // While a field fails, confirm keeps the form on its step and shows that field's error;
        // the right value then lets the step move on.
        form.findViewById(R.id.confirm).performClick();
        assertEquals("Please enter name", text(form, R.id.name_error_msg));
        ((EditText) form.findViewById(R.id.person_name)).setText(m.name);
        form.findViewById(R.id.confirm).performClick();

        Host.waitFor("the address step", () -> form.findViewById(R.id.checkbox) != null);
        // The state comes as Karnataka; a 4-digit pincode is refused and six digits pass.
        assertEquals("Karnataka", text(form, R.id.statespinner));
        ((EditText) form.findViewById(R.id.pincode)).setText("5600");
        form.findViewById(R.id.submitinfo).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.error_pincode).getVisibility());
        ((EditText) form.findViewById(R.id.pincode)).setText("560001");
        form.findViewById(R.id.submitinfo).performClick();

        Host.waitFor("the contact step", () -> form.findViewById(R.id.mail) != null);
        ((EditText) form.findViewById(R.id.mail)).setText("asha@");
        form.findViewById(R.id.confirm).performClick();
        assertEquals("Please enter valid email", text(form, R.id.email_error_msg));
        ((EditText) form.findViewById(R.id.mail)).setText(m.email);
        ((EditText) form.findViewById(R.id.mob_no)).setText("98765");
        form.findViewById(R.id.confirm).performClick();
        // The mobile number must have 10 digits; five are refused.
        assertEquals("Please enter 10 digit number", text(form, R.id.mobile_no_error_msg));
        ((EditText) form.findViewById(R.id.mob_no)).setText(m.mobile);
        form.findViewById(R.id.confirm).performClick();

        // The nominee on record is offered; the member chooses none.
        Host.waitFor("the nominee step", () -> form.findViewById(R.id.checkbox2) != null);
        // The nominee on record, Kiran Rao, is offered with checkbox2 checked; checking checkbox1
        // declines a nominee.
        assertTrue(((RadioButton) form.findViewById(R.id.checkbox2)).isChecked());
        assertEquals("Kiran Rao", text(form, R.id.name));
        ((RadioButton) form.findViewById(R.id.checkbox1)).setChecked(true);
        form.findViewById(R.id.submitinfo).performClick();
        next(WelcomeActivity.class);
        // reduce keeps the last addClient line for this member. It must send an empty nominee
        // name, and it records the backend's answer after "->", code 501, yet WelcomeActivity has
        // still been started.
        String sent = backend.log.stream().filter(l -> l.contains("POST addClient") && l.contains(m.memberId))
                .reduce((a, b) -> b).get();
        assertTrue(sent, sent.contains("\"nname\":\"\"") && sent.contains("\"corstate\":\"Karnataka\"")
                && sent.contains("-> {\"code\":\"501\"}"));
    }
}
