/*
 * Covers the app's first start. LauncherActivity hands over to First, whose alreadyRegistered
 * button stays disabled until the version check answers, and start wraps that wait for the other
 * test classes. One test declines the licence and checks that the refusal reaches the backend, the
 * app closes and the EULA flag stays unset. The other makes the backend report a newer version,
 * swipes the walkthrough both ways with synthetic touches, and dismisses the update dialog on the
 * way to registration.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LauncherActivity;
import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.NonSwipeableViewPager;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the first start: licence, version check, walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Returns First only once its version check has enabled alreadyRegistered, so callers such as
     * LoginTest and PushTest can click it or rely on it at once.
     */
    static First start() {
        Host.launch(LauncherActivity.class);
        // Advances the main looper by 1.5 s so work the launcher queued with a delay up to that
        // long runs and starts First.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Activity first = Host.follow();
        assertTrue(first instanceof First);
        Host.waitFor("the version check", () -> first.findViewById(R.id.alreadyRegistered).isEnabled());
        return (First) first;
    }

    @Test
    public void decliningTheLicenceClosesTheApp() {
        BankBackend backend = Ui.boot();
        First first = start();
        Dialog eula = Ui.waitDialog("Decline");
        Ui.tap(eula, "Decline");
        // The refusal counts as sent only when a getEulaDetails log line carries EulaStatus false.
        Host.waitFor("the refusal recorded", () -> backend.log.stream().anyMatch(l -> l.contains("getEulaDetails") && l.contains("\"EulaStatus\":false")));
        Ui.tap(Ui.waitDialog("We need your confirmation to proceed"), "Ok");
        assertTrue(first.isFinishing());
        // After the decline, the flag in the EULA preferences file stays false.
        assertFalse(first.getSharedPreferences("EULA", Context.MODE_PRIVATE).getBoolean("EULA", false));
    }

    @Test
    public void anOlderVersionOffersTheUpdateAndTheWalkthroughSwipes() {
        BankBackend backend = Ui.boot();
        Ui.agreedLicence();
        String version = backend.bank.appVersion;
        // The raised version is needed only while start runs its version check, and finally
        // restores it even if start fails.
        backend.bank.appVersion = "1.13.0";
        First first;
        try {
            first = start();
        } finally {
            backend.bank.appVersion = version;
        }
        // A swipe to the left shows the second slide and marks its dot.
        NonSwipeableViewPager slides = first.findViewById(R.id.vp_slider);
        // The touches go to the constrain layout rather than the pager: x from 900 to 100 is a
        // swipe to the left and should show slide 1, and 100 to 900 goes back to slide 0.
        swipe(first.findViewById(R.id.constrain), 900, 100);
        assertEquals(1, slides.getCurrentItem());
        swipe(first.findViewById(R.id.constrain), 100, 900);
        assertEquals(0, slides.getCurrentItem());

        first.findViewById(R.id.newRegistration).performClick();
        Dialog update = Ui.waitDialog("Update now");
        assertTrue(Ui.texts(update).contains("Version 1.13.0 of the app is available."));
        Ui.tap(update, "Not now");
        // "Not now" records the offered version under lastseenVersion, and registration still
        // opens.
        assertEquals("1.13.0", Ui.prefs().getString("lastseenVersion", null));
        assertEquals(NewRegistrationFlowActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a down, one move at the midpoint and an up, 50 ms apart at y 500 (for example 900,
     * 500, 100), then idles the looper so work queued by the gesture runs before the caller checks
     * the page.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 500, 0));
        ShadowLooper.idleMainLooper();
    }
}
