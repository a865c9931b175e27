/*
 * A GestureOverlayView serves as the signature pad. Its gesture callbacks set clearflag once a
 * stroke ends, and the Clear link resets both the pad and the captured data. Proceed captures the
 * pad with saveSignature, requires the confirm checkbox and then asks for confirmation in a
 * dialog. The dialog's answer comes back through callback, which runs uploadSignature, a Volley
 * POST carrying the session headers from preferences. The reply opens another dialog whose button
 * again lands in callback, which moves on to the dashboard or back to First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-signature after registration, opened from DashboardConfimed. The new member draws a signature
 * on the pad, confirms it and it is uploaded with savuDocumetsEsign, as the signature step of the
 * KYC flow (EsignatureFragment) does. After the upload the member lands on the dashboard.
 */
public class EsignatureActivity extends AppCompatActivity implements ShowListenerResponse {
    private SharedPreferences sharedPref;
    private Basesalertdialog alertDialogs;
    private GestureOverlayView gestureOverlayView;
    private TextView error_PhotoTv;
    private CheckBox checkbox;
    /**
     * Base64 JPEG of the pad, filled by saveSignature and sent as image1. Empty means nothing has
     * been captured since the last Clear.
     */
    private String signatureData = "";
    /**
     * True once at least one stroke has ended since the pad was last cleared. Proceed does not
     * capture without it, because an untouched pad would still produce an image.
     */
    private boolean clearflag = false;
    /**
     * Responsecode is set from each upload reply and reset to null after the reply is handled.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType, Token, Responsecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        Locale.setDefault(new Locale("en", "IN"));
        alertDialogs = new Basesalertdialog(EsignatureActivity.this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // uploadSignature builds its URL from BASE_URL, so the region must be set before any
        // upload.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        // Session values are read once when the screen opens and are reused for the upload
        // headers.
        memberID = sharedPref.getString("memberID", "");
        Token = sharedPref.getString("Token", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("E-signature");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        error_PhotoTv = (TextView) findViewById(R.id.signerror);
        checkbox = (CheckBox) findViewById(R.id.signconfirm);
        gestureOverlayView = (GestureOverlayView) findViewById(R.id.signaturepad);
        TextView clearTv = (TextView) findViewById(R.id.signclear);
        Button proceed = (Button) findViewById(R.id.signsubmit);

        gestureOverlayView.addOnGesturingListener(new GestureOverlayView.OnGesturingListener() {
            @Override
            public void onGesturingStarted(GestureOverlayView overlay) {
                error_PhotoTv.setVisibility(View.GONE);
            }

            @Override
            public void onGesturingEnded(GestureOverlayView overlay) {
                // Set at the end of each stroke. Only Clear sets it back to false.
                clearflag = true;
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clearflag) {
                    // Captures before the checkbox is checked, so a capture happens even when the
                    // unticked box then stops the submit. A later Proceed captures again.
                    saveSignature();
                    // signatureData keeps its old value when a capture throws. It is empty here
                    // only if no capture has succeeded since the last Clear.
                    if (!signatureData.isEmpty()) {
                        if (checkbox.isChecked()) {
                            // Nothing is sent yet. The upload starts only when this dialog's
                            // Submit comes back as "100" in callback.
                            alertDialogs.customAlertDialog(EsignatureActivity.this, "Submit signature?",
                                    "Please make sure you have provided us with the correct signature. We will be verifying it against other documents.",
                                    100, "Submit", "Recheck");
                        } else {
                            error_PhotoTv.setVisibility(View.VISIBLE);
                            error_PhotoTv.setText("Please confirm the signature and then submit");
                        }
                    } else {
                        error_PhotoTv.setVisibility(View.VISIBLE);
                        error_PhotoTv.setText("Please draw your signature and then submit");
                    }
                } else {
                    error_PhotoTv.setVisibility(View.VISIBLE);
                    error_PhotoTv.setText("Please draw your signature and then submit");
                }
            }
        });

        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearflag = false;
                signatureData = "";
                // Stops any running clear animation first, so clear(false) removes the strokes at
                // once.
                gestureOverlayView.cancelClearAnimation();
                gestureOverlayView.clear(false);
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking hides nothing and shows nothing; the message appears again only on the
                // next Proceed.
                if (isChecked) {
                    error_PhotoTv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The request has the same shape as EsignatureFragment's, so the server sees one kind of
     * e-signature upload.
     */
    private void uploadSignature() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("memberid", memberID);
        // Document is an array holding a single entry whose image1 is the signature.
        JSONArray document = new JSONArray();
        JSONObject sign = new JSONObject();
        sign.put("cat1", "pan");
        sign.put("image1", signatureData.replace(" ", ""));
        document.put(sign);
        params.put("Document", document);
        final ProgressDialog progressDialog = new ProgressDialog(EsignatureActivity.this);
        progressDialog.setMessage("Uploading documents,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The member id is sent twice: as memberid in the body and as membarId in the query.
        String url = UrlConstant.BASE_URL + "savuDocumetsEsign?membarId=" + memberID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    // getString throws when "code" is absent. That lands in the catch below, which
                    // shows the server-error dialog.
                    Responsecode = response.getString("code");
                    if (Responsecode.equals("200")) {
                        alertDialogs.customAlertDialog(EsignatureActivity.this, "Signature submitted",
                                "Thank you for providing your signature. Your submission has been recorded.", 99, "Proceed", "");
                    } else if (Responsecode.equals("300")) {
                        alertDialogs.customAlertDialog(EsignatureActivity.this, "No data", "No data found", 10, "Done", "");
                    } else if (Responsecode.equals("304")) {
                        alertDialogs.customAlertDialog(EsignatureActivity.this, "Data Exist", "Data already exist", 10, "Done", "");
                    } else if (Responsecode.equals("403")) {
                        // A 403 reply carries its own Title and Message. The dialog button returns
                        // "8", which sends the user to First.
                        alertDialogs.customAlertDialog(EsignatureActivity.this, response.getString("Title"),
                                response.getString("Message"), 8, "Ok", "");
                    } else {
                        alertDialogs.serverconnectionerrorshow(EsignatureActivity.this, 1);
                    }
                    // Cleared after each reply, so no earlier code carries over into the next
                    // upload.
                    Responsecode = null;
                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(EsignatureActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(EsignatureActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(EsignatureActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(EsignatureActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjReq.setShouldCache(false);
        // One 20-second attempt with zero retries, so the POST is never resent automatically. The
        // backoff multiplier has no effect when there are no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(EsignatureActivity.this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Captures the pad as a JPEG, Base64-encoded.
     */
    private void saveSignature() {
        try {
            // Dropping the old cache forces a fresh snapshot, so strokes drawn since the last
            // capture are included.
            gestureOverlayView.destroyDrawingCache();
            gestureOverlayView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(gestureOverlayView.getDrawingCache());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 20 on the 0–100 JPEG scale gives up detail for a small upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
            // If the drawing cache is null, createBitmap throws. The catch logs the error and
            // leaves signatureData unchanged.
            signatureData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.v("Signature Gestures", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * "100" is the confirmed submit, "99" the recorded signature (on to the dashboard), "8" an
     * expired session (back to First).
     */
    @Override
    public void callback(String code) {
        if (code.matches("100")) {
            try {
                uploadSignature();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code.matches("99")) {
            signatureData = "";
            // The signature was cleared just above. CLEAR_TOP with NEW_TASK brings back an
            // existing dashboard and closes the screens above it.
            Intent intent = new Intent(EsignatureActivity.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        } else if (code.matches("8")) {
            // If First is already in the task, every screen above it is closed, this one included.
            Intent intent = new Intent(EsignatureActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
