package com.example.shirs.coop;

import android.app.Activity;
import android.app.Dialog;

import com.example.shirs.coop.ActivityPackage.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: LauncherActivity under Robolectric with the backend stand-in up; waits out the splash
 * and prints the screen it reaches with its visible texts (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host.boot();
        Host.launch(LauncherActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Activity screen = Host.follow();
        Host.waitFor("the version check", () -> screen.findViewById(R.id.alreadyRegistered).isEnabled());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + Host.texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + Host.texts(dialog.getWindow().getDecorView()));
    }
}
