package com.example.shirs.coop.transfers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;
import com.example.shirs.coop.Model.UrlConstant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Transfers;

import static org.robolectric.Shadows.shadowOf;

/** What the transfer tests do again and again: a member of their own, signed in, and the taps on screens and dialogs. */
final class Steps {
    private Steps() {
    }

    /**
     * A new member of the society with this KYC state and balance, signed in as MemberidFragment1
     * leaves the app, with the balance HomeFragment caches after its dashboard answer.
     */
    static Bank.Member member(BankBackend backend, String kyc, double balance) {
        Bank bank = backend.bank;
        Bank.Member m = new Bank.Member();
        m.memberId = bank.nextId("SP");
        m.name = "Member " + m.memberId;
        m.mobile = String.format(Locale.ROOT, "7%09d", Integer.parseInt(m.memberId.replaceAll("\\D", "")));
        m.email = m.memberId.toLowerCase(Locale.ROOT) + "@example.com";
        m.password = "Coop@1234";
        m.mpin = "123456";
        m.region = "KA";
        m.state = "Karnataka";
        m.kyc = kyc;
        m.balance = balance;
        bank.members.put(m.memberId, m);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putString("email", m.email).putString("Balance", String.format(Locale.ROOT, "%.2f", balance))
                .putBoolean("isloggedin", true).commit();
        UrlConstant.setBaseConstant(m.region);
        return m;
    }

    /** A payee the member saved earlier. */
    static Transfers.Beneficiary saved(Bank.Member m, String accNo, String ifsc, String name, boolean primary, boolean within, String accountType) {
        Transfers.Beneficiary n = new Transfers.Beneficiary();
        n.id = "BEN-" + m.memberId + "-" + accNo;
        n.memberId = m.memberId;
        n.accNo = accNo;
        n.ifsc = ifsc;
        n.name = name;
        n.primary = primary;
        n.withinCoop = within;
        n.accountType = accountType;
        n.memberOf = within ? "KA" : "";
        Transfers.beneficiaries.add(n);
        return n;
    }

    static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the visible button (or any view) showing this text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
        v.performClick();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(Dialog d, String text) {
        tap(d.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static List<String> seen(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> seen(View v) {
        return Host.texts(v);
    }

    static List<String> seen(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    /** Waits until a showing dialog shows the text, and returns the latest such. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        Host.waitFor("a dialog with \"" + text + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && seen(d).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the activity the app asks for next, and starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        Activity[] next = new Activity[1];
        Host.waitFor(type.getSimpleName(), () -> (next[0] = Host.follow()) != null);
        if (!type.isInstance(next[0])) throw new AssertionError("expected " + type.getSimpleName() + ", the app opened " + next[0]);
        return (T) next[0];
    }

    /** Waits until the server has answered this endpoint since the log had `from` lines; its log line. */
    static String answered(BankBackend backend, int from, String endpoint) {
        String[] line = new String[1];
        Host.waitFor(endpoint, () -> {
            synchronized (backend) {
                for (int i = from; i < backend.log.size(); i++)
                    if (backend.log.get(i).contains(" " + endpoint + " ")) line[0] = backend.log.get(i);
            }
            return line[0] != null;
        });
        return line[0];
    }

    /** Waits until the screens have handled the answers they showed a progress dialog for (the log has a line before the app gets it). */
    static void handled() {
        Host.waitFor("the answers handled", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** Waits until the app asks for this screen, without starting it (for the heavy home screen and such). */
    static void opens(Class<? extends Activity> type) {
        android.content.Intent[] next = new android.content.Intent[1];
        Host.waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) throw new AssertionError("expected " + type.getSimpleName() + ", the app opened " + next[0]);
    }

    /** Hands a picker's result back to the screen that opened it for a result. */
    static void answer(Activity parent, Activity picker) {
        shadowOf(parent).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a row of the bottom sheet's list. */
    static void pick(int row) {
        ListView list = dialog().findViewById(R.id.recyclerView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The row views of a RecyclerView, once it has laid them out. */
    static View row(RecyclerView list, int position) {
        Host.waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the OTP into the app's OTP dialog fragment and sends it. */
    static void otpFragment(FragmentActivity a, String otp) {
        Host.waitFor("the OTP dialog", () -> a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog() != null);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog();
        ((EditText) d.findViewById(R.id.otp1)).setText(otp);
        d.findViewById(R.id.send).performClick();
    }

    /** A view of the AlertDialog with the registered_otp layout, once it shows. */
    static View otpAlertView(int id) {
        return otpDialog().findViewById(id);
    }

    private static Dialog otpDialog() {
        Dialog[] found = new Dialog[1];
        Host.waitFor("the OTP dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.otp1) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the OTP into an AlertDialog with the registered_otp layout and submits it. */
    static void otpAlert(String otp) {
        Dialog d = otpDialog();
        ((EditText) d.findViewById(R.id.otp1)).setText(otp);
        press(d, android.app.AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a button of an AlertDialog; the dialog hands the press on through the main looper. */
    static void press(Dialog d, int which) {
        ((android.app.AlertDialog) d).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
