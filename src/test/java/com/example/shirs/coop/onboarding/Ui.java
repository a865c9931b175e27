package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertNotNull;

/** The onboarding tests' hands: dialogs, typing, the state sheet, and members of their own. */
final class Ui {
    private Ui() {
    }

    /** Host.boot(), on a phone with its own id (the system's ANDROID_ID, which the app sends as the device). */
    static BankBackend boot() {
        BankBackend backend = Host.boot();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00c0ffee0b01");
        return backend;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
    }

    /** The licence was agreed on an earlier start. */
    static void agreedLicence() {
        RuntimeEnvironment.getApplication().getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("EULA", true).commit();
    }

    /** This phone's id as the app sends it (DEVICEID), "" when the system has none. */
    static String device() {
        String id = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A registered member of the KA society of its own, who signed the current contract and knows this phone. */
    static Bank.Member member(BankBackend backend, String mobile) {
        Bank.Member m = new Bank.Member();
        m.memberId = backend.bank.nextId("SP");
        m.name = "Test Member " + mobile.substring(6);
        m.mobile = mobile;
        m.email = mobile + "@example.com";
        m.password = "Coop@1234";
        m.mpin = "123456";
        m.region = "KA";
        m.state = "Karnataka";
        m.kyc = "APPROVED";
        m.contractId = backend.bank.member("SP1001").contractId;
        m.devices.add(device());
        backend.bank.members.put(m.memberId, m);
        return m;
    }

    /** The app as a login leaves it for this member (as Host.signIn does for the seeded one). */
    static void signIn(BankBackend backend, Bank.Member m, String type) {
        prefs().edit().putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", backend.bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", type.equals("MPIN") ? m.mpin : m.password).putString("SPARK_KEY_PASSCODE_TYPE", type)
                .putBoolean("isloggedin", true).commit();
        agreedLicence();
        UrlConstant.setBaseConstant(m.region);
    }

    /** The dialog shown last that is still showing (progress dialogs come and go in between). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) return shown.get(i);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    /** Waits until the showing dialog shows the text (an answer from the backend opened it). */
    static Dialog waitDialog(String text) {
        Host.waitFor("a dialog saying " + text, () -> dialog() != null && dialog().isShowing() && texts(dialog()).contains(text));
        return dialog();
    }

    static void waitText(Activity a, String text) {
        Host.waitFor("the screen to show " + text, () -> texts(a).contains(text));
    }

    /** Taps the view showing this text in the dialog (its buttons, Basesalertdialog's or the platform's). */
    static void tap(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(d), v);
        v.performClick();
        Host.waitFor("the tap", () -> true);
    }

    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(a), v);
        v.performClick();
        Host.waitFor("the tap", () -> true);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Types into the OTP field of the showing OTP dialog and sends it with the dialog's own button. */
    static void otp(String code, String send) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.otp1)).setText(code);
        tap(d, send);
    }

    /** Picks an entry of the state sheet that a tap on the state field opened (0 Karnataka, 1 Maharashtra). */
    static void pickState(View stateField, int position) {
        stateField.performClick();
        Dialog sheet = dialog();
        ListView list = sheet.findViewById(R.id.recyclerView);
        list.performItemClick(null, position, position);
        Host.waitFor("the sheet", () -> !sheet.isShowing());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The view of the activity's fragment of this type (the login tabs share their ids). */
    static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
