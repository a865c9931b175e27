/*
 * Loads the member's promotional notifications from the server, lists them, and reacts to taps on
 * them. onCreateView reads the member id, passcode, passcode type and token from the
 * "userLoggedIn" preferences and calls update(). update() sends one GET through the shared Volley
 * queue, with those values as headers. A "200" reply fills NotificationContacts, and success()
 * attaches an adapter whose click handler marks an unread item as read on the server before
 * getnotification() opens the item's in-app screen or external link. callback(), the
 * ShowListenerResponse method, restarts either First or BottomNavigationActivty.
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

public class NotificationPromoFragment extends Fragment implements ShowListenerResponse {
//Promotional fragment which shows all the notifications related to promotions

    private List<NotificationContact> NotificationContacts;
    /**
     * Made visible only for a "200" reply. It is hidden for "300", unknown codes and parse
     * failures inside the array. A 403, a missing "code" or a network error leaves it unchanged.
     */
    private RecyclerView lv;
    /**
     * The no-data image, always toggled opposite to lv whenever either one is changed.
     */
    private ImageView nodataTv;
    /**
     * Read from preferences in onCreateView and sent as request headers by both requests. A
     * missing key yields an empty string rather than null.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType;
    /**
     * Built with this fragment, which implements ShowListenerResponse. It shows the 403,
     * server-error and no-internet dialogs for both requests.
     */
    private Basesalertdialog alertdialogs;
    /**
     * Scratch value used only while parsing. Each NotificationContact receives its own copy of the
     * boolean, so later writes to this field do not change items already built.
     */
    private boolean hasReadNotification = false;
    /**
     * Sent as the TOKEN header; like the other credentials, it defaults to an empty string when
     * not stored.
     */
    private String Token;


    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.notify_promo_fragment, container, false);
        alertdialogs = new Basesalertdialog(NotificationPromoFragment.this);


        // All credentials come from this one preferences file. They must be loaded before
        // update(), because getHeaders() reads the fields when Volley sends the request.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = sharedPref.getString("memberID", "");

        String urlState = sharedPref.getString("urlstate", "");
        // Called before update() builds its request URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(urlState);
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token=sharedPref.getString("Token","");


        // A fresh list per view creation. update() appends to it, and success() hands this same
        // instance to the adapter, whose positions getnotification() reuses as indexes.
        NotificationContacts = new ArrayList<>();

        lv = (RecyclerView) v.findViewById(R.id.contact_list);
        nodataTv = (ImageView) v.findViewById(R.id.noData);
        // Must stay after the findViewById calls, because the reply handler toggles lv and
        // nodataTv.
        update();


        return v;
    }

    private void update() {
        // A modal progress dialog that the user cannot dismiss. Both the success and error
        // listeners cancel it first, so it closes whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Example: memberID "1001" gives BASE_URL followed by
        // getAllNotifications?notificationType=Promotional&memberId=1001.
        String url = UrlConstant.BASE_URL+ "getAllNotifications?notificationType=Promotional&memberId="+memberID;

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            // These are fields of the anonymous listener rather than locals, so responseCode keeps
            // the value assigned inside the Log call below.
            String responseCode;
            String Image;

            @Override
            public void onResponse (JSONObject response) {
                progressDialog.cancel();
                try {
                    // responseCode is assigned inside this log call, so deleting the line would
                    // leave it null and the comparisons below would throw. A reply with no "code"
                    // key throws JSONException into the outer catch.
                    Log.e("aaa", responseCode = response.getString("code").toString());
                    if (responseCode.equals("200")) {
                        lv.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);

                        try {
                            // The inner catch handles a missing "notificationarray", or an item
                            // lacking NotificationType, isImage or (when isImage is true) Image.
                            // It hides the list; items parsed before the failure stay in
                            // NotificationContacts, but success() is not reached.
                            JSONArray jsonarray = response.getJSONArray("notificationarray");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonObj = jsonarray.getJSONObject(i);
                                // Declared per item, so an item missing an optional key falls
                                // back to "".
                                String Title="",Message="",EndDate="",NotificationType,ActionUrl="",ExternalUrl="",Id="";
                                hasReadNotification = false;
                                if (jsonObj.has("Title")) {
                                    Title=jsonObj.getString("Title");
                                }
                                if (jsonObj.has("Message")){
                                    Message=jsonObj.getString("Message");
                                }
                                if (jsonObj.has("EndDate")){
                                    EndDate=jsonObj.getString("EndDate");
                                }
                                // Required, unlike the keys around it: getString throws when it is
                                // absent.
                                NotificationType=jsonObj.getString("NotificationType");
                                if (jsonObj.has("ActionURL")) {
                                    ActionUrl=jsonObj.getString("ActionURL");
                                }
                                if (jsonObj.has("id")) {
                                    Id=jsonObj.getString("id");
                                }

                                if (jsonObj.has("ExternalURL")) {
                                    ExternalUrl=jsonObj.getString("ExternalURL");
                                }
                                // hasReadNotification is reset for each item, so an item without
                                // this key reads as unread.
                                if (jsonObj.has("hasReadNotification")) {
                                    hasReadNotification=jsonObj.getBoolean("hasReadNotification");
                                }

                                // Also required. Its value decides whether the "Image" key is read
                                // at all.
                                Boolean isImage=jsonObj.getBoolean("isImage");
                                if (isImage){
                                    Image=jsonObj.getString("Image");
                                    NotificationContacts.add(new NotificationContact(Title,
                                            Message,
                                            EndDate,
                                            Image,
                                            NotificationType,
                                            isImage,ActionUrl,ExternalUrl,hasReadNotification,Id));

                                }else {
                                    // An item without an image stores the four-letter string
                                    // "null", not a Java null, as its image.
                                    NotificationContacts.add(new NotificationContact(Title,
                                            Message,
                                            EndDate,"null",
                                            NotificationType,
                                            isImage,ActionUrl,ExternalUrl,hasReadNotification,Id));

                                }
                            }
                            // Runs once, after the whole array is parsed. An empty array still
                            // gets here and shows an empty list with the no-data image hidden.
                            success();


                        } catch (JSONException e) {
                            lv.setVisibility(View.GONE);
                            nodataTv.setVisibility(View.VISIBLE);

                            e.printStackTrace();

                        }

                    } else if (responseCode.equals("403")) {
                        // Title and Message are read from the top level of the reply; if either is
                        // missing, the outer catch shows the server error dialog instead. The 8
                        // passed here is the value callback() tests for.
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 8, "Ok", "");
                    }

                    else if (responseCode.equals("300")) {
                        // A "300" code and any unrecognised code both show the no-data image and
                        // hide the list.
                        lv.setVisibility(View.GONE);
                        nodataTv.setVisibility(View.VISIBLE);

                    }else{
                        lv.setVisibility(View.GONE);
                        nodataTv.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // Reached when "code" is missing, or when a 403 reply lacks Title or Message.
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                progressDialog.cancel();

                // Volley failures, such as a timeout or an HTTP error, are split by whether the
                // device reports a network. With one, the server error dialog is shown; without
                // one, the no-internet dialog is shown.
                if (alertdialogs.isNetworkAvailable(getActivity())) {

                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);

                }
            }
        }) {

            /**
             * Passing some request headers
             *
             */
            @Override
            public Map<String, String> getHeaders () throws AuthFailureError {
                // Built on each send from the current field values, so the credentials loaded in
                // onCreateView are what the server receives.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Turns off Volley's response cache, so each call fetches fresh data.
        jsonObject.setShouldCache(false);
        // 20-second timeout with zero retries, so a slow server fails once after 20 seconds. With
        // no retries, the backoff multiplier has no effect.
        jsonObject.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from MySingleton. The call returns at once, and the
        // listeners run later on the main thread.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObject);


    }
    /**
     * Attaches an adapter over NotificationContacts. Tapping a read item opens it right away
     * through getnotification(). An unread item first sends updateReadStatusForNotification with
     * hasRead=true and opens only if the reply code is "200". Any other code, bad JSON or a
     * network failure shows an error dialog instead.
     */
    private void success() {
        NotificationsAdapters customAdapter = new NotificationsAdapters(NotificationContacts, getActivity(), new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (NotificationContacts.get(position).getHasReadNotification()){
                    getnotification(position);
                }else {

                    // Example: memberID "1001" and item id "55" give
                    // updateReadStatusForNotification?memberId=1001&notificationId=55&hasRead=true
                    // after BASE_URL.
                    String url = UrlConstant.BASE_URL+ "updateReadStatusForNotification?memberId="+memberID+"&notificationId="+NotificationContacts.get(position).getId()+"&hasRead=true";

                    JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url,
                        null, new Response.Listener<JSONObject>() {
                    String responseCode;
                    String Image;

                    @Override
                    public void onResponse (JSONObject response) {
                        // The user may have left the screen before the reply came.
                        if (getActivity() == null) return;
                        try {
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                getnotification(position);
                            } else{
                                alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                            }
                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        }}
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        if (alertdialogs.isNetworkAvailable(getActivity())) {

                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        } else {
                            alertdialogs.internetconnectionerrorshow(getActivity(), 1);

                        }
                    }
                }) {

                    /**
                     * Passing some request headers
                     *
                     */
                    @Override
                    public Map<String, String> getHeaders () throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("SPARK_KEY_ID", memberID);
                        headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                        headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                        headers.put("TOKEN", Token);
                        return headers;
                    }
                };
                jsonObject.setShouldCache(false);
                // Same uncached, 20-second, no-retry policy as the list request.
                jsonObject.setRetryPolicy(
                        new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObject);
                }

            }
        });
        // Vertical layout, so items stack one per row in NotificationContacts order.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lv.setLayoutManager(llm);
        lv.setAdapter(customAdapter);
    }


    /**
     * ActionURL is acted on only when ExternalURL is empty, and ExternalURL only when ActionURL is
     * empty. An item with both set, or both empty, does nothing on tap.
     */
    private void getnotification (int position) {

        if (!NotificationContacts.get(position).getActionURL().isEmpty() &&
                NotificationContacts.get(position).getExternalURL().isEmpty()) {
            Log.e("url", NotificationContacts.get(position).getActionURL());
            // matches() needs the whole string to match, so "1" works but "12" or " 1" do not. "1"
            // to "4" lead in turn to the host's getAction(), LoadWebHookActivity, CreateFdActivity
            // and MoneyTransferActivity; "1" casts the host to BottomNavigationActivty. Other
            // values do nothing.
            if (NotificationContacts.get(position).getActionURL().matches("1")) {
                ((BottomNavigationActivty) getActivity()).getAction();


            } else if (NotificationContacts.get(position).getActionURL().matches("2")) {
                Intent intent = new Intent(getActivity(), LoadWebHookActivity.class);
                getActivity().startActivity(intent);

            } else if (NotificationContacts.get(position).getActionURL().matches("3")) {
                Intent intent = new Intent(getActivity(), CreateFdActivity.class);
                getActivity().startActivity(intent);


            } else if (NotificationContacts.get(position).getActionURL().matches("4")) {
                Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
                getActivity().startActivity(intent);

            }

        } else if (NotificationContacts.get(position).getActionURL().isEmpty() &&
                !NotificationContacts.get(position).getExternalURL().isEmpty()) {

            Uri uri;
            // Prefix a scheme only when the URL has none
            if (!NotificationContacts.get(position).getExternalURL().contains("https://")
                    && !NotificationContacts.get(position).getExternalURL().contains("http://")) {
                uri = Uri.parse("http://" + NotificationContacts.get(position).getExternalURL());
            } else {
                uri = Uri.parse(NotificationContacts.get(position).getExternalURL());
            }
            Log.e("url", NotificationContacts.get(position).getExternalURL());

            // If no installed app handles ACTION_VIEW for the URI, startActivity throws
            // ActivityNotFoundException, and a long toast explains it instead.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);

                getActivity().startActivity(browserIntent);

            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(getActivity(), "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG);
                toast.show();
                ex.printStackTrace();

            }


        }
    }

    /**
     * "8" starts First; any other value starts BottomNavigationActivty. Both intents carry
     * CLEAR_TOP, so activities above an existing instance of the target in its task are closed.
     */
    @Override
    public void callback(String position) {
        if(position.equals("8")){
            Intent logout = new Intent(getActivity(), First.class);
            logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logout);
        }else{
            Intent logout = new Intent(getActivity(), BottomNavigationActivty.class);
            logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logout);
        }
    }

}
