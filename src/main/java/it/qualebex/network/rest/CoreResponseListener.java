package it.qualebex.network.rest;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives one reply. CoreRest sets it as both listeners of the Volley request: the reply text is
 * turned into what the request asked for (a JSONObject, a JSONArray or the text itself) and
 * handed to onSuccess; a failed request, or a reply that does not parse, goes to onError.
 */
public abstract class CoreResponseListener<T> implements Response.Listener<String>, Response.ErrorListener {

    /** JSONObject.class, JSONArray.class or String.class, set by CoreRest when it sends. */
    Class<?> replyType;
    Map<String, String> replyHeaders;

    public abstract void onSuccess(T result) throws JSONException;

    public abstract void onError(VolleyError error);

    /**
     * The headers of the reply, or null before one arrived.
     */
    public Map<String, String> getResultHeaders() {
        return replyHeaders;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(String text) {
        try {
            Object result = replyType == JSONObject.class ? new JSONObject(text) : replyType == JSONArray.class ? new JSONArray(text) : text;
            onSuccess((T) result);
        } catch (JSONException e) {
            onError(new ParseError(e));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }
}
