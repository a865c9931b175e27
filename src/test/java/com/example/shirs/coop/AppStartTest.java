/*
 * Two Robolectric tests of the app's start from LauncherActivity. The first boots the backend and
 * the manifest's providers with Host.boot, idles the main looper past the splash, starts the
 * activity that LauncherActivity asked for with Host.follow, and on First waits for both the
 * licence dialog and the enabled buttons before agreeing. It then checks the backend's log, the
 * stored EULA flag and that the dialog is gone. The second removes the active network before
 * launching and expects the "Not Connected to Internet" dialog and no next activity.
 */
package com.example.shirs.coop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunAgreesToTheLicenceAndPassesTheVersionCheck() {
        // Host.boot has to come before the launch, because it starts BankBackend, whose log is
        // read after the click.
        BankBackend backend = Host.boot();
        Host.launch(LauncherActivity.class);
        // Idling 1.5 s runs the splash's delayed steps, so that LauncherActivity has asked for its
        // next activity before Host.follow reads that request.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Activity first = Host.follow();
        assertTrue(first instanceof First);
        Host.waitFor("the licence and the version", () -> first.findViewById(R.id.alreadyRegistered).isEnabled()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(eula.getWindow().getDecorView()).contains("Agree"));

        ((Button) eula.findViewById(R.id.aggree)).performClick();
        // The licence answer arrives from another thread, so the test polls the backend's log for
        // a getEulaDetails entry carrying "EulaStatus":true before it reads the preference.
        Host.waitFor("the licence answer", () -> backend.log.stream().anyMatch(l -> l.contains("getEulaDetails") && l.contains("\"EulaStatus\":true")));
        assertTrue(first.getSharedPreferences("EULA", Context.MODE_PRIVATE).getBoolean("EULA", false));
        // The store's version is the app's own: no update dialog, and the buttons lead on.
        assertTrue(first.findViewById(R.id.newRegistration).isEnabled());
        assertTrue(!eula.isShowing());
    }

    @Test
    public void offlineStartShowsNotConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the launch should stop at the dialog, so no started activity
        // is recorded.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.launch(LauncherActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Connected to Internet", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
