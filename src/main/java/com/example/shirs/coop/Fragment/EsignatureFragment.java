/*
 * Captures a hand-drawn signature and uploads it as a Base64 JPEG. clearflag records whether a
 * stroke has finished since the last clear. Proceed then captures the pad through saveSignature,
 * needs the confirmation checkbox, and opens a dialog tagged 100. callback handles the codes this
 * fragment passes to its dialogs: 100 runs updateid, 99 (after a "200" reply) resets the signature
 * and reports 1 to the NewKycFlowActivity host, and 8 (after a "403" reply) restarts at First. The
 * session headers and base URL come from the shared "userLoggedIn" preferences.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.NewKycFlowActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsignatureFragment extends Fragment implements ShowListenerResponse{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView error_PhotoTv;
    private TextView closebtnTv;
    private SharedPreferences sharedPref;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;

    private ImageView image;
    private GestureOverlayView gestureOverlayView = null;
    private Button redrawButton = null;
    private Button saveButton = null;
    /**
     * Base64 text of the last captured JPEG, empty until saveSignature succeeds. It is reset by
     * the clear action and after a successful submission.
     */
    private String signatureData = "";
    private String memberID, Sparkpasscode, SparkpasscodeType;
    private Basesalertdialog alertDialogs;
    private String Responsecode;
    private String Token;
    private LinearLayout emptyimagelayout;
    private TextView clearTv;
    private Button proceed;
    private LinearLayout emptylayout;
    /**
     * True once any stroke has ended on the pad and false again after clear, so proceed can refuse
     * an untouched pad without capturing it.
     */
    private boolean clearflag = false;
    private CheckBox checkbox;

    public static EsignatureFragment newInstance() {
        return new EsignatureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.esignature_frag, container, false);
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);



        // The dialog helper gets this fragment, whose callback handles the codes passed to
        // customAlertDialog below.
        alertDialogs = new Basesalertdialog(EsignatureFragment.this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Sets the shared base URL before updateid builds its request URL from it.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));

        error_PhotoTv = (TextView)v.findViewById(R.id.error_Photo);
        clearTv = (TextView) v.findViewById(R.id.clear);
        memberID = sharedPref.getString("memberID", "");
        Token = sharedPref.getString("Token", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        checkbox=v.findViewById(R.id.checkbox);


        gestureOverlayView = (GestureOverlayView) v.findViewById(R.id.sign_pad);
        emptyimagelayout = (LinearLayout) v.findViewById(R.id.emptyimage);

        proceed = (Button) v.findViewById(R.id.proceed);
        emptylayout = (LinearLayout) v.findViewById(R.id.emptylayout);

        // Starting a stroke hides any earlier error; ending one marks the pad as drawn on.
        gestureOverlayView.addOnGesturingListener(new GestureOverlayView.OnGesturingListener() {
            @Override
            public void onGesturingStarted(GestureOverlayView gestureOverlayView) {
                error_PhotoTv.setVisibility(View.GONE);
            }

            @Override
            public void onGesturingEnded(GestureOverlayView gestureOverlayView) {
                clearflag = true;
            }
        });

        // The overlay shown after clearing hides itself when tapped, giving the pad back to the
        // user.
        emptylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptylayout.setVisibility(View.GONE);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three gates in order: something was drawn, the capture produced data, and the
                // checkbox is ticked. Only then is the confirm dialog shown, and its code 100
                // leads to the upload.
                if (clearflag) {
                    saveSignature();
                    // An empty result means saveSignature hit an exception and left signatureData
                    // unchanged from its cleared state.
                    if(!signatureData.isEmpty()){
                        Log.e("aaa",signatureData );
                        if (checkbox.isChecked()){
                            alertDialogs.customAlertDialog(getActivity(), "Submit signature?",
                                    "Please make sure you have provided us with the correct signature. We will be verifying it against other documents.",
                                    100, "Submit","Recheck");
                        }else {
                            error_PhotoTv.setVisibility(View.VISIBLE);
                            error_PhotoTv.setText("Please confirm the signature and then submit");
                        }

                    }else{
                        error_PhotoTv.setVisibility(View.VISIBLE);
                        error_PhotoTv.setText("Please draw your signature and then submit");
                    }
                }else{
                    error_PhotoTv.setVisibility(View.VISIBLE);
                    error_PhotoTv.setText("Please draw your signature and then submit");
                }

            }
        });
        // Resets both the drawn flag and the captured data so a stale image cannot be uploaded
        // after the pad is wiped.
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearflag = false;
                signatureData = "";
                // Any running fade is cancelled first so the clear(true) call starts cleanly from
                // the current strokes.
                gestureOverlayView.cancelClearAnimation();
                gestureOverlayView.clear(true);
                emptylayout.setVisibility(View.VISIBLE);

            }
        });

        // Ticking the box captures the current pad at once; unticking does nothing, and proceed
        // then blocks submission.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                if (ischecked){
                    error_PhotoTv.setVisibility(View.GONE);
                    saveSignature();
                }
            }
        });

        return v;
    }

    /**
     * Builds the body {memberid, Document:[{cat1:"pan", image1:<base64>}]}. Document stays an
     * empty array when no signature was captured. It then posts the body with the session headers
     * and shows a blocking progress dialog until Volley answers.
     */
    private void updateid() throws JSONException {
        JSONObject TransferRequest = new JSONObject();
        TransferRequest.put("memberid", memberID);
        JSONArray Document = new JSONArray();
        if (!TextUtils.isEmpty(signatureData)){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cat1","pan");
            // Only spaces are removed from the encoded text before it is sent.
            jsonObject.put("image1", signatureData.replace(" ",""));
            Document.put(jsonObject);
        }
        TransferRequest.put("Document",Document);
        Log.d("messagess", String.valueOf(TransferRequest));
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Uploading documents,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The member id is sent both in the query string and in the JSON body.
        String url = UrlConstant.BASE_URL + "savuDocumetsEsign?membarId=" + memberID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, TransferRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultFromServer) {

                progressDialog.dismiss();
                try {

                    // A reply without "code" makes getString throw, which lands in the catch below
                    // and shows the server error dialog.
                    Responsecode = resultFromServer.getString("code").toString();

                    // Each known code opens a dialog whose numeric tag decides what callback does
                    // afterwards: 99 moves on, 10 only closes, and 8 goes back to First.
                    if (Responsecode.equals("200")) {

                        alertDialogs.customAlertDialog(getActivity(), "Signature submitted",
                                "Thank you for providing your signature. Your submission has been recorded.", 99, "Proceed","");
                        // Responsecode is cleared after every handled reply except 403.
                        Responsecode = null;


                    } else if (Responsecode.equals("300")) {
                        alertDialogs.customAlertDialog(getActivity(), "No data", "No data found", 10, "Done","");
                        Responsecode = null;
                    }
                    else if (Responsecode.equals("304")) {
                        alertDialogs.customAlertDialog(getActivity(), "Data Exist", "Data already exist", 10, "Done","");
                        Responsecode = null;
                    }
                    else if (Responsecode.equals("403")) {
                        // Code 403 shows the server's own title and message; its code 8 makes
                        // callback restart at the First activity.
                        alertDialogs.customAlertDialog(getActivity(), resultFromServer.getString("Title"),
                                resultFromServer.getString("Message"), 8, "Ok","");
                    } else {
                        alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                        Responsecode = null;
                    }

                } catch (Exception e) {

                    // A malformed or unexpected body is reported the same way as an unknown code.
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.dismiss();

                // A Volley failure is shown as a server problem when the device has a network and
                // as a connectivity problem when it does not.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(getActivity(), 1);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Session values read from preferences in onCreateView are sent as headers on
                // every upload.
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        jsonObjReq.setShouldCache(false);
        // 20-second timeout with 0 retries, so a slow upload fails once rather than being posted
        // again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(getActivity()).

                addToRequestQueue(jsonObjReq);
    }

    /*
     * Capture the drawn signature as a JPEG and keep it Base64-encoded.
     */
    private void saveSignature() {
           try {
        // Dropping the old cache before enabling it forces getDrawingCache to render the pad as it
        // is now, not an earlier snapshot.
        gestureOverlayView.destroyDrawingCache();
               gestureOverlayView.setDrawingCacheEnabled(true);
               // Copies the cache so the bitmap stays valid after the cache is destroyed on the
               // next capture.
               Bitmap bitmap = Bitmap.createBitmap(gestureOverlayView.getDrawingCache());
               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // Quality 20 keeps the Base64 payload small for the JSON upload at the cost of
               // image detail.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
               signatureData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
           } catch (Exception e) {
        Log.v("Signature Gestures", e.getMessage());
        e.printStackTrace();
    }
    }

    @Override
    public void callback(String code) {

        // Codes arrive as strings; matches with these plain digits behaves as an exact comparison,
        // so "100" does not match "1000". Any other code is ignored.
        if (code.matches("100")){
            try {
                updateid();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (code.matches("99")){
            // Clearing the data first means that returning to this fragment starts without the
            // already uploaded image.
            signatureData="";
            ((NewKycFlowActivity)getActivity()).getResult(1);
        }
        else if (code.matches("8")){
            // CLEAR_TOP removes activities above an existing First instance, and NEW_TASK starts
            // it from this context.
            Intent intent = new Intent(getActivity(), First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
