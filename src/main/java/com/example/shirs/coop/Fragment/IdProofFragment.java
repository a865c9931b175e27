/*
 * Takes a photo of an identity document with the camera app, shows a downscaled preview and
 * uploads it as Base64 JPEG inside JSON to the savuDocumetsPan endpoint. The photo lands in a file
 * in the external cache. onActivityResult decodes it and fills firstbytearray and encodedImage,
 * and only after that does proceed offer the confirm dialog. Basesalertdialog reports dialog
 * choices back through callback: 100 starts the upload, 99 (shown after a 200 reply) clears the
 * image and asks NewKycFlowActivity for step 3, and 28 (after a 403) returns to First. The member
 * id and header values come from the "userLoggedIn" preferences, read in onCreateView.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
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
import com.android.volley.RetryPolicy;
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

import static android.app.Activity.RESULT_OK;

public class IdProofFragment extends Fragment implements ShowListenerResponse {
    private Button proceed;
    /**
     * Never assigned, so it holds 0; the capture request and the check in onActivityResult both
     * use that 0.
     */
    private int REQUEST_CAMERA;
    /**
     * URI handed to the camera app as the output target; set in cameraIntent.
     */
    private Uri mCapturedImageURI1 = null;
    /**
     * Capture target that onCaptureImageResult reads back, so cameraIntent must run before a
     * camera result arrives.
     */
    private File file;
    private Bitmap bmp;
    private Bitmap bitmap;
    private String url;
    /**
     * JPEG bytes of the decoded photo. Non-null marks a successful capture, which is what the
     * proceed button checks.
     */
    private byte[] firstbytearray;
    private String Responsecode;
    /**
     * Base64 of firstbytearray. It is emptied after a successful upload, so a later updatephoto
     * sends an empty Document array.
     */
    private String encodedImage = "";
    private LinearLayout photolayout;
    private ImageView image;
    private LinearLayout emptyimagelayout;
    private Basesalertdialog alertDialogs;
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;
    private SharedPreferences sharedPref;
    private TabLayout tabLayout;
    private TextView error_PhotoTv;
    private ViewPager viewPager;


    public static IdProofFragment newInstance() {
        return new IdProofFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.idproof_frag, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        // Must run before updatephoto builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        error_PhotoTv= view.findViewById(R.id.error_Photo);
        photolayout =  view.findViewById(R.id.photolayout);
        emptyimagelayout =  view.findViewById(R.id.emptyimage);
        image =  view.findViewById(R.id.image);
        proceed = (Button) view.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is tagged 100, the code on which callback starts the upload. Without
                // a capture, only the error text is shown and nothing is sent.
                if (firstbytearray!= null) {
                    alertDialogs.customAlertDialog(getActivity(), "Submit document?", "Please make sure you have attached the right document correctly.", 100, "Submit", "Recheck");
                }else {
                    error_PhotoTv.setVisibility(View.VISIBLE) ;
                }

            }
        });


        photolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before each new capture. The previous bytes stay in place until a new photo
                // decodes.
                proceed.setEnabled(true);
                error_PhotoTv.setVisibility(View.GONE);

                cameraIntent();
            }
        });





        return view;

    }

    @Override
    public void callback(String code) {

        // matches() with these literals acts as a whole-string equality check, since the codes
        // contain no regex metacharacters.
        if (code.matches("100")) {

            try {
                updatephoto();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (code.matches("99")){
            // After this, a repeat upload would carry no document.
            encodedImage = "";
            ((NewKycFlowActivity)getActivity()).getResult(3);

        }else if (code.matches("28")){

            // CLEAR_TOP finishes any activities above an existing First in the stack, so the user
            // lands back on First.
            Intent intent= new Intent(getActivity(), First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    private void updatephoto() throws JSONException {

        // The body has the shape {"membarid": id, "Document": [{"cat1": "pan", "image1":
        // base64}]}. The id is also sent as a query parameter and as a header.
        JSONObject mainobject = new JSONObject();

        mainobject.put("membarid", memberID);


        JSONArray jsonArray = new JSONArray();
        JSONObject sub2 = new JSONObject();

        // With no image the Document array stays empty, but the request is still sent.
        if(!TextUtils.isEmpty(encodedImage)) {
            sub2.put("cat1", "pan");
            // Spaces are stripped from the Base64 text before it goes into the JSON.
            sub2.put("image1", encodedImage.replace(" ", ""));
            jsonArray.put(sub2);

        }





        mainobject.put("Document", jsonArray);


        // Not cancelable, so the user cannot interact until a reply or an error dismisses it.
        final ProgressDialog pd = new ProgressDialog(getActivity());

        pd.setMessage("Uploading documents,Please wait....");
        pd.setCancelable(false);
        pd.show();
        String url = UrlConstant.BASE_URL + "savuDocumetsPan?membarId=" + memberID;

        JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.POST,
                url, mainobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                pd.dismiss();
                try {

                    // A missing "code" key throws JSONException, which reaches the catch below and
                    // shows the server error dialog.
                    Responsecode = response.getString("code").toString();
                    if (Responsecode.equals("200")) {


                        // Tag 99 routes the "Proceed" press to callback, which clears the image
                        // and advances the flow.
                        alertDialogs.customAlertDialog(getActivity(), "PAN  submitted", "Thank you for providing your PAN. Your submission has been recorded.", 99, "Proceed", "");


                        Responsecode = null;
                    } else if (Responsecode.equals("300")) {
                        // Tag 10, also used for 304, has no branch in callback, so closing the
                        // dialog leaves the fragment as it is.
                        alertDialogs.customAlertDialog(getActivity(), "No data", "No data found", 10, "Done", "");
                        Responsecode = null;
                    } else if (Responsecode.equals("304")) {
                        alertDialogs.customAlertDialog(getActivity(), "Data Exist", "Data already exist", 10, "Done", "");
                        Responsecode = null;
                    } else if (Responsecode.equals("403")) {

                        // Title and message come from the server reply; tag 28 makes callback send
                        // the user back to First.
                        alertDialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok","");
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
                pd.dismiss();
                // Tells lost connectivity apart from a failing server, so the matching error
                // dialog appears.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {

                    alertDialogs.internetconnectionerrorshow(getActivity(), 1);
                }


            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };


        // Not cached, so each submission reaches the server.
        jsonObjReq1.setShouldCache(false);

        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // 20 000 ms timeout with zero retries: a slow upload fails once and is not resent
        // automatically.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq1.setRetryPolicy(policy);
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjReq1);

    }


    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // Named after the current time in milliseconds, so each capture gets a new file in the
        // app's external cache directory.
        file = new File(getActivity().getExternalCacheDir(),
                String.valueOf(System.currentTimeMillis()) + ".jpg");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, file.getName());


            mCapturedImageURI1 = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", file);

        } else {
            mCapturedImageURI1 = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                mCapturedImageURI1);


        // The camera app writes the full photo to mCapturedImageURI1; the returned Intent is not
        // read.
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns another result code and leaves the previous photo and bytes
        // untouched.
        if (resultCode == RESULT_OK) {


            if (requestCode == REQUEST_CAMERA) {

                onCaptureImageResult(data);

            }

        }


    }

    private void onCaptureImageResult(Intent data) {

        try {
            // Proceed becomes enabled and fully opaque before decoding has finished or succeeded.
            proceed.setEnabled(true);
            proceed.setAlpha(1f);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bitmap = null;

                    try {
                        // Reads the photo from the file rather than from data, because the camera
                        // wrote it to EXTRA_OUTPUT.
                        bitmap = decodeFile(new File(file.toString()));
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // These re-encoded bytes of the downscaled bitmap, not the original file,
                        // are what gets uploaded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        firstbytearray = bos.toByteArray();
                        encodedImage = Base64.encodeToString(firstbytearray, Base64.DEFAULT);
                        emptyimagelayout.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                        System.out.println("OutOfMemory Exception----->" + e);

                        if (bitmap != null && !bitmap.isRecycled()) {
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
     * Decodes f with a power-of-two inSampleSize so the result is small but not far under 300
     * pixels a side. It returns null on an I/O failure.
     */
    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. A
            // fresh stream is opened for the real decode because this one is consumed.
            o.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } finally {
                boundsStream.close();
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE = 300;

            //Find the correct scale value. It should be the power of 2.
            int scale = 2;
            // Doubles scale while halving again would still leave both sides at least 300.
            // Example: 4000×3000 stops at scale 8 (4000/8/2 = 250), giving about 500×375. Small
            // images keep scale 2, so they are always at least halved.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            //Decode with inSampleSize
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
        // Reached only when an IOException was caught, for example when the file is missing.
        return null;


    }
}
