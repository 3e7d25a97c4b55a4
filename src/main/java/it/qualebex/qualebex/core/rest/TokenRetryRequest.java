package it.qualebex.qualebex.core.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * The replay of a request whose guest token expired, at its URL with the new token. The reply
 * text goes to listener (the original CoreResponseListener, which parses it as the original
 * request asked for).
 */
public class TokenRetryRequest extends StringRequest {

    public TokenRetryRequest(Response.Listener<String> listener, int method, String url, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
