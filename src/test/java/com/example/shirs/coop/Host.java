package com.example.shirs.coop;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import retrofit2.Retrofit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import bankbackend.Bank;
import bankbackend.BankBackend;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.Model.UrlConstant;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's part as the app's host: what the system does on a phone (the manifest's Firebase
 * provider, starting the activity that the app asks for), and waiting for the backend's answers.
 */
public final class Host {
    private Host() {
    }

    /** Starts the backend stand-in and the manifest's content providers (Firebase, Picasso), as the process start would. */
    @SuppressWarnings("unchecked")
    public static BankBackend boot() {
        BankBackend backend = BankBackend.start();
        // Retrofit hands its answers to the main thread only where it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo p : providers)
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /**
     * The seeded member signed in with the password, as MemberidFragment1 leaves the app after a
     * login (its preferences and base URL), with a session token that the backend issued.
     */
    public static Bank.Member signIn(BankBackend backend) {
        Bank.Member m = backend.bank.member("SP1001");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", backend.bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putBoolean("isloggedin", true).commit();
        app.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("EULA", true).commit();
        UrlConstant.setBaseConstant(m.region);
        LoginActivity.ph_number = m.mobile;
        return m;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the app asked the system for last; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads); fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts a person sees on a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
