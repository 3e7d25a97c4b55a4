/*
 * Turns a reaction reply into a Reaction for the callback. A true "success" flag builds it from
 * the "response" object; otherwise the "description" text, empty if absent, goes to onError.
 * Transport failures pass on the VolleyError's message, which can be null.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReactionListener extends CoreResponseListener
{
    private final CoreController.ParsedResponse response;

    public ReactionListener(final CoreController.ParsedResponse response)
    {
        super();

        this.response = response;
    }

    @Override
    public void onSuccess(final Object object) throws JSONException
    {
        JSONObject data = (JSONObject)object;
        boolean success = data.optBoolean("success");

        if(success) {
            // If success is true but "response" is missing, getJSONObject throws JSONException.
            JSONObject jsonObject = data.getJSONObject("response");
            response.onSuccess(new Reaction(jsonObject));
        }
        else {
            response.onError(data.optString("description", ""));
        }
    }

    @Override
    public void onError(final VolleyError error)
    {
        response.onError(error.getMessage());
    }
}
