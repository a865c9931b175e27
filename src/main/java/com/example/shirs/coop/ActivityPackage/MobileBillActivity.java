package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.example.shirs.coop.Adapter.RecentPaymentsAdapter;
import com.example.shirs.coop.Fragment.Prepaid_bill_fragment;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.RecentPayments;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Mobile recharge screen, opened from the bill categories ("Mobile", "Postpaid") with the extras
 * Bill_Name, Id and Status. It hosts Prepaid_bill_fragment, which takes the category id from
 * getMyData(); its "Postpaid" action opens the category's postpaid bills. After a number is
 * looked up, the fragment hands over the number's recent payments through getDetails; they are
 * offered in a sheet, and a picked one fills the fragment's form.
 */
public class MobileBillActivity extends AppCompatActivity {

    /**
     * Read by Prepaid_bill_fragment.onResume through a new instance, so it is static. Nothing
     * sets it, so it stays false.
     */
    public static boolean prepaid_clicked = false;

    private static final int POSTPAID = 1;

    private String categoryId;
    private Prepaid_bill_fragment prepaid_bill_fragment;
    private SelectedBundle selectedBundle;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Receives the recent payment the user picked, as a Bundle with the keys state, number,
     * operator, billerId and customerName.
     */
    public interface SelectedBundle {
        void onBundleSelect(Bundle bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bill);
        Locale.setDefault(new Locale("en", "IN"));

        // A missing "Id" extra yields "0". getMyData returns this string.
        categoryId = String.valueOf(getIntent().getIntExtra("Id", 0));

        // The fragment's layout (prepaid_bill) carries the toolbar, so it becomes this screen's
        // action bar once the fragment's view exists.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof Prepaid_bill_fragment) {
                    Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setTitle("Mobile Recharge");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                }
            }
        }, false);

        // The state field starts empty; the user picks one or the number look-up fills it.
        prepaid_bill_fragment = Prepaid_bill_fragment.newInstance("");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mobile_bill_frame, prepaid_bill_fragment)
                .commit();
    }

    /**
     * The bill category id from the "Id" extra, as a string.
     */
    public String getMyData() {
        return categoryId;
    }

    public void setOnBundleSelected(SelectedBundle selectedBundle) {
        this.selectedBundle = selectedBundle;
    }

    /**
     * Called by the fragment after a number look-up with that number's recent payments. In each
     * item the circle is carried in the serverTransactionId slot and the number in BillpayId. The
     * only caller passes null for recent_transaction, so it is not used. An empty list shows
     * nothing.
     */
    public void getDetails(String billType, final ArrayList<RecentPayments> recentPayments, Boolean recent_transaction) {
        Log.e("recentPayments", billType + " " + recentPayments.size());
        if (recentPayments.isEmpty()) {
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.recent_payment, null);
        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ImageView closeButton = (ImageView) sheetView.findViewById(R.id.button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        recyclerView.setAdapter(new RecentPaymentsAdapter(recentPayments, this, new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                bottomSheetDialog.dismiss();
                RecentPayments payment = recentPayments.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("state", payment.getServerTransactionId());
                bundle.putString("number", payment.getBillpayId());
                bundle.putString("operator", payment.getOperator());
                bundle.putString("billerId", payment.getBillerId());
                bundle.putString("customerName", payment.getCustomerName());
                if (selectedBundle != null) {
                    selectedBundle.onBundleSelect(bundle);
                }
                // Fills state, number, operator and biller and loads that operator's plans.
                prepaid_bill_fragment.doSomething(payment.getServerTransactionId(), payment.getBillpayId(),
                        payment.getOperator(), payment.getBillerId(), payment.getCustomerName());
            }
        }));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * The category's postpaid bills: PostpaidActivity lists its billers, opened with this screen's
     * extras (Bill_Name, Id, Status).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, POSTPAID, Menu.NONE, "Postpaid").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != POSTPAID) return super.onOptionsItemSelected(item);
        startActivity(new Intent(getIntent()).setClass(this, PostpaidActivity.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open state or plans sheet is closed first.
        if (Prepaid_bill_fragment.isSheetExpanded) {
            prepaid_bill_fragment.collapseBottomSheet();
        } else {
            goHome();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        goHome();
        return false;
    }

    private void goHome() {
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
