/*
 * Parses the channels under a featured channel. Each element of the objects array becomes a
 * Channel with the flag true. It uses the parent's base URL when a parent is given, and otherwise
 * the TODAY_DOMAIN base URL.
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

public final class FeaturedSubChannelsResponseListener extends CoreDefaultErrorResponseListener {
	public final CoreController.ParsedResponse callback;
	public final Channel parentChannel;

	public FeaturedSubChannelsResponseListener(CoreController.ParsedResponse parentCallback, Channel parentChannel, CoreController.ParsedResponse callback) {
		super(parentCallback);
		this.parentChannel = parentChannel;
		this.callback = callback;
	}
	@Override
	public void onSuccess(Object objects) throws JSONException {
		// Throws on a non-object response or a missing objects array.
		JSONObject generic = (JSONObject) objects;
		
		final JSONArray objectsArray = generic.getJSONArray("objects");
		
		// A null parent keeps this featured-domain default, not the general default that
		// SubChannelsResponseListener uses.
		String baseUrl = APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN);
		
		if (parentChannel != null) {
			baseUrl = parentChannel.getBaseUrl();
		}
		
		List<Channel> channelList = new ArrayList<>();
		
		for (int i = 0; i < objectsArray.length(); i++) {
			channelList.add(new Channel(baseUrl, objectsArray.getJSONObject(i), true));
		}
		
		callback.onSuccess(channelList);
	}
}
