/*
 * A Volley request that sends a JSON string as its UTF-8 body and gives the reply to the success
 * listener as text. Volley reads getBody and getBodyContentType when sending. It turns the raw
 * reply into a String through parseNetworkResponse, then passes that String to deliverResponse.
 */
package com.talvezo.vioozersdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * A request whose body is the given JSON text in UTF-8 and whose response is handed over as a
 * String.
 */
public class TalvezoCustomJsonRequest extends Request<String> {

    private final String body;
    private final Response.Listener<String> listener;

    public TalvezoCustomJsonRequest(int method, String url, String body, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body is sent as an empty body rather than failing.
        return body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The reply is always decoded as UTF-8, whatever charset the server's headers name. The
        // cache entry is built from the response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
