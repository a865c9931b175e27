/*
 * Shows the member's notifications of every type in a list and acts on taps. When the view is
 * created it reads the session values from the "userLoggedIn" preferences. Then update() fetches
 * getAllNotifications once behind a blocking progress dialog, fills notificationContacts and hands
 * it to success(), which attaches the adapter. Tapping an unread item first reports it as read to
 * the server, and only a 200 reply opens it through getnotification(); tapping a read item opens
 * it at once. The four session strings feed the headers of both requests, and server "403" alerts
 * lead back through callback().
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.MoneyTransferActivity;
import com.example.shirs.coop.Adapter.NotificationsAdapters;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.NotificationContact;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAllFragment extends Fragment implements ShowListenerResponse {

    private RecyclerView lv;
    /**
     * Rows in server order; the click handler looks them up by the adapter position, so this list
     * and the adapter's data must stay the same list in the same order.
     */
    private List<NotificationContact> notificationContacts;
    /**
     * These four session values default to "" when the preference is absent and are sent as
     * request headers on every call.
     */
    private String memberID;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private Basesalertdialog alertdialogs;
    private Boolean session;
    private ImageView nodataTv;
    /**
     * Captured in onCreateView and used for the 403 alert in update().
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notifi_all_fragment, container,
                false);

        // Passes this fragment as the dialog helper's listener, which is why the fragment
        // implements ShowListenerResponse.
        alertdialogs=new Basesalertdialog(this);

        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Must run before update(), because the request URL is built from BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        context = getContext();

        // A fresh list each time the view is created, so a recreated view does not append to rows
        // from an earlier load.
        notificationContacts = new ArrayList<>();
        lv=(RecyclerView) view.findViewById(R.id.contact_list);
        nodataTv=(ImageView) view.findViewById(R.id.noData);
        // Called after lv and nodataTv are looked up, because the response handler toggles their
        // visibility.
        update();
        return view;
    }

    private void update() {
        // The dialog cannot be dismissed by the user; both the success and error listeners cancel
        // it, so it stays up until the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With memberID "42" this builds BASE_URL +
        // "getAllNotifications?notificationType=All&memberId=42".
        String url=UrlConstant.BASE_URL+"getAllNotifications"+"?notificationType"+"=All"+"&memberId"+"="+memberID;
        Log.e("URL",url);
        JsonObjectRequest Jsonobjreq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    // These are fields of the anonymous listener rather than locals; Image keeps
                    // the value from the last image row read.
                    public String responseCode;
                    public String Image;

                    @Override
                    public void onResponse(JSONObject json) {
                        progressDialog.cancel();
                        try {
                            responseCode = json.getString("code").toString();

                                // A 200 fills the list, a 300 shows the no-data image, a 403 shows
                                // the server's Title and Message, and any other code shows the
                                // server error dialog.
                                if (responseCode.equals("200")) {
                                    lv.setVisibility(View.VISIBLE);
                                    nodataTv.setVisibility(View.GONE);
                                    JSONArray jsonArray = json.getJSONArray("notificationarray");
                                    String title = "";
                                    String message = "";
                                    String endDate = "";
                                    String actionURL = "";
                                    String externalURL ="";
                                    String id ="";
                                    Boolean hasReadStatus =false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Resetting each field per row means a missing key yields
                                        // "" rather than the previous row's value; hasReadStatus
                                        // is reset separately by the has() check below.
                                        title = ""; message = ""; endDate = ""; actionURL = ""; externalURL = ""; id = "";
                                        if(jsonObject.has("Title")==true)
                                            title = jsonObject.getString("Title");
                                        if(jsonObject.has("Message")==true)
                                            message = jsonObject.getString("Message");
                                        if(jsonObject.has("EndDate")==true)
                                            endDate = jsonObject.getString("EndDate");
                                        // NotificationType and isImage are read without a has()
                                        // check. A row lacking either throws JSONException, which
                                        // ends the loop and shows the no-data image; success() is
                                        // never reached, so rows parsed before it are not shown.
                                        String type = jsonObject.getString("NotificationType");
                                        if(jsonObject.has("ActionURL")==true)
                                            actionURL = jsonObject.getString("ActionURL");
                                        if(jsonObject.has("id")==true)
                                            id = jsonObject.getString("id");
                                        if(jsonObject.has("ExternalURL")==true)
                                            externalURL = jsonObject.getString("ExternalURL");
                                        if(jsonObject.has("hasReadNotification")==true)
                                            hasReadStatus = jsonObject.getBoolean("hasReadNotification");
                                        if(jsonObject.has("hasReadNotification")!=true)
                                            hasReadStatus=false;
                                        Boolean isImage = jsonObject.getBoolean("isImage");

                                        if (isImage) {
                                            Image = jsonObject.getString("Image");
                                            notificationContacts.add(new NotificationContact(title, message, endDate, Image, type, isImage
                                            ,actionURL,externalURL,hasReadStatus,id));
                                        } else {
                                            // Non-image rows store the four-character string
                                            // "null" as the image value, not a null reference.
                                            notificationContacts.add(new NotificationContact(title, message, endDate, "null", type, isImage
                                            ,actionURL,externalURL,hasReadStatus,id));
                                        }
                                    }
                                    // Reached only after every row has parsed. A 200 with an empty
                                    // array still shows the list view, now empty, instead of the
                                    // no-data image.
                                    success();
                                } else if (responseCode.equals("300")) {

                                    lv.setVisibility(View.GONE);
                                    nodataTv.setVisibility(View.VISIBLE);

                                } else if (responseCode.equals("403")) {
                                    progressDialog.cancel();
                                    // The 8 passed here is the same value callback() compares
                                    // against "8" to send the user back to First.
                                    alertdialogs.customAlertDialog(context,json.getString("Title"),json.getString("Message"),8,"Ok","");
                                } else {
                                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                                }
                        } catch (JSONException e) {
                            // A reply missing "code", or any row that fails to parse, falls back
                            // to the no-data image.
                            lv.setVisibility(View.GONE);
                            nodataTv.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }
                    
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        // Chooses between the no-internet message and the server error message for
                        // a failed request.
                        boolean isNetworkavailable=alertdialogs.isNetworkAvailable(getActivity());
                        if(!isNetworkavailable)
                        {
                            alertdialogs.internetconnectionerrorshow(getActivity(),1);
                        }
                        else {
                            alertdialogs.serverconnectionerrorshow(getActivity(),1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }

        };


        Jsonobjreq.setShouldCache(false);
        // The request gets one attempt with a 20000 ms timeout, 0 retries and a backoff multiplier
        // of 1, so a slow server ends in onErrorResponse after 20 s with no repeat.
        Jsonobjreq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0, 1f));
        // Goes through the app-wide MySingleton queue, not a per-fragment one.
        MySingleton.getInstance(getActivity()).addToRequestQueue(Jsonobjreq);
    }

    private void success() {

        // Built once per successful load; the listener indexes notificationContacts with the
        // adapter position it receives.
        NotificationsAdapters adapter = new NotificationsAdapters(notificationContacts, getActivity(), new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // An item already read opens directly; an unread one is opened only after the
                // server confirms the read update.
                if(notificationContacts.get(position).getHasReadNotification())
                {
                    getnotification(position);
                }
                else
                {
                    // Mark the notification as read before opening it
                    String url = UrlConstant.BASE_URL + "updateReadStatusForNotification?" + "memberId" + "=" + memberID+
                            "&"+"notificationId"+"="+notificationContacts.get(position).getId()+"&"+"hasRead"+"="+"true";
                    JsonObjectRequest Jsonobjreq = new JsonObjectRequest(Request.Method.GET,
                            url, null,
                            new Response.Listener<JSONObject>() {
                                public String responseCode;
                                public String Image;

                                @Override
                                public void onResponse(JSONObject json) {
                                    // The user may have left the screen before the reply came.
                                    if (getActivity() == null) return;
                                    try {
                                        responseCode = json.getString("code").toString();
                                        if (responseCode.equals("200")) {
                                            // The item opens only on a 200; any other code or a
                                            // parse failure shows a dialog, and the notification
                                            // is not opened.
                                            getnotification(position);
                                        } else if (responseCode.equals("403")) {
                                            alertdialogs.customAlertDialog(getActivity(),json.getString("Title"),json.getString("Message"),8,"Ok","");
                                        } else {
                                            alertdialogs.serverconnectionerrorshow(getActivity(),1);
                                        }
                                    }catch (JSONException e)
                                    {
                                        alertdialogs.serverconnectionerrorshow(getActivity(),1);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Same connectivity split as in update(), but no progress
                                    // dialog is shown for this request.
                                    boolean isNetworkavailable=alertdialogs.isNetworkAvailable(getActivity());
                                    if(!isNetworkavailable)
                                    {
                                        alertdialogs.internetconnectionerrorshow(getActivity(),1);
                                    }
                                    else {
                                        alertdialogs.serverconnectionerrorshow(getActivity(),1);
                                    }
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            headers.put("SPARK_KEY_ID", memberID);
                            headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                            headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                            headers.put("TOKEN", Token);

                            return headers;
                        }

                    };
                    Jsonobjreq.setShouldCache(false);
                    // Same single 20 s attempt with no retries as the list request.
                    Jsonobjreq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                            0, 1f));
                    MySingleton.getInstance(getActivity()).addToRequestQueue(Jsonobjreq);
                }
            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical linear layout, one notification per row.
        lv.setLayoutManager(layoutManager);
        lv.setAdapter(adapter);
    }

    /**
     * Decides what a tap opens from the row's two link fields. An ActionURL alone picks an in-app
     * screen by code, and an ExternalURL alone opens in a browser; when both are set or both are
     * empty, nothing happens.
     */
    private void getnotification(int position) {
        if(!notificationContacts.get(position).getActionURL().isEmpty()&&notificationContacts.get(position).getExternalURL().isEmpty())
        {
            Log.e("url",notificationContacts.get(position).getActionURL());
            // matches() compares against the whole string as a regex, so only the exact value "1"
            // takes this branch and "12" matches none. Code 1 casts the host to
            // BottomNavigationActivty, which throws ClassCastException under any other host.
            if(notificationContacts.get(position).getActionURL().matches("1"))
            {
                ((BottomNavigationActivty)getActivity()).getAction();
            }
            else if(notificationContacts.get(position).getActionURL().matches("2"))
            {
                // Codes 2, 3 and 4 start LoadWebHookActivity, CreateFdActivity and
                // MoneyTransferActivity with no extras; any other code does nothing.
                Intent intent = new Intent(getActivity(), LoadWebHookActivity.class);
                getActivity().startActivity(intent);

            }
            else if(notificationContacts.get(position).getActionURL().matches("3"))
            {
                Intent intent = new Intent(getActivity(), CreateFdActivity.class);
                getActivity().startActivity(intent);

            }
            else if(notificationContacts.get(position).getActionURL().matches("4"))
            {
                Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
                getActivity().startActivity(intent);

            }
        }
        else if((notificationContacts.get(position).getActionURL().isEmpty()&&!notificationContacts.get(position).getExternalURL().isEmpty()))
        {
            Uri webpage = null;
            // Add a scheme when the link has none
            if(!notificationContacts.get(position).getExternalURL().contains("https://")
                    &&!notificationContacts.get(position).getExternalURL().contains("http://"))
            {
                  webpage = Uri.parse("http://"+notificationContacts.get(position).getExternalURL());
            }
            else
            {
                webpage = Uri.parse(notificationContacts.get(position).getExternalURL());
            }
            Log.e("url",notificationContacts.get(position).getExternalURL());
            try {
                // ACTION_VIEW throws ActivityNotFoundException when no installed app handles the
                // URI; that case shows a toast instead of crashing.
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                getActivity().startActivity(intent);
            }catch (ActivityNotFoundException e)
            {
                Toast.makeText(getActivity(), "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callback(String result) {
        if(result.matches("8"))
        {
            Intent intent=new Intent(getActivity(), First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            Intent intent=new Intent(getActivity(), BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

}
