/*
 * Parses a sub-channel list. Each element of the objects array becomes a Channel with the flag
 * false. It uses the parent channel's base URL, or the default base URL when the parent is null,
 * as it is when getChannels is called with a null channel.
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

public final class SubChannelsResponseListener extends CoreDefaultErrorResponseListener {
	public final Channel parentChannel;
	public final CoreController.ParsedResponse callback;

	public SubChannelsResponseListener(CoreController.ParsedResponse parentCallback, Channel parentChannel, CoreController.ParsedResponse callback) {
		super(parentCallback);
		this.parentChannel = parentChannel;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object objects) throws JSONException {
		// Throws on a non-object response or a missing objects array.
		JSONObject generic = (JSONObject) objects;

		final JSONArray objectsArray = generic.getJSONArray("objects");

		// A non-null parent overrides this default for every child.
		String baseUrl = APICtrl.getBaseUrlFromDomain(null);

		if (parentChannel != null) {
			baseUrl = parentChannel.getBaseUrl();
		}

		List<Channel> channelList = new ArrayList<>();

		for (int i = 0; i < objectsArray.length(); i++) {
			channelList.add(new Channel(baseUrl, objectsArray.getJSONObject(i), false));
		}

		callback.onSuccess(channelList);
	}
}
