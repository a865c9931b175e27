/*
 * Robolectric tests that drive the transfer screens against a backend booted fresh by Host.boot in
 * each test, and check where each transfer is refused. A test creates a member with a KYC state
 * and a balance, saves a beneficiary where the form needs one, then launches a form or confirm
 * screen and works through it with Steps. A refusal on a form is shown by its message and by no
 * next screen starting. A refusal by the server is also shown by an unchanged balance, no OTP and
 * no transaction. Before an action whose server call is checked, backend.log.size() is taken as a
 * mark for Steps.answered.
 */
package com.example.shirs.coop.transfers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.ConfirmWithin;
import com.example.shirs.coop.ActivityPackage.Confirmoutside;
import com.example.shirs.coop.ActivityPackage.LimitsActivity;
import com.example.shirs.coop.ActivityPackage.MyBankTransferActivity;
import com.example.shirs.coop.ActivityPackage.SparkBenificiary;
import com.example.shirs.coop.ActivityPackage.SparkTransferAcitivity;
import com.example.shirs.coop.ActivityPackage.WithinTransactionstatusActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the transfers rest on: the forms' amount and limit checks, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {

    @Test
    public void societyTransferFormChecksBeneficiaryAmountDescriptionLimitAndBalance() {
        // The member holds 20000 and the dialog below names a daily limit of Rs.50000, so the
        // amounts tried fall on each side of both bounds.
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 20000);
        Bank.Member payee = backend.bank.member("SP1002");
        Steps.saved(m, payee.mobile, "", payee.name, false, true, "SavingsAccount");
        SparkTransferAcitivity form = spark();
        // Proceed is tapped only after the beneficiary layout is visible, so the checks run on a
        // loaded form.
        Host.waitFor("the beneficiaries", () -> Steps.view(form, R.id.withinlayout).getVisibility() == View.VISIBLE);

        // A valid amount and description are still refused while no beneficiary is picked, so the
        // beneficiary is checked first.
        proceed(form, "100", "books");
        snackbar(form, "Please select a beneficiary");
        Steps.view(form, R.id.benificiarylayout).performClick();
        SparkBenificiary picker = Steps.next(SparkBenificiary.class);
        Steps.row(Steps.view(picker, R.id.listview), 0).findViewById(R.id.button2).performClick();
        Steps.answer(form, picker);
        proceed(form, "", "books");
        snackbar(form, "Please enter an amount");
        // An amount of 0 gets the same message as an empty one, so zero counts as missing.
        proceed(form, "0", "books");
        snackbar(form, "Please enter an amount");
        proceed(form, "100", "");
        snackbar(form, "Please enter description");
        // 60000 is over both the 50000 limit and the 20000 balance, and the limit dialog is what
        // shows, so the limit is checked before the balance.
        proceed(form, "60000", "books");
        Steps.dialogWith("You have exceeded the transfer limit of Rs.50000 per day").dismiss();
        // 30000 is within the limit but above the balance of 20000.
        proceed(form, "30000", "books");
        Steps.dialogWith("Your account has insufficient funds").dismiss();
        // None of the refused attempts above may have started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An amount equal to the whole balance of 20000 is accepted and opens ConfirmWithin.
        proceed(form, "20000", "books");
        Steps.next(ConfirmWithin.class);
    }

    @Test
    public void ownBankFormWantsAMethodAndAnAmountWithinIt() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 20000);
        Steps.saved(m, "000123456789", "ICIC0000456", "", true, false, "");
        // The mark is taken before launch, so the check below covers the getActivemethod call made
        // as the form starts.
        int mark = backend.log.size();
        MyBankTransferActivity form = Host.launch(MyBankTransferActivity.class);
        Steps.answered(backend, mark, "getActivemethod");
        Steps.handled();
        Steps.type(form, R.id.myacountamount, "5000");
        Steps.type(form, R.id.description, "savings");
        // Amount and description are filled but no transfer method is chosen, so the method
        // message must show.
        Steps.tap(form, "Proceed");
        assertEquals(View.VISIBLE, Steps.view(form, R.id.transfermethodmessage).getVisibility());

        Steps.view(form, R.id.transfertype).performClick();
        // 5000 is far under the RTGS floor noted below, so the amount error shows instead of
        // moving on.
        Steps.pick(2);
        Steps.tap(form, "Proceed");
        // RTGS starts at Rs.2,00,000.
        assertEquals(View.VISIBLE, Steps.view(form, R.id.erroramount).getVisibility());
        Steps.view(form, R.id.transfertype).performClick();
        // Option 3 is a disabled method, so the picker dialog stays open after the tap.
        Steps.pick(3);
        assertTrue("a disabled method can't be picked", Steps.dialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The server refuses what the balance doesn't cover: a payout's charge counts too. Nothing moves, no OTP goes out. */
    @Test
    public void serverRefusesWhatTheBalanceDoesNotCover() {
        BankBackend backend = Host.boot();
        // A balance of 1000 is set against a within transfer of 1500 and an outside one of 999
        // plus its charge.
        Bank.Member m = Steps.member(backend, "APPROVED", 1000);
        Bank.Member payee = backend.bank.member("SP1002");
        ConfirmWithin within = Host.launch(ConfirmWithin.class, within(payee, "1500"));
        Steps.view(within, R.id.withinconfirm).performClick();
        Steps.dialogWith("Your account has insufficient funds.");

        Steps.saved(m, "50100123456789", "HDFC0000123", "Meera Nair", false, false, "");
        Intent outside = new Intent(RuntimeEnvironment.getApplication(), Confirmoutside.class).putExtra("holdername", "Meera Nair")
                .putExtra("accountnumber", " 50100123456789").putExtra("ifsccode", " HDFC0000123").putExtra("amount", "999")
                .putExtra("paylimit", "50000").putExtra("type", "IMPS").putExtra("description", "fees").putExtra("bank", "OTHERS");
        Confirmoutside confirm = Host.launch(Confirmoutside.class, outside);
        // The click waits until the charge of 3.00 is on screen: 999 + 3 = 1002 exceeds 1000,
        // although 999 alone would fit.
        Host.waitFor("the charges", () -> Steps.seen(confirm).contains("3.00"));
        Steps.view(confirm, R.id.outsideconfirm).performClick();
        Steps.dialogWith("Your account has insufficient funds.");
        // After both refusals the balance is still 1000, no OTP was sent and no transaction was
        // recorded.
        assertEquals(1000, m.balance, 0.001);
        assertNull(backend.bank.lastOtp(m.mobile));
        assertTrue(backend.bank.txnsOf(m).isEmpty());
    }

    @Test
    public void wrongOrShortOtpIsRefusedAndTheRightOneStillGoesThrough() {
        BankBackend backend = Host.boot();
        // 5000 - 700 = 4300 is the balance expected once the right OTP goes through.
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);
        Bank.Member payee = backend.bank.member("SP1002");
        ConfirmWithin confirm = Host.launch(ConfirmWithin.class, within(payee, "700"));
        Steps.view(confirm, R.id.withinconfirm).performClick();
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        // This OTP is read before the resend, and it is the one the test expects to be accepted at
        // the end.
        String otp = backend.bank.lastOtp(m.mobile);
        // The mark is taken just before the resend, so the answer checked is the one to
        // resendOtpForTransaction.
        int mark = backend.log.size();
        Steps.otpAlertView(R.id.resendotp).performClick();
        Host.waitFor("the resent OTP", () -> Steps.seen(confirm).contains("OTP resent"));
        assertTrue(Steps.answered(backend, mark, "resendOtpForTransaction").contains("\"code\":\"200\""));

        // Three digits fail the five-digit length check.
        Steps.otpAlert("123");
        Steps.tap(Steps.dialogWith("Please enter the 5 digit OTP."), "Done");
        // Picks a five-digit code sure to differ from the real one: 11111 when the real one
        // happens to be 00000.
        Steps.otpAlert(otp.equals("00000") ? "11111" : "00000");
        Steps.tap(Steps.dialogWith("The entered OTP is invalid."), "Done");
        // Neither failed entry moved money.
        assertEquals(5000, m.balance, 0.001);
        Steps.otpAlert(otp);
        assertTrue(Steps.seen(Steps.next(WithinTransactionstatusActivity.class)).contains("Transfer Successful"));
        assertEquals(4300, m.balance, 0.001);
    }

    /** Limits come from the member's KYC state, and what was already sent today counts against them. */
    @Test
    public void kycLimitsCountWhatWasAlreadySent() {
        BankBackend backend = Host.boot();
        // KYC state PENDING with a balance of 30000; the form shows a daily limit of Rs.10000.
        Bank.Member m = Steps.member(backend, "PENDING", 30000);
        Bank.Member payee = backend.bank.member("SP1002");
        Steps.saved(m, payee.mobile, "", payee.name, false, true, "SavingsAccount");
        SparkTransferAcitivity form = spark();
        Host.waitFor("the limit", () -> Steps.seen(form).contains("You can transfer up to Rs.10000 in a day"));
        Steps.view(form, R.id.withinpaylimit).performClick();
        LimitsActivity limits = Steps.next(LimitsActivity.class);
        assertTrue(Steps.seen(limits).contains("KYC being processed"));
        assertTrue(Steps.seen(limits).contains("Rs. 5000"));

        // The 8000 sent leaves 22000 and counts toward today's 10000.
        send(backend, m, payee, "8000");
        assertEquals(22000, m.balance, 0.001);
        // 8000 already sent plus 3000 is 11000, over 10000, so the server refuses it although the
        // balance covers it.
        ConfirmWithin second = Host.launch(ConfirmWithin.class, within(payee, "3000"));
        Steps.view(second, R.id.withinconfirm).performClick();
        Steps.dialogWith("You have exceeded the transfer limit per day.");
        assertEquals(22000, m.balance, 0.001);

        // Without KYC nothing can be sent: the form's limit is nil.
        Steps.saved(Steps.member(backend, "", 30000), payee.mobile, "", payee.name, false, true, "SavingsAccount");
        // With the form's limit at Rs.0 even 100 is refused, with a message unlike the per-day
        // limit dialog above.
        SparkTransferAcitivity none = spark();
        Host.waitFor("the limit", () -> Steps.seen(none).contains("You can transfer up to Rs.0 in a day"));
        Steps.view(none, R.id.benificiarylayout).performClick();
        SparkBenificiary picker = Steps.next(SparkBenificiary.class);
        Steps.row(Steps.view(picker, R.id.listview), 0).findViewById(R.id.button2).performClick();
        Steps.answer(none, picker);
        proceed(none, "100", "books");
        Steps.dialogWith("Transfer limits exceeded");
    }

    /**
     * Runs one within transfer to the status screen: confirm, wait for the OTP, then enter it. The
     * balance checks that follow a call rely on it finishing.
     */
    private static void send(BankBackend backend, Bank.Member m, Bank.Member payee, String amount) {
        ConfirmWithin confirm = Host.launch(ConfirmWithin.class, within(payee, amount));
        Steps.view(confirm, R.id.withinconfirm).performClick();
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpAlert(backend.bank.lastOtp(m.mobile));
        Steps.next(WithinTransactionstatusActivity.class);
    }

    /** ConfirmWithin as SparkTransferAcitivity starts it for a saved society member. */
    private static Intent within(Bank.Member payee, String amount) {
        // toId is the payee's mobile with a leading space and state is a fixed value with one too.
        // The description and account type are fixed, and only the amount varies.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmWithin.class).putExtra("toId", " " + payee.mobile)
                .putExtra("name", payee.name).putExtra("state", " Karnataka").putExtra("desc", "books")
                .putExtra("accounttype", "SavingsAccount").putExtra("amount", amount);
    }

    private static SparkTransferAcitivity spark() {
        // The extra key is the literal "String", and its value is the same account type that these
        // tests give the saved beneficiaries.
        return Host.launch(SparkTransferAcitivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SparkTransferAcitivity.class).putExtra("String", "SavingsAccount"));
    }

    private static void proceed(Activity form, String amount, String description) {
        // Amount, then description, then Proceed; the tests pass an empty string to leave a field
        // missing.
        Steps.type(form, R.id.amounts, amount);
        Steps.type(form, R.id.description, description);
        Steps.tap(form, "Proceed");
    }

    /**
     * A refusal shown as a snackbar keeps the form open: the text must appear and the activity
     * must not be finishing.
     */
    private static void snackbar(Activity form, String text) {
        Host.waitFor("\"" + text + "\"", () -> Steps.seen(form).contains(text));
        assertFalse(form.isFinishing());
    }
}
