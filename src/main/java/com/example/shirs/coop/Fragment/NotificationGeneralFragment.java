/*
 * Shows the member's General notifications in a list. onCreateView reads the stored member ID,
 * passcode fields and token from the userLoggedIn preferences. update() then fetches the
 * notifications, turns each one into a NotificationContact, and success() binds them to the
 * RecyclerView. Tapping an unread item first reports it as read to the server; both paths end in
 * getnotification, which opens an in-app screen or a browser. Both requests send the same
 * credential headers, turn caching off, and use a 20-second timeout with no retries.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class NotificationGeneralFragment extends Fragment implements ShowListenerResponse
{
    /**
     * Read from the userLoggedIn preferences in onCreateView, empty if absent, and sent both in
     * request URLs and as the SPARK_KEY_ID header.
     */
    private String memberID;
    /**
     * These three credential strings are copied from preferences once per view creation and sent
     * unchanged as headers by both requests.
     */
    private  String Sparkpasscode;
    private  String SparkpasscodeType;
    private  String Token;
    private RecyclerView lv;
    private ImageView nodataTv;
    /**
     * Shared list: the adapter reads it, and click positions index into it, so both must see the
     * same list in the same order.
     */
    private List<NotificationContact> notificationContacts;
    private Basesalertdialog alertdialogs;
    /**
     * Set per parsed item inside the loop; it only carries a value from the current JSON object
     * into its NotificationContact.
     */
    private boolean hasReadNotification=false;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.notify_general_fragment, container, false);
        // Missing keys fall back to "", so a logged-out state yields empty IDs and headers rather
        // than nulls.
        final SharedPreferences userdetail = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs=new Basesalertdialog(NotificationGeneralFragment.this);
        // Called before update(), which builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(userdetail.getString("urlstate",""));
        memberID = userdetail.getString("memberID", "");
        Sparkpasscode=userdetail.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=userdetail.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token=userdetail.getString("Token","");
        // A fresh list for each created view, so recreating the view does not append a second copy
        // of the notifications.
        notificationContacts = new ArrayList<>();
        lv = (RecyclerView) view.findViewById(R.id.contact_list);
        nodataTv = (ImageView) view.findViewById(R.id.noData);
        // Starts an asynchronous fetch; the view is returned empty and the list is filled later by
        // success().
        update();

        return view;
    }


    /**
     * Fetches General notifications for memberID and shows either the list or the noData image.
     * Without a network response, it shows an error dialog instead.
     */
    private void update()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        // Not cancelable, so the screen is blocked until one of the two listeners below calls
        // cancel().
        progressDialog.setCancelable(false);
        progressDialog.show();
        // memberID is appended without encoding. For example, a memberID of 42 gives BASE_URL +
        // "getAllNotifications?notificationType=General&memberId=42".
        String url=UrlConstant.BASE_URL+"getAllNotifications?notificationType=General&memberId="+memberID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Dismissed first so that every outcome below, including a parse failure, releases
                // the blocking dialog.
                progressDialog.cancel();
                String responseCode;
                String Title="";
                String Id="";
                String Message = "";
                String EndDate = "";
                String ActionURL = "";
                String ExternalURL = "";
                String Image = "";
                try
                {
                    // A reply without a "code" key throws here and ends in the outer catch, which
                    // shows the server error dialog.
                    responseCode = response.getString("code").toString();
                    Log.e("aaa",responseCode);

                    if (responseCode.equals("200"))
                    {
                        lv.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);
                        try
                        {
                            // If "notificationarray" is missing, this throws into the inner catch,
                            // which hides the list and shows the noData image.
                            JSONArray jsonArray = response.getJSONArray("notificationarray");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonsub = jsonArray.getJSONObject(i);
                                // Resets every field for each item, so a key absent from this item
                                // never inherits the value from the previous one.
                                Title = ""; Id = ""; Message = ""; EndDate = ""; ActionURL = ""; ExternalURL = ""; Image = "";
                                if (jsonsub.has("Title"))
                                    Title = jsonsub.getString("Title");
                                if (jsonsub.has("id"))
                                    Id = jsonsub.getString("id");
                                if (jsonsub.has("Message"))
                                    Message = jsonsub.getString("Message");
                                if (jsonsub.has("EndDate"))
                                    EndDate = jsonsub.getString("EndDate");
                                // Unlike the optional keys, NotificationType and isImage are read
                                // without has(), so an item lacking either throws. Items parsed
                                // before it stay in the list, but success() is skipped, so nothing
                                // is bound.
                                String NotificationType = jsonsub.getString("NotificationType");
                                if (jsonsub.has("ActionURL"))
                                    ActionURL = jsonsub.getString("ActionURL");
                                if (jsonsub.has("ExternalURL"))
                                    ExternalURL = jsonsub.getString("ExternalURL");
                                if (jsonsub.has("hasReadNotification"))
                                    hasReadNotification = jsonsub.getBoolean("hasReadNotification");

                                // Without this, the has() check above would leave
                                // hasReadNotification unchanged when the key is absent. The
                                // explicit false makes a missing flag mean unread.
                                if (!jsonsub.has("hasReadNotification"))
                                {
                                    hasReadNotification=false;
                                }
                                Boolean isImage=jsonsub.getBoolean("isImage");
                                if (isImage)
                                {
                                    Image = jsonsub.getString("Image");
                                    notificationContacts.add(new NotificationContact(Title, Message, EndDate, Image,NotificationType,isImage,ActionURL,ExternalURL,hasReadNotification,Id));
                                }
                                else
                                {
                                    // Non-image items get the literal string "null" as their image
                                    // value, not a Java null.
                                    notificationContacts.add(new NotificationContact(Title, Message, EndDate, "null",NotificationType,isImage,ActionURL,ExternalURL,hasReadNotification,Id));
                                }
                            }
                            // Runs only after the whole array has parsed, so the adapter is built
                            // once with the complete list.
                            success();
                        } catch (JSONException e)
                        {
                            lv.setVisibility(View.GONE);
                            nodataTv.setVisibility(View.VISIBLE);

                            e.printStackTrace();
                        }

                    }
                    else if (responseCode.equals("403")) {
                        // For 403 the reply itself supplies the dialog text; passing 8 as the
                        // dialog type is the same value that callback checks for.
                        final String title = response.getString("Title");
                        final String message = response.getString("Message");
                        alertdialogs.customAlertDialog(getActivity(),title,message,8,"Ok",  "");
                    }
                    else
                    {
                        // Any code other than 200 or 403 is treated as no data rather than as an
                        // error.
                        lv.setVisibility(View.GONE);
                        nodataTv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e)
                {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.cancel();
                // Decides which error to show: a reachable network means the server failed,
                // otherwise the device is offline.
                if (Basesalertdialog.isNetworkAvailable(getActivity()))
                {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);

                }
                else
                {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The same header set is built in both requests in this class; the values are read
                // at send time from the fields above.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        request.setShouldCache(false);
        // Timeout of 20 seconds (20000 ms) with 0 retries, so a slow server produces one error
        // callback instead of repeated GETs.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }


    /**
     * Builds a new adapter over notificationContacts with a click handler and attaches it with a
     * vertical LinearLayoutManager. Each call replaces any previous adapter.
     */
    private void success() {
        final NotificationsAdapters eadapter = new NotificationsAdapters(notificationContacts,
                getActivity(), new ItemClickListener() {
            @Override
            public void onClick(View view, final int position, boolean isLongClick) {

                // Read items open directly. Unread items are opened only after the server answers
                // 200 to the read-status update below.
                if (notificationContacts.get(position).getHasReadNotification())
                {
                    getnotification(position);
                }
                else {
                    // Mark the notification as read on the server before opening it
                    String url=UrlConstant.BASE_URL+"updateReadStatusForNotification?memberId="+memberID+"&notificationId="+notificationContacts.get(position).getId()+"&hasRead=true";
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>()
                    {
                        public String responseCode;
                        public String Image;
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            // The user may have left the screen before the reply came.
                            if (getActivity() == null) return;
                            try {
                                responseCode = response.getString("code").toString();
                                // Only a 200 reply opens the notification; a 403 reply shows the
                                // server's Title and Message, and anything else shows the generic
                                // server error.
                                if (responseCode.equals("200")) {
                                    getnotification(position);

                                }
                                else if (responseCode.equals("403")) {
                                    final String title = response.getString("Title");
                                    final String message = response.getString("Message");
                                    alertdialogs.customAlertDialog(getActivity(),title,message,8,"Ok", "");
                                }
                                else
                                {
                                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                                }
                            } catch (JSONException e)
                            {
                                // A reply missing "code", or a 403 reply missing Title or Message,
                                // lands here.
                                alertdialogs.serverconnectionerrorshow(getActivity(),1);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same offline-versus-server split as the list request.
                            if (Basesalertdialog.isNetworkAvailable(getActivity()))
                            {
                                alertdialogs.serverconnectionerrorshow(getActivity(),1);
                            }
                            else
                            {
                                alertdialogs.internetconnectionerrorshow(getActivity(),1);
                            }

                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            headers.put("SPARK_KEY_ID", memberID);
                            headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                            headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                            headers.put("TOKEN", Token);
                            return headers;
                        }
                    };
                    request.setShouldCache(false);
                    // Same 20-second, no-retry policy as the list fetch, so one tap sends at most
                    // one update request.
                    request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    MySingleton.getInstance(getActivity()).addToRequestQueue(request);
                }


            }
        });
        // The layout manager is created per call, together with the adapter, and is set before the
        // adapter is attached.
        RecyclerView.LayoutManager rvLayoutManger = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) rvLayoutManger).setOrientation(LinearLayoutManager.VERTICAL);
        lv.setLayoutManager(rvLayoutManger);
        lv.setAdapter(eadapter);
    }

    // Opens an in-app screen for an action code, or an external link in a browser
    private void getnotification(int position)
    {
        // Acts only when exactly one of ActionURL and ExternalURL is non-empty. If both are set or
        // both are empty, nothing happens.
        if (!notificationContacts.get(position).getActionURL().isEmpty() && notificationContacts.get(position).getExternalURL().isEmpty())
        {
            Log.e("url",notificationContacts.get(position).getActionURL());
            // String.matches tests the whole string as a regex, so "1" matches but "12" or " 1"
            // does not. Codes other than 1 to 4 fall through and do nothing.
            if (notificationContacts.get(position).getActionURL().matches("1"))
            {
                ((BottomNavigationActivty) getActivity()).getAction();
            }
            else if (notificationContacts.get(position).getActionURL().matches("2"))
            {
                // Codes 2, 3 and 4 each start their activity with a plain Intent and no extras.
                Intent intent = new Intent(getActivity(), LoadWebHookActivity.class);
                getActivity().startActivity(intent);
            }
            else if (notificationContacts.get(position).getActionURL().matches("3"))
            {
                Intent intent = new Intent(getActivity(), CreateFdActivity.class);
                getActivity().startActivity(intent);
            }
            else if (notificationContacts.get(position).getActionURL().matches("4"))
            {
                Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
                getActivity().startActivity(intent);
            }
        }

        else if (notificationContacts.get(position).getActionURL().isEmpty() && !notificationContacts.get(position).getExternalURL().isEmpty())
        {
            Uri webpage;
            if (!notificationContacts.get(position).getExternalURL().contains("https://")
                    && !notificationContacts.get(position).getExternalURL().contains("http://")) {
                webpage = Uri.parse("http://" + notificationContacts.get(position).getExternalURL());
            }
            else
            {
                webpage=Uri.parse(notificationContacts.get(position).getExternalURL());
            }
            Log.e("url",notificationContacts.get(position).getExternalURL());

            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for the Uri; the catch turns that into a long Toast.
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                getActivity().startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(getActivity(), "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }


    /**
     * Implements ShowListenerResponse. "8", the dialog type this class passes for 403 replies,
     * restarts at First; any other result returns to BottomNavigationActivty.
     */
    @Override
    public void callback(String result)
    {
        if (result.equals("8"))
        {
            Intent i = new Intent(getActivity(), First.class);
            // CLEAR_TOP together with NEW_TASK removes activities above the target if an instance
            // of it is already in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent(getActivity(), BottomNavigationActivty.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The else branch uses the same flag pair, so both outcomes start from a cleared stack
            // above the target.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
