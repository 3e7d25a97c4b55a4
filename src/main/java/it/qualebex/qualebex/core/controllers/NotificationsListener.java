/*
 * Parses a notifications reply. Each object in the "response" array becomes a Notification, kept
 * in array order, and the list goes to the second callback; the first callback goes to the
 * superclass constructor. An empty array yields an empty list, while a missing or non-array
 * "response" makes getJSONArray throw JSONException before any callback.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsListener extends CoreDefaultErrorResponseListener
{
    private final CoreController.ParsedResponse response;

    public NotificationsListener(CoreController.ParsedResponse response, CoreController.ParsedResponse response2)
    {
        super(response);

        this.response = response2;
    }

    @Override
    public void onSuccess(final Object obj) throws JSONException
    {
        JSONObject data = (JSONObject)obj;
        List<Notification> notifications = new ArrayList<Notification>();
        JSONArray array = data.getJSONArray("response");

        for(int a = 0; a < array.length(); a++) {
            JSONObject object = array.getJSONObject(a);

            Notification notification = new Notification(object);
            notifications.add(notification);
        }

        response.onSuccess(notifications);
    }
}
