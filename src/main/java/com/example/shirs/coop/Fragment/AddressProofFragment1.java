/*
 * Takes one camera photo as the address proof (front) and uploads it. Tapping the photo area
 * launches the camera to write into a new timestamped file in the external cache; on a good result
 * the file is decoded at reduced size, re-encoded as JPEG and kept as bytes and as Base64. Proceed
 * shows a confirm dialog with code 100, and callback starts the upload on 100. The server's reply
 * picks a dialog whose code 99 makes callback advance NewKycFlowActivity with getResult(4), while
 * code 28 restarts at First.
 */
package com.example.shirs.coop.Fragment;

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
import android.support.annotation.Nullable;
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

public class AddressProofFragment1 extends Fragment implements ShowListenerResponse {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SharedPreferences sharedPref;
    /**
     * Credentials read from userLoggedIn on create and sent as request headers; Responsecode holds
     * the code parsed from the last reply.
     */
    private String memberID,Sparkpasscode,SparkpasscodeType,Responsecode,Token;
    /**
     * Request code checked in onActivityResult to route the camera result.
     */
    private int REQUEST_CAMERA = 100;
    private LinearLayout photolayout,emptyimagelayout;
    private ImageView image;
    /**
     * Capture target, set by cameraIntent and read by onCaptureImageResult, so a result is always
     * decoded from the file of the latest launch.
     */
    private File file;
    private Uri mCapturedImageURI1= null;
    /**
     * JPEG bytes of the last decoded photo; a non-null value is what lets proceed open the submit
     * dialog.
     */
    private byte[] firstbytearray = null;
    private Basesalertdialog alertDialogs;
    private Button proceed;
    private TextView error_PhotoTv;
    /**
     * Base64 of the same bytes; when empty, the upload sends an empty Document array.
     */
    private String imageBase64 = "";

    public AddressProofFragment1() {

    }


