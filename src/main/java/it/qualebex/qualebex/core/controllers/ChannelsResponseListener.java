/*
 * Parses a channel list response. Each element of the top-level objects array becomes a Channel on
 * the default base URL with the flag false, and the full list goes to the callback.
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

public final class ChannelsResponseListener extends CoreDefaultErrorResponseListener {

	public final CoreController.ParsedResponse callback;

	public ChannelsResponseListener(CoreController.ParsedResponse parentCallback, CoreController.ParsedResponse callback) {
		super(parentCallback);
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object objects) throws JSONException {
		// The response must be a JSONObject that holds an objects array; otherwise the cast or
		// getJSONArray throws before the callback. An empty array gives an empty list.
		JSONObject generic = (JSONObject) objects;

		final JSONArray objectsArray = generic.getJSONArray("objects");

		List<Channel> channelList = new ArrayList<>();

		for (int i = 0; i < objectsArray.length(); i++) {
			channelList.add(new Channel(APICtrl.getBaseUrlFromDomain(null), objectsArray.getJSONObject(i),false));
		}

		callback.onSuccess(channelList);
	}
}
