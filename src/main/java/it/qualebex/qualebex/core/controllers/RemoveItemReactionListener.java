/*
 * Adapts the JSON reply to a remove-reaction request into calls on the wrapped listener. A true
 * "success" flag passes the "description" text to onSuccess. Any other reply, including one
 * without the flag, wraps that text in a VolleyError for onError. Transport errors pass through
 * unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveItemReactionListener extends CoreResponseListener
{
    private final CoreResponseListener listener;

    public RemoveItemReactionListener(final CoreResponseListener listener)
    {
        super();

        this.listener = listener;
    }

    @Override
    public void onSuccess(final Object response) throws JSONException
    {
        JSONObject data = (JSONObject)response;
        boolean success = data.optBoolean("success");

        if(success)
        {
            final String descr = data.optString("description", "");

            listener.onSuccess(descr);
        }
        else
        {
            listener.onError(new VolleyError(data.optString("description", "")));
        }
    }

    @Override
    public void onError(final VolleyError error)
    {
        listener.onError(error);
    }
}
