package com.example.shirs.coop.finbus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.UrlConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.function.Predicate;

import bankbackend.Bank;
import bankbackend.BankBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** What the Finbus tests do again and again: members of their own, and the taps on screens and dialogs. */
final class Steps {
    private Steps() {
    }

    static final String BASE = "https://ka.backend.example:8443/ka-sdk/rest/";

    /**
     * A new member with this savings balance, signed in as MemberidFragment1 leaves the app, with
     * the balance HomeFragment keeps after its dashboard answer.
     */
    static Bank.Member member(BankBackend backend, double balance) {
        Bank bank = backend.bank;
        Bank.Member m = new Bank.Member();
        m.memberId = bank.nextId("SP");
        m.name = "Member " + m.memberId;
        m.mobile = String.format(Locale.ROOT, "8%09d", Integer.parseInt(m.memberId.replaceAll("\\D", "")));
        m.email = m.memberId.toLowerCase(Locale.ROOT) + "@example.com";
        m.pan = "ABCDE1234F";
        m.password = "Coop@1234";
        m.region = "KA";
        m.state = "Karnataka";
        m.dob = "1991-02-03";
        m.gender = "Male";
        m.address = "4 Lake View";
        m.city = "Mysuru";
        m.pincode = "570001";
        m.kyc = "APPROVED";
        m.balance = balance;
        bank.members.put(m.memberId, m);
        signIn(backend, m);
        return m;
    }

    static void signIn(BankBackend backend, Bank.Member m) {
        prefs("userLoggedIn").edit()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", backend.bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putString("Balance", String.valueOf(m.balance)).putBoolean("isloggedin", true).commit();
        prefs("EULA").edit().putBoolean("EULA", true).commit();
        prefs("FinBus_FD").edit().clear().commit();
        UrlConstant.setBaseConstant(m.region);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens asked for by earlier tests are not this test's.
        }
    }

    static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A call to the backend as the app makes it (the member's headers), for a test's setup. */
    static JsonObject call(Bank.Member m, String endpoint, String json) throws Exception {
        Request.Builder r = new Request.Builder().url(BASE + endpoint).header("SPARK_KEY_ID", m.memberId)
                .header("SPARK_KEY_PASSCODE", m.password).header("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .header("TOKEN", m.token);
        if (json != null) r.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (okhttp3.Response response = new OkHttpClient().newCall(r.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The member opens a Finbus account, as the registration's last step sends it. */
    static void register(Bank.Member m) throws Exception {
        JsonObject c = new JsonObject();
        String[][] fields = {{"name", m.name}, {"fatherName", "Father of " + m.name}, {"DOB", m.dob},
                {"gender", m.gender}, {"panno", m.pan}, {"City", m.city}, {"address", m.address},
                {"pincode", m.pincode}, {"state", m.state}, {"country", "India"}, {"mailid", m.email},
                {"mobileno", m.mobile}, {"nname", ""}, {"npan", ""}, {"naddress", ""}, {"nstate", ""},
                {"nrelationship", ""}, {"customerId", m.memberId}, {"nDOB", ""}, {"ncity", ""}, {"nPINCode", ""},
                {"corAdress", m.address}, {"corcity", m.city}, {"corpin", m.pincode}, {"corstate", m.state},
                {"status", "Active"}};
        for (String[] f : fields) c.addProperty(f[0], f[1]);
        if (!"200".equals(call(m, "addClient", c.toString()).get("code").getAsString()))
            throw new IllegalStateException("addClient refused");
    }

    /** An FD opened for the member as the FD screen asks for it (OTP, then the deposit); its number. */
    static String openFd(BankBackend backend, Bank.Member m, String amount, String tenure, String payout,
                         String months, String rate) throws Exception {
        JsonObject r = new JsonObject();
        String[][] fields = {{"tenure", tenure}, {"interest", rate}, {"FrequencyDescription", payout},
                {"fdAmount", amount}, {"membarId", m.memberId}, {"mobileno", m.mobile}, {"frequency", months}};
        for (String[] f : fields) r.addProperty(f[0], f[1]);
        r.addProperty("refNo", call(m, "createOTPFINBUSFD", r.toString()).get("refNo").getAsString());
        r.addProperty("otp", backend.bank.lastOtp(m.mobile));
        r.addProperty("Refercode", "FINBUS");
        return call(m, "createFINBUSFD", r.toString()).get("fdNo").getAsString();
    }

    /** The started screen of this type, launched as the system would; screens started before it are passed over. */
    static <T extends Activity> T next(Class<T> type) {
        return Host.launch(type, started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())));
    }

    /** Waits for the app to ask the system for a screen that fits; earlier requests are passed over. */
    static Intent started(Predicate<Intent> fits) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        Host.waitFor("a started screen", () -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null)
                if (fits.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A showing dialog with this text in it, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)))
                return d;
        return null;
    }

    static Dialog waitDialog(String text) {
        Host.waitFor("a dialog with " + text, () -> dialog(text) != null);
        return dialog(text);
    }

    /** Taps the view that shows this text (a dialog's button). */
    static void tap(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + Host.texts(d.getWindow().getDecorView()));
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Drags a seek bar to a position and lets go. */
    static void seek(SeekBar bar, int position) {
        bar.setProgress(position);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}
