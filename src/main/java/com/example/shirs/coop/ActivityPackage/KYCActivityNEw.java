/*
 * Collects identity-document photos from the camera and uploads them to a server as Base64 JPEG
 * strings inside one JSON POST. The photo, PAN and Aadhaar sections are each shown or hidden from
 * intent extras, and each attach or reattach link launches a camera intent that writes to a fresh
 * MediaStore URI. onActivityResult routes each capture, by request code, to a handler that
 * compresses it into one of four byte arrays and shows a preview. Submit checks that every visible
 * section has its arrays filled and then calls kycregisters, which builds the document array and
 * posts it through Volley. The captured URIs survive activity recreation, but a capture must
 * finish before submit can send that document.
 */
package com.example.shirs.coop.ActivityPackage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Also implements ShowListenerResponse, whose callback sends the user to the bottom-navigation
 * screen with the back stack cleared above it.
 */
public class KYCActivityNEw extends AppCompatActivity implements ShowListenerResponse {
    private Button btnselect;
    private LinearLayout linearLayout;
    private Snackbar snackbar;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertDialogs;
    private String responseCode;
    private ImageView ivImage;
    private String userChoosenTask;
    /**
     * onActivityResult matches only the REQUEST_CAMERA values: 0 for the photo, 10 for PAN, 100
     * for the first Aadhaar image and 20 for the second. These four must stay distinct from each
     * other, or one capture would be routed to another document's handler.
     */
    private int REQUEST_CAMERA2 = 10, SELECT_FILE2 = 11;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private int REQUEST_CAMERA3 = 100, SELECT_FILE3 = 111;
    private int REQUEST_CAMERA4 = 20, SELECT_FILE4 = 211;
    private int REQUEST_FILE = 2;
    private int REQUEST_FILE1 = 12;
    private String memberId;
    boolean isPhoto = false, isPan = false, isAadhaar = false;
    /**
     * Each URI is the MediaStore row the camera app writes its full image into for that slot. It
     * is set just before launching the camera and read back in the matching onCaptureImageResult
     * handler.
     */
    private Uri mCapturedImageURI1;
    private Uri mCapturedImageURI2;
    private Uri mCapturedImageURI3, mCapturedImageURI4;
    private String base64String, docFilePath;

    private ImageView image1, image2, image3, image4;
    private TextView attachTv1, attachTv2, attachTv3, attachTv4;
    private TextView reattachTv1, reattachTv2, reattachTv3, reattachTv4;
    private LinearLayout photolatout, panlayout, aadhaarlayout;


    private File file;

