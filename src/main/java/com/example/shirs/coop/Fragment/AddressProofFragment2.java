/*
 * Lets a member photograph the back of an address-proof document and upload it for the KYC flow.
 * Tapping the photo area launches the camera, which writes to a cache file; onActivityResult
 * decodes that file downsampled, shows it, and keeps it as JPEG bytes and Base64 text. Proceed
 * asks for confirmation through Basesalertdialog, and callback turns the chosen dialog code into
 * the upload, the next KYC step, or a restart at First. Credentials read from SharedPreferences in
 * onCreateView are reused as request headers, so the view must be created before any upload.
 */
package com.example.shirs.coop.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressProofFragment2 extends Fragment implements ShowListenerResponse {
    private Button proceed;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    private String Responsecode, Sparkpasscode, SparkpasscodeType, memberID, Token;
    private Basesalertdialog alertDialogs;
    private SharedPreferences sharedPref;
    /**
     * Holds the JPEG bytes of the last successful capture; null means no photo yet, and Proceed
     * shows the error text instead of the confirm dialog.
     */
    private byte[] firstbytearray = null;
    private LinearLayout photolayout, emptyimagelayout;
    private File file;
    private Uri mCapturedImageURI1 = null;
    private ImageView image;
    /**
     * Base64 form of firstbytearray; it is cleared after a successful upload so a repeated
     * callback sends an empty Document array.
     */
    private String encodedImage = "";
    private TextView error_PhotoTv;

    public static AddressProofFragment2 newInstance() {
        AddressProofFragment2 fragment = new AddressProofFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addressproof_frag2, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The base URL, member id and the three SPARK credentials are captured once here, and the
        // upload and its headers read these fields later.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        error_PhotoTv = (TextView) view.findViewById(R.id.error_Photo);


        photolayout = (LinearLayout) view.findViewById(R.id.photolayout);
        emptyimagelayout = (LinearLayout) view.findViewById(R.id.emptyimage);
        image = (ImageView) view.findViewById(R.id.image);
        proceed = (Button) view.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 100 ties the confirm dialog's Submit button to the upload branch in
                // callback.
                if (firstbytearray != null) {
                    alertDialogs.customAlertDialog(getActivity(), "Submit document?",

                            "Please make sure you have attached the right document correctly.",  100, "Submit", "Recheck");
                } else {
                    error_PhotoTv.setVisibility(View.VISIBLE);
                }
            }
        });
        photolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceed is re-enabled before the camera opens, and the error text is hidden so
                // it only returns if the next Proceed tap still finds no photo.
                proceed.setEnabled(true);
                error_PhotoTv.setVisibility(View.GONE);
                cameraIntent();
            }
        });

        return view;

    }

    /**
     * Builds {"memberid", "Document":[{"cat1":"adhaar2","image1":base64}]} and posts it with the
     * member id also in the query string; an empty encodedImage yields an empty Document array
     * rather than an error.
     */
    private void updatephoto() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("memberid", memberID);

        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(encodedImage)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cat1", "adhaar2");
            // Removes only space characters; the newlines that Base64 flag 0 inserts every 76
            // characters stay in the string.
            jsonObject.put("image1", encodedImage.replace(" ", ""));
            array.put(jsonObject);
        }
        object.put("Document", array);
        Log.d("messagess", String.valueOf(object));
        // The non-cancelable dialog blocks the screen until one of the two Volley listeners
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Uploading documents,Please wait....");  // Setting Message
        progressDialog.setCancelable(false);
        progressDialog.show(); // Display Progress Dialog
        String url = UrlConstant.BASE_URL + "savuDocumetsAdhar2?membarId=" + memberID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    Responsecode = response.getString("code").toString();
                    // Each known code maps to a dialog whose numeric code callback reacts to: 200
                    // gives 99 (advance), 403 gives 8 (back to First), while 300 and 304 give 10,
                    // which callback ignores.
                    if (Responsecode.equals("200")) {
                        alertDialogs.customAlertDialog(getActivity(), "Address (back) submitted", "Thank you for providing your Address Proof (back). Your submission has been recorded.", 99, "Proceed", "");
                        Responsecode = null;
                    } else if (Responsecode.equals("300")) {
                        alertDialogs.customAlertDialog(getActivity(), "No data", "No data found", 10, "Done", "");
                        Responsecode = null;
                    } else if (Responsecode.equals("304")) {
                        alertDialogs.customAlertDialog(getActivity(), "Data Exist", "Data already exist", 10, "Done", "");
                        Responsecode = null;
                    } else if (Responsecode.equals("403")) {
                        // The 403 body must carry Title and Message; if either is missing
                        // getString throws and the catch shows the generic server error instead.
                        alertDialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 8, "Ok", "");
                    } else {
                        alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                        Responsecode = null;
                    }
                } catch (Exception e) {

                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request with connectivity present is reported as a server problem;
                // otherwise the no-internet dialog is shown.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(getActivity(), 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        request.setShouldCache(false);
        // A 20-second timeout with zero retries means a slow upload fails once rather than being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20L), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        // Names the capture file by the current time in milliseconds, so each capture gets a new
        // file in the app's external cache.
        file = new File(getActivity().getExternalCacheDir(), +System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            mCapturedImageURI1 = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", file);
        } else {
            mCapturedImageURI1 = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI1);
        // With EXTRA_OUTPUT set, the camera writes the full image to file, and the result Intent's
        // data is not needed to find it.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Reads the image back from file rather than from the Intent, then fills firstbytearray and
     * encodedImage and swaps the placeholder for the preview.
     */
    private void onCaptureImageResult(Intent data) {
        try {
            proceed.setEnabled(true);
            proceed.setAlpha(1);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = decodeFile(new File(file.toString()));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 re-encodes the already downsampled bitmap, so the upload
                        // size follows the decoded dimensions, not the original photo.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        firstbytearray = stream.toByteArray();
                        encodedImage = Base64.encodeToString(firstbytearray, 0);
                        emptyimagelayout.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(bitmap);
                    } catch (java.lang.OutOfMemoryError e) {
                        System.out.println("OutOfMemory Exception----->" + e);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }


    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size; an IOException returns null.
     */
    private Bitmap decodeFile(File f) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } finally {
                boundsStream.close();
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 300;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Starting at 2 means the image is always at least halved. For a 4000x3000 photo: at 2
            // the next halving gives 1000x750, at 4 it gives 500x375, at 8 it gives 375 high for
            // 3000... and the check 3000/8/2=187 is below 300, so scale stays 8 and the decode is
            // 500x375.
            int scale = 2;
            while (true) {

                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream imageStream = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(imageStream, null, o2);
            } finally {
                imageStream.close();
            }
        } catch (IOException e) {
        }
        return null;
    }

    @Override
    public void callback(String i) {
        if (i.matches("100")) {
            try {
                updatephoto();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (i.matches("99")) {
            // After a successful upload, the activity is told to move to step 5 of the KYC flow.
            encodedImage = "";
            ((NewKycFlowActivity) getActivity()).getResult(5);
        } else if (i.matches("8")) {
            Intent intent = new Intent(getActivity(), First.class);
            // CLEAR_TOP plus NEW_TASK returns to First and drops the activities above it after a
            // 403 response.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
