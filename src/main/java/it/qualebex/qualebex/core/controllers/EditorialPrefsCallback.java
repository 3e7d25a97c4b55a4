/*
 * Parses the editorial preferences reply into Dislike objects, one per array element in the same
 * order, and delivers the whole list to the callback.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class EditorialPrefsCallback extends CoreDefaultErrorResponseListener
{
    public final CoreController.ParsedResponse callback;

    public EditorialPrefsCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException
    {
        // Unlike the dislike list replies, the data here is itself the JSON array, with no
        // wrapping object; any other type fails the cast.
        JSONArray response = (JSONArray) data;
        ArrayList<Dislike> dislikes = new ArrayList();
        for (int i = 0; i< response.length(); i++) dislikes.add(new Dislike(response.getJSONObject(i)));
        callback.onSuccess(dislikes);
    }
}
