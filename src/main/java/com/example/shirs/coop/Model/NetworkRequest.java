package com.example.shirs.coop.Model;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request NetworkController sends. requestMode is UrlConstant.GET_URL_REQUEST_CODE (1) or
 * POST_URL_REQUEST_CODE (2). With GET the params go into the query string, with POST into the
 * form-encoded body. The reply is parsed as a JSON object; a reply that is not one reaches the
 * error listener as a ParseError. Headers come from getHeaders, which callers override.
 */
public class NetworkRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> listener;
    private final HashMap<String, String> params;

    public NetworkRequest(Context context, String url, int requestMode, HashMap<String, String> params,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(requestMode == UrlConstant.POST_URL_REQUEST_CODE ? Method.POST : Method.GET,
                requestMode == UrlConstant.POST_URL_REQUEST_CODE ? url : withQuery(url, params),
                errorListener);
        this.listener = listener;
        this.params = params;
    }

    private static String withQuery(String url, HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return getMethod() == Method.POST ? params : null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
