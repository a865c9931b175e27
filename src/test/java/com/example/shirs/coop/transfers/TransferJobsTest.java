/*
 * Robolectric tests that start from the MoneyTransferActivity hub and run each of its three
 * transfers through to its receipt. Each test builds the member and a saved payee with Steps. It
 * moves through the screens with Steps.next, Steps.answer and Steps.pick. It confirms with the OTP
 * read from the backend, then checks balances and the backend's transaction list. Other-bank and
 * own-account transfers first wait for the getActivemethod answer and for progress dialogs to
 * close, so their transfer types are loaded before the picker is opened. The last test also
 * follows the own-account screen's limits and charges links and opens the saved payouts' details.
 */
package com.example.shirs.coop.transfers;

import android.support.v7.widget.RecyclerView;

import android.content.Intent;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.AnotherBankBenificiary;
import com.example.shirs.coop.ActivityPackage.AnotherBankTransferActivity;
import com.example.shirs.coop.ActivityPackage.ConfirmWithin;
import com.example.shirs.coop.ActivityPackage.Confirmoutside;
import com.example.shirs.coop.ActivityPackage.LimitsActivity;
import com.example.shirs.coop.ActivityPackage.MyBankTransferActivity;
import com.example.shirs.coop.ActivityPackage.OutsideTransactionstatusActivity;
import com.example.shirs.coop.ActivityPackage.SavingshistoryTransactionstatusActivity;
import com.example.shirs.coop.ActivityPackage.TransactionchargeActivity;
import com.example.shirs.coop.ActivityPackage.MoneyTransferActivity;
import com.example.shirs.coop.ActivityPackage.SparkBenificiary;
import com.example.shirs.coop.ActivityPackage.SparkTransferAcitivity;
import com.example.shirs.coop.ActivityPackage.WithinTransactionstatusActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the transfer hub and its three transfers, each confirmed with OTP and ending on its receipt. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    @Test
    public void societyTransferMovesMoneyBetweenTwoMembers() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 20000);
        // SP1002 is a member the backend already holds, so the payee's starting balance comes from
        // there.
        Bank.Member payee = backend.bank.member("SP1002");
        // A society payee is saved with the payee's mobile in the account-number slot and no IFSC,
        // and is marked within the society.
        Steps.saved(m, payee.mobile, "", payee.name, false, true, "SavingsAccount");
        double payeeBefore = payee.balance;

        MoneyTransferActivity hub = Host.launch(MoneyTransferActivity.class);
        // The hub shows the cached balance that Steps.member wrote with "%.2f", so 20000 is read
        // as "20000.00".
        assertTrue(Steps.seen(hub).toString().contains("20000.00"));
        Steps.view(hub, R.id.savinglayout).performClick();
        SparkTransferAcitivity transfer = Steps.next(SparkTransferAcitivity.class);
        // Waiting for this layout ensures the beneficiary list has loaded before the picker is
        // opened.
        Host.waitFor("the beneficiaries", () -> Steps.view(transfer, R.id.withinlayout).getVisibility() == android.view.View.VISIBLE);

        Steps.view(transfer, R.id.benificiarylayout).performClick();
        SparkBenificiary picker = Steps.next(SparkBenificiary.class);
        // button2 in the picker's first row selects that payee.
        Steps.row(Steps.view(picker, R.id.listview), 0).findViewById(R.id.button2).performClick();
        // Robolectric does not hand results back by itself, so the picker's result is passed to
        // the transfer screen by hand.
        Steps.answer(transfer, picker);
        Steps.type(transfer, R.id.amounts, "1500");
        Steps.type(transfer, R.id.description, "rent share");
        Steps.tap(transfer, "Proceed");

        ConfirmWithin confirm = Steps.next(ConfirmWithin.class);
        assertTrue(Steps.seen(confirm).contains(payee.name));
        Steps.view(confirm, R.id.withinconfirm).performClick();
        // The OTP only exists after the confirm press reaches the server, so it is polled.
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpAlert(backend.bank.lastOtp(m.mobile));

        WithinTransactionstatusActivity receipt = Steps.next(WithinTransactionstatusActivity.class);
        assertTrue(Steps.seen(receipt).contains("Transfer Successful"));
        // 20000 − 1500 = 18500, so this transfer adds no charge.
        assertEquals(18500, m.balance, 0.001);
        assertEquals(payeeBefore + 1500, payee.balance, 0.001);
        List<Bank.Txn> mine = backend.bank.txnsOf(m), theirs = backend.bank.txnsOf(payee);
        // Index 0 of each member's list is the entry this transfer wrote: a debit for the sender
        // and a credit for the payee.
        assertEquals("DR", mine.get(0).type);
        assertTrue(mine.get(0).remarks, mine.get(0).remarks.contains("rent share"));
        assertEquals("CR", theirs.get(0).type);
        assertTrue(theirs.get(0).remarks.contains(m.name));
    }

    @Test
    public void otherBankTransferDebitsAmountAndChargesAndRecordsThePayout() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 20000);
        Steps.saved(m, "50100123456789", "ICIC0000456", "Meera Nair", false, false, "");

        MoneyTransferActivity hub = Host.launch(MoneyTransferActivity.class);
        // The log mark is taken before the screen opens, so the getActivemethod answer it triggers
        // is found.
        int mark = backend.log.size();
        Steps.view(hub, R.id.anotherbankaccount).performClick();
        AnotherBankTransferActivity transfer = Steps.next(AnotherBankTransferActivity.class);
        Steps.answered(backend, mark, "getActivemethod");
        // The test waits for the progress dialog to close, not only for the server log line,
        // because the log line comes before the app has used the answer.
        Steps.handled();
        Steps.view(transfer, R.id.benificiarylayout).performClick();
        AnotherBankBenificiary picker = Steps.next(AnotherBankBenificiary.class);
        Steps.row(Steps.view(picker, R.id.listview), 0).findViewById(R.id.button2).performClick();
        Steps.answer(transfer, picker);
        Steps.view(transfer, R.id.transfertype).performClick();
        // Row 0 of the bottom sheet is the transfer type, and the payout remark later reads it as
        // IMPS.
        Steps.pick(0);
        Steps.type(transfer, R.id.amount, "2500");
        Steps.type(transfer, R.id.description, "school fees");
        Steps.tap(transfer, "Proceed");

        Confirmoutside confirm = Steps.next(Confirmoutside.class);
        // The charge is fetched after the screen opens, so the test waits for "3.00" before
        // reading the rest.
        Host.waitFor("the charges", () -> Steps.seen(confirm).contains("3.00"));
        assertTrue(Steps.seen(confirm).contains("Meera Nair"));
        // For the IFSC "ICIC0000456", the confirm screen is started with the bank "ICICI".
        assertEquals("ICICI", confirm.getIntent().getStringExtra("bank"));
        Steps.view(confirm, R.id.outsideconfirm).performClick();
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpAlert(backend.bank.lastOtp(m.mobile));

        OutsideTransactionstatusActivity receipt = Steps.next(OutsideTransactionstatusActivity.class);
        assertTrue(Steps.seen(receipt).contains("Transfer in progress"));
        // 20000 − 2500 − 3 = 17497: both the amount and the charge are debited.
        assertEquals(20000 - 2500 - 3, m.balance, 0.001);
        List<Bank.Txn> txns = backend.bank.txnsOf(m);
        // There are two entries: the charge at index 0 and the payout at index 1.
        assertEquals(2, txns.size());
        assertTrue(txns.get(1).remarks, txns.get(1).remarks.contains("IMPS transfer to Meera Nair 50100123456789"));
        // Only the payout entry is checked against the backend's fund-out records.
        assertTrue(Transfers.isFundOut(txns.get(1).id));
    }

    /** The own-account transfer, the limits and charges links on its screen, then the payout's detail as the savings page opens it. */
    @Test
    public void ownBankTransferWithItsLimitsChargesAndDetail() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 20000);
        // The own account is saved as primary with an empty name, and the transfer screen shows it
        // by number.
        Steps.saved(m, "000123456789", "ICIC0000456", "", true, false, "");

        MoneyTransferActivity hub = Host.launch(MoneyTransferActivity.class);
        int mark = backend.log.size();
        Steps.view(hub, R.id.MyBankAccount).performClick();
        MyBankTransferActivity transfer = Steps.next(MyBankTransferActivity.class);
        Steps.answered(backend, mark, "getActivemethod");
        Steps.handled();
        assertTrue(Steps.seen(transfer).contains("000123456789"));

        Steps.view(transfer, R.id.mypaylimit).performClick();
        LimitsActivity limits = Steps.next(LimitsActivity.class);
        // The limits screen reports this member's APPROVED KYC state as "KYC complete", with its
        // Rs. 50000 limit.
        assertTrue(Steps.seen(limits).toString(), Steps.seen(limits).contains("KYC complete"));
        assertTrue(Steps.seen(limits).contains("Rs. 50000"));
        Steps.view(transfer, R.id.charges).performClick();
        TransactionchargeActivity charges = Steps.next(TransactionchargeActivity.class);
        Host.waitFor("the charges", () -> Steps.seen(charges).contains("UPI (currently unavailable)"));
        // The charge table lists Rs.3 up to Rs.10000, which matches the 3.00 on 2500 in the
        // other-bank test.
        assertTrue(Steps.seen(charges).toString(), Steps.seen(charges).toString().contains("Rs.3 up to Rs.10000"));

        Steps.view(transfer, R.id.transfertype).performClick();
        // Row 1 is picked here. Its charge on 4000 is 2.00, against 3.00 for row 0 on 2500.
        Steps.pick(1);
        Steps.type(transfer, R.id.myacountamount, "4000");
        Steps.type(transfer, R.id.description, "to savings");
        Steps.tap(transfer, "Proceed");
        Confirmoutside confirm = Steps.next(Confirmoutside.class);
        Host.waitFor("the charges", () -> Steps.seen(confirm).contains("2.00"));
        Steps.view(confirm, R.id.outsideconfirm).performClick();
        Host.waitFor("the OTP", () -> backend.bank.lastOtp(m.mobile) != null);
        Steps.otpAlert(backend.bank.lastOtp(m.mobile));
        OutsideTransactionstatusActivity receipt = Steps.next(OutsideTransactionstatusActivity.class);
        assertTrue(Steps.seen(receipt).contains("000123456789, ICIC0000456"));
        assertTrue(Steps.seen(receipt).contains("4000.00"));
        // 20000 − 4000 − 2 = 15998.
        assertEquals(20000 - 4000 - 2, m.balance, 0.001);

        // Job 6: the savings page opens a fund-out row's detail by its transaction id.
        Bank.Txn payout = backend.bank.txnsOf(m).get(1);
        // The detail screen loads the entry from its "transid" extra alone, so the payout's id is
        // enough.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), SavingshistoryTransactionstatusActivity.class).putExtra("transid", payout.id);
        SavingshistoryTransactionstatusActivity shown = Host.launch(SavingshistoryTransactionstatusActivity.class, detail);
        Host.waitFor("the detail", () -> Steps.seen(shown).contains("Transaction Id :" + payout.id));
        assertTrue(Steps.seen(shown).contains("4000.00"));
        assertTrue(Steps.seen(shown).contains(payout.remarks));
        // Only the "Transfer " prefix is checked, since the status word after it is left open.
        assertTrue(((TextView) Steps.view(shown, R.id.transactionstatus)).getText().toString().startsWith("Transfer "));
        // Its charge, in whole rupees as the receipts read amounts.
        Intent fee = new Intent(RuntimeEnvironment.getApplication(), SavingshistoryTransactionstatusActivity.class).putExtra("transid", backend.bank.txnsOf(m).get(0).id);
        SavingshistoryTransactionstatusActivity charge = Host.launch(SavingshistoryTransactionstatusActivity.class, fee);
        // The charge entry at index 0 opens the same screen and shows 2.00.
        Host.waitFor("the charge's detail", () -> Steps.seen(charge).contains("2.00"));
    }
}
