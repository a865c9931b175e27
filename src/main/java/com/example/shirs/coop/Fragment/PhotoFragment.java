/*
 * Captures a front-camera photo of the member, shows a downsampled preview and uploads it as
 * Base64 inside a JSON body. Tapping the photo area calls cameraIntent, which points the camera
 * app at a timestamped cache file. onActivityResult passes a successful capture to
 * onCaptureImageResult, which decodes the file through decodeFile, applies the EXIF rotation and
 * fills firstbytearray and base64Image. Proceed opens a confirmation dialog only once
 * firstbytearray is set, and callback then runs updatephoto when it receives "100". Member ID, the
 * header values and the base URL come from the "userLoggedIn" preferences in onCreateView, so that
 * method must run before any upload.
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
import android.graphics.Matrix;
import android.media.ExifInterface;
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

/**
 * Implements ShowListenerResponse so that the dialog codes passed to customAlertDialog here (100,
 * 99, 28) come back as strings to callback, which picks the next step.
 */
public class PhotoFragment extends Fragment implements ShowListenerResponse {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String Responsecode;
    /**
     * Never assigned, so it holds the int default 0. cameraIntent and onActivityResult read the
     * same field, so the request code they use always matches.
     */
    private int REQUEST_CAMERA ;
    public static PhotoFragment newInstance() {
        PhotoFragment fragment = new PhotoFragment();
        return fragment;
    }

