/*
 * Robolectric tests that take a member with no KYC through uploading identity documents against an
 * in-process backend. Each test boots the backend with Host.boot(), creates and signs in a member
 * with KYC status "NONE", then clicks through the screens. When a click queues a screen, the test
 * either follows it with Host.follow() or pops it with next() and launches the screen directly.
 * Capture requests are answered by camera(), which only works after cameraAndPermissions() has
 * registered a camera app and granted the permissions. After upload, Dashboard.review records the
 * society's verdicts in backend.bank, and the checklist and home screens are then checked against
 * those verdicts.
 */
package com.example.shirs.coop.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.KYCActivityNEw;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.KycsubmitsucessfulActivity;
import com.example.shirs.coop.ActivityPackage.LimitsActivity;
import com.example.shirs.coop.ActivityPackage.NewKycFlowActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import bankbackend.Bank;
import bankbackend.BankBackend;
import bankbackend.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KycTest {

    @Test
    public void limitsLeadToTheOnePageUploadOfTheMissingDocuments() throws IOException {
        // A fresh backend for each test; its log is what the later waits search for request lines.
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "NONE", "654321");
        Dash.signIn(backend, m);
        // camera() reads the capture request that each attach click starts, so the camera app and
        // permissions must be in place before the first attach.
        cameraAndPermissions();

        // As the transfer screens open it with GetKYClimit's answer.
        Intent limits = new Intent(RuntimeEnvironment.getApplication(), LimitsActivity.class).putExtra("KYC Status", "No KYC")
                .putExtra("DailyLimit", "10000").putExtra("MonthlyLimit", "20000").putExtra("YearlyLimit", "100000")
                .putExtra("CADailyLimit", "0").putExtra("CAMonthlyLimit", "0").putExtra("CAYearlyLimit", "0")
                .putExtra("H2HDailyLimit", "5000").putExtra("H2HMonthlyLimit", "10000").putExtra("H2HYearlyLimit", "50000");
        // The screen shows what these extras carry: DailyLimit "10000" appears as "Rs. 10000", and
        // status "No KYC" appears as "KYC not done".
        LimitsActivity l = Host.launch(LimitsActivity.class, limits);
        assertEquals("KYC not done", Dash.text(l.getWindow().getDecorView(), R.id.statusnext));
        assertEquals("Rs. 10000", Dash.text(l.getWindow().getDecorView(), R.id.perdaysavings));
        assertEquals(View.VISIBLE, l.findViewById(R.id.nokyccard).getVisibility());
        l.findViewById(R.id.setverification).performClick();
        // The click only queues the next screen; Host.follow() turns that queued start into the
        // running upload activity.
        Host.waitFor("the upload screen", () -> shadowOf(l).peekNextStartedActivity() != null);
        KYCActivityNEw k = (KYCActivityNEw) Host.follow();
        assertEquals(View.VISIBLE, k.findViewById(R.id.panlayout).getVisibility());

        // Nothing attached: the first missing one is named.
        k.findViewById(R.id.submitinfo).performClick();
        // Runs the posted work so the validation message is in the view tree before texts() reads
        // it.
        ShadowLooper.idleMainLooper();
        assertTrue(Host.texts(k.getWindow().getDecorView()).contains("Please attach photo documents"));
        // Each attach click starts a capture, and camera() completes it before the next click, so
        // each pending request matches its button.
        for (int attach : new int[]{R.id.attach1, R.id.attach2, R.id.attach3}) {
            k.findViewById(attach).performClick();
            camera(k);
        }
        assertEquals(View.VISIBLE, k.findViewById(R.id.Reattach3).getVisibility());
        k.findViewById(R.id.submitinfo).performClick();
        ShadowLooper.idleMainLooper();
        // Three pictures are still not enough: the message now names Aadhaar, the fourth document.
        assertTrue(Host.texts(k.getWindow().getDecorView()).contains("Please attach Aadhaar documents"));
        k.findViewById(R.id.attach4).performClick();
        camera(k);
        k.findViewById(R.id.submitinfo).performClick();
        // The wait ends only when the backend has logged this member's saveDocumentsV1_4 and no
        // progress indicator is left, so the queued start checked next is the one that follows the
        // upload answer.
        Host.waitFor("the upload", () -> backend.log.stream().anyMatch(line -> line.contains("saveDocumentsV1_4 {memberId=" + m.memberId)) && Dash.noProgress());
        assertEquals(KycsubmitsucessfulActivity.class.getName(), next());
        KycsubmitsucessfulActivity end = Host.launch(KycsubmitsucessfulActivity.class);
        // Back on the success screen finishes it; the next() after this discards the start it
        // queued, so later checks see only newer starts.
        end.onBackPressed();
        assertTrue(end.isFinishing());
        next();

        // The society holds the four documents, to be verified; the signature is still missing.
        Dashboard.review(backend.bank, m.memberId, "Pan", true, "");
        KYCpleasecompleActivity checklist = Host.launch(KYCpleasecompleActivity.class);
        Host.waitFor("the checklist", () -> " ".equals(((android.widget.TextView) checklist.findViewById(R.id.pandesc)).getText().toString()));
        assertTrue(checklist.findViewById(R.id.aadharRegistation).isEnabled());
        checklist.findViewById(R.id.aadharRegistation).performClick();
        // The wizard's extras say which documents are already held: the four documents are true
        // and the signature is false. The defaults are chosen opposite, so a missing extra fails
        // the assertions.
        Intent wizard = shadowOf(checklist).getNextStartedActivity();
        assertFalse(wizard.getBooleanExtra("issign", true));
        for (String done : new String[]{"isphoto", "ispan", "isaadhaar1", "isaadhaar2"}) assertTrue(wizard.getBooleanExtra(done, false));
    }

    @Test
    public void stepByStepUploadFromHomeThroughTheChecklist() throws Exception {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "NONE", "654321");
        Dash.signIn(backend, m);
        // FileProvider keeps the paths it resolved in a static cache, and each test has its own cache directory.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        BottomNavigationActivty shell = Dash.home(m);
        Host.waitFor("the KYC card", () -> shell.findViewById(R.id.kyconedocfailedcard).getVisibility() == View.VISIBLE);
        shell.findViewById(R.id.gotoonedocfail).performClick();
        KYCpleasecompleActivity checklist = (KYCpleasecompleActivity) Host.follow();
        // The checklist is ready once the backend has logged this member's getdocsStatusV1_7_1 and
        // the progress indicator is gone.
        Host.waitFor("the checklist", () -> backend.log.stream().anyMatch(l -> l.contains("getdocsStatusV1_7_1 {memabarID=" + m.memberId)) && Dash.noProgress());

        // Without the camera: first the explanation, then (asked once) the way to App Info.
        checklist.findViewById(R.id.aadharRegistation).performClick();
        // The permissions are not granted yet, so the click shows this explanation dialog instead
        // of opening the wizard.
        assertEquals("Enable Camera and storage permissions", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        cameraAndPermissions();
        checklist.findViewById(R.id.aadharRegistation).performClick();
        NewKycFlowActivity flow = (NewKycFlowActivity) Host.follow();
        // With nothing uploaded, the wizard starts at the signature step.
        assertEquals("E-Signature", Dash.text(flow.getWindow().getDecorView(), R.id.title));

        // The signature: drawn, then confirmed.
        ShadowLooper.idleMainLooper();
        // Proceed with an empty pad gives the first error; after a stroke, the unchecked box gives
        // the second. This order exercises both checks.
        flow.findViewById(R.id.proceed).performClick();
        assertEquals("Please draw your signature and then submit", Dash.text(flow.getWindow().getDecorView(), R.id.error_Photo));
        sign(flow.findViewById(R.id.sign_pad));
        flow.findViewById(R.id.proceed).performClick();
        assertEquals("Please confirm the signature and then submit", Dash.text(flow.getWindow().getDecorView(), R.id.error_Photo));
        ((CheckBox) flow.findViewById(R.id.checkbox)).setChecked(true);
        submit(flow, "Signature submitted");

        // Photo, PAN, address front and back: each needs its picture.
        for (String[] step : new String[][]{{"Photograph", "Photo submitted"}, {"Pan card", "PAN  submitted"},
                {"Address Proof", "Address (front) submitted"}, {"Address Proof", "Address (back) submitted"}}) {
            Host.waitFor(step[0], () -> step[0].equals(Dash.text(flow.getWindow().getDecorView(), R.id.title)) && flow.findViewById(R.id.photolayout) != null);
            flow.findViewById(R.id.proceed).performClick();
            // Proceed before any picture shows the photo error.
            assertEquals(View.VISIBLE, flow.findViewById(R.id.error_Photo).getVisibility());
            flow.findViewById(R.id.photolayout).performClick();
            camera(flow);
            submit(flow, step[1]);
        }
        // Each poll calls next(), which consumes one queued start, so starts before the success
        // screen are discarded until it shows up.
        Host.waitFor("the end", () -> KycsubmitsucessfulActivity.class.getName().equals(next()));

        // All five sent: nothing left to submit until the society has looked at them.
        KYCpleasecompleActivity sent = Host.launch(KYCpleasecompleActivity.class);
        Host.waitFor("the checklist", () -> !sent.findViewById(R.id.aadharRegistation).isEnabled());
        // With all five documents sent, the checklist disables the button and fades it to alpha
        // 0.19.
        assertEquals(0.19f, sent.findViewById(R.id.aadharRegistation).getAlpha(), 0.001);

        // The PAN is rejected, the rest verified: home counts four and sends the member back for the PAN alone.
        for (String doc : new String[]{"E_Signature", "Photo", "AdhaarFront", "AdhaarBack"}) assertTrue(Dashboard.review(backend.bank, m.memberId, doc, true, ""));
        // The rejection reason is what the home and checklist screens later show under the PAN.
        Dashboard.review(backend.bank, m.memberId, "Pan", false, "The PAN card is blurred");
        BottomNavigationActivty home = Dash.home(m);
        // The count is compared exactly as the app renders it, including the leading dash.
        Host.waitFor("the KYC card", () -> "-4/5 documents approved".equals(Dash.text(home.getWindow().getDecorView(), R.id.noofapprove)));
        assertEquals("The PAN card is blurred", Dash.text(home.getWindow().getDecorView(), R.id.pandesc));
        // With KYC still incomplete, the transfer button leads to the checklist instead of a
        // transfer.
        home.findViewById(R.id.transferbtn).performClick();
        assertEquals(KYCpleasecompleActivity.class.getName(), next());
        KYCpleasecompleActivity again = Host.launch(KYCpleasecompleActivity.class);
        Host.waitFor("the checklist", () -> "The PAN card is blurred".equals(Dash.text(again.getWindow().getDecorView(), R.id.pandesc)));
        again.findViewById(R.id.aadharRegistation).performClick();
        NewKycFlowActivity pan = (NewKycFlowActivity) Host.follow();
        // Only the PAN is outstanding, so the wizard opens straight on the PAN step.
        assertEquals("Pan card", Dash.text(pan.getWindow().getDecorView(), R.id.title));
    }

    /**
     * Pops the oldest start queued on the application and returns its class name, or null when
     * nothing is queued. Each call consumes one start, so callers use it both to check a screen
     * and to discard one.
     */
    private static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Confirms the step's dialog, waits for the society's answer and proceeds. */
    private static void submit(NewKycFlowActivity flow, String done) {
        // First the step's confirmation dialog, then the dialog that carries `done`; the idle
        // after them lets the wizard draw its next step.
        flow.findViewById(R.id.proceed).performClick();
        Dash.ok(ShadowDialog.getLatestDialog());
        Dash.ok(Dash.dialogWith(done));
        ShadowLooper.idleMainLooper();
    }

    /** A stroke across the signature pad. */
    private static void sign(View pad) {
        // Every event shares the down time t; event times advance 20 ms per move and end at t +
        // 500 with the up.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= 20; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 25, 40 + (i % 2) * 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 520, 40, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The phone has a camera app, and the app may use the camera and storage. */
    private static void cameraAndPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers the activity for ACTION_IMAGE_CAPTURE, so resolving that intent finds a
        // camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera's part: it writes a JPEG where the app asked and returns OK. */
    private static void camera(Activity host) throws IOException {
        // The request the last attach click started for a result; reading it consumes it, so each
        // capture needs exactly one call.
        ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's own FileProvider authority maps to a file in the external cache dir named by
        // the URI's last segment. Any other output URI gets its bytes through the shadow content
        // resolver.
        if ("com.example.shirs.coop.provider".equals(out.getAuthority())) {
            File file = new File(host.getExternalCacheDir(), out.getLastPathSegment());
            try (FileOutputStream f = new FileOutputStream(file)) {
                f.write(Dash.jpeg());
            }
            // Gives the written file an orientation tag, so code that reads the picture's EXIF
            // finds one.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
            exif.saveAttributes();
        } else {
            shadowOf(host.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(Dash.jpeg()));
        }
        // Returns RESULT_OK with an empty data intent; the app has to read the picture from the
        // output URI it chose.
        shadowOf(host).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }
}
