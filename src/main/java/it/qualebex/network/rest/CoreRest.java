package it.qualebex.network.rest;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import it.qualebex.network.uielements.VolleyUi;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests through the application's Volley queue, tagged with the VolleyUi that made them,
 * and hands each reply to a CoreResponseListener. Subclasses set the retry policy, the headers
 * every request carries, and what a reply saying that the guest token expired leads to.
 */
public class CoreRest {

    /**
     * The HTTP methods the requests use.
     */
    public enum Method {
        GET(Request.Method.GET), POST(Request.Method.POST), HEAD(Request.Method.HEAD);

        final int volleyMethod;

        Method(int volleyMethod) {
            this.volleyMethod = volleyMethod;
        }
    }

    private static RequestQueue queue;
    private static Context queueContext;

    private final VolleyUi ui;

    public CoreRest(VolleyUi ui) {
        this.ui = ui;
    }

    /**
     * One queue per application; a new application context (a new test run) gets a new queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (queue == null || queueContext != appContext) {
            if (queue != null) queue.stop();
            queue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return queue;
    }

    /**
     * Cancels the requests that ui started and that have not delivered yet.
     */
    public static synchronized void cancelAll(VolleyUi ui) {
        if (queue != null) queue.cancelAll(ui);
    }

    public void requestJSONObject(Method method, String url, Map<String, String> headers, CoreResponseListener<JSONObject> listener) {
        send(method, url, headers, null, JSONObject.class, listener);
    }

    public void requestJSONObject(Method method, String url, Map<String, String> headers, String body, CoreResponseListener<JSONObject> listener) {
        send(method, url, headers, body, JSONObject.class, listener);
    }

    public void requestJsonArray(Method method, String url, Map<String, String> headers, CoreResponseListener<JSONArray> listener) {
        send(method, url, headers, null, JSONArray.class, listener);
    }

    public void requestText(Method method, String url, Map<String, String> headers, String body, CoreResponseListener<String> listener) {
        send(method, url, headers, body, String.class, listener);
    }

    private void send(Method method, String url, Map<String, String> headers, String body, Class<?> replyType, CoreResponseListener<?> listener) {
        listener.replyType = replyType;
        request(new CoreRequest(method.volleyMethod, url, headers, body, listener));
    }

    /**
     * Queues a request with this client's retry policy, tagged with its VolleyUi.
     */
    public void request(Request<?> request) {
        request.setTag(ui);
        request.setRetryPolicy(getDefaultRetryPolicy());
        getQueue(ui.getContext()).add(request);
    }

    /**
     * Whether a JSON reply says that the guest token it was sent with has expired. None does here.
     */
    public boolean isGuestTokenExpired(JSONObject response) {
        return false;
    }

    /**
     * Called with a request whose reply said that its guest token expired, before that reply is
     * delivered; cancelling the request here keeps the reply from its listener.
     */
    public void onRefreshToken(Request<?> request) {
    }

    public RetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy();
    }

    /**
     * Headers sent with every request, under the request's own ones; a new map on each call.
     */
    public Map<String, String> getDefaultHeaders() {
        return new HashMap<>();
    }

    /**
     * A request whose reply arrives as text (UTF-8 unless the reply names another charset) and
     * goes to the CoreResponseListener, which parses it.
     */
    private class CoreRequest extends StringRequest {

        private final Map<String, String> headers;
        private final String body;
        private final CoreResponseListener<?> listener;

        CoreRequest(int method, String url, Map<String, String> headers, String body, CoreResponseListener<?> listener) {
            super(method, url, listener, listener);
            this.headers = headers;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> all = getDefaultHeaders();
            if (headers != null) all.putAll(headers);
            return all;
        }

        @Override
        public byte[] getBody() {
            return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            listener.replyHeaders = response.headers;
            String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String text) {
            JSONObject json = null;
            try {
                if (text.trim().startsWith("{")) json = new JSONObject(text);
            } catch (JSONException e) {
                // not a JSON object: nothing to check, the listener reports the parse error
            }
            if (json != null && isGuestTokenExpired(json)) {
                onRefreshToken(this);
                if (isCanceled()) return;
            }
            super.deliverResponse(text);
        }

        /**
         * Still the listener after cancel(), so that a replay made after a token refresh can
         * deliver to it.
         */
        @Override
        public Response.ErrorListener getErrorListener() {
            return listener;
        }
    }
}
