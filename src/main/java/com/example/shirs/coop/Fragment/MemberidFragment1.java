/*
 * Runs a member login screen: the user picks a state from a bottom sheet, enters a phone number
 * and password, and the credentials are posted with Volley, with the next step chosen by the
 * "code" string in the reply. When the view is created it collects device data (a model string,
 * ANDROID_ID and an IP address) that later requests carry. memberlogin writes the state and a URL
 * state code to the "userLoggedIn" preferences before it builds the request URL. A "504" reply
 * opens an OTP dialog; its submit button calls check_device and its resend link calls
 * resendotptomobile1. Both read the phone, password, reference number and device values that
 * earlier steps left in fields. Successful paths store the member ID, token and login flags in the
 * same preferences and start the next activity.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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
import com.example.shirs.coop.ActivityPackage.SetPasswordActivity;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse through callback, which can reopen the OTP dialog; alertdialogs
 * is built with this fragment as its constructor argument.
 */
public class MemberidFragment1 extends Fragment implements ShowListenerResponse{
    private EditText phoneEt, password;
    private CoordinatorLayout linearLayout;
    private Button passwordlogin, forgotpassword;
    /**
     * Set from the input fields on each login click and read again by memberlogin's reply handler,
     * resendotptomobile1 and check_device, so a resend or OTP check reuses the credentials from
     * the last click.
     */
    private  String phonenumber, password1;
    /**
     * Starts empty, so the TextUtils.isEmpty check in the login click rejects every attempt until
     * a state is chosen in getBottomSheet.
     */
    private  String selectedstatename="";
    private Snackbar snackbar;
    private TextView termTv, termTv1, termTv2, termTv3 ,statespinner;
    /**
     * Holds the last login reply code; some error branches set it back to null once their dialog
     * is shown.
     */
    private String responseCode;
    /**
     * Filled from a "504" login reply; check_device sends all three, and resendotptomobile1
     * replaces ref_no when the resend succeeds.
     */
    private  String ref_no, custId, mob_no;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private ItemAdapter1 mAdapter;
    private TextView timings;
    /**
     * Computed once in onCreateView and sent with requests: Device_id as DEVICEID, and
     * Device_Model and Device_ip only in check_device.
     */
    private  String Device_id ,Device_ip, Device_Model;
    /**
     * Kept across OTP dialog openings so a reopened dialog continues the running countdown instead
     * of starting a new one; the dialog's Cancel button sets it back to null.
     */
    private  CountDownTimer countdowntimer;
    private  SharedPreferences sharedPref;
    private Basesalertdialog alertdialogs;
    /**
     * Editor on sharedPref made in onCreateView; the 706 and 707 reply branches replace it with a
     * fresh editor before writing.
     */
    private  SharedPreferences.Editor editor;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, captures device details, and wires the state picker, the policy
        // links, the login button and the forgot-password button.
        View rootView = inflater.inflate(R.layout.memberidfrag1, container, false);
        alertdialogs = new Basesalertdialog(this);
        // Private preferences named "userLoggedIn" hold the login state, phone, state, URL state
        // code, member ID and token shared by every request path here.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", getActivity().MODE_PRIVATE);
        editor = sharedPref.edit();
        // Builds a string of manufacturer, model and release, then the name of the VERSION_CODES
        // field found at index SDK_INT in the reflected field array.
        Device_Model =  android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE+ " " +  android.os.Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        // ANDROID_ID is sent as DEVICEID in all three request bodies.
        Device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi address is the default; the branch below overwrites it depending on which
        // network is up.
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is null-checked before use, because getNetworkInfo can return null for a
        // network type the device lacks.
        boolean is3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean iswifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        // With no network the fragment only shows a toast and keeps building the view, so
        // Device_ip keeps the Wi-Fi value from above.
        if (!is3g && !iswifi) {
            Toast.makeText(getActivity(), "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        } else {
            // Mobile data wins when both networks are up. getIpv4 can return null; JSONObject.put
            // with a null value drops the key, so check_device would then send no IPADDRESS.
            if (is3g) {
                Device_ip = getIpv4();
            } else if (iswifi) {
                Device_ip = getWifiIPAddress();
            }
        }

        linearLayout = (CoordinatorLayout) rootView.findViewById(R.id.memberlayout);
        phoneEt = (EditText) rootView.findViewById(R.id.phonenumber);
        termTv = (TextView) rootView.findViewById(R.id.linkfirst);
        termTv1 = (TextView) rootView.findViewById(R.id.link);
        termTv2 = (TextView) rootView.findViewById(R.id.link1);
        termTv3 = (TextView) rootView.findViewById(R.id.linksec);
        statespinner=(TextView) rootView.findViewById(R.id.statespinner);
        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Opens the state list; the choice sets selectedstatename, which the login click
              // checks.
              getBottomSheet();

            }
        });
        termTv.setText("By logging in, you agree to our ");
        // Html.fromHtml turns the font tag into colored text so the link stands out from the plain
        // lead-in text in termTv.
        termTv1.setText(Html.fromHtml("<font color=\"#f7931e\">Terms and Conditions</font>"));
        termTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://coop-portal.example/terms-of-use/");
                // ACTION_VIEW with an http(s) Uri hands the page to whatever app handles web
                // links, usually a browser.
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }
        });
        termTv3.setText(" & ");
        termTv2.setText(Html.fromHtml("<font color=\"#f7931e\">Privacy Policy</font>"));
        termTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://coop-portal.example/privacy-policy/");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }
        });


        password = (EditText) rootView.findViewById(R.id.password);
        forgotpassword = (Button) rootView.findViewById(R.id.forgotpassword);
        passwordlogin = (Button) rootView.findViewById(R.id.login);
        passwordlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber=phoneEt.getText().toString();
                password1=password.getText().toString();
                // Login runs only with a state chosen, a phone of exactly 10 characters and a
                // non-empty password; the checks below pick one message otherwise. For example, a
                // state chosen, "98765" and any password fail the first two checks and the
                // 10-digit check, so the last snackbar appears. A state chosen, ten digits and an
                // empty password reach Errortoast.
                if(!phonenumber.isEmpty()&&phonenumber.length()==10&&!password1.isEmpty()&&!TextUtils.isEmpty(selectedstatename)){
                    memberlogin(phonenumber,password1);

                }
                else if(TextUtils.isEmpty(selectedstatename)){
                    snackbar = Snackbar.make(linearLayout, "Please select your state", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(!phonenumber.isEmpty()&&phonenumber.length()==10){
                    Errortoast();
                }
                else{
                    snackbar = Snackbar.make(linearLayout, "Please enter valid 10 digit mobile number", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot password only starts SetPasswordActivity; no fields from this screen are
                // passed along.
                Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Shared snackbar for a well-formed phone that fails login validation, which here means an
     * empty password.
     */
    private void Errortoast() {
        snackbar = Snackbar.make(linearLayout, "Please check member ID and password", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Writes the state choice to preferences, posts phone, password and device ID to the login
     * endpoint, and routes on the reply code. Success stores session data and navigates, "504"
     * starts OTP verification, and other codes show dialogs.
     */
    private void memberlogin(String phonenumber, String password1) {
        // a different state or phone number invalidates the fingerprint unlock
        if(sharedPref.getBoolean("phonehasfingerprint", false) ){
            // A missing stored State also clears phoneUnlock, the same as a changed state or
            // phone.
            if(TextUtils.isEmpty(sharedPref.getString("State", "")) ){
                editor.putBoolean("phoneUnlock", false);
                editor.commit();
            }
            else if(!sharedPref.getString("State", "").matches(selectedstatename)
                    || !sharedPref.getString("phoneNum", "").equals(phonenumber)){
                editor.putBoolean("phoneUnlock", false);
                editor.commit();
                Log.e("aaa","check");
            }
        }
        // Only these two names map to a URL state code. Any other value would leave both State and
        // urlstate at whatever was stored before.
        if(selectedstatename.matches("Karnataka")){
            editor.putString("State", selectedstatename);
            editor.putString("urlstate","KA");
            editor.commit();

        }
        else if(selectedstatename.matches("Maharashtra")){
            editor.putString("State", selectedstatename);
            editor.putString("urlstate","MH");
            editor.commit();
        }
        // Called before BASE_URL is read on the next line, so whatever it sets applies here.
        // resendotptomobile1 and check_device read BASE_URL without calling it again and rely on
        // this earlier call.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        String url = UrlConstant.BASE_URL + "getActivePasswordByMobileNoTokenSdk";
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Logging in Please wait...");
        progressDialog.show();
        // Non-cancelable, so the only way the dialog closes is the dismiss call in one of the two
        // listeners below.
        progressDialog.setCancelable(false);
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so with these string
        // keys the catch is not reached in practice.
        try {
            jsonObject.put("mobileNo", phonenumber);
            jsonObject.put("password", password1);
            jsonObject.put("DEVICEID", Device_id);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // getString throws if "code" is missing; the catch at the end of this
                            // handler turns that into the server-error dialog.
                            responseCode = response.getString("code").toString();
                            Log.e("code", responseCode);
                            if (responseCode.equals("200")) {
                                // Stores phoneNum, the value memberlogin compares on the next
                                // login to decide whether to clear phoneUnlock.
                                SharedPreferences.Editor editor1 = sharedPref.edit();
                                editor1.putString("phoneNum", phonenumber);
                                editor1.commit();
                                SharedPreferences.Editor editor2 = sharedPref.edit();
                                String memberID = response.getString("memberid");
                                String token = response.getString("Token");
                                editor2.putString("memberID", memberID);
                                editor2.putString("Token", token);
                                // The password is stored under SPARK_KEY_PASSCODE with type
                                // PASSWORD, next to the token and the isloggedin flag.
                                editor2.putString("SPARK_KEY_PASSCODE", password1);
                                editor2.putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD");
                                editor2.putBoolean("isloggedin", true);
                                editor2.commit();
                                // Also sets the static phone field on LoginActivity for later
                                // screens to read.
                                LoginActivity.ph_number=phonenumber;
                                Intent intent = new Intent(getActivity(), BottomNavigationActivty.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                            } else {
                                // A "504" reply must carry refNo, custId and mobileNo as well as
                                // otp; a missing key throws and shows the server-error dialog
                                // instead of the OTP prompt.
                                if(responseCode.equals("504")){
                                    // the OTP must be present; its value stays out of the log
                                    response.getString("otp");
                                    // Saved into fields because check_device and
                                    // resendotptomobile1 run later from dialog callbacks and need
                                    // these values.
                                    ref_no = response.getString("refNo");
                                    custId = response.getString("custId");
                                    mob_no = response.getString("mobileNo");
                                    LoginActivity.ph_number=mob_no;
                                    otp_verification(custId);


                                }
                                else if(!responseCode.equals("708")){
                                    // "706" and "707" store the same session keys plus contractId,
                                    // and both open ContractSignActivity. Unlike the "200" path
                                    // they write the phone under "phone" rather than "phoneNum",
                                    // and they also store State.
                                    if(responseCode.equals("706")){
                                        editor=sharedPref.edit();
                                        String memberID = response.getString("memberid");
                                        String contractid= response.getString("contractId");
                                        String token = response.getString("Token");

                                        editor.putString("memberID", memberID);
                                        editor.putString("contractId", contractid);
                                        editor.putString("Token", token);
                                        editor.putString("SPARK_KEY_PASSCODE", password1);
                                        editor.putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD");
                                        editor.putBoolean("isloggedin", true);
                                        editor.putString("State", selectedstatename);
                                        editor.putString("phone", phonenumber);;
                                        editor.commit();
                                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                                    }
                                    else if(responseCode.equals("707")){
                                        editor=sharedPref.edit();
                                        String memberID = response.getString("memberid");
                                        String contractid= response.getString("contractId");
                                        editor.putString("memberID", memberID);
                                        editor.putString("contractId", contractid);
                                        String token = response.getString("Token");
                                        Log.e("token",contractid);
                                        editor.putString("memberID", memberID);
                                        editor.putString("Token", token);
                                        editor.putString("SPARK_KEY_PASSCODE", password1);
                                        editor.putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD");
                                        editor.putBoolean("isloggedin", true);
                                        editor.putString("State", selectedstatename);
                                        editor.putString("phone", phonenumber);;
                                        editor.commit();
                                        Intent intent = new Intent(getActivity(), ContractSignActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                                    }
                                    else if(responseCode.equals("309")){
                                        // Incorrect-password dialog; responseCode is then cleared.
                                        alertdialogs. customAlertDialog(getActivity(), "Incorrect Password", "please enter valid Password", 12, "done", "");
                                        responseCode=null;

                                    }
                                    else if(responseCode.equals("403")){
                                        // Title and message come from the reply itself; a missing
                                        // key goes to the server-error catch.
                                        alertdialogs. customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 8, "Ok", "");

                                    }
                                    else if(responseCode.equals("300")){
                                        alertdialogs. customAlertDialog(getActivity(), "No user found", "No user found, please login with valid Mobile number", 12, "done", "");
                                        responseCode=null;
                                    }
                                    else if(responseCode.equals(UrlConstant.USER_ACC_INACTIVE)){
                                        alertdialogs.customAlertDialog(getActivity(), "Account is inactive.", "Your account is inactive,Contact administrator to activate it.", 12, "done","");
                                        responseCode=null;
                                        responseCode=null;
                                    }
                                    else {
                                        Log.e("error", "gggg");
                                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Distinguishes a server failure from a lost connection by checking connectivity
                // when the error arrives, not when the request was sent.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {

                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                    Log.e("error", String.valueOf(error));
                } else {
                  alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        });
        jsObjRequest.setShouldCache(false);
        // 20 000 ms timeout and 0 retries, so each login is tried exactly once; the backoff
        // multiplier has no effect with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Returns the first non-loopback address on any interface, which can be IPv6, or "" when none
     * exists or enumeration throws.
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
        } // for now eat exceptions
        return "";
    }

    public String getWifiIPAddress() {
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Walks every interface and returns the first non-loopback IPv4 address, printing each address
     * seen. It returns null when none matches or enumeration throws.
     */
    public String getIpv4() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());
                    // for getting IPV4 format
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Shows the OTP entry dialog with a countdown and resend link; custId is passed on to
     * check_device when a 5-character OTP is submitted.
     */
    private void otp_verification(String custId) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View subView = inflater.inflate(R.layout.registered_otp, null);
            final EditText otp1 = (EditText) subView.findViewById(R.id.otp1);
             // The field is pointed at the new dialog's label each time, so an existing timer's
             // onTick writes into the most recently opened dialog.
             timings = (TextView) subView.findViewById(R.id.timeings);
            TextView resendOtp = (TextView) subView.findViewById(R.id.resendotp);
            if(countdowntimer==null) {
                // 1000*60*10 = 600 000 ms, a ten-minute countdown ticking every second. Example:
                // 125 000 ms left gives 125 s, so 2 minutes and 5 seconds, shown as " 2:05".
                countdowntimer =new CountDownTimer(1000*60*10, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" "+minutes + ":"+ String.format("%02d", seconds));
                    }
                    public void onFinish() {
                    }
                }.start();

            }
            resendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend posts the stored phone, password and device ID again; the dialog
                    // stays open while it runs.
                    resendotptomobile1();
                }
            });

            // Not cancelable, so back-press and outside taps do nothing; only Submit or Cancel
            // closes it.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                    String otp = otp1.getText().toString();
                    // Only length is checked, so any 5 characters pass. Submit does not stop the
                    // countdown; only Cancel does.
                    if (!otp.isEmpty()&&otp.length()==5) {
                        dialog.cancel();
                        check_device(otp, custId);
                    } else {
                        // The dialog has already closed on the button press; 8 is also the value
                        // callback matches on to call otp_verification again.
                        alertdialogs.customAlertDialog(getActivity(), "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");
                    }

                }
            });

            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Stopping the timer and clearing the field means the next
                            // otp_verification call starts a fresh ten-minute countdown.
                            countdowntimer.cancel();
                            countdowntimer =null;
                        }
                    });
            alertDialog.setView(subView);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to resend the OTP, using the phone and password fields captured at the last
     * login click and the BASE_URL left by memberlogin.
     */
    private void resendotptomobile1() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mobileNo", phonenumber);
            jsonObject.put("password", password1);
            jsonObject.put("DEVICEID", Device_id);
        } catch (Exception e) {
        }
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL+"getResendOtpForDeviceCheckingPassword";
        Log.e("url", url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts empty, so a reply without "code" falls through to the else branch
                        // below.
                        String code = "";
                        progressDialog.dismiss();
                        try {
                            code = response.getString("code").toString();
                            Log.e("code", String.valueOf(response));
                        } catch (JSONException e) {
                            // After this snackbar the code is still "", so the final else also
                            // runs and shows "OTP sending failed" too.
                            snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        if (code.equals("504")) {
                            try {
                                // A successful resend replaces ref_no, so the next check_device
                                // sends the new reference number.
                                ref_no = response.getString("refNo");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (code.equals("403")) {
                            try {
                                // Uses 28 rather than the 8 used in the login and OTP-check paths.
                                alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any Volley error here, timeout or server error included, is reported as an
                // internet error, with no connectivity check.
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }


    /**
     * Verifies the OTP by posting the reference number, OTP, customer ID, device details and
     * mobile number. A "200" reply stores the session like a direct login; other codes show
     * specific dialogs.
     */
    private void check_device(String otp, String customerid) {
        String url = UrlConstant.BASE_URL+"otpVerificationforLoginSdk";
        Log.e("URL", url);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // ref_no and mob_no come from the "504" login reply or a later resend, so this runs
            // correctly only after memberlogin has handled a "504".
            jsonObject.put("refNo", ref_no);
            jsonObject.put("otp", otp);
            // customerid is sent under the "memberid" key; otp_verification passes the custId from
            // the login reply.
            jsonObject.put("memberid", customerid);
            jsonObject.put("DEVICEID", Device_id);
            jsonObject.put("DEVICEMODEL", Device_Model);
            jsonObject.put("IPADDRESS", Device_ip);
            jsonObject.put("mobileNo", mob_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            String code = response.getString("code").toString();
                            Log.e("resp", code);
                            if (code.equals("200")) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // Stores the phone typed at login, not mob_no from the reply, so
                                // the next memberlogin comparison uses the typed number.
                                editor.putString("phoneNum",phonenumber );
                                editor.commit();
                                SharedPreferences.Editor editor1 = sharedPref.edit();
                                String memberID = response.getString("memberid");
                                String token = response.getString("Token");
                                editor1.putString("memberID", memberID);
                                editor1.putString("Token", token);
                                editor1.putString("SPARK_KEY_PASSCODE", password1);
                                editor1.putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD");
                                editor1.putBoolean("isloggedin", true);
                                editor1.commit();
                                Intent intent = new Intent(getActivity(), BottomNavigationActivty.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                            } else {

                                // "305", "306", "307" and "403" get their own dialogs; any other
                                // code gets the generic server error.
                                if (code.equals("305")) {
                                    alertdialogs. customAlertDialog(getActivity(), "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                                } else if (code.equals("307")) {
                                    alertdialogs. customAlertDialog(getActivity(), "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                                } else if (code.equals("403")) {
                                    alertdialogs. customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 8, "Ok", "");
                                } else if (code.equals("306")) {
                                    alertdialogs. customAlertDialog(getActivity(), "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                                } else {
                                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                                }
                            }

                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {

                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {

                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        });
        jsObjRequest.setShouldCache(false);
        // Same single-attempt policy as login: 20 s timeout, no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
    /**
     * Builds a bottom sheet listing the two states; tapping one closes the sheet and sets both
     * selectedstatename and the label text.
     */
    private  void getBottomSheet(){
        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView=(ListView)sheetView.findViewById(R.id.recyclerView);

        // Final so the item listener can read it; the position from the click indexes straight
        // into this list.
        final ArrayList<StateList> items = new ArrayList<>();
        items.add(new StateList("Karnataka", "Northfield Savings Union"));
        items.add(new StateList("Maharashtra", "Westbrook Savings Union"));

        mAdapter = new ItemAdapter1(items, getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                bottomSheetDialog.dismiss();
                // getState gives the name that memberlogin compares to "Karnataka" and
                // "Maharashtra" to pick the URL state code.
                selectedstatename=items.get(position).getState();
                statespinner.setText(items.get(position).getState());
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();

    }

    @Override
    public void callback(String value) {
      // Only "8" reopens the OTP dialog, with the custId saved from the last "504" reply; other
      // values are ignored.
      if(value.matches("8")){
          otp_verification(custId);
      }
    }
    /**
     * Reports whether the keyguard is secured by a PIN, pattern or password; below Jelly Bean the
     * check is skipped and false is returned.
     */
    private boolean isDeviceSecure() {
        boolean isSecure = false;
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(getActivity().KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            isSecure = keyguardManager.isKeyguardSecure();
        }

        return isSecure;
    }
}
