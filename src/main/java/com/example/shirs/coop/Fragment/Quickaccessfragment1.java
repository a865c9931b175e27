/*
 * Runs the login screen for a mobile number and a six-digit MPin, plus a phone-unlock shortcut
 * that resends the credentials saved by an earlier login. onCreateView wires the views and records
 * the device id, model and IP. It shows the member form (phone and society picker) unless three
 * saved preference keys are all present. A typed MPin goes through quickaccessmethod, and a
 * fingerprint or lock-screen success goes through quickaccessmethod1; both POST JSON with Volley
 * and branch on the response "code" string. Code 504 opens the OTP dialog, whose Submit calls
 * check_device using refNo, custId and mobileNo kept in fields by that 504 branch, so the OTP step
 * must follow a 504. All login state lives in the "userLoggedIn" SharedPreferences, written
 * through one shared editor.
 */
package com.example.shirs.coop.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ContractSignActivity;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.ActivityPackage.SetPasscodeActivity;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FingerprintUiHelper;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Quickaccessfragment1 extends Fragment implements ShowListenerResponse, FingerprintUiHelper.Callback {
    /**
     * Request code checked by onActivityResult1; a result with any other code is ignored there.
     */
    private static final int LOCK_REQUEST_CODE = 221;
    private ImageButton fingerprintbutton;
    public CoordinatorLayout linearLayout;
    private  TextView enabledFingerprinttextTv;
    private EditText phonenum;
    private EditText passcode1;
    private Button setpasscode;
    private Activity mActivity;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Starts empty and is filled either by the bottom-sheet picker or from the saved "State"
     * value; the new-member login will not send while it is empty.
     */
    private String selectedstatename = "";
    /**
     * Holds the single OTP countdown. It is non-null while a countdown runs, so reopening the OTP
     * dialog reuses the running timer instead of starting a second one.
     */
    private CountDownTimer countdowntimer;
    /**
     * ANDROID_ID of the device, sent as DEVICEID in every request body built here.
     */
    static String Device_id;
    private Basesalertdialog alertdialogs;
    private String phone;
    private String pass1;
    /**
     * Code from the last quickaccessmethod response; it is reset to null after a handled failure
     * alert or a local validation message.
     */
    private String responseCode;
    public Snackbar snackbar;
    /**
     * mob_no, ref_no, pass_type, custId and passCode below are filled by a 504 response and read
     * later by check_device, callback and the resend flow.
     */
    private String mob_no;
    private String ref_no;
    private String pass_type;
    private String memberId;
    private String custId;
    private String passCode;
    private Button passcodelogin;
    private LinearLayout meberlayout;
    private AlertDialog alertdia;
    private LinearLayout hasfingerprint;

    /**
     * Wraps the cipher when cipherInit succeeds and is handed to
     * FingerprintUiHelper.startListening. If cipherInit returns false, the previous value stays in
     * place, which is null on the first attempt.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Keystore alias shared by generateKey, which creates the key, and cipherInit, which loads it
     * again by the same name.
     */
    public static final String KEY_NAME = "default_key";
    private LinearLayout disabledfingerprintlayout;
    private  TextView timings;
    Context context;
    /**
     * Second alert helper, used by quickaccessmethod1, whose alerts take the Context passed in
     * rather than getActivity().
     */
    private static Basesalertdialog alertdialogs1;
    private String Device_Model;
    private String Device_ip;
    private TextView term,term1,term2,term3;
    private TextView statespinner;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private ItemAdapter1 mAdapter;
    private AlertDialog.Builder builder;
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Static views from the fingerprint dialog: set in getDialog and read in onAuthenticated, so
     * getDialog must have run before the callback fires.
     */
    private static ImageButton imagebutton;
    private static TextView errorbutton;
    private Button mCancelButton;
    private Button mSecondDialogButton;
    /**
     * Starts at FINGERPRINT; goToBackup moves it to PASSWORD, which updateStage leaves without any
     * label change.
     */
    private Stage mStage = Stage.FINGERPRINT;
    private Context mContext;
    private Button forgotpasscode;


    /**
     * Dialog stages; only FINGERPRINT and PASSWORD are assigned in this class.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }
    public Quickaccessfragment1() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below must run before the listeners and getFingerPrint touch those
        // views; getFingerPrint uses the three layouts found just above.
        View view = inflater.inflate(R.layout.quick_accessfrag1, container, false);
        fingerprintbutton = (ImageButton)view.findViewById(R.id.fingerprintbutton);
        hasfingerprint = (LinearLayout)view.findViewById(R.id.hasfingerprint);
        disabledfingerprintlayout = (LinearLayout)view.findViewById(R.id.disabledfingerprinttext);
        enabledFingerprinttextTv = (TextView)view.findViewById(R.id.enabledfingerprinttext);

        alertdialogs = new Basesalertdialog(this);
        alertdialogs1 = new Basesalertdialog(this);
        // One editor is kept for the fragment's lifetime; each write path commits it, so changes
        // are persisted synchronously.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);
        editor =  sharedPref.edit();
        // Decides whether the fingerprint area is shown and stores "phonehasfingerprint" before
        // the rest of the form is set up.
        getFingerPrint();
        linearLayout =(CoordinatorLayout)view.findViewById(R.id.loginpasscodelayout);
        statespinner=(TextView)view.findViewById(R.id.statespinner);
        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getBottomSheet();
            }
        });
        term=(TextView)view.findViewById(R.id.linkfirst);
        term1 = (TextView)view.findViewById(R.id.link);
        term2 =(TextView)view.findViewById(R.id.link1);
        term3 =(TextView)view.findViewById(R.id.linksec);
        phonenum = (EditText) view.findViewById(R.id.phonenumber);
        Device_Model = getDeviceName();
        // ANDROID_ID is per device and signing key, so the server sees the same DEVICEID on each
        // login from this install.
        Device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        networkConnection(getActivity());

        // The terms line is built from four TextViews: plain lead-in, two orange links that open
        // web pages in a browser, and a " & " separator.
        term.setText("By logging in, you agree to our ");
        term1.setText(Html.fromHtml("<font color=\"#f7931e\">Terms and Conditions</font>"));
        term1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://credit-society.example/terms-of-use/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        term3.setText(" & ");
        term2.setText(Html.fromHtml("<font color=\"#f7931e\">Privacy Policy</font>"));
        term2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://credit-society.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);


            }
        });
        meberlayout = (LinearLayout)view.findViewById(R.id.memberlayout);
        // A remembered member needs phone, URL code and state all saved; then the phone/society
        // form is hidden and the saved values are used at login.
        if (!TextUtils.isEmpty(sharedPref.getString("phoneNum", null))
                && !TextUtils.isEmpty(sharedPref.getString("urlstate", null))
                && !TextUtils.isEmpty(sharedPref.getString("State", null))) {

            meberlayout.setVisibility(View.GONE);

        } else {
            // If any of the three keys is missing, all four related keys are removed so a partial
            // record cannot survive, and the unlock button is disabled because there is no saved
            // phone to resend.
            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);
            fingerprintbutton.setEnabled(false);
            editor.remove("phoneNum");
            editor.remove("memberID");
            editor.remove("urlstate");
            editor.remove("State");
            editor.commit();

            meberlayout.setVisibility(View.VISIBLE);
        }
        passcode1 = (EditText)view.findViewById(R.id.passcode1);
        forgotpasscode = (Button)view.findViewById(R.id.forgotpasscode);
        passcodelogin = (Button)view.findViewById(R.id.passcodelogin);

        forgotpasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetPasscodeActivity.class);
                intent.putExtra("Title","Forgot MPin");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

            }
        });

        passcodelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MPin check counts characters, not digits; for example "12345" fails and
                // "123456" passes.
                pass1 = passcode1.getText().toString();
                // New-member path: no saved phone and a six-character MPin. It then needs a
                // ten-character phone and a picked society; for example "9876543210" with
                // Karnataka picked goes straight to quickaccessmethod.
                if (TextUtils.isEmpty(sharedPref.getString("phoneNum", null)) && !pass1.isEmpty() && pass1.length() == 6) {

                    meberlayout.setVisibility(View.VISIBLE);

                    phone = phonenum.getText().toString();
                    if (!phone.isEmpty() && phone.length() == 10 && !selectedstatename.isEmpty()) {
                        quickaccessmethod(phone, pass1);
                    } else if (!phone.isEmpty() && phone.length() == 10) {

                        // The phone is valid here, so the only thing missing is the society
                        // choice.
                        if (selectedstatename.isEmpty()) {
                            snackbar = Snackbar.make(linearLayout, "please select state", Toast.LENGTH_SHORT);
                            snackbar.show();
                            responseCode = null;
                        }
                    } else {
                        snackbar = Snackbar.make(linearLayout, "Enter phone number", Toast.LENGTH_SHORT);
                        snackbar.show();
                        responseCode = null;
                    }
                }
                else if(!TextUtils.isEmpty(sharedPref.getString("phoneNum", null)) && !pass1.isEmpty() &&  pass1.length() == 6 &&
                        !TextUtils.isEmpty(sharedPref.getString("urlstate", null)) &&
                        !TextUtils.isEmpty(sharedPref.getString("State", null))){
                    String phoneNum =sharedPref.getString("phoneNum", null);

                    // Copying the saved state first makes quickaccessmethod see no difference and
                    // keeps the stored URL code as it is.
                    selectedstatename= sharedPref.getString("State","");
                   quickaccessmethod(phoneNum, pass1);
                }else{
                    // Reached for a wrong-length MPin in either case, or for a valid MPin with
                    // only some saved keys; only the first gets a message.
                    if(pass1.isEmpty() || pass1.length()!=6)
                    {
                        snackbar = Snackbar.make(linearLayout, "Please enter a 6 digit MPin", Toast.LENGTH_SHORT);
                        snackbar.show();
                    }

                }

            }
        });

        // Unlock taps only do something when "phoneUnlock" is saved as true; see
        // getfingerprintaccess.
        fingerprintbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getfingerprintaccess();

            }
        });

        return view;
    }

    /**
     * Chooses how Device_ip is found. Mobile data is checked first, so when both mobile and Wi-Fi
     * are connected the interface scan in getIpv4 wins. With neither connected, a toast is shown
     * and Device_ip keeps its earlier value.
     */
    private void networkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        if (!is3g && !isWifi) {
            Toast.makeText(getActivity(), "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        } else if (is3g) {
            Device_ip = getIpv4(context);
        } else if (isWifi) {
            Device_ip = getWifiIPAddress(context);
        }
    }

    /**
     * Avoids repeating the brand: a maker "Acme" with model "Acme X1" gives "Acme X1", while model
     * "X1" gives "Acme X1" too. The prefix test is case-sensitive, so "acme X1" would become "Acme
     * acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Handles an unlock tap. With "phoneUnlock" off it only resets the icon. On API 23+ it checks
     * hardware, permission and enrolled prints, falling back to the host's password flow when any
     * is missing. Otherwise it prepares a keystore-backed cipher and opens the fingerprint dialog.
     * Below API 23 it always falls back.
     */
    private void getfingerprintaccess() {
        if(sharedPref.getBoolean("phoneUnlock",false)) {
            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phonelockorange);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {

                    // The keyguard check below decides whether a new key and CryptoObject are
                    // made; the dialog opens either way.
                    KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                    FingerprintManager fingerprintManager = (FingerprintManager)
                            getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

                    if (!fingerprintManager.isHardwareDetected()) {
                        // Device doesn't support fingerprint authentication
                        Log.e("sshs", "ssks");
                        verifyPassword();

                    } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        // User hasn't granted permission to use fingerprint

                        Log.e("sshs", "hhh");
                        verifyPassword();

                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        // User hasn't enrolled any fingerprints to authenticate with os

                        verifyPassword();

                    } else {
                        // Everything is ready for fingerprint authentication
                        if (!keyguardManager.isKeyguardSecure()) {
                            Log.e("sshs", "hhh");

                        } else {

                            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phonelockorange);
                            // Each tap recreates the key under the same alias, replacing any
                            // earlier entry, then builds the cipher from it.
                            generateKey();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // cipherInit returns false when the key was invalidated;
                                // cryptoObject then keeps whatever it held before.
                                if (cipherInit()) {
                                    cryptoObject = new FingerprintManager.CryptoObject(cipher);

                                }
                            }

                        }
                        // Opens the dialog even when the keyguard is not secure and no new
                        // CryptoObject was made.
                        getDialog();


                    }
                } catch (Exception e) {
                    // Any failure, including the RuntimeExceptions from generateKey and
                    // cipherInit, is only printed, so the tap ends with no dialog.
                    e.printStackTrace();
                }
            }else{
                verifyPassword();
            }

                }else{
            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);

        }
        }

    /**
     * Sets up the fingerprint area when the view is created and records in "phonehasfingerprint"
     * whether the phone-unlock option applies. On API 23+ the result depends on hardware,
     * permission, enrolled prints, a secure lock screen and a saved passcode type. Below API 23
     * only a secure lock screen matters.
     */
    private void getFingerPrint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                FingerprintManager fingerprintManager = (FingerprintManager)
                        getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null) {

                    // With no fingerprint hardware, a secure lock screen still shows the area, but
                    // the flag is stored as false.
                    if (!fingerprintManager.isHardwareDetected()) {

                        // Device doesn't support fingerprint authentication
                        if(isDeviceSecure()){
                            hasfingerprint.setVisibility(View.VISIBLE);
                            editor.putBoolean("phonehasfingerprint",false);
                            editor.commit();

                            hasPhoneLock();

                        }
                        else{

                            Log.e("phonehasfingerprint", "ssss");
                            disabledfingerprintlayout.setVisibility(View.GONE);
                            enabledFingerprinttextTv.setVisibility(View.GONE);
                            hasfingerprint.setVisibility(View.GONE);
                            editor.putBoolean("phonehasfingerprint",false);
                            editor.commit();


                        }



                    } else {
                        hasfingerprint.setVisibility(View.VISIBLE);
                        editor.putBoolean("phonehasfingerprint", true);
                        editor.commit();

                        // Hardware without the permission, or without enrolled prints, shows the
                        // disabled hint and the black icon.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                            // User hasn't granted permission to use fingerprint
                            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);
                            disabledfingerprintlayout.setVisibility(View.VISIBLE);
                            enabledFingerprinttextTv.setVisibility(View.GONE);

                        } else if (!fingerprintManager.hasEnrolledFingerprints()) {

                            // User hasn't enrolled any fingerprints to authenticate with os
                            disabledfingerprintlayout.setVisibility(View.VISIBLE);
                            enabledFingerprinttextTv.setVisibility(View.GONE);
                            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);

                        } else {
                            // Everything is ready for fingerprint authentication
                            disabledfingerprintlayout.setVisibility(View.GONE);
                            enabledFingerprinttextTv.setVisibility(View.GONE);
                            // Prints and permission are fine but the lock screen is not secure, so
                            // only the icon and text colour change; both text views were hidden
                            // just above.
                            if (!keyguardManager.isKeyguardSecure()) {
                                fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);
                                enabledFingerprinttextTv.setTextColor(getResources().getColor(R.color.fifthlevelblack));
                            }else {

                                // A saved passcode type means a login has succeeded on this
                                // install, so hasPhoneLock decides the look from the "phoneUnlock"
                                // flag.
                                if (!TextUtils.isEmpty(sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", null))) {


                                    hasPhoneLock();

                                }else{

                                    disabledfingerprintlayout.setVisibility(View.VISIBLE);
                                    enabledFingerprinttextTv.setVisibility(View.VISIBLE);
                                    enabledFingerprinttextTv.setTextColor(getResources().getColor(R.color.fifthlevelblack));
                                    fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);
                                }



                            }



                        }

                    }
                }else{
                    // No FingerprintManager service at all hides the area and stores false.
                    hasfingerprint.setVisibility(View.GONE);
                    editor.putBoolean("phonehasfingerprint",false);
                    editor.commit();

                    Log.e("dddd", String.valueOf(sharedPref.getBoolean("phonehasfingerprint",false)));
                }
            } catch (Exception e) {
                // Any exception while probing is treated like a missing fingerprint service.
                e.printStackTrace();
                hasfingerprint.setVisibility(View.GONE);
                editor.putBoolean("phonehasfingerprint",false);
                editor.commit();
                Log.e("dddd", String.valueOf(e));

            }


        } else {
            // Below API 23 a secure lock screen alone makes the option available and stores true.
            if(isDeviceSecure()) {
                hasfingerprint.setVisibility(View.VISIBLE);
                editor.putBoolean("phonehasfingerprint",true);
                editor.commit();
                hasPhoneLock();
            }else{
                Log.e("phonehasfingerprint", String.valueOf(isDeviceSecure()));
                hasfingerprint.setVisibility(View.GONE);
                editor.putBoolean("phonehasfingerprint",false);
                editor.commit();
            }


        }
    }


    /**
     * Static keystore handle set by generateKey and reused by cipherInit; cipherInit depends on
     * generateKey having run first.
     */
    private static KeyStore mKeyStore;

    /**
     * Creates an AES key in the Android keystore under KEY_NAME for CBC with PKCS7 padding.
     * Because user authentication is required, the key can only be used after the user
     * authenticates, which is why it is paired with a fingerprint CryptoObject.
     */
    protected static void generateKey() {
        try {
            // Obtain a reference to the Keystore using the standard Android keystore container identifier ("AndroidKeystore")
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            // If getInstance fails, mKeyStore keeps its previous value and the load below uses
            // that.
            e.printStackTrace();

        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // An AndroidKeyStore instance must be loaded with a null parameter before use.
            mKeyStore.load(null);

            keyGenerator.init(new

                    // Set the alias of the entry in Android KeyStore where the key will appear
                    // and the constrains (purposes) in the constructor of the Builder
                    KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException
                | IOException exception) {
            // These failures surface as unchecked exceptions, which getfingerprintaccess catches
            // and prints.
            throw new RuntimeException(exception);
        }

    }

    private Cipher cipher;

    /**
     * Builds an AES/CBC/PKCS7 cipher that matches the key spec, then initialises it for encryption
     * with the stored key. It returns false only when the keystore reports the key permanently
     * invalidated, which Android does for example after new prints are enrolled or the secure lock
     * is removed. Every other failure becomes a RuntimeException.
     */
    public boolean cipherInit() {
        // Obtain a cipher instance and configure it with the properties required for fingerprint authentication
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }


        try {
            // The key is looked up again by alias, so generateKey must already have created it.
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Shows the non-cancellable fingerprint dialog. Cancel stops the sensor. "Use Phone PIN" stops
     * it and hands over to the host's password flow. FingerprintUiHelper gets the dialog's icon
     * and error text plus this fragment as its callback, so onAuthenticated or onError run when a
     * result arrives. alertdia is only assigned once builder.show returns, and both buttons and
     * onAuthenticated dismiss it.
     */
    public void getDialog() {

        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(R.layout.fingerprint_dialog_container,null);
        imagebutton = (ImageButton) view.findViewById(R.id.imagebutton);
        errorbutton = (TextView) view.findViewById(R.id.errorbutton);

        builder.setCancelable(false);

        mCancelButton = (Button) view.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdia.dismiss();
                mFingerprintUiHelper.stopListening();

            }
        });

        mSecondDialogButton = (Button) view.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdia.dismiss();
                mFingerprintUiHelper.stopListening();
                verifyPassword();


            }
        });


        mFingerprintUiHelper = new FingerprintUiHelper(
                getActivity().getSystemService(FingerprintManager.class),
                (ImageButton) view.findViewById(
                        R.id.imagebutton),
                (TextView) view
                        .findViewById(
                                R.id.errorbutton), this);
        // Listening starts before the dialog is shown, using the CryptoObject prepared in
        // getfingerprintaccess, which may be null.
        mFingerprintUiHelper.startListening(cryptoObject);
        updateStage();

        // If fingerprint authentication is not available, switch immediately to the backup
        // (password) screen.
        if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            // goToBackup runs before the dialog is shown, and the dialog still opens afterwards.
            goToBackup();
        }

        builder.setView(view);
        alertdia = builder.show();
    }


    /**
     * Falls back to password entry in the host activity; the cast means this fragment must be
     * hosted by LoginActivity.
     */
    private void verifyPassword() {
        LoginActivity loginActivity = (LoginActivity)getActivity();
        loginActivity.getData();

    }

    /**
     * Returns the host address of the first non-loopback address on any interface, which can be
     * IPv6. It returns "" when there is none or the scan throws.
     */
    public static String getMobileIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        } // errors fall through to the empty result
        return "";
    }

    public String getIpv4(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();

                // every network interface
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }


    public String getWifiIPAddress(Context context) {

        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Logs in with a typed MPin. It sets the base URL from the saved state code, posts mobile
     * number, MPin and DEVICEID, and branches on the "code" string. 200 saves the session and
     * opens the main screen, 504 starts OTP checking, 706/707 save the session and open contract
     * signing, and the other codes show alerts.
     */
    private void quickaccessmethod(String phonenum, String passcode) {

        // Saved whenever it differs, so a society picked again after "No user found" is the one
        // asked.
        if (!selectedstatename.equals(sharedPref.getString("State", ""))) {
            // matches needs the whole string to equal the pattern. Only these two names are
            // mapped; for example "Karnataka" stores urlstate "KA", and any other name leaves both
            // keys unchanged.
            if (selectedstatename.matches("Karnataka")) {
                editor.putString("State", selectedstatename);
                editor.putString("urlstate", "KA");
                editor.commit();
            } else if (selectedstatename.matches("Maharashtra")) {
                editor.putString("State", selectedstatename);
                editor.putString("urlstate", "MH");
                editor.commit();
            }
        }
        // The saved code chooses the server base; "" is passed when nothing is saved.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));

        String url = UrlConstant.BASE_URL+"getMpinByMobileNoTokenSdk";
        Log.e("url", url);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Logging in. Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobileNo", phonenum);
            jsonBody.put("mPin", passcode);
            jsonBody.put("DEVICEID", Device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listeners run on the main thread after the response, so they touch the fragment's
        // views and editor directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (jsonBody), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", responseCode);
                    // Phone and logged-in state are saved, the passcode is saved under two keys
                    // with type MPIN, and the type later lets quickaccessmethod1 and
                    // resendotptomobile1 pick the MPin endpoints.
                    if (responseCode.equals("200")) {
                        editor.putString("phoneNum", phonenum);
                        LoginActivity.ph_number=phonenum;
                        editor.commit();

                        memberId = response.getString("memberid").toString();


                        String token = response.getString("Token");

                        editor.putString("memberID", memberId);
                        editor.putString("Token", token);
                        editor.commit();

                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", "MPIN");
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);

                        editor.commit();
                        Intent intent = new Intent(getActivity(), BottomNavigationActivty.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                    }
                    else if (responseCode.equals("302")) {
                        alertdialogs.customAlertDialog(getActivity(), "Incorrect MPin", "please enter valid mpin",12, "Done","");
                        responseCode=null;

                    }
                    else if (responseCode.equals("504")) {
                        ref_no = response.getString("refNo");
                        custId = response.getString("custId");
                        mob_no = response.getString("mobileNo");
                        LoginActivity.ph_number=mob_no;
                        Log.e("mobile_no", mob_no);
                        passCode = passcode;
                        pass_type = "MPIN";
                        otp_verification(custId,getActivity());
                    }

                    else if (responseCode.equals("706")) {
                        editor = sharedPref.edit();
                         String memberid = response.getString("memberid");
                        String contractId = response.getString("contractId");

                        Log.e("memberid",memberid);
                        editor.putString("memberID", memberid);
                        editor.putString("contractId", contractId);

                        String token = response.getString("Token");
                        editor.putString("Token", token);

                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", "MPIN");
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);
                        editor.putString("State", selectedstatename);
                        editor.putString("phone", phonenum);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                    }
                    else if (responseCode.equals("707")) {
                        editor = sharedPref.edit();
                        String memberid = response.getString("memberid");
                        String contractId = response.getString("contractId");

                        Log.e("memberid",memberid);
                        editor.putString("memberID", memberid);
                        editor.putString("contractId", contractId);

                        String token = response.getString("Token");
                        editor.putString("Token", token);

                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", "MPIN");
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);
                        editor.putString("State", selectedstatename);
                        editor.putString("phone", phonenum);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                    }
                    else if (responseCode.equals("300")) {
                        alertdialogs.customAlertDialog(getActivity(), "No user found","No user found, please login with valid Mobile number",12, "Done","");
                        responseCode=null;
                    } else if (responseCode.equals(UrlConstant.USER_ACC_INACTIVE)) {
                       alertdialogs.customAlertDialog(getActivity(), "Account is inactive.","Your account is inactive,Contact administrator to activate it.",12, "Done","");
                        responseCode=null;
                    }    else if (responseCode.equals("708")) {

                    }
                    else {
                        Log.e("ggg",",z,z");
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);

                    }

                } catch (JSONException e) {
                    Log.e("ggg", String.valueOf(e));
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(getActivity())){
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(),1);
                }

            }
        });

        // No caching, a 20 s timeout (TimeUnit gives 20000 ms) and zero retries, so the login POST
        // is never sent twice.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Lists the two fixed societies in a bottom sheet; tapping one closes it and sets both
     * selectedstatename and the picker text, which quickaccessmethod later maps to a URL code.
     */
    private void getBottomSheet() {

        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getActivity());

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);

        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);
        final ArrayList<StateList> items = new ArrayList<>();
        items.add(new StateList("Karnataka", "Lakeview Savings Union"));
        items.add(new StateList("Maharashtra", "Hillcrest Thrift Society"));


        mAdapter = new ItemAdapter1(items,getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    bottomSheetDialog.dismiss();

                                                    selectedstatename = items.get(position).getState();
                                                    statespinner.setText(items.get(position).getState());
                                                }
                                            }
        );
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Alert callback from Basesalertdialog. "8" is the type this class passes to its OTP alerts
     * (wrong length, invalid, expired, no funds), so that answer reopens the OTP dialog for the
     * same custId using the attached activity.
     */
    @Override
    public void callback(String isClicked) {
        if(isClicked.matches("8")){
            Log.e("sjsjs",isClicked);
            otp_verification(custId,mActivity);
        }
    }
    /**
     * Keeps the host activity for callback, which may run when getActivity() is not the context in
     * use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            this.mActivity =(Activity) context ;
        }

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Only mContext is cleared here; mActivity keeps the last attached activity.
        mContext = null;
    }


    /**
     * Logs in again with saved credentials after a fingerprint or lock-screen success. It
     * refreshes the IP, restores the base URL and state from preferences, and chooses the MPin or
     * password endpoint by the saved passcode type. It then handles response codes like
     * quickaccessmethod, showing alerts and starting activities through the given context.
     */
    private void quickaccessmethod1(final String phonenum, final String passcode, final Context context) {
        String url;
        JSONObject jsonBody;
        final String passtype;

        networkConnection(context);
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        selectedstatename = sharedPref.getString("State", "");

        // The saved passcode type must exist here, since matches is called on it directly; "MPIN"
        // selects the MPin endpoint and any other value selects the password endpoint.
        if (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", null).matches("MPIN")) {
           url = UrlConstant.BASE_URL+"getMpinByMobileNoTokenSdk";
            Log.e("finalurl", url);
            jsonBody = new JSONObject();
            try {
                jsonBody.put("mobileNo", phonenum);
                // The body sends the saved passcode, while the passcode argument is what gets
                // written back on success.
                jsonBody.put("mPin", sharedPref.getString("SPARK_KEY_PASSCODE", ""));
                jsonBody.put("DEVICEID", Device_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            passtype = "MPIN";
        } else {
         url = UrlConstant.BASE_URL+"getActivePasswordByMobileNoTokenSdk";
            Log.e("finalurl1", url);
            jsonBody = new JSONObject();
            try {
                jsonBody.put("mobileNo", phonenum);
                jsonBody.put("password", sharedPref.getString("SPARK_KEY_PASSCODE", ""));
                jsonBody.put("DEVICEID", Device_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            passtype = "PASSWORD";
        }

        Log.e("finalurl", url);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Logging in. Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (jsonBody), new Response.Listener<JSONObject>() {
            public String responseCode1;

            @Override
            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                try {
                    responseCode1 = response.getString("code").toString();
                    Log.e("aaaa", responseCode1);

                    if (responseCode1.equals("200")) {


                        String memberId;

                        String token = response.getString("Token");

                        if (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", null).matches("MPIN")) {
                            memberId = response.getString("memberid").toString();
                        } else {
                            memberId = response.getString("memberid").toString();
                        }
                        // The type chosen above is written back, so the next replay picks the same
                        // endpoint.
                        editor.putString("phoneNum", phonenum);
                        editor.putString("Token", token);
                        editor.putString("memberID", memberId);
                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", passtype);
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);


                        editor.commit();

                        // Started through the passed context, which may be the activity given to
                        // onActivityResult1.
                        Intent intent = new Intent(context, BottomNavigationActivty.class);
                        context.startActivity(intent);

                    } else if (responseCode1.equals("504")) {
                        Log.e("otp", "ddd");
                        mob_no = response.getString("mobileNo");
                        response.getString("otp");
                        ref_no = response.getString("refNo");
                        custId = response.getString("custId");
                        passCode = passcode;
                        pass_type = passtype;
                        otp_verification(custId, context);
                    }
                    else if (responseCode1.equals("706")) {
                        editor = sharedPref.edit();
                        String memberid = response.getString("memberid");
                        String contractId = response.getString("contractId");

                        Log.e("memberId",memberid);
                        editor.putString("memberID", memberid);
                        editor.putString("contractId", contractId);

                        String token = response.getString("Token");
                        editor.putString("Token", token);

                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", passtype);
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);
                        editor.putString("State", selectedstatename);
                        editor.putString("phone", phonenum);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                    }
                    else if (responseCode1.equals("707")) {
                        editor = sharedPref.edit();
                        String memberid = response.getString("memberid");
                        String contractId = response.getString("contractId");

                        editor.putString("memberID", memberid);
                        editor.putString("contractId", contractId);

                        String token = response.getString("Token");
                        editor.putString("Token", token);

                        editor.putString("SPARK_KEY_PASSCODE", passcode);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", passtype);
                        editor.putString("passcode", passcode);
                        editor.putBoolean("isloggedin", true);
                        editor.putString("State", selectedstatename);
                        editor.putString("phone", phonenum);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                    }
                    else if (responseCode1.equals("300")) {
                       alertdialogs1.customAlertDialog(context, "No user found", "No user found, please login with valid Mobile number",12, "Done","");
                        responseCode1=null;
                    } else if (responseCode1.equals(UrlConstant.USER_ACC_INACTIVE)) {
                       alertdialogs1.customAlertDialog(context, "Account is inactive.","Your account is inactive,Contact administrator to activate it.",12, "Done","");
                        responseCode1=null;
                    }
                    else if (responseCode1.equals("708")) {

                    } else {
                        Log.e("aaa", "crahing");
                        alertdialogs1.serverconnectionerrorshow(context, 1);
                    }

                } catch (JSONException e) {
                    Log.e("aaa", "crahing");
                    alertdialogs1.serverconnectionerrorshow(context,1);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(context)){
                    alertdialogs1.serverconnectionerrorshow(context,1);
                    Log.e("aaa", "crahing");
                } else {
                    alertdialogs1.internetconnectionerrorshow(context, 1);
                    Log.e("aaa", "crahing");
                }
            }
        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Shows the OTP dialog and keeps a ten-minute countdown (600000 ms with 1000 ms ticks) in the
     * timings view. Submit needs exactly five characters and then calls check_device. Cancel and a
     * valid Submit both stop the timer. Because the builder's buttons close the dialog after their
     * listener runs, a short OTP leaves only the type-8 alert, whose callback reopens this dialog.
     */
    private void otp_verification(String custId, Context context) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View promptView = factory.inflate(R.layout.registered_otp, null);
            EditText otp1 = (EditText) promptView.findViewById(R.id.otp1);
            timings = (TextView) promptView.findViewById(R.id.timeings);
            TextView resendotp = (TextView) promptView.findViewById(R.id.resendotp);

            // A running timer keeps going across reopenings, and it updates the timings view found
            // most recently.
            if (countdowntimer == null) {
                countdowntimer = new CountDownTimer(600000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // For example, 125000 ms left gives 125 s, which splits into 2 min and 5 s
                        // and shows " 2:05".
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));
                    }

                    public void onFinish() {
                        countdowntimer = null;
                    }
                }.start();
            }
        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // linearLayout is passed as the anchor for the resend snackbars.
                resendotptomobile1(context,linearLayout);
            }
        });
            alert.setCancelable(false);
            alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {

                    final String otpCode = otp1.getText().toString();
                    if (otpCode.isEmpty() || otpCode.length() != 5) {
                            alertdialogs.customAlertDialog(getActivity(),"OTP verification","Please enter the 5 digit OTP",8, "Done","");

                    } else {
                        dialog.cancel();
                        if (countdowntimer != null) countdowntimer.cancel();
                        countdowntimer = null;
                        // custId is passed on as the member id argument of check_device.
                        check_device(otpCode, custId, context);

                    }

                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (countdowntimer != null) countdowntimer.cancel();
                    countdowntimer = null;

                }
            });


            alert.setView(promptView);
            alert.show();
        } catch (Exception e) {
            // Any failure while building the dialog is only logged, so no dialog appears.
            Log.e("exception", String.valueOf(e));
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send the OTP again. With all three saved keys present, it uses the saved
     * phone and passcode and picks the MPin or password endpoint by the saved type. Otherwise it
     * uses the typed phone and MPin on the MPin endpoint. The base URL is whatever the last login
     * call set.
     */
    private void resendotptomobile1(Context context, View view) {
        String url = null;
        JSONObject jsonBody = new JSONObject();

        if (!TextUtils.isEmpty(sharedPref.getString("phoneNum", null))
                && !TextUtils.isEmpty(sharedPref.getString("urlstate", null))
                && !TextUtils.isEmpty(sharedPref.getString("State", null))) {


            if (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", null).matches("MPIN")) {
                url = UrlConstant.BASE_URL+"getResendOtpForDeviceCheckingMpin";
                Log.e("finalurl", url);
                jsonBody = new JSONObject();
                try {
                    jsonBody.put("mobileNo", sharedPref.getString("phoneNum", null));
                    jsonBody.put("mPin", sharedPref.getString("SPARK_KEY_PASSCODE", ""));
                    jsonBody.put("DEVICEID", Device_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                url = UrlConstant.BASE_URL+"getResendOtpForDeviceCheckingPassword";
                Log.e("finalurl1", url);
                jsonBody = new JSONObject();
                try {
                    jsonBody.put("mobileNo", sharedPref.getString("phoneNum", null));
                    jsonBody.put("password", sharedPref.getString("SPARK_KEY_PASSCODE", ""));
                    jsonBody.put("DEVICEID", Device_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }else{

            try {
                url = UrlConstant.BASE_URL+"getResendOtpForDeviceCheckingMpin";
                jsonBody.put("mobileNo", phone);
                jsonBody.put("mPin",pass1);
                jsonBody.put("DEVICEID", Device_id);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ssnsnns", String.valueOf(e));
            }
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(" Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.e("url", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (jsonBody), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseCode = "";
                progressDialog.dismiss();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.matches("200")) {

                    }
                    Log.e("Code", String.valueOf(response));
                } catch (JSONException e) {
                      snackbar = Snackbar.make(view, "Error while sending OTP", Toast.LENGTH_SHORT);
                    snackbar.show();

                }

                // 504 here means resent: the new refNo replaces ref_no, so check_device sends the
                // latest reference.
                if (responseCode.equals("504")) {
                    try {
                        ref_no = response.getString("refNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                      snackbar = Snackbar.make(view, "OTP resent successfully",Toast.LENGTH_SHORT);
                    snackbar.show();

                } else if (responseCode.equals("403")) {
                    try {
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                      snackbar = Snackbar.make(view, "OTP sending failed ", Toast.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error));
                progressDialog.dismiss();
                      snackbar = Snackbar.make(view, "Internet error", Toast.LENGTH_SHORT);
                snackbar.show();
            }
        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);



    }

    /**
     * Sends the OTP with the refNo, mobile number and member id from the 504 step, plus device id,
     * model and IP. On 200 it saves the session with the passcode and type kept from the 504 step
     * and opens the main screen. 305, 306 and 307 show type-8 alerts that let the user reopen the
     * OTP dialog, and any other code shows the generic server error.
     */
    private void check_device(String otpcode ,String member_id, Context context) {



        String url = UrlConstant.BASE_URL+"otpVerificationforLoginSdk";
        Log.e("URL", url);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(" Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The model name is read again so the request carries current build values.
        Device_Model = getDeviceName();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("refNo", ref_no);
            jsonBody.put("otp", otpcode);

            jsonBody.put("memberid", member_id);

            jsonBody.put("DEVICEID", Device_id);
            jsonBody.put("DEVICEMODEL", Device_Model);
            jsonBody.put("IPADDRESS", Device_ip);
            jsonBody.put("mobileNo", mob_no);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (jsonBody), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    String responseCode = response.getString("code").toString();
                    Log.e("resp", responseCode);

                    if (responseCode.equals("200")) {

                        String member_id = response.getString("memberid");
                        String token =response.getString("Token");
                        editor.putString("memberID", member_id);

                        editor.putString("Token",token);
                        editor.putString("phoneNum", mob_no);
                        editor.putString("SPARK_KEY_PASSCODE", passCode);
                        // The member id is also stored under SPARK_KEY_ID; this path does not
                        // write the "passcode" key.
                        editor.putString("SPARK_KEY_ID", member_id);
                        editor.putString("SPARK_KEY_PASSCODE_TYPE", pass_type);
                         editor.putBoolean("isloggedin", true);


                        editor.commit();

                        Intent intent = new Intent(context, BottomNavigationActivty.class);
                        context.startActivity(intent);

                    } else if (responseCode.equals("305")) {
                        alertdialogs.customAlertDialog(context, "No sufficient fund", "No sufficient fund in your spark account",8, "Done","");

                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(context, "OTP verification", "The entered OTP is invalid.",8, "Ok","");

                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(context, "OTP verification", "The entered OTP has expired.",8, "Ok","");

                    }else{
                        alertdialogs.serverconnectionerrorshow(context,1);

                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(context,1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(context)){
                    alertdialogs.serverconnectionerrorshow(context,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(context,1);
                }
            }
        });

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fingerprint success from FingerprintUiHelper. It switches the icon, hides the error text,
     * closes the dialog, and replays the saved phone and passcode. The call is posted 100 ms later
     * on a Handler bound to the current thread's looper, so the dialog is already dismissed when
     * the progress dialog appears.
     */
    @Override
    public void onAuthenticated() {
        imagebutton.setBackgroundResource(R.mipmap.ic_phonelockorange);
        errorbutton.setVisibility(View.GONE);
         alertdia.dismiss();

        final String phoneNum =sharedPref.getString("phoneNum", null);
        final String passcode =sharedPref.getString("SPARK_KEY_PASSCODE",null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                quickaccessmethod1(phoneNum, passcode, getActivity());
                Log.e("aaa", "Working");
            }
        },100);

    }

    /**
     * Every fingerprint error takes the password fallback.
     */
    @Override
    public void onError() {

        goToBackup();

    }

    /**
     * Switches to the password stage, opens the host's password flow, and on API 23+ stops the
     * sensor. getDialog may call this before alertdia is assigned, since no dialog is touched
     * here.
     */
    private void goToBackup() {
        mStage = Stage.PASSWORD;
        updateStage();
        verifyPassword();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintUiHelper.stopListening();
        }
    }

    /**
     * Only FINGERPRINT sets labels ("Cancel" and "Use Phone PIN"); PASSWORD leaves the buttons as
     * they are.
     */
    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setText("Use Phone PIN");
                break;
            default:
                break;
        }
    }

    /**
     * Handles a lock-screen confirmation result. Only LOCK_REQUEST_CODE is acted on: RESULT_OK
     * replays the saved credentials through quickaccessmethod1 after 100 ms, and any other result
     * shows a "failed" toast. Preferences and editor are bound again from the passed context
     * instead of relying on those set in onCreateView.
     */
    public void onActivityResult1(Context context , int requestCode, int resultCode, Intent data){
        Log.e("aaa",String.valueOf(requestCode)+"  "+String.valueOf(resultCode));
        if (requestCode == LOCK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sharedPref = context.getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);

                editor =  sharedPref.edit();

                final String phoneNum =sharedPref.getString("phoneNum", null);
                final String passcode =sharedPref.getString("SPARK_KEY_PASSCODE",null);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quickaccessmethod1(phoneNum, passcode, context);
                    }
                },100);

            } else {
                Toast.makeText(context,"failed",Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * isKeyguardSecure is true when a PIN, pattern or password protects the device; below API 16
     * this always reports false.
     */
    private  boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return keyguardManager.isKeyguardSecure();

        return false;
    }

    /**
     * Applies the look of the unlock option from the saved "phoneUnlock" flag: true gives the
     * orange icon and brown text with the disabled hint hidden, and false gives the black icon
     * with the hint shown. The text view is visible in both cases.
     */
    private void hasPhoneLock() {

        if (sharedPref.getBoolean("phoneUnlock", false)) {
            disabledfingerprintlayout.setVisibility(View.GONE);
            enabledFingerprinttextTv.setVisibility(View.VISIBLE);
            enabledFingerprinttextTv.setTextColor(getResources().getColor(R.color.brown));
            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phonelockorange);

        }else{

            disabledfingerprintlayout.setVisibility(View.VISIBLE);
            enabledFingerprinttextTv.setVisibility(View.VISIBLE);
            enabledFingerprinttextTv.setTextColor(getResources().getColor(R.color.fifthlevelblack));
            fingerprintbutton.setBackgroundResource(R.mipmap.ic_phoneunlock_black);
        }


    }

}