    public static AddressProofFragment1 newInstance() {
        AddressProofFragment1 dialogFragment = new AddressProofFragment1();
        return dialogFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.addressproof_frag, container, false);
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);
        alertDialogs=new Basesalertdialog(this);
        // Runs before any upload, and updatephoto builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID=sharedPref.getString("memberID","");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType= sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token= sharedPref.getString("Token","");
        error_PhotoTv = (TextView)rootView.findViewById(R.id.error_Photo);
        photolayout = (LinearLayout) rootView.findViewById(R.id.photolayout);
        emptyimagelayout = (LinearLayout)rootView.findViewById(R.id.emptyimage);
        image = (ImageView)rootView.findViewById(R.id.image);
        proceed = (Button)rootView.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo must have been decoded; without one the error label is shown and nothing
                // is sent.
                if (firstbytearray != null) {
                    // Code 100 is what callback matches to call updatephoto.
                    alertDialogs.customAlertDialog(getActivity(), "Submit document?", "Please make sure you have attached the right document correctly.", 100, "Submit", "Recheck");
                } else {
                    error_PhotoTv.setVisibility(View.VISIBLE);
                }
            }
        });
        photolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error and starts a fresh capture; a cancelled capture keeps the
                // earlier photo, since onActivityResult ignores results that are not OK.
                proceed.setEnabled(true);
                error_PhotoTv.setVisibility(View.GONE);
                cameraIntent();
            }
        });
        return rootView;
    }

    private void updatephoto() throws JSONException {
        // Body is memberid plus a Document array holding one cat1/image1 entry when an image
        // exists.
        JSONObject params = new JSONObject();
        params.put("memberid", memberID);
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(imageBase64)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cat1", "adhaar1");
            // Only space characters are removed from the Base64 text before sending.
            jsonObject.put("image1", imageBase64.replace(" ", ""));

            jsonArray.put(jsonObject);
        }
        params.put("Document", jsonArray);
        Log.d("messagess", String.valueOf(params));
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Uploading documents,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The member ID goes in the query string as membarId as well as in the body and headers.
        String url = UrlConstant.BASE_URL + "savuDocumetsAdhar1?membarId=" + memberID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // Codes are compared as strings: 200 shows dialog 99, 300 and 304 show
                            // dialog 10, 403 shows the server's Title and Message with dialog 28,
                            // and any other code a server error.
                            Responsecode = response.getString("code").toString();
                            if (Responsecode.equals("200")) {
                                alertDialogs.customAlertDialog(getActivity(), "Address (front) submitted", "Thank you for providing your Address Proof (front). Your submission has been recorded.", 99, "Proceed", "");
                                Responsecode = null;
                            } else if (Responsecode.equals("300")) {
                                alertDialogs.customAlertDialog(getActivity(), "No data", "No data found", 10, "Done", "");
                                Responsecode = null;
                            } else if (Responsecode.equals("304")) {
                                alertDialogs.customAlertDialog(getActivity(), "Data Exist", "Data already exist", 10, "Done", "");
                                Responsecode = null;
                            } else if (Responsecode.equals("403")) {
                                // This is the one branch that leaves Responsecode set afterwards.
                                alertDialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            } else {
                                alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                                Responsecode = null;
                            }
                        } catch (Exception e) {
                            // A reply lacking code, Title or Message throws while parsing and ends
                            // here as a server error.
                            alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A failure while the network is up is shown as a server error, otherwise
                        // as a missing internet connection.
                        if ((Basesalertdialog.isNetworkAvailable(getActivity()))) {
                            alertDialogs.serverconnectionerrorshow(getActivity(),1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(getActivity(),1);

                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        // No caching, a 20 second timeout and zero retries, so a timed-out upload is not resent on
        // its own; the user has to submit again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Each launch makes a new millisecond-named .jpg in the external cache for the camera app to
     * write into.
     */
    private void cameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        file = new File(getActivity().getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            // create content uri
            mCapturedImageURI1 = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", file);
        } else {
            mCapturedImageURI1 = Uri.fromFile(file);

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI1);
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the camera request code is handled; anything else leaves the
        // earlier image, bytes and Base64 in place.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {

                onCaptureImageResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        try {
            // Proceed is enabled and made fully opaque before decoding starts.
            proceed.setEnabled(true);
            proceed.setAlpha(1f);

            getActivity().runOnUiThread(new Runnable() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void run() {
                    Bitmap thumbnail = null;
                    try {
                        // If decodeFile returns null, compress throws and the generic catch leaves
                        // the earlier bytes and Base64 unchanged.
                        thumbnail = decodeFile(new File(file.toString()));
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Quality 100 keeps the downsampled pixels as decoded; the upload size
                        // follows from the dimensions decodeFile chose.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        firstbytearray = bos.toByteArray();
                       imageBase64 = Base64.encodeToString(firstbytearray, Base64.DEFAULT);
                        emptyimagelayout.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(thumbnail);
                    }
                    catch(OutOfMemoryError e) {
                        // On out-of-memory any decoded bitmap is recycled and the bytes are not
                        // updated.
                        System.out.println("OutOfMemory Exception----->"+e);
                        if(thumbnail != null && !thumbnail.isRecycled()){
                            thumbnail.recycle();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Two passes: the first reads only the image bounds, the second decodes with a power-of-two
     * inSampleSize. Returns null if the file cannot be opened or read.
     */
    private Bitmap decodeFile(File f) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } finally {
                boundsStream.close();
            }
            //The new size we want to scale to
            final int REQUIRED_SIZE = 300;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Scale starts at 2 and doubles while both sides divided by twice the scale stay at
            // least 300. For 4000x3000: at 2 this gives 1000x750, at 4 it gives 500x375, at 8 the
            // width gives 250, so the loop stops with inSampleSize 8 and decodes to about 500x375.
            // Images already below that limit still use 2.
            int scale = 2;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE)
                    break;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass has already consumed the first.
            FileInputStream imageStream = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(imageStream, null, o2);
            } finally {
                imageStream.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }


    @Override
    public void callback(String callbackMessage) {
        // matches needs the whole string to fit, so these act as exact checks against the codes
        // passed to customAlertDialog.
        if (callbackMessage.matches("100")) {
            try {
                updatephoto();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (callbackMessage.matches("28")) {

            // Code 28 follows the 403 dialog and returns to First, clearing the activities above
            // it.
            Intent intent_home = new Intent(getActivity(), First.class);
            intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent_home);
        }
        else if(callbackMessage.matches("99"))
        {
            // Only the Base64 copy is cleared here; firstbytearray keeps the last photo.
            imageBase64 = "";
            ((NewKycFlowActivity)getActivity()).getResult(4);
        }
    }


}
