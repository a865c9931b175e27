/*
 * Robolectric tests of the payment confirmation and status screens against the in-process backend.
 * A payment is driven by launching PaymentConfirmActivity with the same extras a flow would send,
 * by applying a promo code, then by confirming, which raises the OTP dialog. The test reads the
 * OTP the backend issued and submits it, then waits on BillPayStatusActivity's status text. The
 * outcome is checked on the member's balance and on the backend's transaction list. recharge is
 * also called from the history tests to make a prepaid payment.
 */
package com.example.shirs.coop.billpay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.PaymentConfirmActivity;
import com.example.shirs.coop.ActivityPackage.PostpaidActivity;
import com.example.shirs.coop.ActivityPackage.PromoTermsAndConditions;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * JUnit runs this after every test in the class.
     */
    @After
    public void settle() {
        Ui.quiet();
    }


    /** The confirmation as Prepaid_bill_fragment opens it for a recharge. */
    static PaymentConfirmActivity recharge(Bank.Member m, String operator, String billerId, String amount, String number) {
        // Only the extras are set here; the "state" value comes back on the status screen in its
        // bill_no field.
        return Host.launch(PaymentConfirmActivity.class, Ui.intent(PaymentConfirmActivity.class)
                .putExtra("Bill_type", "Prepaid").putExtra("Customer_Name", m.name).putExtra("amount", amount)
                .putExtra("cust_Id", number).putExtra("operator", operator).putExtra("state", "Karnataka")
                .putExtra("sms_no", number).putExtra("RechargeType", "").putExtra("biller_id", billerId)
                .putExtra("PlanType", "Unlimited").putExtra("biller_mode", "23").putExtra("PlanDescription", "2 GB/day"));
    }

    private static void status(BillPayStatusActivity s, String text) {
        // The status text arrives after the payment's answer, so the helper polls for it instead
        // of reading it once.
        Host.waitFor("the status \"" + text + "\"", () -> Ui.text(s, R.id.status_msg).equals(text));
    }

    /** The promo sheet's rows, once the active codes have loaded. */
    private static List<View> promos(PaymentConfirmActivity confirm) {
        // The promo sheet opens from the link labelled "add promocode"; its list is only ready
        // once the adapter is set.
        Ui.tap(confirm.getWindow().getDecorView(), "add promocode");
        RecyclerView list = confirm.findViewById(R.id.recyclerView);
        Host.waitFor("the promo codes", () -> list.getAdapter() != null);
        return Ui.rows(list);
    }

    private static View promo(List<View> rows, String name) {
        // Returns the first row whose texts include the name; a missing code fails the test at
        // once with the code in its message.
        for (View row : rows) if (Host.texts(row).contains(name)) return row;
        throw new AssertionError("no promo " + name);
    }

    private static void apply(PaymentConfirmActivity confirm, String code) {
        // Typing the code into the field takes the same path as a code the member enters by hand,
        // so the sheet's radio rows play no part.
        Ui.type(confirm.getWindow().getDecorView(), R.id.promocode, code);
        Ui.click(confirm, R.id.apply);
    }

    /**
     * Job 4: a recharge with a promo code (its terms open for the tapped code), the OTP from the
     * SMS, and the status screen; the savings pay the amount less the promo's own discount.
     */
    @Test
    public void rechargeWithPromoIsPaidWithTheOtp() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PaymentConfirmActivity confirm = recharge(m, "Airtel", "AIRT00000NAT87", "199", "9876512345");
        List<View> rows = promos(confirm);
        promo(rows, "BILL50").findViewById(R.id.terms_condition).performClick();
        Intent terms = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(PromoTermsAndConditions.class.getName(), terms.getComponent().getClassName());
        // The terms screen receives the tapped code's own id, not the id of the code that is
        // applied later.
        assertEquals("101", terms.getStringExtra("promoId"));

        // Tapping a row's radio only copies the code into the field; the discount comes with the
        // separate apply click.
        promo(rows, "RECHARGE10").findViewById(R.id.radio_layout).performClick();
        assertEquals("RECHARGE10", Ui.text(confirm, R.id.promocode));
        Ui.click(confirm, R.id.apply);
        // A 10% discount on 199 gives 19.90, and the link now reads "remove promocode".
        Ui.shows(confirm, "You earned Rs.19.90");
        assertEquals("remove promocode", Ui.text(confirm, R.id.promo_code));

        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        BillPayStatusActivity s = Ui.next(BillPayStatusActivity.class);
        status(s, "Paid Successfully");
        // 199 − 19.90 = 179.10 is debited, leaving 4820.90; the promo's discount is not taken from
        // the savings.
        assertEquals(5000 - 179.10, m.balance, 0.001);
        assertEquals("179.10", Ui.text(s, R.id.amount));
        assertEquals("Karnataka", Ui.text(s, R.id.bill_no));
        assertTrue(Ui.text(s, R.id.trans_id).contains("TJ01"));
        Bank.Txn debit = backend.bank.txnsOf(m).get(0);
        assertEquals(179.10, debit.amount, 0.001);
        // The debit's remarks include the TJ01 transaction id shown on the status screen, which
        // ties the bank entry to the bill payment.
        assertTrue(debit.remarks.contains(Ui.text(s, R.id.trans_id)));
    }

    /** A promo code removed before paying takes nothing off the amount. */
    @Test
    public void aRemovedPromoCodeTakesNothingOff() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PaymentConfirmActivity confirm = recharge(m, "Airtel", "AIRT00000NAT87", "199", "9876512345");
        promos(confirm);
        apply(confirm, "RECHARGE10");
        Ui.shows(confirm, "You earned Rs.19.90");
        // The link now reads "remove promocode", so this click drops the code, and the full 199 is
        // debited below.
        Ui.click(confirm, R.id.promo_code);
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        status(Ui.next(BillPayStatusActivity.class), "Paid Successfully");
        assertEquals(5000 - 199, m.balance, 0.001);
    }

    /**
     * Job 4: a fetched bill is paid with its fee; the status screen shows the bill, and a second
     * fetch finds nothing due, which the confirmation can't pay.
     */
    @Test
    public void fetchedBillIsPaidWithItsFeeAndThenNothingIsDue() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PostpaidActivity screen = Host.launch(PostpaidActivity.class, Ui.category(PostpaidActivity.class, "Water", 5));
        Ui.click(screen, R.id.Provider_Service);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "BWSSB Water");
        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        // The bill's amount comes from the fetch, so the test reads it from the screen instead of
        // fixing it.
        double bill = Double.parseDouble(Ui.text(confirm, R.id.amount));
        String billNo = Ui.text(confirm, R.id.bill_no);
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        // The bill's resend texts the same OTP again (the screen keeps its reference).
        android.app.AlertDialog otp = Ui.otpDialog();
        // The SMS text is built before the resend so that the same OTP can be counted in both
        // messages.
        String sms = "SMS to " + m.mobile + ": " + Ui.otp(backend, m);
        otp.findViewById(R.id.resendotp).performClick();
        Ui.shows(confirm, "OTP resent successfully");
        // Two identical log lines mean the resend carried the first OTP again, not a new one.
        assertEquals(2, backend.log.stream().filter(sms::equals).count());
        Ui.submitOtp(otp, Ui.otp(backend, m));
        BillPayStatusActivity s = Ui.next(BillPayStatusActivity.class);
        status(s, "Paid Successfully");
        // The debit is the fetched amount plus a fee of 2; for a bill of 300 the balance would be
        // 4698.
        assertEquals(5000 - bill - 2, m.balance, 0.001);
        assertEquals(billNo, Ui.text(s, R.id.bill_no));
        assertEquals("2.00", Ui.text(s, R.id.convinience_fee));

        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity again = Ui.next(PaymentConfirmActivity.class);
        // The second fetch finds 0.00 due, and the confirm button is disabled, so this bill cannot
        // be paid twice.
        assertEquals("0.00", Ui.text(again, R.id.amount));
        assertFalse(again.findViewById(R.id.Confirm_Dth_Payment).isEnabled());
    }

    /** The OTP's checks: five digits, and the one the SMS carried. */
    @Test
    public void otpMustBeTheFiveDigitsSent() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PaymentConfirmActivity confirm = recharge(m, "Jio", "JIO000000NAT01", "299", "9900012345");
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        android.app.AlertDialog otp = Ui.otpDialog();
        String sent = Ui.otp(backend, m);
        Ui.submitOtp(otp, "123");
        Ui.dialogWith("Please enter the 5 digit OTP");
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Done");
        // The wrong code is picked so that it always differs from the one sent: 22222 if 11111 was
        // sent, else 11111.
        Ui.submitOtp(Ui.otpDialog(), sent.equals("11111") ? "22222" : "11111");
        Ui.dialogWith("The entered OTP is invalid.");
        // A rejected OTP leaves the balance untouched.
        assertEquals(5000, m.balance, 0.001);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Ok");
        // A resent OTP replaces the first one.
        android.app.AlertDialog again = Ui.otpDialog();
        again.findViewById(R.id.resendotp).performClick();
        Ui.shows(confirm, "OTP resent successfully");
        // The backend's OTP is read again after the resend, so this is the replacement code.
        Ui.submitOtp(again, Ui.otp(backend, m));
        status(Ui.next(BillPayStatusActivity.class), "Paid Successfully");
        // One debit of 299 follows, after one short code, one wrong code and a resend.
        assertEquals(5000 - 299, m.balance, 0.001);
    }

    /** A balance short of the amount stops the payment before any OTP. */
    @Test
    public void insufficientBalanceIsRefused() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 150);
        PaymentConfirmActivity confirm = recharge(m, "Airtel", "AIRT00000NAT87", "199", "9876512345");
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        // 150 is short of 199, so the refusal comes before an OTP is issued, as the null OTP below
        // shows.
        Ui.dialogWith("No sufficient fund in your spark account");
        assertEquals(null, Ui.otp(backend, m));
        assertEquals(150, m.balance, 0.001);
    }

    /**
     * The promo rules: a minimum amount, a code used up, an ended or unknown code; a discount
     * applies only to the amount it was worked out for.
     */
    @Test
    public void promoCodesFollowTheirRules() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        PaymentConfirmActivity small = recharge(m, "Airtel", "AIRT00000NAT87", "199", "9876512345");
        promos(small);
        apply(small, "BILL50");
        // BILL50's minimum is 500, which a 199 recharge does not reach.
        Ui.dialogWith("BILL50 applies to payments of Rs.500.00 or more.");
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Ok");
        // SUMMER25 gets the same message as an unknown code, so an ended code and a missing one
        // cannot be told apart.
        apply(small, "SUMMER25");
        Ui.dialogWith("Sorry, we couldn’t find that promo code.");
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "Ok");
        apply(small, "NOSUCHCODE");
        Ui.dialogWith("Sorry, we couldn’t find that promo code.");

        BillPayStatusActivity paid = payWithPromo(backend, m, "BILL50", "600");
        status(paid, "Paid Successfully");
        // 600 less BILL50's discount of 50 debits 550; the DTH extras set the fee to 0, so nothing
        // else is added.
        assertEquals(5000 - 550, m.balance, 0.001);
        // Once per member: gone from the list, and refused when typed.
        PaymentConfirmActivity next = recharge(m, "Airtel", "AIRT00000NAT87", "600", "9876512345");
        // A used code no longer shows in the sheet, even for an amount that meets its minimum.
        for (View row : promos(next)) assertFalse(Host.texts(row).contains("BILL50"));
        apply(next, "BILL50");
        Ui.dialogWith("You have already used BILL50.");
    }

    /** Pays a DTH bill with a promo applied on the confirmation. */
    private static BillPayStatusActivity payWithPromo(BankBackend backend, Bank.Member m, String code, String amount) {
        // A DTH confirmation with a convenience fee of "0", so the debit is the amount less the
        // promo.
        PaymentConfirmActivity confirm = Host.launch(PaymentConfirmActivity.class, Ui.intent(PaymentConfirmActivity.class)
                .putExtra("Bill_type", "DTH").putExtra("Customer_Name", m.name).putExtra("amount", amount)
                .putExtra("cust_Id", "1122334455").putExtra("conviniencefee", "0").putExtra("operator", "Tata Play")
                .putExtra("sms_no", "1122334455").putExtra("trans_id", "").putExtra("CustomerParams", "1122334455")
                .putExtra("biller_id", "TATASKY00NAT01").putExtra("biller_mode", "2"));
        promos(confirm);
        apply(confirm, code);
        // The link turning to "remove promocode" shows the code was accepted before payment
        // starts.
        Ui.shows(confirm, "remove promocode");
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        return Ui.next(BillPayStatusActivity.class);
    }

    /** The status screen's words for a payment the biller refused (refunded) and one still in progress. */
    @Test
    public void statusScreensTellFailedAndInProgress() {
        BankBackend backend = Host.boot();
        Bank.Member m = Ui.member(backend, 5000);
        // Dish TV's payment is declined and refunded: the balance stays at 5000, and the newest
        // transaction is a CR credit.
        BillPayStatusActivity failed = Ui.pay(backend, m, "DTH", "DISHTV000NAT01", "Dish TV", "300", "5566778899");
        status(failed, "failed");
        assertEquals("Payment has been declined", Ui.text(failed, R.id.paid_desc));
        assertEquals(5000, m.balance, 0.001);
        assertEquals("CR", backend.bank.txnsOf(m).get(0).type);

        // GAIL's payment stays in progress with its 400 debited, leaving 4600.
        status(Ui.pay(backend, m, "Gas", "GAIL00000KAR01", "GAIL Gas Bengaluru", "400", "5566778899"), "In progress");
        assertEquals(4600, m.balance, 0.001);

        PaymentConfirmActivity mtnl = recharge(m, "MTNL Delhi", "MTNL00000DEL01", "100", "9811012345");
        Ui.click(mtnl, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        // The MTNL Delhi recharge fails and, like the DTH payment, leaves no net debit.
        status(Ui.next(BillPayStatusActivity.class), "failed");
        PaymentConfirmActivity bsnl = recharge(m, "BSNL", "BSNL00000NAT02", "100", "9448012345");
        Ui.click(bsnl, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        status(Ui.next(BillPayStatusActivity.class), "In progress");
        // Only the BSNL recharge of 100, which is still in progress, is kept: 4600 − 100 = 4500.
        assertEquals(4500, m.balance, 0.001);
    }
}
