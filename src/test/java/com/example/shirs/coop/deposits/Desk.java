package com.example.shirs.coop.deposits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Deposits;

import static org.robolectric.Shadows.shadowOf;

/** The deposit tests' part of the host: a clean member signed in as Home leaves it, and the screens' dialogs. */
final class Desk {
    private Desk() {
    }

    /**
     * A new member with this savings balance, signed in as MemberidFragment1 leaves the app
     * (Host.signIn's preferences) and with what HomeFragment stores from the dashboard answer
     * (balance, referral code, e-sign and KYC state, the deposit pages' status-bar colours).
     */
    static Bank.Member member(BankBackend backend, double balance) {
        Bank.Member m = new Bank.Member();
        m.memberId = backend.bank.nextId("SP");
        m.name = "Deposit Tester";
        m.mobile = "97" + String.format("%08d", Integer.parseInt(m.memberId.substring(2)));
        m.email = m.memberId.toLowerCase() + "@example.com";
        m.password = "Coop@1234";
        m.mpin = "123456";
        m.region = "KA";
        m.state = "Karnataka";
        m.kyc = "APPROVED";
        m.createdDate = "2021-06-15";
        m.referralCode = "REF" + m.memberId;
        m.balance = balance;
        backend.bank.members.put(m.memberId, m);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", backend.bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putBoolean("isloggedin", true)
                .putString("Balance", String.valueOf(m.balance)).putString("referencecode", m.referralCode)
                .putString("esign", "Signature verified").putString("kycStatus", "KYCVERIFIED")
                .putString("FDStatusBarColour", "#F7931E").putString("RDStatusBarColour", "#2E7D32").commit();
        app.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("EULA", true).commit();
        UrlConstant.setBaseConstant(m.region);
        LoginActivity.ph_number = m.mobile;
        return m;
    }

    /** An FD of the member's, opened `monthsAgo` months ago, as createFDv1_6 leaves it. */
    static Deposits.Fd fd(BankBackend backend, Bank.Member m, double amount, int tenure, int frequency, double rate,
                          boolean flexible, int monthsAgo) {
        Deposits.Fd f = new Deposits.Fd();
        f.no = backend.bank.nextId("");
        f.memberId = m.memberId;
        f.amount = amount;
        f.tenure = tenure;
        f.frequencyInMonths = frequency;
        f.frequencyDescription = frequency == tenure ? "On maturity" : "Quarterly";
        f.interest = rate;
        f.flexible = flexible;
        f.opened = LocalDate.now().minusMonths(monthsAgo);
        f.maturity = f.opened.plusMonths(tenure);
        f.maturityAmount = Math.round((amount + amount * rate / 100 * tenure / 12) * 100) / 100.0;
        Deposits.fds.put(f.no, f);
        return f;
    }

    /** An RD of the member's whose first pull was `monthsAgo` months ago, as createRD leaves it. */
    static Deposits.Rd rd(BankBackend backend, Bank.Member m, double amount, int tenure, double rate, boolean flexible, int monthsAgo) {
        Deposits.Rd r = new Deposits.Rd();
        r.no = backend.bank.nextId("");
        r.memberId = m.memberId;
        r.amount = amount;
        r.tenure = tenure;
        r.interest = rate;
        r.flexible = flexible;
        r.compounding = true;
        r.frequencyDescription = "End of term";
        r.created = r.start = LocalDate.now().minusMonths(monthsAgo);
        r.maturity = r.start.plusMonths(tenure);
        r.maturityAmount = Math.round(Deposits.payout(r, tenure) * 100) / 100.0;
        Deposits.rds.put(r.no, r);
        return r;
    }

    /** Lets the screen lay itself out and run what it posted (a frame or two of the clock). */
    static void frame() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The dialog on top once it shows this text (the app's alerts and its own dialogs). */
    static Dialog dialogWith(String text) {
        Host.waitFor("a dialog with \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The bottom sheet shown last (the statement sheet, the mail requests). */
    static Dialog sheet() {
        frame();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof android.support.design.widget.BottomSheetDialog) return shown.get(i);
        throw new AssertionError("no sheet");
    }

    /** Taps the positive button of an alert (the app's base_alert_dialog, or a plain AlertDialog). */
    static void ok(Dialog d) {
        Button b = d.findViewById(R.id.base_dialog_positive);
        if (b == null) b = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
        b.performClick();
        frame();
    }

    /** Taps row i of a RecyclerView once it shows it. */
    static void tapRow(RecyclerView list, int i) {
        Host.waitFor("row " + i, () -> {
            frame();
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        frame();
    }

    /** The DialogFragment the activity shows under this tag (OTPDialogFragment). */
    static DialogFragment fragmentDialog(FragmentActivity a, String tag) {
        Host.waitFor("the " + tag + " dialog", () -> {
            frame();
            return a.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen the app asked for, of this type. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        Host.waitFor(type.getSimpleName(), () -> {
            frame();
            android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        });
        return (T) Host.follow();
    }

    /** Whether the backend's log has a line with all these parts (a request, the mail it sent). */
    static boolean logged(BankBackend backend, String... parts) {
        synchronized (backend) {
            for (String line : backend.log) {
                boolean all = true;
                for (String p : parts) all &= line.contains(p);
                if (all) return true;
            }
        }
        return false;
    }

    static String texts(Activity a) {
        return String.join(" | ", Host.texts(a.getWindow().getDecorView()));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        frame();
    }

    /** The wizard's own step button (its step fragments carry an unused one of the same id). */
    static void step(Activity a) {
        View frame = a.findViewById(R.id.my_frame);
        List<View> found = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), R.id.first_button, found);
        for (View v : found) {
            boolean inFrame = false;
            for (android.view.ViewParent p = v.getParent(); p != null; p = p.getParent()) inFrame |= p == frame;
            if (!inFrame) {
                v.performClick();
                frame();
                return;
            }
        }
        throw new AssertionError("no step button");
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }
}
