/*
 * Parses the featured channel list. Each element of the objects array becomes a Channel on the
 * base URL for APICtrl.TODAY_DOMAIN with the flag true. The other channel listeners use the
 * default domain and the flag false.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedChannelsResponseListener extends CoreDefaultErrorResponseListener {
	public final CoreController.ParsedResponse callback;
	
	public FeaturedChannelsResponseListener (CoreController.ParsedResponse parentCallback, CoreController.ParsedResponse callback) {
		super(parentCallback);
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object objects) throws JSONException {
		// Throws on a non-object response or a missing objects array; an empty array gives an
		// empty list.
		JSONObject generic = (JSONObject) objects;

		final JSONArray objectsArray = generic.getJSONArray("objects");

		List<Channel> channelList = new ArrayList<>();

		for (int i = 0; i < objectsArray.length(); i++) {
			channelList.add(new Channel(APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN), objectsArray.getJSONObject(i), true));
		}

		callback.onSuccess(channelList);
	}
}
