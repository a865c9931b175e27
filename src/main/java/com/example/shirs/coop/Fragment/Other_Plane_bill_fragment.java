/*
 * Shows the other_recharge_plane layout. onCreateView inflates it and looks up the fingerprint
 * button, the fingerprint state layouts and text, and the customer name label. It also opens the
 * "userLoggedIn" preferences together with an editor.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FingerprintUiHelper;
import com.example.shirs.coop.R;

import java.security.KeyStore;

import javax.crypto.Cipher;

public class Other_Plane_bill_fragment extends Fragment {

    public CoordinatorLayout linearLayout;
    public android.support.design.widget.Snackbar snackbar;
    private Button passcodelogin, forgotpasscode, setpasscode;
    private EditText passcode1, phonenum;
    private ListView recyclerView;
    private String responseCode;
    private Basesalertdialog alertdialogs;
    private ItemAdapter1 mAdapter;
    private SharedPreferences sharedPref;
    private TextView statespinner, Customer_Name;
    private String memberId;
    private AlertDialog alertdia;
    private TextView term1, term2, term3;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private SharedPreferences.Editor editor;
    private String selectedstatename = "";
    private Button mSecondDialogButton;
    private LinearLayout hasfingerprint, disabledfingerprintlayout, meberlayout;
    private AlertDialog.Builder builder;
    private ImageButton fingerprintbutton;
    /**
     * A public constant, shared by every instance and readable from other classes.
     */
    public static final String KEY_NAME = "default_key";
    /**
     * Static fields belong to the class, so every instance of this fragment shares them, and they
     * outlive any single view.
     */
    private static SharedPreferences sharedPref1;
    private static SharedPreferences.Editor editor1;
    private static ImageButton imagebutton;
    private static TextView errorbutton;
    private static KeyStore mKeyStore;
    private static Basesalertdialog alertdialogs1;
    private FingerprintUiHelper mFingerprintUiHelper;
    private Cipher cipher;
    private TextView enabledFingerprinttextTv;


    /**
     * The framework re-creates fragments through a public no-argument constructor, for example
     * after a configuration change, so this must stay public and argument-free.
     */
    public Other_Plane_bill_fragment () {
        // Required empty public constructor
    }


    /**
     * Only delegates to the superclass; nothing is restored from savedInstanceState here.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View transfer_layout = inflater.inflate(R.layout.other_recharge_plane, container, false);
        // Each lookup returns null if the id is not in other_recharge_plane, so layout ids and
        // these calls must change together.
        fingerprintbutton = (ImageButton) transfer_layout.findViewById(R.id.fingerprintbutton);
        hasfingerprint = (LinearLayout) transfer_layout.findViewById(R.id.hasfingerprint);
        disabledfingerprintlayout = (LinearLayout) transfer_layout.findViewById(R.id.disabledfingerprinttext);
        enabledFingerprinttextTv = (TextView) transfer_layout.findViewById(R.id.enabledfingerprinttext);
        Customer_Name = (TextView) transfer_layout.findViewById(R.id.Customer_Name);
        // The same "userLoggedIn" file that NotificationPromoFragment reads credentials from.
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Changes made through this editor are written only when apply() or commit() is called on
        // it.
        editor = sharedPref.edit();
        return transfer_layout;
    }
}
