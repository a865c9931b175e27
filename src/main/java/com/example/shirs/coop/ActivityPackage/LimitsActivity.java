/*
 * Shows the member's KYC state and transaction limits from values passed in the launching Intent,
 * and lets a member who still needs verification ask the server which documents are already
 * uploaded. onCreate reads stored credentials, picks a status card by exact match on the "KYC
 * Status" extra, and fills nine limit fields. The verification button calls getDucumentdetail,
 * which sends an authenticated GET. On code 200 it opens KYCActivityNEw with three upload flags;
 * on 403 it shows an alert with code 10, the value callback uses to send the user back to First.
 * The request queue is created on the first tap and stopped in onDestroy.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitsActivity extends AppCompatActivity implements ShowListenerResponse
{
    /**
     * Built in onCreate; every alert on this screen passes this activity and a numeric code, and
     * 10 is the only code that callback acts on.
     */
    private Basesalertdialog alertdialogs;
    /**
     * Null until the first verification tap; onDestroy stops it and sets it back to null.
     */
    private RequestQueue requestQueue;
/*-------Intialize class objects------*/
    private Button setverificationBtn;
    /**
     * Six status cards. onCreate makes only the card that matches the KYC status visible and never
     * hides the others, so unmatched cards keep the visibility the layout gives them.
     */
    private LinearLayout nokyccardlayout,pendingverificationcardlayout,panverificationcardlayout,
                         aadharverificationcardlayout,kycrejectedcardlayout,kycverifiedcardlayout;
    private TextView statusnextTv, statusdescriptionTv;
    /**
     * Limit views in three groups: outside views take the H2H extras, current views take the CA
     * extras, and savings views take the unprefixed extras.
     */
    private TextView peryearoutsideTv, permonthoutsideTv, perdayoutsideTv;
    private TextView peryearcurrentTv, permonthcurrentTv, perdaycurrentTv;
    private TextView peryearsavingsTv, permonthsavingsTv, perdaysavingsTv;
    private ImageView statusimage;
    /**
     * Credentials are read once in onCreate and sent as request headers, and each is an empty
     * string when its preference is absent. Responsecode keeps the code of the latest document
     * response.
     */
    private String memberID,Sparkpasscode,SparkpasscodeType,Token,Responsecode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limits);/*----layout-----*/
        // Replaces the JVM-wide default locale, so every later default-locale formatting in the
        // process is affected, not only this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);

        alertdialogs = new Basesalertdialog(this);/*----AlertDialog helper-----*/

        SharedPreferences sharedPreferences = getSharedPreferences("userLoggedIn", MODE_PRIVATE);/*----SharedPreference-----*/
        // Must run before getDucumentdetail, which builds its URL from UrlConstant.BASE_URL. An
        // absent "urlstate" key passes an empty string.
        UrlConstant.setBaseConstant(sharedPreferences.getString("urlstate", ""));
        memberID = sharedPreferences.getString("memberID", "");
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPreferences.getString("Token", "");

         /*--------Toolbar with back icon---------*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

         /*--------Declerations---------*/
        setverificationBtn =  findViewById(R.id.setverification);

        // The tap only sends the request; the response code decides whether the KYC screen opens,
        // an alert shows, or an error dialog appears.
        setverificationBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getDucumentdetail();
            }
        });

        nokyccardlayout = findViewById(R.id.nokyccard);
        pendingverificationcardlayout = findViewById(R.id.pendingverificationcard);
        panverificationcardlayout = findViewById(R.id.panverificationcard);
        aadharverificationcardlayout = findViewById(R.id.aadharverificationcard);
        kycrejectedcardlayout = findViewById(R.id.kyc_rejected_card);
        kycverifiedcardlayout = findViewById(R.id.kycverifiedcard);
        statusnextTv =  findViewById(R.id.statusnext);
        statusnextTv =  findViewById(R.id.statusnext);
        statusimage =  findViewById(R.id.statusimage);
        statusdescriptionTv = findViewById(R.id.statusdescription);
        peryearoutsideTv = findViewById(R.id.peryearoutside);
        permonthoutsideTv =  findViewById(R.id.permonthoutside);
        perdayoutsideTv =  findViewById(R.id.perdayoutside);
        peryearcurrentTv =  findViewById(R.id.peryearcurrent);
        permonthcurrentTv =  findViewById(R.id.permonthcurrent);
        perdaycurrentTv =  findViewById(R.id.perdaycurrent);
        peryearsavingsTv =  findViewById(R.id.peryearsavings);
        permonthsavingsTv =  findViewById(R.id.permonthsavings);
        perdaysavingsTv =  findViewById(R.id.perdaysavings);

          /*--------Get Intent value from previous activity---------*/
        Intent intent = getIntent();

        // Each check calls matches on the extra, so the "KYC Status" extra must be present.
        // matches needs the whole string to fit the pattern, so "No KYC " with a trailing space
        // selects no card. The six ifs test different labels, so at most one runs, and an unknown
        // status leaves the layout's default texts and button visibility.
        if (intent.getStringExtra("KYC Status").matches("No KYC")) {
            statusnextTv.setText("KYC not done");
            statusimage.setBackgroundResource(R.mipmap.ic_error_outline_black);
            statusdescriptionTv.setText("We have not received your KYC documents, which means your Spark account is not compliant. Please submit document soon.");
            nokyccardlayout.setVisibility(View.VISIBLE);
            setverificationBtn.setVisibility(View.VISIBLE);
        }

        if (intent.getStringExtra("KYC Status").matches("PAN verified")) {
            statusnextTv.setText("PAN verified. Please resubmit Aadhaar.");
            statusimage.setBackgroundResource(R.mipmap.ic_transfer_progress_black_l_copy_2);
            statusdescriptionTv.setText("Your PAN has been verified successfully. But we found some issues with your Aadhaar card. Please upload it again.");
            panverificationcardlayout.setVisibility(View.VISIBLE);
            setverificationBtn.setVisibility(View.VISIBLE);
        }

        if (intent.getStringExtra("KYC Status").matches("Pending verification")) {
            statusnextTv.setText("KYC being processed");
            statusimage.setBackgroundResource(R.mipmap.ic_transfer_progress_black_l_copy_2);
            statusdescriptionTv.setText("Thank you for submitting your documents. Your KYC verification is being processed, which means your Spark account will become compliant soon.");
            pendingverificationcardlayout.setVisibility(View.VISIBLE);
            // Statuses that are under review or complete hide the button; the other statuses show
            // it so documents can be sent again.
            setverificationBtn.setVisibility(View.GONE);
        }

        if (intent.getStringExtra("KYC Status").matches("KYC verified")) {
            statusnextTv.setText("KYC complete");
            statusimage.setBackgroundResource(R.mipmap.ic_transfer_success_black_l);
            statusdescriptionTv.setText("Thank you for submitting your documents. Your KYC verification is now done, which means your Spark account is compliant.");
            kycverifiedcardlayout.setVisibility(View.VISIBLE);
            setverificationBtn.setVisibility(View.GONE);
        }

        if (intent.getStringExtra("KYC Status").matches("KYC Rejected")) {
            statusnextTv.setText("KYC Rejected");
            statusimage.setBackgroundResource(R.mipmap.ic_error_outline_black);
            statusdescriptionTv.setText("Your previously submitted KYC documents have not been accepted. Please submit them again to make the most of your Spark Savings Account.");
            kycrejectedcardlayout.setVisibility(View.VISIBLE);
            setverificationBtn.setVisibility(View.VISIBLE);
        }


        if (intent.getStringExtra("KYC Status").matches("AADHAAR verified")) {
            statusnextTv.setText("Aadhaar verified. Please resubmit PAN.");
            statusimage.setBackgroundResource(R.mipmap.ic_transfer_progress_black_l_copy_2);
            statusdescriptionTv.setText("Your Aadhaar has been verified successfully. But we found some issues with your PAN card. Please upload it again.");
            aadharverificationcardlayout.setVisibility(View.VISIBLE);
            setverificationBtn.setVisibility(View.VISIBLE);
        }

        // Limits are shown exactly as received, with no parsing or formatting. String
        // concatenation turns a missing extra into the text "null", which shows as " Rs. null".
        perdaysavingsTv.setText(" Rs. " + intent.getStringExtra("DailyLimit"));
        permonthsavingsTv.setText(" Rs. " + intent.getStringExtra("MonthlyLimit"));
        peryearsavingsTv.setText(" Rs. " + intent.getStringExtra("YearlyLimit"));

        permonthcurrentTv.setText(" Rs. " + intent.getStringExtra("CAMonthlyLimit"));
        peryearcurrentTv.setText(" Rs. " + intent.getStringExtra("CAYearlyLimit"));
        perdaycurrentTv.setText(" Rs. " + intent.getStringExtra("CADailyLimit"));

        perdayoutsideTv.setText(" Rs. " + intent.getStringExtra("H2HDailyLimit"));
        permonthoutsideTv.setText(" Rs. " + intent.getStringExtra("H2HMonthlyLimit"));
        peryearoutsideTv.setText(" Rs. " + intent.getStringExtra("H2HYearlyLimit"));
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        /*--------Close this screen---------*/
        finish();
        // The screen closes because of finish, not because of this return value.
        return false;
    }

    private void getDucumentdetail()
    {
        // The dialog is not cancelable, so the user waits until a listener closes it; both the
        // success and error listeners dismiss it before doing anything else.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details,Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // memberID is appended to the query as the custId value without encoding.
        String url = UrlConstant.BASE_URL + "isDocsUpload?custId=" + memberID;
                /*---------Volley Network--------*/
        JsonObjectRequest jsonObjReqs = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject responcemaster)
            {
                progressDialog.dismiss();
                try
                {
                    // A missing "code" key throws JSONException, which lands in the catch below
                    // and shows the server error dialog.
                    Responsecode = responcemaster.getString("code").toString();
                    if (Responsecode.matches("200"))
                    {
                        // Only the first element of "array" is read. An empty array makes
                        // getJSONObject(0) throw JSONException, which is reported as a server
                        // error. All three flags must be present as booleans.
                        JSONArray jre=responcemaster.getJSONArray("array");
                        JSONObject responce=jre.getJSONObject(0);
                        Boolean isadhar=responce.getBoolean("isaadhaar");
                        Boolean isphoto=responce.getBoolean("isphoto");
                        Boolean ispan=responce.getBoolean("ispan");
                        // The three flags are forwarded under the same key names they have in the
                        // response.
                        Intent intent = new Intent(LimitsActivity.this, KYCActivityNEw.class);
                        intent.putExtra("isaadhaar",isadhar);
                        intent.putExtra("isphoto",isphoto);
                        intent.putExtra("ispan",ispan);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    }
                    else if(Responsecode.equals("403"))
                    {
                        // Code 10 is the value callback checks for to restart at First. Title and
                        // Message must both be present, or the catch shows a server error instead.
                        alertdialogs.customAlertDialog(LimitsActivity.this,responcemaster.getString("Title"),
                                responcemaster.getString("Message"), 10,"Ok","");
                    }
                    else
                    {
                        // Any other code, for example "500", gets the generic server error dialog.
                        alertdialogs.serverconnectionerrorshow(LimitsActivity.this, 1);
                    }
                }
                catch (JSONException je)
                {
                    je.printStackTrace();
                    alertdialogs.serverconnectionerrorshow(LimitsActivity.this, 1);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
                // Picks the message by connectivity: with a network the failure is reported as a
                // server error, and without one as an internet error.
                if (Basesalertdialog.isNetworkAvailable(LimitsActivity.this))
                {
                    alertdialogs.serverconnectionerrorshow(LimitsActivity.this, 1);
                }
                else
                {
                    alertdialogs.internetconnectionerrorshow(LimitsActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Rebuilt on each send from the four credential fields read in onCreate.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        // One request queue is created for this screen and reused on every tap.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(LimitsActivity.this);
        }
        requestQueue.add(jsonObjReqs);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the queue's dispatcher threads so they do not outlive the screen. Nulling the
        // field means a later call would build a fresh queue.
        if (requestQueue != null)
        {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void callback(String message)
    {
        // Only "10" is acted on, and any other message is ignored. CLEAR_TOP with NEW_TASK removes
        // the activities above an existing First in its task instead of stacking another copy.
        if (message.matches("10"))/*----Restart from the first screen---*/
        {
            Intent fm = new Intent(LimitsActivity.this, First.class);
            fm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fm);
            // The animations are swapped relative to the forward transition to KYCActivityNEw.
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        }
    }
}
