/*
 * Robolectric tests that drive the load-money screens against the in-process backend from
 * Host.boot. Each test first gets a signed-in member from Steps.member. The first test presses
 * proceed on AddMoneyNewnew again and again, fixing one input each time. It waits for each refusal
 * message, then reads the backend log for the payment-gateway answer. The second test starts
 * PaymentgatewayStatusActivity with a payment intent built by paid. It checks that the balance is
 * unchanged and which screen the back press requests.
 */
package com.example.shirs.coop.transfers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.example.shirs.coop.ActivityPackage.AddMoneyNewnew;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.PaymentgatewayStatusActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Load money's checks: a method, an amount within one transaction's cap, the agreement; a payment credits once. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoneyRulesTest {

    @Test
    public void loadWantsAMethodAnAmountUnderTheCapAndTheAgreement() {
        BankBackend backend = Host.boot();
        // The balance of 1000 is the figure the second test checks again.
        Steps.member(backend, "APPROVED", 1000);
        // Written synchronously with commit() into the preference file that Steps.member fills,
        // before the screen is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit().putString("TransferAggreement", "aggree").commit();
        AddMoneyNewnew add = Host.launch(AddMoneyNewnew.class, new Intent(RuntimeEnvironment.getApplication(), AddMoneyNewnew.class).putExtra("Fdsdk", "home"));

        // A valid amount is typed while no method is picked, so the only refusal expected is the
        // missing method.
        Steps.type(add, R.id.enterAmount, "1000");
        tapsTo(add, "Pick a payment method");
        // Row 1 must first be laid out by Steps.row before its view can be clicked.
        Steps.row((RecyclerView) Steps.view(add, R.id.listview), 1).performClick();
        // 500001 is one rupee over the Rs. 5,00,000 cap.
        Steps.type(add, R.id.enterAmount, "500001");
        tapsTo(add, "You can only load up to Rs. 5,00,000 in a single transaction.");
        Steps.type(add, R.id.enterAmount, "0");
        tapsTo(add, "Please enter valid amount.");
        Steps.type(add, R.id.enterAmount, "1000");
        tapsTo(add, "Please agree to terms and conditions.");
        ((CheckBox) Steps.view(add, R.id.checkbox)).setChecked(true);
        // The log size is taken before the final press, so Steps.answered only searches lines
        // written after it.
        int mark = backend.log.size();
        Steps.view(add, R.id.proceed_pay).performClick();
        // A debit card costs 0.5%: the server adds the charge to what Razorpay collects.
        assertTrue(Steps.answered(backend, mark, "isPaytmOrRazorpayv1_7").contains("\"interestAmount\":\"5\""));
    }

    /** A payment the status screen reports with no open order credits nothing. */
    @Test
    public void aPaymentWithNoOpenOrderCreditsNothing() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 1000);
        Intent unordered = paid(m, "pay_none", "800");
        PaymentgatewayStatusActivity refused = Host.launch(PaymentgatewayStatusActivity.class, unordered);
        // The refusal text is the only sign the screen has handled the server's answer before the
        // balance is read.
        Host.waitFor("the answer", () -> Steps.seen(refused).contains("Load money failed,please retry"));
        // The balance stays 1000: the 800 reported for "pay_none" is not credited.
        assertEquals(1000, m.balance, 0.001);
        // Load money opened without an "Fdsdk" extra (as the notifications open it) leaves for home.
        refused.onBackPressed();
        Steps.opens(BottomNavigationActivty.class);
    }

    /** PaymentgatewayStatusActivity as AddMoneyNewnew starts it after Razorpay's onPaymentSuccess. */
    private static Intent paid(Bank.Member m, String paymentId, String amount) {
        // The originalamount extra goes through Double.parseDouble, so "800" becomes "800.0",
        // while final_amount keeps the string as given.
        return new Intent(RuntimeEnvironment.getApplication(), PaymentgatewayStatusActivity.class).putExtra("memid", m.memberId)
                .putExtra("transactionid", paymentId).putExtra("gatewaycharge", 0.0).putExtra("originalamount", String.valueOf(Double.parseDouble(amount)))
                .putExtra("isservicecharbycust", "no").putExtra("final_amount", amount).putExtra("order_id", "order_x").putExtra("method", "1");
    }

    private static void tapsTo(AddMoneyNewnew add, String text) {
        // Each call presses proceed again with whatever inputs are on the screen now. Messages
        // therefore depend on the typing done just before.
        Steps.view(add, R.id.proceed_pay).performClick();
        // The text must match one whole trimmed text in the window, not part of one.
        Host.waitFor("\"" + text + "\"", () -> Steps.seen(add).contains(text));
    }
}
