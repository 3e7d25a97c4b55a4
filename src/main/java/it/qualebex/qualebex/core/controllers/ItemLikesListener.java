/*
 * Turns a batched likes reply for one domain into Like objects. Each array entry is paired with
 * the id at the same index in the list the request was built from, and the result keeps array
 * order. The first callback goes to the superclass constructor.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemLikesListener extends CoreDefaultErrorResponseListener {
    private final ArrayList ids;
    private final CoreController.ParsedResponse response;
    private final String domain;

    public ItemLikesListener(CoreController.ParsedResponse response, ArrayList ids, String domain, CoreController.ParsedResponse response2) {
        super(response);

        this.ids = ids;
        this.domain = domain;
        this.response = response2;
    }

    @Override
    public void onSuccess(Object obj) throws JSONException {
        JSONObject data = (JSONObject) obj;
        ArrayList<Like> likes = new ArrayList<Like>();
        JSONArray array = data.getJSONArray("response");

        for (int a=0; a<array.length(); a++) {
            JSONObject object = array.getJSONObject(a);

            // The pairing is by position: entry a gets ids.get(a). A reply with more entries than
            // ids throws IndexOutOfBoundsException, and a shorter reply leaves the trailing ids
            // without a Like.
            ContentId id = new ContentId((String)ids.get(a), domain);
            Like like = new Like(id, object);
            likes.add(like);
        }

        response.onSuccess(likes);
    }
}
