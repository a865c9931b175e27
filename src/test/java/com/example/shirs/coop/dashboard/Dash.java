package com.example.shirs.coop.dashboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.Fragment.SettingsFragment;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.robolectric.Shadows.shadowOf;

/** What the dashboard tests share: a member of their own, signed in as a login leaves the app, and reading dialogs. */
final class Dash {
    private Dash() {
    }

    /** A new member (KYC "APPROVED" or "NONE"; mpin null when none was set), added to the bank. */
    static Bank.Member member(BankBackend backend, String kyc, String mpin) {
        Bank.Member m = new Bank.Member();
        m.memberId = backend.bank.nextId("SP");
        m.name = "Ravi Kumar";
        m.mobile = String.format("8%09d", Integer.parseInt(m.memberId.replaceAll("\\D", "")));
        m.email = "ravi." + m.memberId.toLowerCase() + "@example.com";
        m.pan = "BCDEF2345G";
        m.aadhaar = "234523452345";
        m.password = "Coop@5678";
        m.mpin = mpin;
        m.region = "KA";
        m.state = "Karnataka";
        m.kyc = kyc;
        m.dob = "1988-02-03";
        m.gender = "Male";
        m.address = "4 Residency Road";
        m.city = "Bengaluru";
        m.pincode = "560025";
        m.createdDate = "2022-01-10";
        m.referralCode = "RAVI" + m.memberId;
        m.balance = 20000;
        m.shares = 500;
        synchronized (backend.bank) {
            backend.bank.members.put(m.memberId, m);
        }
        return m;
    }

    /** The app as MemberidFragment1 leaves it after this member's password login (as Host.signIn does for the seeded one). */
    static SharedPreferences signIn(BankBackend backend, Bank.Member m) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        prefs.edit().putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", backend.bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putBoolean("isloggedin", true).commit();
        app.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("EULA", true).commit();
        UrlConstant.setBaseConstant(m.region);
        LoginActivity.ph_number = m.mobile;
        return prefs;
    }

    /** The shell as the login starts it, once home has shown the member's name and its requests have answered. */
    static BottomNavigationActivty home(Bank.Member m) {
        BottomNavigationActivty shell = Host.launch(BottomNavigationActivty.class);
        Host.waitFor("the dashboard", () -> m.name.equals(text(actionBar(shell), R.id.accname)) && noProgress());
        return shell;
    }

    static View actionBar(AppCompatActivity a) {
        return a.getSupportActionBar() == null ? null : a.getSupportActionBar().getCustomView();
    }

    static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
    }

    /** No progress dialog is showing. */
    static boolean noProgress() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
        return true;
    }

    /** The texts of the dialog shown last, while it shows; empty when none does. */
    static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? List.of() : Host.texts(d.getWindow().getDecorView());
    }

    /** Waits for a showing dialog with this text, and returns it. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        Host.waitFor("a dialog with \"" + text + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the app dialog's (Basesalertdialog's) positive button. */
    static void ok(Dialog d) {
        d.findViewById(R.id.base_dialog_positive).performClick();
    }

    /** Opens the settings tab, taps one of its rows and returns the screen the row started. */
    static Activity settings(BottomNavigationActivty shell, int row) {
        ((BottomNavigationView) shell.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        Host.waitFor("the settings tab", () -> shown(shell) instanceof SettingsFragment && shell.findViewById(row) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shell.findViewById(row).performClick();
        return Host.follow();
    }

    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.myframe);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A photo as a phone camera writes it: a JPEG. */
    static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 180, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
