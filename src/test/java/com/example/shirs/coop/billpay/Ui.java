package com.example.shirs.coop.billpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BillPayStatusActivity;
import com.example.shirs.coop.ActivityPackage.PaymentConfirmActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.R;
import com.example.shirs.coop.Model.UrlConstant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import bankbackend.Bank;
import bankbackend.BankBackend;

/** The bill-payment tests' steps: a signed-in member of their own, and taps on screens, lists and dialogs. */
final class Ui {
    private Ui() {
    }

    /**
     * A new member with this balance, signed in as MemberidFragment1 leaves the app, with what
     * HomeFragment stores from its dashboard answers (Customer_Name, kycStatus, kycflag).
     */
    static Bank.Member member(BankBackend backend, double balance) {
        Bank bank = backend.bank;
        Bank.Member m = new Bank.Member();
        m.memberId = bank.nextId("SP");
        m.name = "Ravi " + m.memberId;
        m.mobile = String.format(Locale.ROOT, "98765%05d", Integer.parseInt(m.memberId.replaceAll("\\D", "")) % 100000);
        m.password = "Coop@1234";
        m.region = "KA";
        m.state = "Karnataka";
        m.kyc = "APPROVED";
        m.balance = balance;
        bank.members.put(m.memberId, m);
        prefs().edit().clear()
                .putString("urlstate", m.region).putString("State", m.state).putString("phoneNum", m.mobile)
                .putString("memberID", m.memberId).putString("Token", bank.newToken(m))
                .putString("SPARK_KEY_PASSCODE", m.password).putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD")
                .putBoolean("isloggedin", true)
                .putString("Customer_Name", m.name).putString("kycStatus", "KYC verified").putBoolean("kycflag", true).commit();
        UrlConstant.setBaseConstant(m.region);
        watch();
        return m;
    }

    private static final java.util.Set<Request<?>> open = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    /** Keeps count of the app's requests in flight (the queue outlives a test). */
    private static void watch() {
        RequestQueue queue = MySingleton.getInstance(app()).getRequestQueue();
        if (queue == watched) return;
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(request);
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        });
        watched = queue;
    }

    /** Waits until every answer the screens asked for has been handled, so none lands in the next test. */
    static void quiet() {
        Host.waitFor("the answers in flight", open::isEmpty);
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The extras the category adapters give a category's screen. */
    static Intent category(Class<?> screen, String name, int id) {
        return intent(screen).putExtra("Bill_Name", name).putExtra("Id", id).putExtra("Status", "Active");
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the visible view showing this text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static List<String> seen(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static List<String> seen(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog shows the text. */
    static Dialog dialogWith(String text) {
        Host.waitFor("a dialog with \"" + text + "\"", () -> dialog() != null && dialog().isShowing() && seen(dialog()).contains(text));
        return dialog();
    }

    /** Waits until the screen shows the text (a snackbar's among them). */
    static void shows(Activity a, String text) {
        Host.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> seen(a).contains(text));
    }

    /** Waits for the activity the app asks for next, and starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        Activity[] next = new Activity[1];
        Host.waitFor(type.getSimpleName(), () -> (next[0] = Host.follow()) != null);
        if (!type.isInstance(next[0])) throw new AssertionError("expected " + type.getSimpleName() + ", the app opened " + next[0]);
        return (T) next[0];
    }

    /** Waits until the list has rows, then taps the row showing this text. */
    static void pick(ListView list, String text) {
        Host.waitFor("a list row \"" + text + "\"", () -> row(list, text) >= 0);
        int row = row(list, text);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static int row(ListView list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Host.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        return -1;
    }

    /** Picks a row of the bottom-sheet dialog's list. */
    static void pick(String text) {
        pick((ListView) dialog().findViewById(R.id.recyclerView), text);
    }

    /** The rows a RecyclerView shows, laid out as on a phone's screen. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** Row n of a RecyclerView's adapter, made and bound as the list does it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int n) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.bindViewHolder(h, n);
        return h.itemView;
    }

    /**
     * Pays an offline biller's amount as OfflineBillPay hands it to PaymentConfirmActivity, with
     * the OTP from the member's SMS, and returns the status screen the app opens.
     */
    static BillPayStatusActivity pay(BankBackend backend, Bank.Member m, String type, String billerId, String operator, String amount, String number) {
        PaymentConfirmActivity confirm = Host.launch(PaymentConfirmActivity.class, intent(PaymentConfirmActivity.class)
                .putExtra("Bill_type", type).putExtra("Customer_Name", m.name).putExtra("amount", amount)
                .putExtra("cust_Id", number).putExtra("Id", 0).putExtra("conviniencefee", "0").putExtra("operator", operator)
                .putExtra("sms_no", number).putExtra("trans_id", "").putExtra("CustomerParams", number)
                .putExtra("biller_id", billerId).putExtra("biller_mode", "2"));
        click(confirm, R.id.Confirm_Dth_Payment);
        submitOtp(otpDialog(), otp(backend, m));
        return next(BillPayStatusActivity.class);
    }

    /** Waits for PaymentConfirmActivity's OTP dialog. */
    static AlertDialog otpDialog() {
        Host.waitFor("the OTP dialog", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.otp1) != null);
        return (AlertDialog) dialog();
    }

    static void submitOtp(AlertDialog d, String otp) {
        ((TextView) d.findViewById(R.id.otp1)).setText(otp);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks an action of the screen's toolbar menu. */
    static void menu(Activity a, int id) {
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        Host.waitFor("the toolbar's menu", () -> menu.findItem(id) != null);
        menu.performIdentifierAction(id, 0);
    }

    /** The OTP the member's phone received last. */
    static String otp(BankBackend backend, Bank.Member m) {
        return backend.bank.lastOtp(m.mobile);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
