/*
 * Adapts the JSON reply to an add-reaction request into calls on the wrapped listener. A true
 * "success" flag passes the "description" text to onSuccess. Any other reply wraps that text in a
 * VolleyError for onError, and transport errors pass through unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddItemReactionListener extends CoreResponseListener
{
    private final CoreResponseListener listener;

    public AddItemReactionListener(final CoreResponseListener listener)
    {
        super();

        this.listener = listener;
    }

    @Override
    public void onSuccess(final Object response) throws JSONException
    {
        JSONObject data = (JSONObject)response;
        boolean success = data.optBoolean("success");

        // optBoolean returns false when "success" is missing or not a boolean, so such replies
        // take the error branch with an empty description.
        if(success)
        {
            final String descr = data.optString("description", "");

            listener.onSuccess(descr);
        }
        else
        {
            final String descr = data.optString("description", "");

            listener.onError(new VolleyError(descr));
        }
    }

    @Override
    public void onError(final VolleyError error)
    {
        listener.onError(error);
    }
}