    /**
     * Compressed JPEG bytes for the photo (first), PAN (second) and the two Aadhaar images (third,
     * fourth). A null entry means that slot has not been captured yet, and submit uses exactly
     * that to decide what is missing.
     */
    byte[] firstbytearray, secondbytearray;
    private byte[] thirdbytearray, forthbytearry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc1);
        // If the activity was recreated while the camera app was in front, the saved URIs are
        // restored here so onActivityResult can still find the file the camera wrote.
        if (savedInstanceState != null) {
            mCapturedImageURI1 = savedInstanceState.getParcelable("capturedUri1");
            mCapturedImageURI2 = savedInstanceState.getParcelable("capturedUri2");
            mCapturedImageURI3 = savedInstanceState.getParcelable("capturedUri3");
            mCapturedImageURI4 = savedInstanceState.getParcelable("capturedUri4");
        }
        // Replaces the process-wide default locale with English (India) for everything that
        // formats with the default from now on.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        sharedPref = getSharedPreferences(
                "userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        // The base URL stored under "urlstate" is handed to UrlConstant here, before any request
        // is built. kycregisters later reads UrlConstant.BASE_URL, so this call has to happen
        // first.
        String baseurl = sharedPref.getString("urlstate", "");
        UrlConstant.setBaseConstant(baseurl);
        // Read once here with "" as the default, and later placed in the request body as
        // "memberid".
        memberId = sharedPref.getString("memberID", "");


        Log.e("aaaa", String.valueOf(4096));
        // The startup prompt appears only when camera or storage permission is missing and Android
        // says a rationale should be shown. The platform returns false for that before the first
        // request and after "don't ask again", so in those cases no dialog appears here. The
        // attach links then lead to the settings dialog instead.
        if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) != PERMISSION_GRANTED || ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

            boolean cam = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            boolean store = shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE);

            if (cam == true || store == true) {

                getPermissiondialog();


            }


        }
        // R.id.submitinfo is the submit button, and its click handler further down checks the
        // captures before sending anything.
        btnselect = (Button) findViewById(R.id.submitinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Submit KYC documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        image1 = (ImageView) findViewById(R.id.image1);

        image2 = (ImageView) findViewById(R.id.image2);

        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);


        attachTv1 = (TextView) findViewById(R.id.attach1);
        attachTv2 = (TextView) findViewById(R.id.attach2);
        attachTv3 = (TextView) findViewById(R.id.attach3);
        attachTv4 = (TextView) findViewById(R.id.attach4);
        reattachTv1 = (TextView) findViewById(R.id.Reattach1);
        reattachTv2 = (TextView) findViewById(R.id.Reattach2);
        reattachTv3 = (TextView) findViewById(R.id.Reattach3);
        reattachTv4 = (TextView) findViewById(R.id.Reattach4);

        photolatout = (LinearLayout) findViewById(R.id.photolayout);
        panlayout = (LinearLayout) findViewById(R.id.panlayout);
        aadhaarlayout = (LinearLayout) findViewById(R.id.aadharlayout);
        // A true extra hides its section, while false or a missing extra keeps it visible.
        // Example: isphoto=true with the other two absent leaves only PAN and Aadhaar visible, and
        // submit then takes its general branch.
        Intent intent = getIntent();
        Boolean aadharVisibility = intent.getBooleanExtra("isaadhaar", false);
        Boolean photoVisibility = intent.getBooleanExtra("isphoto", false);
        Boolean panmVisibility = intent.getBooleanExtra("ispan", false);
        if (aadharVisibility != true) {
            aadhaarlayout.setVisibility(View.VISIBLE);
        }
        if (aadharVisibility == true) {
            aadhaarlayout.setVisibility(View.GONE);
        }
        if (photoVisibility != true) {
            photolatout.setVisibility(View.VISIBLE);
        }
        if (photoVisibility == true) {
            photolatout.setVisibility(View.GONE);
        }
        if (panmVisibility != true) {
            panlayout.setVisibility(View.VISIBLE);
        }
        if (panmVisibility == true) {
            panlayout.setVisibility(View.GONE);
        }
        // Photo slot. Each attach or reattach link for a slot calls that slot's camera method when
        // both camera and storage are granted, and otherwise opens the dialog pointing to the
        // app's settings. No runtime permission request is made from these links.
        attachTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent();


                } else {
                    getsettings();
                }
            }
        });

        // Reattach runs the same capture as attach. A new MediaStore row is created and the slot's
        // byte array is overwritten once the new capture is decoded.
        reattachTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent();


                } else {
                    getsettings();


                }
            }
        });


        // PAN slot, filled by cameraIntent2 and stored in secondbytearray.
        attachTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent2();


                } else {


                    getsettings();


                }
            }
        });
        reattachTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent2();


                } else {


                    getsettings();


                }
            }
        });
        // First Aadhaar image, filled by cameraIntent3 and stored in thirdbytearray.
        attachTv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent3();

                } else {


                    getsettings();


                }
            }
        });
        reattachTv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent3();

                } else {


                    getsettings();


                }
            }
        });
        // Second Aadhaar image, filled by cameraIntent4 and stored in forthbytearry. Aadhaar
        // counts as attached only when both this and the third array are set.
        attachTv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent4();

                } else {


                    getsettings();


                }
            }
        });
        reattachTv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.CAMERA) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(KYCActivityNEw.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                    cameraIntent4();

                } else {


                    getsettings();


                }
            }
        });


        // When all three sections are hidden, none of the branches below match, so a tap does
        // nothing.
        btnselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Three visibility combinations have their own branches: all three sections shown,
                // only PAN shown, or only Aadhaar shown. Any other combination with a visible
                // section requires and sends exactly the visible documents.
                if (photolatout.getVisibility() == View.VISIBLE && panlayout.getVisibility() == View.VISIBLE && aadhaarlayout.getVisibility() == View.VISIBLE) {
                    // When all are visible, the missing-document message is chosen in the order
                    // photo, then PAN, then Aadhaar. So only the first gap found is reported on
                    // each tap.
                    if (firstbytearray != null && secondbytearray != null && thirdbytearray != null && forthbytearry != null) {


                        try {
                            kycregisters(memberId, firstbytearray, secondbytearray, thirdbytearray, forthbytearry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (firstbytearray == null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, "Please attach photo documents", Snackbar.LENGTH_LONG);
                        snackbar.show();

                    } else if (secondbytearray == null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, "Please attach PAN documents", Snackbar.LENGTH_LONG);
                        snackbar.show();

                    } else if (thirdbytearray == null || forthbytearry == null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, "Please attach Aadhaar documents", Snackbar.LENGTH_LONG);
                        snackbar.show();

                    }


                } else if (photolatout.getVisibility() == View.GONE && panlayout.getVisibility() == View.VISIBLE && aadhaarlayout.getVisibility() == View.GONE) {

                    if (secondbytearray != null) {


                        try {
                            kycregisters(memberId, null, secondbytearray, null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (secondbytearray == null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, "Please attach PAN documents", Snackbar.LENGTH_LONG);
                        snackbar.show();

                    }


                } else if (photolatout.getVisibility() == View.GONE && panlayout.getVisibility() == View.GONE && aadhaarlayout.getVisibility() == View.VISIBLE) {


                    // Only Aadhaar visible: both Aadhaar images are required, and they are sent as
                    // two separate entries.
                    if (thirdbytearray != null && forthbytearry != null) {


                        try {
                            kycregisters(memberId, null, null, thirdbytearray, forthbytearry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (thirdbytearray == null || forthbytearry == null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, "Please attach Aadhaar documents", Snackbar.LENGTH_LONG);
                        snackbar.show();

                    }


                } else if (photolatout.getVisibility() == View.VISIBLE || panlayout.getVisibility() == View.VISIBLE || aadhaarlayout.getVisibility() == View.VISIBLE) {
                    // Covers the remaining mixes: photo only, photo+PAN, photo+Aadhaar and
                    // PAN+Aadhaar. An array is passed only if its section is visible, so a capture
                    // left over in a hidden section is never uploaded.
                    boolean needPhoto = photolatout.getVisibility() == View.VISIBLE;
                    boolean needPan = panlayout.getVisibility() == View.VISIBLE;
                    boolean needAadhaar = aadhaarlayout.getVisibility() == View.VISIBLE;
                    String missing = null;
                    // As in the all-visible branch, the first missing document in the order photo,
                    // PAN, Aadhaar sets the message, and nothing is sent while any is missing.
                    if (needPhoto && firstbytearray == null) {
                        missing = "Please attach photo documents";
                    } else if (needPan && secondbytearray == null) {
                        missing = "Please attach PAN documents";
                    } else if (needAadhaar && (thirdbytearray == null || forthbytearry == null)) {
                        missing = "Please attach Aadhaar documents";
                    }
                    if (missing != null) {
                        linearLayout = (LinearLayout) findViewById(R.id.kycactlayout);
                        snackbar = Snackbar
                                .make(linearLayout, missing, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        try {
                            kycregisters(memberId, needPhoto ? firstbytearray : null, needPan ? secondbytearray : null,
                                    needAadhaar ? thirdbytearray : null, needAadhaar ? forthbytearry : null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });


    }

    /**
     * Explains why camera and storage access are needed. On "Ok" it requests both together with
     * request code 1, which onRequestPermissionsResult handles. "Not now" only closes the dialog,
     * and setCancelable(false) means one of the two buttons must be pressed.
     */
    private void getPermissiondialog() {

        AlertDialog.Builder failed = new AlertDialog.Builder(this);
        failed.setTitle("Enable Camera and storage permissions").setCancelable(false)
                .setMessage("To enable you to upload KYC documents easily, Spark needs to access your phone's camera and storage.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The order of this array fixes the order of grantResults: index 0 is
                        // storage and index 1 is camera.
                        ActivityCompat.requestPermissions(KYCActivityNEw.this, new String[]{WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA}, 1);


                    }
                }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();


            }
        });
        AlertDialog alert = failed.create();
        alert.show();
    }

    /**
     * Shown whenever an attach link is tapped without both permissions. It does not request them;
     * it only offers to open this app's system detail screen, where the user grants them by hand.
     */
    private void getsettings() {


        AlertDialog.Builder failed = new AlertDialog.Builder(this);
        failed.setTitle(" Camera or storage permissions are disabled").setCancelable(false)
                .setMessage("Camera or storage permissions are disabled.Enable permissions for Spark IN " + "in App Info->permissions")
                .setPositiveButton("Go to App Info", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI naming this app's package makes the details screen open
                        // for this app rather than a list of apps.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);


                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();


            }
        });
        AlertDialog alert = failed.create();
        alert.show();

    }


    /**
     * Builds {"memberid": id, "Document": [ ... ]} and posts it. A progress dialog stays up until
     * Volley delivers either a response or an error, and both outcomes end by showing a dialog or
     * opening the next screen. The parameters shadow the fields of the same names, so only what
     * the caller passes is sent.
     */
    private void kycregisters(String memberId, byte[] firstbytearray, byte[] secondbytearray, byte[] thirdbytearray, byte[] forthbytearry) throws JSONException {

        String firstfile = null;
        String secondfile = null;
        String thirdfile = null;
        String forthfile = null;

        // Each array is encoded only when it is non-null. A null array leaves its string null, and
        // TextUtils.isEmpty below then drops that entry.
        if (firstbytearray != null) {
            firstfile = Base64.encodeToString(firstbytearray, Base64.DEFAULT);
        }
        if (secondbytearray != null) {
            secondfile = Base64.encodeToString(secondbytearray, Base64.DEFAULT);
        }

        if (thirdbytearray != null) {
            thirdfile = Base64.encodeToString(thirdbytearray, Base64.DEFAULT);
        }
        if (forthbytearry != null) {
            forthfile = Base64.encodeToString(forthbytearry, Base64.DEFAULT);
        }


        // Entries are added in the fixed order photo, pan, Aadhaar1, Aadhaar2, each as {"cat1":
        // category, "image1": base64}. Example: the Aadhaar-only path yields a two-element array
        // with cat1 values "Aadhaar1" and "Aadhaar2".
        JSONObject registration = new JSONObject();
        registration.put("memberid", memberId);
        JSONArray docarray = new JSONArray();


        // isEmpty is true for null and for "", so an entry is skipped both when its array was null
        // and when the array had zero bytes, which encodes to an empty string.
        if (!TextUtils.isEmpty(firstfile)) {
            JSONObject photojob = new JSONObject();
            photojob.put("cat1", "photo");
            photojob.put("image1", firstfile.replace(" ", ""));
            docarray.put(photojob);
        }

        if (!TextUtils.isEmpty(secondfile)) {
            JSONObject panobj = new JSONObject();
            panobj.put("cat1", "pan");
            panobj.put("image1", secondfile.replace(" ", ""));
            docarray.put(panobj);
        }
        if (!TextUtils.isEmpty(thirdfile)) {
            JSONObject aadhaarfirstobj = new JSONObject();
            aadhaarfirstobj.put("cat1", "Aadhaar1");
            aadhaarfirstobj.put("image1", thirdfile.replace(" ", ""));
            docarray.put(aadhaarfirstobj);
        }
        if (!TextUtils.isEmpty(forthfile)) {
            JSONObject anothaar = new JSONObject();
            anothaar.put("cat1", "Aadhaar2");
            anothaar.put("image1", forthfile.replace(" ", ""));
            docarray.put(anothaar);
        }


        // The whole payload, including every Base64 image, goes to the debug log here.
        registration.put("Document", docarray);
        Log.d("messagess", String.valueOf(registration));

        // The query string and the body both name the member from shared preferences.
        final String memberID = getSharedPreferences(
                "userLoggedIn", Context.MODE_PRIVATE).getString("memberID", null);
        String URL = UrlConstant.BASE_URL + "saveDocumentsV1_4?memberId=" + memberID;
        Log.e("URLS",URL);

        // Non-cancelable, so the user cannot interact with the screen until one of the two Volley
        // listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Uploading documents,Please wait....");

        progressDialog.setCancelable(false);
        progressDialog.show();


        // Volley delivers both listeners on the main thread, so they can show dialogs and start
        // activities directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, registration, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                try {

                    // getString converts a numeric "code" to its text, so both 200 and "200" match
                    // below. A missing "code" throws, which the catch turns into the server-error
                    // dialog.
                    responseCode = response.getString("code").toString();




                    if (responseCode.equals("200")) {


                        // "200" opens the success screen. This activity is not finished, so it
                        // stays on the back stack beneath it.
                        Intent intent = new Intent(KYCActivityNEw.this, KycsubmitsucessfulActivity.class);
                        startActivity(intent);
                        responseCode = null;
                    } else if (responseCode.equals("300")) {
                        // "300" and "304" each show an informational dialog with the texts seen
                        // here, and the user stays on this screen.
                        alertDialogs.customAlertDialog(KYCActivityNEw.this, "No data", "No data found", 10, "Done", "");
                        responseCode = null;
                    } else if (responseCode.equals("304")) {
                        alertDialogs.customAlertDialog(KYCActivityNEw.this, "Data Exist", "Data already exist", 10, "Done", "");
                        responseCode = null;

                    } else {
                        progressDialog.dismiss();
                        alertDialogs.serverconnectionerrorshow(KYCActivityNEw.this, 1);
                        responseCode = null;

                    }
                } catch (Exception e){

                    alertDialogs.serverconnectionerrorshow(KYCActivityNEw.this, 1);

                }




            }
        }, new Response.ErrorListener() {
            // On a transport failure or timeout, the message depends on whether a network is
            // reachable at that moment: with one, the server-error dialog; without one, the
            // no-internet dialog.
            @Override
            public void onErrorResponse(VolleyError error) {


                progressDialog.dismiss();

                if (Basesalertdialog.isNetworkAvailable(KYCActivityNEw.this)) {

                    alertDialogs.serverconnectionerrorshow(KYCActivityNEw.this, 1);

                } else {

                    alertDialogs.internetconnectionerrorshow(KYCActivityNEw.this, 1);

                }
            }
        });

        // Caching is turned off so a repeated submit always reaches the server instead of reusing
        // an earlier response.
        jsonObjectRequest.setShouldCache(false);
        // 20 second timeout, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueued on the shared queue from MySingleton; the call returns at once and the
        // listeners above fire later.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }




    /**
     * Creates a new MediaStore image row titled "temp.jpg" and asks the camera to write the
     * full-size picture into it, instead of returning only a small thumbnail in the result intent.
     * If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and the URI keeps its earlier
     * value.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

            // Every call inserts a new row, so each reattach adds another image to shared storage.
            // This insert is also why storage permission is checked alongside camera.
            mCapturedImageURI1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI1);
            startActivityForResult(intent, REQUEST_CAMERA);

        }


    }

    /**
     * Same flow as cameraIntent, for the PAN slot: it fills mCapturedImageURI2 and uses
     * REQUEST_CAMERA2.
     */
    private void cameraIntent2() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

            mCapturedImageURI2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI2);
            startActivityForResult(intent, REQUEST_CAMERA2);

        }


    }

    /**
     * Same flow for the first Aadhaar image: it fills mCapturedImageURI3 and uses REQUEST_CAMERA3.
     */
    private void cameraIntent3() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

            mCapturedImageURI3 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI3);
            startActivityForResult(intent, REQUEST_CAMERA3);


        }


    }

    /**
     * Same flow for the second Aadhaar image: it fills mCapturedImageURI4 and uses
     * REQUEST_CAMERA4.
     */
    private void cameraIntent4() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

            mCapturedImageURI4 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI4);
            startActivityForResult(intent, REQUEST_CAMERA4);


        }


    }


    /**
     * Saving the four URIs lets onCreate restore them if the activity is destroyed while the
     * camera app is open. Without this, a recreated activity would have no URI to read the capture
     * from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capturedUri1", mCapturedImageURI1);
        outState.putParcelable("capturedUri2", mCapturedImageURI2);
        outState.putParcelable("capturedUri3", mCapturedImageURI3);
        outState.putParcelable("capturedUri4", mCapturedImageURI4);
    }

    /**
     * Results other than RESULT_OK, such as the user backing out of the camera, are ignored. The
     * slot then keeps its previous bytes and preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == REQUEST_CAMERA2) {
                onCaptureImageResult2(data);
            } else if (requestCode == REQUEST_CAMERA3) {
                onCaptureImageResult3(data);
            } else if (requestCode == REQUEST_CAMERA4) {
                onCaptureImageResult4(data);
            }
        }


    }

    /**
     * Loads the photo slot's image from mCapturedImageURI1, not from the result intent, whose data
     * is not read. onActivityResult already runs on the main thread, so runOnUiThread executes the
     * body immediately.
     */
    private void onCaptureImageResult(final Intent data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    // If the image cannot be read, the IOException is logged and thumb stays null.
                    // The early return then leaves firstbytearray and the preview exactly as they
                    // were.
                    thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mCapturedImageURI1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thumb == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The photo is re-encoded at JPEG quality 20, while PAN and both Aadhaar images
                // use quality 5. These bytes are what submit uploads.
                thumb.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                firstbytearray = stream.toByteArray();

                // The preview is decoded from the same compressed bytes after a Base64 round trip,
                // so it shows the image at the quality that will actually be sent.
                String image1 = Base64.encodeToString(firstbytearray, Base64.DEFAULT);


                byte[] b1 = Base64.decode(image1, Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(b1, 0, b1.length);

                KYCActivityNEw.this.image1.setImageBitmap(bitmap);
                // Once bytes are stored, the attach link is hidden and reattach is shown. Both
                // links call the same camera method.
                if (firstbytearray != null) {
                    reattachTv1.setVisibility(View.VISIBLE);
                    attachTv1.setVisibility(View.GONE);
                }
                Log.e("string", "");
            }


        });

    }

    /**
     * Same steps as the photo handler, but for mCapturedImageURI2 and secondbytearray at quality
     * 5, with the preview shown in image2.
     */
    private void onCaptureImageResult2(final Intent data) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mCapturedImageURI2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thumb == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                secondbytearray = stream.toByteArray();


                String str_image2 = Base64.encodeToString(secondbytearray, Base64.DEFAULT);


                byte[] b2 = Base64.decode(str_image2, Base64.DEFAULT);

                Bitmap bitmap2 = BitmapFactory.decodeByteArray(b2, 0, b2.length);

                KYCActivityNEw.this.image2.setImageBitmap(bitmap2);
                if (secondbytearray != null) {
                    reattachTv2.setVisibility(View.VISIBLE);
                    attachTv2.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Same steps for mCapturedImageURI3, filling thirdbytearray at quality 5 and showing the
     * preview in image3.
     */
    private void onCaptureImageResult3(final Intent data) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mCapturedImageURI3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thumb == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                thirdbytearray = stream.toByteArray();


                String str_image1 = Base64.encodeToString(thirdbytearray, Base64.DEFAULT);


                byte[] b1 = Base64.decode(str_image1, Base64.DEFAULT);

                Bitmap bitmap2 = BitmapFactory.decodeByteArray(b1, 0, b1.length);

                KYCActivityNEw.this.image3.setImageBitmap(bitmap2);
                if (thirdbytearray != null) {
                    reattachTv3.setVisibility(View.VISIBLE);
                    attachTv3.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Same steps for mCapturedImageURI4, filling forthbytearry at quality 5 and showing the
     * preview in image4.
     */
    private void onCaptureImageResult4(final Intent data) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    thumb = MediaStore.Images.Media.getBitmap(getContentResolver(), mCapturedImageURI4);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thumb == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 5, stream);

                forthbytearry = stream.toByteArray();


                String str_image1 = Base64.encodeToString(forthbytearry, Base64.DEFAULT);


                byte[] b1 = Base64.decode(str_image1, Base64.DEFAULT);

                Bitmap bitmap2 = BitmapFactory.decodeByteArray(b1, 0, b1.length);

                KYCActivityNEw.this.image4.setImageBitmap(bitmap2);
                if (forthbytearry != null) {
                    reattachTv4.setVisibility(View.VISIBLE);
                    attachTv4.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * The toolbar close icon asks for confirmation before leaving. The dialog cannot be dismissed
     * without choosing a button.
     */
    @Override
    public boolean onSupportNavigateUp() {


        AlertDialog.Builder failed = new AlertDialog.Builder(this);
        failed.setTitle("Cancel submission?").setCancelable(false)
                .setMessage("Are you sure you want to cancel submitting your documents?")
                .setNegativeButton("Yes ,cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Finishing drops every capture held in this activity's fields.
                        finish();


                    }
                }).setPositiveButton("No, continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();


            }
        });
        AlertDialog alert = failed.create();
        alert.show();

        // Returning false stops the default up navigation, so the screen closes only through
        // finish() above.
        return false;
    }

    /**
     * Neither case acts on a grant. A denial only logs, and attaching still depends on the
     * permission check in each link's click handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("aaa", "Cancelled");

                }
                return;
            }
            // Code 1 comes from getPermissiondialog, which requested storage then camera, so index
            // 1 holds the camera result.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("aaa", "Cancelled");

                }
                return;
            }

        }

    }

    /**
     * Opens the bottom-navigation screen. CLEAR_TOP removes any activities above an existing
     * instance of it, and NEW_TASK is added as well.
     */
    @Override
    public void callback(String result) {
        Intent intent = new Intent(KYCActivityNEw.this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }
}
