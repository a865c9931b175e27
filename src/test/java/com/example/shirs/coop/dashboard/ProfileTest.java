/*
 * Robolectric tests of the profile edit screen against an in-process backend: the local checks
 * that mark one field at a time, the date pickers' limits, and the save that needs an OTP before
 * the backend stores the change. Saves go through the options menu item. The OTP dialog is a
 * DialogFragment tagged "fragment_edit_name", which otpView() waits for and send() fills. errors()
 * lists the visible error views, so each failed save can be checked to mark exactly one field.
 */
package com.example.shirs.coop.dashboard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ProfileActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The error texts that show, in layout order. */
    private static List<Integer> errors(ProfileActivity p) {
        // The ids follow layout order, so a single-element result names the one field marked.
        List<Integer> out = new ArrayList<>();
        for (int id : new int[]{R.id.error_aadhar, R.id.error_fatherName, R.id.error_gender, R.id.error_occupation, R.id.error_dob,
                R.id.erroraddess, R.id.errorcity, R.id.errorpincode, R.id.errornomineename, R.id.errornomineedepostior,
                R.id.errornomineesdob, R.id.errornominee_pan})
            if (p.findViewById(id).getVisibility() == View.VISIBLE) out.add(id);
        return out;
    }

    private static void set(ProfileActivity p, int id, String text) {
        ((EditText) p.findViewById(id)).setText(text);
    }

    private static void save(ProfileActivity p) {
        // Clicks the save menu item directly through the shadow activity.
        shadowOf(p).clickMenuItem(R.id.savingprofile);
    }

    @Test
    public void profileChecksItsFieldsOneAtATime() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        ProfileActivity p = Host.launch(ProfileActivity.class);
        // The profile has loaded once the member's name is shown.
        Host.waitFor("the profile", () -> m.name.equals(Dash.text(p.getWindow().getDecorView(), R.id.namefirst)));
        assertEquals("03-02-1988", Dash.text(p.getWindow().getDecorView(), R.id.dob));
        assertTrue(((CheckBox) p.findViewById(R.id.checkbox)).isChecked());

        // Only the first failing field is marked: Aadhaar's length, then the father's name, then the pincode.
        set(p, R.id.aadharnum, "1234");
        set(p, R.id.pincode, "5600");
        save(p);
        assertEquals(List.of(R.id.error_aadhar), errors(p));
        set(p, R.id.aadharnum, "");
        save(p);
        assertEquals(List.of(R.id.error_fatherName), errors(p));
        set(p, R.id.father_Name, "Suresh Kumar");
        save(p);
        // Gender passes as loaded, so occupation is the next field marked.
        assertEquals(List.of(R.id.error_occupation), errors(p));
        ((Spinner) p.findViewById(R.id.occupation)).setSelection(2);
        // Runs the posted selection callback so the screen registers the choice before saving.
        ShadowLooper.idleMainLooper();
        save(p);
        // The pincode is now the only failure: 4 digits, where the value set next has 6.
        assertEquals(List.of(R.id.errorpincode), errors(p));
        set(p, R.id.pincode, "560025");

        // A nominee needs a name; a nominee's PAN, when given, must look like one.
        p.findViewById(R.id.checkbox2).performClick();
        save(p);
        assertEquals(List.of(R.id.errornomineename), errors(p));
        set(p, R.id.nomineename, "Lata Kumar");
        set(p, R.id.depositor, "Mother");
        p.findViewById(R.id.nomineedob).performClick();
        // The month is zero-based, as in DatePicker.updateDate.
        pick(1960, 5, 1);
        set(p, R.id.pan_no, "abcde1234f");
        save(p);
        // The nominee's PAN is refused once every other field passes.
        assertEquals(List.of(R.id.errornominee_pan), errors(p));

        // The member must be 18: the picker goes no later than 18 years ago.
        p.findViewById(R.id.dob).performClick();
        Calendar young = Calendar.getInstance();
        young.add(Calendar.YEAR, -17);
        // The date asked for is 17 years back, but the picker does not go later than 18 years
        // back, so it lands on that limit instead.
        pick(young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The shown text is day-month-year without zero padding; one is added to the month because
        // Calendar months count from 0.
        assertEquals(adult.get(Calendar.DAY_OF_MONTH) + "-" + (adult.get(Calendar.MONTH) + 1) + "-" + adult.get(Calendar.YEAR),
                Dash.text(p.getWindow().getDecorView(), R.id.dob));
        assertEquals(View.GONE, p.findViewById(R.id.error_dob).getVisibility());
        // Nothing was asked of the society.
        assertFalse(backend.log.stream().anyMatch(l -> l.contains("createOtpForEditProfile {custId=" + m.memberId)));
    }

    @Test
    public void profileChangesAfterTheOtpAndKeepsTheStateForTheSameAddress() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        BottomNavigationActivty shell = Dash.home(m);
        // Opened through the shell's settings menu, so success can lead back to the shell.
        ProfileActivity p = (ProfileActivity) Dash.settings(shell, R.id.settings_profile);
        Host.waitFor("the profile", () -> m.name.equals(Dash.text(p.getWindow().getDecorView(), R.id.namefirst)));
        set(p, R.id.father_Name, "Suresh Kumar");
        set(p, R.id.Addressline1, "9 Brigade Road");
        ((Spinner) p.findViewById(R.id.occupation)).setSelection(2);
        ShadowLooper.idleMainLooper();
        save(p);

        // A wrong code: the society refuses it and the OTP dialog comes back.
        otpView(p);
        // A code that differs from the one sent: 11111 when the SMS carried 00000, otherwise
        // 00000.
        String wrong = backend.bank.lastOtp(m.mobile).equals("00000") ? "11111" : "00000";
        send(p, wrong);
        Dialog refused = Dash.dialogWith("The entered OTP is invalid.");
        // After the refusal is dismissed, the OTP dialog is shown again.
        Dash.ok(refused);
        // Resent: the same code again by SMS.
        String code = backend.bank.lastOtp(m.mobile);
        otpView(p).findViewById(R.id.resendotp).performClick();
        Host.waitFor("the SMS again", () -> backend.log.stream().filter(l -> l.equals("SMS to " + m.mobile + ": " + code)).count() == 2);
        send(p, code);
        Dash.ok(Dash.dialogWith("Profile Changed succesfully."));
        // Success starts the shell again.
        assertEquals(BottomNavigationActivty.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The backend's member record now holds the new address.
        assertEquals("9 Brigade Road", m.address);
        ProfileActivity again = Host.launch(ProfileActivity.class);
        Host.waitFor("the profile", () -> "Suresh Kumar".equals(Dash.text(again.getWindow().getDecorView(), R.id.father_Name)));
        // The same-address box sent the residence with the member's state.
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
        // Once saved, the father's name can no longer be edited.
        assertFalse(again.findViewById(R.id.father_Name).isEnabled());
        // With the same-address box ticked, the update copied the residence into OffAddress and
        // the member's state into offstate.
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("updateProfiles_V2_O_SDK") && l.contains("\"offstate\":\"Karnataka\"")
                && l.contains("\"OffAddress\":\"9 Brigade Road\"") && l.contains("\"code\":\"200\"")));
        // The occupation comes back as saved ("Business(Self Employed)"), and saves again.
        assertEquals(2, ((Spinner) again.findViewById(R.id.occupation)).getSelectedItemPosition());
        // The restored values pass the checks, so saving again reaches the OTP dialog.
        save(again);
        otpView(again);
    }

    private static View otpView(ProfileActivity p) {
        // Polls until the tagged fragment exists and its dialog is showing; it is found again
        // afterwards, so the returned view is from the dialog currently shown.
        Host.waitFor("the OTP dialog", () -> {
            DialogFragment f = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog().getWindow().getDecorView();
    }

    private static void send(ProfileActivity p, String code) {
        View otp = otpView(p);
        ((TextView) otp.findViewById(R.id.otp1)).setText(code);
        // Sends the code from the dialog; the idle lets the answer dialog or the next screen
        // appear.
        otp.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(int year, int month, int day) {
        // The latest dialog is the picker opened by the preceding click, so this must run straight
        // after it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Confirming with the positive button delivers the date to the screen, and the idle
        // applies it before the text is read.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
