/*
 * Robolectric tests load money into the member's savings balance. The Razorpay test goes through
 * the load screen, the method list, the agreement screen and the order request. It then calls the
 * screen's payment-success callback itself and checks the credited balance, the saved "Balance"
 * preference and the transaction remarks. The Paytm test sees an unpaid answer leave the balance
 * alone. It then launches the status screen with a paid payload for the same order. order pulls
 * that order id out of the backend log written after a marked point.
 */
package com.example.shirs.coop.transfers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.example.shirs.coop.ActivityPackage.AddMoneyNewnew;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.PaymentgatewayStatusActivity;
import com.example.shirs.coop.ActivityPackage.PaytmTransactionstatusActivity;
import com.example.shirs.coop.ActivityPackage.TransactionAggrementActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;
import com.razorpay.CheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: load money. Razorpay is the real library; its page doesn't run under Robolectric, so the
 * test plays the gateway's part through the screen's PaymentResultListener, as Razorpay calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoneyJobTest {

    @Test
    public void razorpayPaymentCreditsTheSavingsBalance() {
        BankBackend backend = Host.boot();
        // The member starts with 1000, so loading 2500 must leave 3500.
        Bank.Member m = Steps.member(backend, "APPROVED", 1000);

        LoadWebHookActivity load = Host.launch(LoadWebHookActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadWebHookActivity.class).putExtra("Fdsdk", "home"));
        Steps.view(load, R.id.gotokyc).performClick();
        AddMoneyNewnew add = Steps.next(AddMoneyNewnew.class);
        // The network dialog has to be dismissed before the method list can be used.
        Steps.tap(Steps.dialogWith("Slow network connectivity"), "Ok");
        RecyclerView methods = Steps.view(add, R.id.listview);
        // Row 0 is net banking with no charges, so the amount credited equals the amount typed.
        assertTrue(Steps.seen(Steps.row(methods, 0)).contains("Net banking"));
        assertTrue(Steps.seen(Steps.row(methods, 0)).contains("No charges"));
        Steps.row(methods, 0).performClick();
        Steps.type(add, R.id.enterAmount, "2500");
        ((CheckBox) Steps.view(add, R.id.checkbox)).setChecked(true);
        TransactionAggrementActivity agreement = Steps.next(TransactionAggrementActivity.class);
        Steps.view(agreement, R.id.aggree).performClick();
        Steps.answer(add, agreement);
        assertTrue(((CheckBox) Steps.view(add, R.id.checkbox)).isChecked());

        // The log size is recorded first, so order reads only entries added by this payment.
        int mark = backend.log.size();
        Steps.view(add, R.id.proceed_pay).performClick();
        assertTrue(order(backend, mark).startsWith("order_"));
        // The real Checkout opens Razorpay's page; there the member pays, and Razorpay calls the screen back.
        Steps.opens(CheckoutActivity.class);
        // Razorpay's payment page never runs here, so the test calls the success callback
        // directly. Its payment id, "pay_" plus the member id, must end up in the transaction
        // remarks.
        add.onPaymentSuccess("pay_" + m.memberId);
        PaymentgatewayStatusActivity status = Steps.next(PaymentgatewayStatusActivity.class);
        Host.waitFor("the credit", () -> Steps.seen(status).contains("Load money Successful"));
        assertEquals(3500, m.balance, 0.001);
        assertTrue(Steps.seen(status).contains("3500.00"));
        // The new balance is also saved to the "userLoggedIn" preferences with two decimals,
        // "3500.00".
        assertEquals("3500.00", status.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).getString("Balance", ""));
        assertTrue(backend.bank.txnsOf(m).get(0).remarks.contains("pay_" + m.memberId));
        // Going back from the status screen leads to the bottom-navigation home.
        status.onBackPressed();
        Steps.opens(BottomNavigationActivty.class);
    }

    /** Paytm's stand-in answers unpaid: nothing is credited. Then the test alone makes the gateway pay the same order. */
    @Test
    public void paytmAnswersUnpaidAndOnlyAPaidAnswerCredits() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 1000);
        // The agreement and origin are set beforehand and written synchronously with commit, so
        // ticking the box skips the agreement screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("TransferAggreement", "aggree").putString("from", "home").commit();

        AddMoneyNewnew add = Host.launch(AddMoneyNewnew.class, new Intent(RuntimeEnvironment.getApplication(), AddMoneyNewnew.class).putExtra("Fdsdk", "home"));
        RecyclerView methods = Steps.view(add, R.id.listview);
        // Row 3 is the wallet method.
        Steps.row(methods, 3).performClick();
        assertTrue(Steps.seen(Steps.row(methods, 3)).contains("Wallet"));
        Steps.type(add, R.id.enterAmount, "700");
        ((CheckBox) Steps.view(add, R.id.checkbox)).setChecked(true);
        int mark = backend.log.size();
        Steps.view(add, R.id.proceed_pay).performClick();

        PaytmTransactionstatusActivity unpaid = Steps.next(PaytmTransactionstatusActivity.class);
        assertTrue(Steps.seen(unpaid).contains("Load money failed,please retry"));
        // An unpaid answer leaves the opening 1000 unchanged.
        assertEquals(1000, m.balance, 0.001);

        String order = order(backend, mark);
        // The paid payload reuses the same order id. The charge of 10.50 is added on top: 700 +
        // 10.50 = 710.5 is the original amount. Only the 700 is credited, since 1000 + 700 = 1700.
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), PaytmTransactionstatusActivity.class)
                .putExtra("payload", "{\"STATUS\":\"TXN_SUCCESS\",\"ORDERID\":\"" + order + "\",\"TXNID\":\"PTM77\",\"RESPCODE\":\"01\"}")
                .putExtra("paymentmodebefore", "WALLET").putExtra("memid", m.memberId).putExtra("transactionid", "PTM77")
                .putExtra("gatewaycharge", "10.50").putExtra("originalamount", "710.5").putExtra("isservicecharbycust", "no")
                .putExtra("method", "1").putExtra("Fdsdk", "home");
        PaytmTransactionstatusActivity status = Host.launch(PaytmTransactionstatusActivity.class, paid);
        Host.waitFor("the credit", () -> Steps.seen(status).contains("Load money Successful"));
        assertEquals(1700, m.balance, 0.001);
    }

    /** The id of the order the gateway check opened since the log had `from` lines. */
    static String order(BankBackend backend, int from) {
        // Reads the answer to the "isPaytmOrRazorpayv1_7" request logged since from and captures
        // the orderId value. It returns null when no orderId is found.
        Matcher id = Pattern.compile("\"orderId\":\"([^\"]+)\"").matcher(Steps.answered(backend, from, "isPaytmOrRazorpayv1_7"));
        return id.find() ? id.group(1) : null;
    }
}
