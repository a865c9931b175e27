/*
 * Shows the member's KYC status for five documents (signature, photo, PAN, Aadhaar front and back)
 * and opens the upload flow for the ones still needed. onCreate reads the member ID and credential
 * values from the "userLoggedIn" preferences, sets the base URL, binds the views and calls
 * getDucumentdetail. The response sets one boolean per document, fills each description label, and
 * picks icons through getKycColor; it then enables or disables the submit button. submitdocuments
 * passes those booleans to NewKycFlowActivity once camera and storage permissions are granted. If
 * they are not granted, it shows either an explanation dialog or an app-settings dialog, depending
 * on a stored "Permission" flag. Back and up both return to BottomNavigationActivty.
 */
package com.example.shirs.coop.ActivityPackage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KYCpleasecompleActivity extends AppCompatActivity implements ShowListenerResponse {
    private Basesalertdialog alertDialogs;
    /**
     * Values read once in onCreate and sent as request headers by getDucumentdetail; each is an
     * empty string when its preference is absent. Responsecode holds the "code" of the latest
     * status response.
     */
    private String memberID, Responsecode,Sparkpasscode,SparkpasscodeType,Token;
    private Button aadharRegistation;
    /**
     * One flag per document, true when the server reports that document as pending or verified,
     * meaning no new upload is needed. They start false, so until the fetch returns every document
     * counts as still needed.
     */
    Boolean isaadhaar1=false,isaadhaar2=false,isphoto=false,ispan=false,issign=false,submission=false;
    private ImageView signimage, photoimage, panimage, aadharimage,aadharimage2;
    private TextView signdescTv, photodescTv, pandescTv, aadhardescTv,aadhardesc2Tv;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Assigned in getDucumentdetail so that onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycpleasecomple);
        // Changes the default locale for the whole process, not just for this activity.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertDialogs = new Basesalertdialog(KYCpleasecompleActivity.this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Must run before getDucumentdetail, which builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode =  sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType =  sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPref.getString("Token","");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
        signimage = (ImageView) findViewById(R.id.signimage);
        signdescTv = (TextView) findViewById(R.id.signdesc);

        photoimage = (ImageView) findViewById(R.id.photoimage);
        photodescTv = (TextView) findViewById(R.id.photodesc);

        panimage = (ImageView) findViewById(R.id.panimage);
        pandescTv = (TextView) findViewById(R.id.pandesc);

        aadharimage = (ImageView) findViewById(R.id.aadharimage);
        aadhardescTv = (TextView) findViewById(R.id.aadhardesc);

        aadharimage2 = (ImageView) findViewById(R.id.aadharimage2);
        aadhardesc2Tv = (TextView) findViewById(R.id.aadhardesc2);

        aadharRegistation = (Button) findViewById(R.id.aadharRegistation);
        // Starts the asynchronous status fetch. The views above must already be bound, because the
        // response handler writes to them.
        getDucumentdetail();
        // The response has not arrived yet at this point, so this logs the initial false.
        Log.e("submission", String.valueOf(submission));


    }

    /**
     * Submit handler; the View argument is not used. Both CAMERA and WRITE_EXTERNAL_STORAGE must
     * be granted. The five flags tell NewKycFlowActivity which documents are already accepted.
     */
    public void submitdocuments(View v) {
        if (ContextCompat.checkSelfPermission(KYCpleasecompleActivity.this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCpleasecompleActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, NewKycFlowActivity.class);
            intent.putExtra("isaadhaar1", isaadhaar1);
            intent.putExtra("isaadhaar2", isaadhaar2);
            intent.putExtra("isphoto", isphoto);
            intent.putExtra("ispan", ispan);
            intent.putExtra("issign", issign);
            startActivity(intent);
        } else {
            // "Permission" becomes true only after the user taps Ok in getPermissiondialog. From
            // then on, a still-missing permission leads to the app-settings dialog instead of a
            // new request.
            Boolean isFirst = sharedPref.getBoolean("Permission", false);
            if (isFirst)
                getsettings();
            else
                getPermissiondialog();

        }


    }

    /**
     * GETs the status endpoint with the member ID in the query and the credentials as headers. A
     * progress dialog that the user cannot cancel stays up until either the success or the error
     * listener dismisses it. A code other than "200", or a missing key (getString throws
     * JSONException), shows the server error dialog.
     */
    private void getDucumentdetail() {
        final ProgressDialog progressDialog = new ProgressDialog(KYCpleasecompleActivity.this);
        progressDialog.setMessage("Fetching details,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "getdocsStatusV1_7_1?memabarID=" + memberID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            Responsecode = response.getString("code").toString();
                            // matches is a full regex match; "200" has no special characters, so
                            // only that exact text passes.
                            if (Responsecode.matches("200")) {
                                String Photo = response.getString("Photo");
                                String Pan = response.getString("Pan");
                                String AadharFront = response.getString("AdhaarFront");
                                String AadharBack = response.getString("AdhaarBack");
                                String ESignature = response.getString("E_Signature").toString();
                                String SignatureComment = response.getString("SignatureRejectionDescription").toString();
                                String PhotoComment = response.getString("PhotoRejectionDescription").toString();
                                String PanComment = response.getString("PanRejectionDescription").toString();
                                String AadharFrontComment = response.getString("AadharFrontRejectionDescription").toString();
                                String AadharBackComment = response.getString("AadharBackRejectionDescription").toString();
                                // A document counts as done only when its status is exactly
                                // "Pending verification" or "KYC verified" (case-sensitive). Any
                                // other text, such as a rejection or an empty status, leaves its
                                // flag false.
                                if (Photo.matches("Pending verification")||Photo.matches("KYC verified")){
                                    isphoto = true;
                                    submission=false;

                                }else {
                                    isphoto = false;
                                    submission=true;
                                    Log.e("submission_phot", String.valueOf(submission));

                                }

                                if (Pan.matches("Pending verification")||Pan.matches("KYC verified")){
                                    ispan = true;
                                    submission=false;

                                }else {
                                    ispan = false;
                                    submission=true;
                                }

                                if (AadharFront.matches("Pending verification")||AadharFront.matches("KYC verified")){
                                    isaadhaar1 = true;
                                    submission=false;
                                }else {
                                    isaadhaar1 = false;
                                    submission=true;
                                }

                                if (AadharBack.matches("Pending verification")||AadharBack.matches("KYC verified")){
                                    isaadhaar2 = true;
                                    submission=false;
                                }else {
                                    isaadhaar2 = false;
                                    submission=true;
                                }
                                // The signature also accepts "Signature verified", a status none
                                // of the other documents checks for.
                                if (ESignature.matches("Pending verification")||ESignature.matches("KYC verified")||ESignature.matches("Signature verified")){
                                    issign=true;
                                    submission=false;
                                }else {
                                    issign=false;
                                    submission=true;
                                }

                                // Each rejection description is shown with a leading space;
                                // getKycColor then puts an icon at the start of the same label.
                                signdescTv.setText(" " + SignatureComment);
                                photodescTv.setText(" " + PhotoComment);
                                pandescTv.setText(" " + PanComment);
                                aadhardescTv.setText(" " + AadharFrontComment);
                                aadhardesc2Tv.setText(" " + AadharBackComment);

                                // Statuses are uppercased and stripped of spaces to match
                                // getKycColor's keys; for example, "Pending verification" becomes
                                // "PENDINGVERIFICATION" and "KYC rejected" becomes "KYCREJECTED".
                                getKycColor(ESignature.toUpperCase().replace(" ", ""), signimage, signdescTv);
                                getKycColor(Photo.toUpperCase().replace(" ", ""), photoimage, photodescTv);
                                getKycColor(Pan.toUpperCase().replace(" ", ""), panimage, pandescTv);
                                getKycColor(AadharFront.toUpperCase().replace(" ", ""), aadharimage, aadhardescTv);
                                getKycColor(AadharBack.toUpperCase().replace(" ", ""), aadharimage2, aadhardesc2Tv);
                                  // When all five are accepted there is nothing left to upload, so
                                  // the button is disabled and faded to 0.19 alpha. Otherwise it
                                  // is enabled.
                                  if (issign&&isaadhaar1&&isaadhaar2&&ispan&&isphoto){
                                      aadharRegistation.setEnabled(false);
                                      aadharRegistation.setAlpha((float) 0.19);
                                  }else {
                                      aadharRegistation.setEnabled(true);
                                  }
                            } else
                                alertDialogs.serverconnectionerrorshow(KYCpleasecompleActivity.this, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertDialogs.serverconnectionerrorshow(KYCpleasecompleActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checks connectivity to decide between the server-error dialog and the
                // no-internet dialog.
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(KYCpleasecompleActivity.this))
                    alertDialogs.serverconnectionerrorshow(KYCpleasecompleActivity.this, 1);
                else
                    alertDialogs.internetconnectionerrorshow(KYCpleasecompleActivity.this, 1);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        // A new queue is created for each call and kept in the field for onDestroy.
        requestQueue = Volley.newRequestQueue(KYCpleasecompleActivity.this);
        requestQueue.add(jsonObjReq);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, so a fetch still in the queue is not carried on
        // after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with NEW_TASK brings back an existing home activity and clears everything
        // above it, including this screen. super is not called, so back does not just finish this
        // activity.
        Intent i = new Intent(this, BottomNavigationActivty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Same navigation as back. Returning false reports that the framework itself did not
        // perform up navigation.
        Intent i = new Intent(this, BottomNavigationActivty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        return false;
    }

    /**
     * ShowListenerResponse callback: ignores result and starts First, clearing the activities
     * above it.
     */
    @Override
    public void callback(String result) {

        Intent i = new Intent(KYCpleasecompleActivity.this, First.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    /**
     * Shown when permissions are still missing after the user has already accepted the explanation
     * dialog. The positive button opens this app's system details page, addressed by a "package"
     * URI built from getPackageName().
     */
    private void getsettings() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(" Camera or storage permissions are disabled").setCancelable(false).setMessage("Camera or storage permissions are disabled."
                + "Enable permissions for Spark IN in App Info->permissions")
                .setPositiveButton("Go to App Info", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        final Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        final Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // User cancelled the dialog
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * First-time explanation dialog. Ok stores the "Permission" flag with commit, which writes
     * synchronously, before requesting both permissions under request code 1. Any later denial
     * therefore leads to getsettings. "Not now" leaves the flag false, so the next tap shows this
     * dialog again.
     */
    private void getPermissiondialog() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("Enable Camera and storage permissions").setCancelable(false).setMessage("To enable you to upload KYC documents easily, Spark needs to access your phone's camera and storage.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        editor.putBoolean("Permission", true);
                        editor.commit();
                        ActivityCompat.requestPermissions(KYCpleasecompleActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    }
                }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // User cancelled the dialog
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This class only issues request code 1, whose array lists WRITE_EXTERNAL_STORAGE and then
     * CAMERA, so index 1 holds the camera result. The outcome is only logged; submitdocuments
     * checks both permissions again on the next tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Log.e("aaa", "Cancelled");
                }
                return;
            }
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                    Log.e("aaa", "Cancelled");
                }

                break;
            }
        }
    }
    /**
     * Takes a status already uppercased and stripped of spaces. It sets a circle image and a
     * start-side icon on the label: "NOKYC"/"NOSIGNATURE" mean not submitted, the "…REJECTED" pair
     * means rejected, and the "…VERIFIED" pair means approved. "PENDINGVERIFICATION" and any
     * unrecognized status, for example "" or "UNDERREVIEW", both get the pending icons.
     */
    public void getKycColor(String colore, ImageView image, TextView desc) {
        if (colore.matches("NOKYC")||colore.matches("NOSIGNATURE")) {
            image.setImageResource(R.drawable.ic_nothing_circle);
            desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_notsubmitted_s, 0, 0, 0);
        } else if (colore.matches("KYCREJECTED")||colore.matches("SIGNATUREREJECTED")) {
            image.setImageResource(R.drawable.ic_rejected_circle);
            desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_rejected_s, 0, 0, 0);
        } else if (colore.matches("KYCVERIFIED")||colore.matches("SIGNATUREVERIFIED")) {
            image.setImageResource(R.drawable.ic_verified_circle);
            desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_approved, 0, 0, 0);
        } else if (colore.matches("PENDINGVERIFICATION")) {
            image.setImageResource(R.drawable.ic_pending_circle);
            desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_pending_s, 0, 0, 0);
        } else {
            image.setImageResource(R.drawable.ic_pending_circle);
            desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_pending_s, 0, 0, 0);
        }
    }
}
