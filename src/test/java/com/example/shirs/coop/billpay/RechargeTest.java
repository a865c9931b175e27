package com.example.shirs.coop.billpay;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.ActivityPackage.PaymentConfirmActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit runs the tests; each one boots its own backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void settle() {
        Ui.quiet();
    }


    /** The phone's contacts, as the system's contacts provider answers the screen's query. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same single row, whatever its URI, selection or sort order. The
            // normalized number comes back on screen as 9820012345.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NORMALIZED_NUMBER, Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"+919820012345", "Meera", "+91 98200 12345"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining calls are never needed, because the screen only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * mobile stores the member it creates here, so a test can read that member's OTP after the
     * screen is open.
     */
    private static Bank.Member m;

    private static MobileBillActivity mobile(BankBackend backend) {
        // Each call replaces the stored member with a new one holding 5000.
        m = Ui.member(backend, 5000);
        return Host.launch(MobileBillActivity.class, Ui.category(MobileBillActivity.class, "Postpaid", 1));
    }

    /** The screen once Meera's number, picked from the contacts, is looked up. */
    private static MobileBillActivity meerasNumber(BankBackend backend) {
        // The provider must be registered, and the permission granted, before the screen opens, so
        // that the picker's query reaches this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MobileBillActivity screen = mobile(backend);
        Ui.click(screen, R.id.Change_Number);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Meera");
        // The look-up answers after the pick, so the test waits until the operator reads "MTNL
        // Mumbai".
        Host.waitFor("the number's operator", () -> Ui.text(screen, R.id.Provider_Service).equals("MTNL Mumbai"));
        return screen;
    }

    /**
     * Job 2: a contact's number is looked up (operator and circle), the plans sheet lists every plan
     * of the operator (the last one too), and a plan's amount goes to the confirmation.
     */
    @Test
    public void contactsNumberAndAPlanGoToConfirmation() {
        BankBackend backend = Host.boot();
        MobileBillActivity screen = meerasNumber(backend);
        assertEquals("Mumbai", Ui.text(screen, R.id.statech));
        assertEquals("9820012345", Ui.text(screen, R.id.recharge_no));
        assertEquals("Meera", Ui.text(screen, R.id.Customer_Name));
        // The look-up's own plan fetch keeps its progress dialog up (and would clear the tabs if answered last).
        Ui.quiet();

        Ui.click(screen, R.id.View_plane);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The sheet is ready once its three tabs exist; index 2 is the top-up tab.
        Host.waitFor("the plans", () -> tabs.getTabCount() == 3);
        assertEquals("TOPUP PLAN", tabs.getTabAt(2).getText().toString());
        // The operator's last plan is listed like the others.
        Ui.pick((ListView) screen.findViewById(R.id.lvCountry), "Talktime of Rs 81.75");
        // Picking the Rs 81.75 talktime plan fills in 100, the plan's price, not its talktime
        // value.
        assertEquals("100", Ui.text(screen, R.id.Amount));
        assertTrue(screen.findViewById(R.id.auton_radio_2).isShown() && ((android.widget.RadioButton) screen.findViewById(R.id.auton_radio_2)).isChecked());

        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        assertEquals("Prepaid", confirm.getIntent().getStringExtra("Bill_type"));
        assertEquals("MTNL00000MUM01", confirm.getIntent().getStringExtra("biller_id"));
        // The top-up tab's plan is sent as the recharge type "Top-up", and its tab title is shown
        // as the plan period.
        assertEquals("Top-up", confirm.getIntent().getStringExtra("RechargeType"));
        assertEquals("100", Ui.text(confirm, R.id.amount));
        assertEquals("Mumbai", Ui.text(confirm, R.id.bill_no));
        assertEquals("TOPUP PLAN", Ui.text(confirm, R.id.bill_period_month));
        assertEquals("9820012345", Ui.text(confirm, R.id.customer_id));

        // Once recharged, the number's look-up offers that recharge again, and picking it fills the form.
        Ui.click(confirm, R.id.Confirm_Dth_Payment);
        Ui.submitOtp(Ui.otpDialog(), Ui.otp(backend, m));
        Ui.next(BillPayStatusActivity.class);
        Ui.click(screen, R.id.Change_Number);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Meera");
        // The recent-recharges dialog appears only after a second look-up, so the test waits for a
        // dialog that holds a RecyclerView.
        Host.waitFor("the recent recharges", () -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.recyclerView) instanceof RecyclerView);
        List<View> recent = Ui.rows((RecyclerView) Ui.dialog().findViewById(R.id.recyclerView));
        assertEquals(1, recent.size());
        assertTrue(Host.texts(recent.get(0)).toString(), Host.texts(recent.get(0)).contains("MTNL Mumbai"));
        Ui.click(screen, R.id.Provider_Service);
        // Switching to Airtel first proves that tapping the recent row below sets the operator
        // back, and does not just leave it as it was.
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Airtel");
        assertEquals("Airtel", Ui.text(screen, R.id.Provider_Service));
        recent.get(0).performClick();
        assertEquals("MTNL Mumbai", Ui.text(screen, R.id.Provider_Service));
        assertEquals("Mumbai", Ui.text(screen, R.id.statech));
    }

    /** For MTNL, a typed amount goes to the confirmation with the plan of that amount. */
    @Test
    public void aTypedMtnlAmountTakesItsOwnPlan() {
        MobileBillActivity screen = meerasNumber(Host.boot());
        Ui.quiet();
        // The typed 199 is not a picked plan; the confirmation still gets the description of
        // MTNL's plan at that price.
        Ui.type(screen.getWindow().getDecorView(), R.id.Amount, "199");
        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        assertEquals("1.5 GB/day, unlimited calls, 100 SMS/day", confirm.getIntent().getStringExtra("PlanDescription"));
    }

    /** The form's checks, in the order the screen makes them: circle, operator, amount. */
    @Test
    public void rechargeNeedsCircleOperatorAndAnAmount() {
        BankBackend backend = Host.boot();
        MobileBillActivity screen = mobile(backend);
        // An empty form stops at the first check, the circle.
        Ui.click(screen, R.id.Recharge_cn);
        Ui.shows(screen, "Please select State");

        Ui.click(screen, R.id.statech);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Karnataka");
        Ui.click(screen, R.id.Recharge_cn);
        Ui.shows(screen, "Please select operator");

        Ui.click(screen, R.id.Provider_Service);
        Ui.pick((ListView) screen.findViewById(R.id.recyclerView), "Airtel");
        // An amount of "0" is refused with the same message as an empty one.
        Ui.type(screen.getWindow().getDecorView(), R.id.Amount, "0");
        Ui.click(screen, R.id.Recharge_cn);
        Ui.shows(screen, "Please enter amount");

        Ui.type(screen.getWindow().getDecorView(), R.id.Amount, "199");
        Ui.click(screen, R.id.Recharge_cn);
        PaymentConfirmActivity confirm = Ui.next(PaymentConfirmActivity.class);
        assertEquals("AIRT00000NAT87", confirm.getIntent().getStringExtra("biller_id"));
        // Once all three checks pass, Airtel's biller id and the picked circle are passed to the
        // confirmation.
        assertEquals("Karnataka", confirm.getIntent().getStringExtra("state"));
    }
}