    /**
     * Content URI or file URI of the capture target, set anew on each cameraIntent call.
     */
    private Uri mCapturedImageURI1 = null;
    /**
     * JPEG bytes of the rotated preview bitmap; stays null until a capture is decoded, which keeps
     * proceed from opening the submit dialog.
     */
    private byte[] firstbytearray = null;
    /**
     * Capture target in the external cache dir; onCaptureImageResult reads it back by path, so it
     * must still be the file from the latest cameraIntent call.
     */
    private File file;
    /**
     * Base64 of firstbytearray; empty means updatephoto sends an empty Document array.
     */
    private String base64Image = "";
    private ImageView image;
    private LinearLayout photolayout;
    private LinearLayout emptyimagelayout;
    private Basesalertdialog alertDialogs;
    private SharedPreferences sharedPref;
    private String memberID,Token;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private Button proceed;
    private TextView error_PhotoTv;
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.photo_frag, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Every value below is read once per view creation, so header values changed in
        // preferences later are not seen until the view is rebuilt.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        // Sets the base URL before updatephoto builds its request URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        error_PhotoTv=(TextView)view.findViewById(R.id.error_Photo);
        photolayout=view.findViewById(R.id.photolayout);
        emptyimagelayout=view.findViewById(R.id.emptyimage);
        image=view.findViewById(R.id.image);
        proceed = view.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a decoded capture opens the confirm dialog with code 100; without one the
                // inline error text is shown.
                if(firstbytearray!=null){
                    alertDialogs.customAlertDialog(getActivity(), "Submit photo?","Please make sure you have taken your photo clearly.",100,"Submit","Recheck");
                }
                else {
                    error_PhotoTv.setVisibility(View.VISIBLE);
                }

            }
        });

        photolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier "no photo" error before the camera opens, so it does not stay
                // on screen after a retake.
                proceed.setEnabled(true);
                error_PhotoTv.setVisibility(View.GONE);
                cameraIntent();
            }
        });
        return view;
    }
    /**
     * Builds {"memberid": id, "Document": [{"cat1": "photo", "image1": base64}]} and POSTs it with
     * Volley. If base64Image is empty the Document array is sent empty. Throws JSONException only
     * from the put calls, which callback catches.
     */
    private void updatephoto() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("memberid", memberID);
        JSONArray jsonArray = new JSONArray();
        if(!TextUtils.isEmpty(base64Image)){
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("cat1","photo");
            // Removes spaces from the Base64 text before it is placed in the JSON.
            jsonObject2.put("image1",base64Image.replace(" ",""));
            jsonArray.put(jsonObject2);
        }
        jsonObject.put("Document",jsonArray);
        Log.d("messagess", String.valueOf(jsonObject));
        // Not cancellable, so the user cannot leave during the upload; both the success and error
        // listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Uploading documents,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "savuDocumetsPhoto?membarId="+memberID;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    // Reads the app-level "code" field of the JSON body. 200, 300 and 304 open
                    // dialogs with fixed text. A missing field or a non-JSON problem throws and
                    // lands in the catch below, which shows the same server error as an unknown
                    // code.
                    Responsecode = response.getString("code").toString();
                    if (Responsecode.equals("200")) {
                        alertDialogs.customAlertDialog(getActivity(), "Photo submitted","Thank you for providing your photo. Your submission has been recorded.",99,"Proceed","");
                        Responsecode = null;
                    } else if (Responsecode.equals("300")) {
                        alertDialogs.customAlertDialog(getActivity(), "No data","No data found",10,"Done","");
                        Responsecode = null;
                    } else if (Responsecode.equals("403")) {
                        // Shows the server's own Title and Message with code 28, which callback
                        // answers by restarting First with clear-top flags.
                        alertDialogs.customAlertDialog(getActivity(), response.getString("Title"),response.getString("Message"),28,"Ok","");
                    } else if (Responsecode.equals("304")) {
                        alertDialogs.customAlertDialog(getActivity(), "Data Exist","Data already exist",10,"Done","");
                        Responsecode = null;
                    } else {
                        alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                        Responsecode = null;
                    }
                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }
        },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Volley failures are split by connectivity: a reachable network means a
                        // server-side problem, otherwise the no-internet dialog is shown.
                        if(alertDialogs.isNetworkAvailable(getActivity())) {
                            alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                        }
                        else {
                            alertDialogs.internetconnectionerrorshow(getActivity(),1);
                        }

                    }
                }
        )
        {@Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("SPARK_KEY_ID", memberID);
            headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
            headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
            headers.put("TOKEN", Token);
            return headers;
        }
        };
        jsObjRequest.setShouldCache(false);
        // 20-second timeout and 0 retries, so a slow server fails once instead of uploading a
        // large image again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
    /**
     * Opens the camera app with a target file. The front-camera extras are not part of the
     * documented MediaStore capture contract, so the camera app decides whether to honour them.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.e("sdk", String.valueOf(Build.VERSION.SDK_INT));
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);// Einscheidung für Vorderkamera
            takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        } else {
            Log.e("ssk", String.valueOf(Build.VERSION.SDK_INT));
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING",  android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);//Einscheidung für Vorderkamera
        }
        // A millisecond timestamp gives each capture its own file name, so a retake does not read
        // a stale image.
        file = new File(getActivity().getExternalCacheDir(),String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            mCapturedImageURI1 = FileProvider.getUriForFile(getContext(),getActivity().getPackageName() + ".provider", file);
        } else {
            mCapturedImageURI1 = Uri.fromFile(file);
        }
        // Lets the camera app write to the content URI; without the write grant the capture cannot
        // be saved to the provider file.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI1);
        // With EXTRA_OUTPUT set, the photo is written to file rather than returned in the result
        // intent, which is why onCaptureImageResult reads the file.
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture (any result other than RESULT_OK) leaves the earlier image, bytes
        // and Base64 as they were.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            onCaptureImageResult(data);
        }

    }

    private void onCaptureImageResult(final Intent data) {
        try {
            proceed.setEnabled(true);
            proceed.setAlpha(1f);
            // Decoding, rotating and encoding all run on the UI thread, so large captures block
            // the screen until they finish.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        Log.e("aaaaa", file.toString());
                        // A missing file makes decodeFile return null, so a later step throws
                        // and the empty catch leaves the earlier image and bytes unchanged.
                        bitmap = decodeFile(new File(file.toString()));
                        //rotate
                        ExifInterface ei = new ExifInterface(file.toString());
                        String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
                        Log.d("EXIF value", String.valueOf(orientation));
                        // EXIF orientation 6 means the sensor image must turn 90 degrees
                        // clockwise, 8 means 270 and 3 means 180. Any other value, including a
                        // missing tag (null), keeps the bitmap as decoded.
                        if ("6".equalsIgnoreCase(orientation)) {
                            bitmap = rotate(bitmap, 90);
                        } else if ("8".equalsIgnoreCase(orientation)) {
                            bitmap = rotate(bitmap, 270);
                        } else if ("3".equalsIgnoreCase(orientation)) {
                            bitmap = rotate(bitmap, 180);
                        } else if ("0".equalsIgnoreCase(orientation)) {
                            bitmap = rotate(bitmap, 0);
                        }
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        // Re-encodes at full JPEG quality; the upload size is set by decodeFile's
                        // downsampling, not by this setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        firstbytearray = bao.toByteArray();
                        // The upload bytes come from the bitmap after the EXIF rotation above, so
                        // the upload matches the on-screen preview.
                        base64Image = Base64.encodeToString(firstbytearray, Base64.DEFAULT);
                        emptyimagelayout.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        System.out.println("OutOfMemory Exception----->" + outOfMemoryError); //Just incase
                        if (bitmap != null) {
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Rotates about the origin using the full source size; createBitmap moves the result into
     * positive space, so a 90-degree turn of 500x375 gives 375x500.
     */
    public static Bitmap rotate(Bitmap in, int angle) {
        int wid=in.getWidth();
        int hgt=in.getHeight();
        Matrix mat = new Matrix();
        mat.setRotate(angle);
        return Bitmap.createBitmap(in, 0, 0, wid, hgt, mat, true);
    }

    /**
     * Two passes: the first reads only the image bounds, the second decodes with a power-of-two
     * sample size so the preview stays small. Returns null if the file cannot be opened.
     */
    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(stream, null, o);
            } finally {
                closeQuietly(stream);
            }

            //Find the correct scale value. It should be the power of 2.
            int scale = 2;
            while (o.outWidth / scale / 2 >= 300 &&
                    o.outHeight / scale / 2 >= 300) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(stream2, null, o2);
            } finally {
                closeQuietly(stream2);
            }
        } catch (FileNotFoundException e) {
            Log.e("aaaaa", "no file");
        }
        // Reached only when a FileInputStream cannot be opened; callers must handle a null bitmap.
        return null;
    }

    /**
     * Logs a failed close instead of throwing, so a close error in a finally block cannot hide the
     * decode result.
     */
    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            Log.e("aaaaa", "close failed");
        }
    }
    /**
     * Same rotation rule as onCaptureImageResult, but reads the tag as an int with
     * ORIENTATION_NORMAL as default. Unhandled values and an IOException both return the input
     * bitmap.
     */
    private Bitmap imageOreintationValidator(Bitmap bitmap, String path) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses postRotate on an identity matrix, giving the same result as setRotate in rotate;
     * returns null instead of throwing when memory runs out.
     */
    private Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bmp;
    }
    /**
     * String.matches needs the whole string to match, so only the exact codes "100", "99" and "28"
     * act; others are ignored.
     */
    @Override
    public void callback(String s) {
        if(s.matches("100")){
            try {
                updatephoto();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(s.matches("99")){
            // Clears the Base64 text after a successful upload, then asks the host to move to step
            // 2. The cast needs the fragment to be hosted by NewKycFlowActivity.
            base64Image="";

            ((NewKycFlowActivity)getActivity()).getResult(2);

        }
       else if (s.matches("28")) {
            // Starts First with CLEAR_TOP and NEW_TASK, dropping activities above it in the back
            // stack.
            Intent i = new Intent(getActivity(), First.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
