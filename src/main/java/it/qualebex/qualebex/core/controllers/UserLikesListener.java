/*
 * Parses a user's likes. Each object in the "response" array becomes a Like built from the JSON
 * alone, with no ContentId supplied, and the list goes to the second callback in array order. The
 * first callback goes to the superclass constructor, and a missing "response" array throws
 * JSONException before any callback.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.Like;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserLikesListener extends CoreDefaultErrorResponseListener
{
    private final CoreController.ParsedResponse response;

    public UserLikesListener(CoreController.ParsedResponse response, CoreController.ParsedResponse response2)
    {
        super(response);

        this.response = response2;
    }

    @Override
    public void onSuccess(final Object obj) throws JSONException
    {
        JSONObject data = (JSONObject)obj;
        List<Like> likes = new ArrayList<Like>();
        JSONArray array = data.getJSONArray("response");

        for(int a = 0; a < array.length(); a++)
        {
            JSONObject object = array.getJSONObject(a);

            Like like = new Like(object);
            likes.add(like);
        }

        response.onSuccess(likes);
    }
}
