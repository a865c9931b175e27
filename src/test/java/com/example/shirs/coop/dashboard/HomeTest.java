/*
 * Exercises the signed-in dashboard under Robolectric against the in-process bank backend: the
 * account cards, hidden balances, the MPin prompt, KYC gating of the transfer, load and deposit
 * buttons, and an ended session. Each test calls Host.boot, adds its own member with Dash.member,
 * writes a login into shared preferences with Dash.signIn, and only then launches the shell, so
 * the screen's first requests find that member and token. Changes to the bank, such as an FD, a
 * debit or a reissued token, are made before the shell starts. Most started screens are read back
 * as intents from Robolectric's shadows instead of being run.
 */
package com.example.shirs.coop.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ConfirmPasscodeActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.FdsdkActivity;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.PhoneUnlockActivity;
import com.example.shirs.coop.ActivityPackage.RdSdkActivity;
import com.example.shirs.coop.ActivityPackage.TransferSdkActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheMembersAccountsAndRevealsBalancesOnTap() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        // The FD is stored before home opens, so the FD list has exactly one row. The debit of 500
        // takes the 20000 opening balance to 19500, which is asserted once the balance is tapped.
        Deposits.Fd fd = fd(backend, m);
        synchronized (backend.bank) {
            backend.bank.debit(m, 500, "Transfer to Meena Iyer (9812345678): rent");
        }
        Dash.signIn(backend, m);

        BottomNavigationActivty shell = Dash.home(m);
        Host.waitFor("the recent transfers", () -> adapter(shell, R.id.recent_recyclerview) != null);
        assertEquals("Member ID " + m.memberId, Dash.text(Dash.actionBar(shell), R.id.phonenum));
        // The account number is "COOPSB000" followed by the member ID without its first two
        // characters, the "SP" prefix from nextId. A member ID SP12 would give COOPSB00012.
        assertEquals("COOPSB000" + m.memberId.substring(2), Dash.text(shell.getWindow().getDecorView(), R.id.savingaccno));
        assertEquals("TAP TO SHOW BALANCES", Dash.text(shell.getWindow().getDecorView(), R.id.savingbalnce));
        assertEquals("5", Dash.text(shell.getWindow().getDecorView(), R.id.share_no));
        assertEquals("500.00", Dash.text(shell.getWindow().getDecorView(), R.id.share_balance));
        // There is one FD row from fd(), no RD rows, and one recent-transfer row from the debit
        // above; the schedule list shows only its empty view.
        assertEquals(1, adapter(shell, R.id.fdrecycle).getItemCount());
        assertEquals(0, adapter(shell, R.id.rdrecycle).getItemCount());
        assertEquals(1, adapter(shell, R.id.recent_recyclerview).getItemCount());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.empty_schedule).getVisibility());
        // All five documents verified: no KYC card.
        assertEquals(View.GONE, shell.findViewById(R.id.kyconedocfailedcard).getVisibility());
        Host.waitFor("the bill categories", () -> adapter(shell, R.id.recycler) != null);
        // The bill-category grid holds one item more than the seed's billpay categories.
        assertEquals(backend.bank.seed.getAsJsonObject("billpay").getAsJsonArray("categories").size() + 1, adapter(shell, R.id.recycler).getItemCount());
        Host.waitFor("the banners", () -> ((ViewPager) shell.findViewById(R.id.vp_slider)).getAdapter() != null);
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.vp_slider)).getAdapter().getCount());

        // The first tap shows the balance (after the transfer) and says once that balances stay hidden.
        shell.findViewById(R.id.savingbalnce).performClick();
        // Dash.dialog() reads the latest dialog only while it shows, so this checks that the
        // notice appeared straight after the tap, without waiting.
        assertTrue(Dash.dialog().contains("Balance shown"));
        assertEquals(String.format(Locale.ROOT, "%.2f", m.balance), Dash.text(shell.getWindow().getDecorView(), R.id.savingbalnce));
        assertEquals("19500.00", Dash.text(shell.getWindow().getDecorView(), R.id.savingbalnce));
        RecyclerView fds = shell.findViewById(R.id.fdrecycle);
        // Measuring with unspecified specs and laying out at a fixed size makes the RecyclerView
        // bind its rows, so Host.texts can read them; the FD's 10000 shows as "10000.00".
        fds.measure(0, 0);
        fds.layout(0, 0, 1000, 1000);
        assertTrue(Host.texts(fds).contains(String.format(Locale.ROOT, "%.2f", fd.amount)));

        // The share certificate goes by mail.
        shell.findViewById(R.id.share_mail).performClick();
        Dash.dialogWith("Share Certificate emailed");
        // The backend logs each outgoing mail, and the certificate must go to this member's email.
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("Mail to " + m.email + ": Share certificate")));
    }

    @Test
    public void aRefreshHidesTappedBalancesAndTheShowBalancesSettingShowsThemAtOnce() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        // The preferences are kept so the showbalance setting can be switched on later in the
        // test.
        SharedPreferences prefs = Dash.signIn(backend, m);

        BottomNavigationActivty shell = Dash.home(m);
        Host.waitFor("the balance", () -> "TAP TO SHOW BALANCES".equals(Dash.text(shell.getWindow().getDecorView(), R.id.savingbalnce)));
        shell.findViewById(R.id.savingbalnce).performClick();
        // The notice is dismissed here. On the next home a tap must show no dialog at all.
        Dash.ok(Dash.dialogWith("Balance shown"));
        assertEquals("20000.00", Dash.text(shell.getWindow().getDecorView(), R.id.savingbalnce));

        // Home again: hidden again; a tap shows it without the notice.
        BottomNavigationActivty again = Dash.home(m);
        // A second Dash.home launches a new shell, and the balance is hidden again even though the
        // first shell showed it.
        View root = again.getWindow().getDecorView();
        Host.waitFor("the balance", () -> "TAP TO SHOW BALANCES".equals(Dash.text(root, R.id.savingbalnce)));
        // Clearing Robolectric's record of dialogs means any dialog found after this comes from
        // the tap below.
        ShadowDialog.reset();
        again.findViewById(R.id.savingbalnce).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("20000.00", Dash.text(root, R.id.savingbalnce));

        // With showbalance set, a fresh home shows 20000.00 straight away, without a tap.
        prefs.edit().putBoolean("showbalance", true).commit();
        BottomNavigationActivty shown = Dash.home(m);
        Host.waitFor("the balance", () -> "20000.00".equals(Dash.text(shown.getWindow().getDecorView(), R.id.savingbalnce)));
    }

    @Test
    public void setMpinPromptLeadsToQuickAccessAndStopsOnceAnswered() {
        BankBackend backend = Host.boot();
        // Without an MPin, home raises the quick-access prompt.
        Bank.Member m = Dash.member(backend, "APPROVED", null);
        SharedPreferences prefs = Dash.signIn(backend, m);

        Dash.home(m);
        AlertDialog prompt = prompt();
        // Showing the prompt stores today's date as dd-MM-yyyy under currentdate.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("currentdate", null));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmPasscodeActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("Set up Quick access", set.getStringExtra("Title"));
        assertEquals(2, set.getIntExtra("value", 0));

        // "Cancel", then the note's "ok": home asks no more.
        Dash.home(m);
        // Cancel shows a second AlertDialog, a note. Its positive button stores "mpin" under
        // mpinlater, which stops the prompt.
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("mpin", prefs.getString("mpinlater", null));
        assertNoPrompt(m);

        // A phone with a fingerprint reader is offered its own lock instead.
        prefs.edit().remove("mpinlater").putBoolean("phonehasfingerprint", true).commit();
        // Removing mpinlater brings the prompt back. With phonehasfingerprint set, its positive
        // button opens PhoneUnlockActivity instead of the passcode screen.
        Dash.home(m);
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PhoneUnlockActivity unlock = (PhoneUnlockActivity) Host.follow();
        // The keyguard is marked secure so the phone-unlock button goes on. The activity it
        // started for a result is then answered with RESULT_OK, as a passed lock screen would
        // answer.
        shadowOf((KeyguardManager) unlock.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        unlock.findViewById(R.id.usephoneunlock).performClick();
        shadowOf(unlock).receiveResult(shadowOf(unlock).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // That result stores phoneUnlock, shows a confirmation and sends the member back to the
        // shell.
        assertTrue(prefs.getBoolean("phoneUnlock", false));
        Dash.ok(Dash.dialogWith("Phone unlock enabled"));
        assertEquals(BottomNavigationActivty.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertNoPrompt(m);
    }

    /**
     * Checks that a fresh home raises no MPin prompt. Dialogs are reset first, and the wait for
     * the KYC card to be GONE lets the verified member's home finish loading. After that, no
     * showing AlertDialog may carry the prompt's title.
     */
    private static void assertNoPrompt(Bank.Member m) {
        ShadowDialog.reset();
        BottomNavigationActivty shell = Dash.home(m);
        Host.waitFor("the KYC card", () -> shell.findViewById(R.id.kyconedocfailedcard).getVisibility() == View.GONE);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle() != null
                    && "Set MPin for quick access?".equals(shadowOf((AlertDialog) d).getTitle().toString()));
    }

    @Test
    public void kycGatesLetOnlyAVerifiedMemberIntoDepositsTransfersAndLoading() {
        BankBackend backend = Host.boot();
        Bank.Member none = Dash.member(backend, "NONE", "654321");
        Dash.signIn(backend, none);
        BottomNavigationActivty shell = Dash.home(none);
        // A member without KYC sees the card with no documents approved, and each of the four
        // buttons opens the KYC screen instead of its own.
        Host.waitFor("the KYC card", () -> shell.findViewById(R.id.kyconedocfailedcard).getVisibility() == View.VISIBLE);
        assertEquals("-0/5 documents approved", Dash.text(shell.getWindow().getDecorView(), R.id.noofapprove));
        for (int id : new int[]{R.id.transferbtn, R.id.loadbtn, R.id.opennew, R.id.opennewRd})
            assertEquals(KYCpleasecompleActivity.class.getName(), started(shell, id).getComponent().getClassName());

        // A second member with approved KYC signs in over the first member's preferences. The same
        // buttons now open their own screens, and loading passes "home" under Fdsdk.
        Bank.Member verified = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, verified);
        BottomNavigationActivty open = Dash.home(verified);
        assertEquals(TransferSdkActivity.class.getName(), started(open, R.id.transferbtn).getComponent().getClassName());
        Intent load = started(open, R.id.loadbtn);
        assertEquals(LoadWebHookActivity.class.getName(), load.getComponent().getClassName());
        assertEquals("home", load.getStringExtra("Fdsdk"));
        assertEquals(FdsdkActivity.class.getName(), started(open, R.id.opennew).getComponent().getClassName());
        assertEquals(RdSdkActivity.class.getName(), started(open, R.id.opennewRd).getComponent().getClassName());
    }

    @Test
    public void anEndedSessionSendsTheMemberBackToFirst() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        // The session ends elsewhere (a login on another phone issues a new token).
        backend.bank.newToken(m);

        // The shell is launched directly rather than through Dash.home, because with a stale token
        // the member's name never appears.
        BottomNavigationActivty shell = Host.launch(BottomNavigationActivty.class);
        Dialog expired = Dash.dialogWith("Session expired");
        // While the session-expired dialog shows, no fragment has been put into myframe.
        assertNull(Dash.shown(shell));
        Dash.ok(expired);
        assertEquals(First.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits for the latest dialog to be a showing AlertDialog titled "Set MPin for quick access?".
     * The instanceof check comes first, so the title is read only from an AlertDialog's shadow.
     */
    private static AlertDialog prompt() {
        Host.waitFor("the MPin prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Set MPin for quick access?".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the view and returns the next intent recorded on the application's shadow. The screen
     * it names is not started.
     */
    private static Intent started(BottomNavigationActivty shell, int id) {
        shell.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The adapter is null until the screen sets one, so callers can wait on it.
     */
    private static RecyclerView.Adapter<?> adapter(BottomNavigationActivty shell, int id) {
        return ((RecyclerView) shell.findViewById(id)).getAdapter();
    }

    /** A one-year FD paying interest quarterly, opened today. */
    private static Deposits.Fd fd(BankBackend backend, Bank.Member m) {
        Deposits.Fd f = new Deposits.Fd();
        f.no = "FD" + m.memberId.substring(2) + "01";
        f.memberId = m.memberId;
        f.amount = 10000;
        f.interest = 8.0;
        f.tenure = 12;
        f.frequencyInMonths = 3;
        f.frequencyDescription = "Quarterly";
        f.opened = LocalDate.now();
        f.maturity = f.opened.plusMonths(12);
        // 10800 is the principal of 10000 plus 8% over the twelve-month term, which is 800.
        f.maturityAmount = 10800;
        synchronized (backend.bank) {
            // Deposits.fds is a static map keyed by FD number, and it is written under the bank's
            // lock.
            Deposits.fds.put(f.no, f);
        }
        return f;
    }
}
