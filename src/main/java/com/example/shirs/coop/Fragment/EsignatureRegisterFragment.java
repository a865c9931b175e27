/*
 * Collects a hand-drawn signature on a gesture pad, turns it into a Base64 JPEG and posts it to
 * the server for the logged-in member. Ticking the checkbox snapshots the pad into
 * signatureBase64, and the proceed button opens a confirmation dialog tagged 100. The callback
 * method reacts to the dialog codes this fragment passes: 100 builds the JSON and sends it through
 * the shared Volley queue, and 99, used by the success dialog, hands control back to the hosting
 * NewKycFlowActivity. The clear link resets the pad, the stored image and the checkbox together.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.NewKycFlowActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CustomGestureListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsignatureRegisterFragment extends Fragment implements ShowListenerResponse {
    private TextView error_PhotoTv,clearTv,closebtnTv;
    private String memberID,Sparkpasscode,SparkpasscodeType,Responsecode;
    private CheckBox checkbox;
    private Button proceed;
    private ImageView image;
    private LinearLayout emptyimagelayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GestureOverlayView gestureOverlayView = null;
    private Button redrawButton = null;
    private Button saveButton = null;
    /**
     * An empty string means no signature has been captured yet; both the proceed handler and
     * updateid test for emptiness rather than null.
     */
    private  String signatureBase64 ="";
    private  int val = 6;
    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
    private Basesalertdialog alertDialogs;
    private SharedPreferences sharedPref;

    public static EsignatureRegisterFragment newInstance() {
        return new EsignatureRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.esignature_frag, container,false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        alertDialogs=new Basesalertdialog(this);
        // The "userLoggedIn" preferences hold the base URL state and the member id.
        // UrlConstant.setBaseConstant runs here so that BASE_URL is set before updateid builds its
        // address.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        String urlstate=sharedPref.getString("urlstate","");
        UrlConstant.setBaseConstant(urlstate);
        error_PhotoTv=view.findViewById(R.id.error_Photo);
        clearTv=view.findViewById(R.id.clear);
        memberID=sharedPref.getString("memberID","");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        checkbox = view.findViewById(R.id.checkbox);
        gestureOverlayView = view.findViewById(R.id.sign_pad);
        emptyimagelayout=view.findViewById(R.id.emptyimage);
        proceed=view.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box means a snapshot was attempted, so the confirmation dialog opens.
                // An unticked box only toggles the error label. For example, if nothing was ever
                // ticked, signatureBase64 is "" and the error is shown.
                if (checkbox.isChecked()) {
                    alertDialogs.customAlertDialog(getActivity(), "Submit signature?","Please make sure you have provided us with the correct signature. We will be verifying it against other documents.", 100, "Submit", "Recheck");
                }else {
                    if (!TextUtils.isEmpty(signatureBase64)) {
                        error_PhotoTv.setVisibility(View.GONE);
                    }else{error_PhotoTv.setVisibility(View.VISIBLE);}
                }
            }
        });
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad and the stored Base64 are cleared together, so the old image cannot be
                // sent after the pad is cleared. The checkbox is unticked so the new signature is
                // captured when it is ticked again.
                gestureOverlayView.clear(false);
                signatureBase64 ="";
                checkbox.setChecked(false);
            }
        });
        // Only the ticked transition captures the pad. Unticking leaves the last captured Base64
        // in place; only the clear link empties it.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    error_PhotoTv.setVisibility(View.GONE);
                    saveSignature();
                }
            }
        });
        gestureOverlayView.addOnGesturePerformedListener(new CustomGestureListener());
        return view;
    }
    /**
     * Builds a body of the form {"memberid": id, "Document": [{"cat1": "pan", "image1": base64}]}.
     * When no signature is stored, Document is an empty array and the request is still sent.
     */
    private void updateid() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("memberid",memberID);
        JSONArray img_arr = new JSONArray();
        if (!TextUtils.isEmpty(signatureBase64)){
            JSONObject js1=new JSONObject();
            js1.put("cat1","pan");
            // Spaces are stripped from the encoded text before it goes into the JSON.
            js1.put("image1",signatureBase64.replace(" ",""));
            img_arr.put(js1);}
        params.put("Document",img_arr);
        Log.d("messagess", String.valueOf(params));
        final ProgressDialog progressbar =new ProgressDialog(getActivity());
        progressbar.setMessage("Uploading documents,Please wait....");
        // The dialog cannot be cancelled, so the user cannot start a second upload while one is
        // pending. Both the success and error listeners dismiss it.
        progressbar.setCancelable(false);
        progressbar.show();
        // The member id travels twice, in the query string and in the JSON body.
        String urlserver= UrlConstant.BASE_URL+"savuDocumetsAdhar2"+ "?membarId=" +memberID;
        JsonObjectRequest jsObjRequest =new JsonObjectRequest(Request.Method.POST, urlserver, params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                try {
                    // A missing "code" field makes getString throw, which the catch below turns
                    // into the server error dialog. Code 200 shows the dialog tagged 99 that leads
                    // on. Codes 300 and 304 show informational dialogs tagged 10, and any other
                    // value shows the server error.
                    Responsecode = response.getString("code").toString();
                    if (Responsecode.equals("200")) {
                        alertDialogs.customAlertDialog(getActivity(), "Signature submitted", "Thank you for providing your signature. Your submission has been recorded.", 99, "Proceed", "");
                        Responsecode=null;
                    }else if (Responsecode.equals("300")){
                        alertDialogs.customAlertDialog(getActivity(), "No data", "No data found", 10, "Done", "");
                        Responsecode=null;
                    }else if (Responsecode.equals("304")){
                        alertDialogs.customAlertDialog(getActivity(), "Data Exist", "Data already exist", 10, "Done", "");
                        Responsecode=null;
                    }else{
                        alertDialogs.serverconnectionerrorshow(getActivity(),1);
                        Responsecode=null;
                    }
                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                // Failures are split by connectivity: with a network available, the error is
                // treated as a server problem, otherwise the internet error dialog is shown.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(),1);
                }else {
                    alertDialogs.internetconnectionerrorshow(getActivity(),1);
                }
            }
        });
        jsObjRequest.setShouldCache(false);
        // Sets a 20 s timeout (20000 ms), zero retries and a backoff multiplier of 1.0, so Volley
        // never resends the POST on its own after a timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),0, 1.0f));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
    // Captures the drawn signature as a Base64-encoded JPEG.
    private void saveSignature() {
        try {
            // Dropping the old cache before re-enabling it makes getDrawingCache render the
            // current strokes rather than return a bitmap from an earlier tick.
            gestureOverlayView.destroyDrawingCache();
            gestureOverlayView.setDrawingCacheEnabled(true);

            // Copies the cache bitmap. If the pad has no size, the cache is null and this throws.
            // The catch then leaves signatureBase64 at its previous value.
            Bitmap bitmap = Bitmap.createBitmap(gestureOverlayView.getDrawingCache());
            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            // A quality of 20 out of 100 keeps the upload small at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG,20,byteArrayOutputStream);
            byte[] byteArr = byteArrayOutputStream.toByteArray();
            // Flag 0 is Base64.DEFAULT.
            signatureBase64 = Base64.encodeToString(byteArr, 0);
        } catch (Exception e) {
            Log.v("Signature Gestures", e.getMessage());
            e.printStackTrace();
        }
    }
    @Override
    public void callback(String code) {
        // matches takes a regex, but "100" has no metacharacters, so it works as an exact equality
        // test.
        if (code.matches("100")) {
            try {
                updateid();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(code.matches("99")){ ((NewKycFlowActivity)getActivity()).getResult(1);}
    }
}
