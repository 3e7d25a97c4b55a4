/*
 * Loads channel lists (main channels, sub-channels, dossiers and featured channels) and paged
 * channel items. Each list method gives the same callback to a response listener twice: once to
 * the listener's base class and once as the target for the parsed channels. A parent channel,
 * where given, only sets the base URL of its children. getItemsWithAds waits for a token, then
 * runs the item page request and the channel ad request together.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.Nullable;

import callbacks.ChannelBlocksListener;
import callbacks.MultipleRequestsCallback;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.VolleyUi;

import java.util.List;

public class ChannelCtrl extends UICtrl {

	/**
	 * Built on this controller's view; getItemsWithAds uses it for the ad request.
	 */
	public final AdCtrl adCtrl;

	// First page number
	public final static Integer PAGE_START = 1;

	public ChannelCtrl (VolleyUi view) {
		super(view);
		adCtrl = new AdCtrl(view);
	}

	/**
	 * A null channel sends a null sub-channel URL and leaves the listener on the default base URL.
	 */
	public void getChannels (@Nullable Channel channel, ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getChannels(channel != null ? channel.getSubChannelsUrl() : null, new SubChannelsResponseListener(callback, channel, callback));
	}

	/**
	 * Get main channels
	 */
	public void getChannels (final ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getChannels(null, new ChannelsResponseListener(callback, callback));
	}

	/**
	 * Get dossier channels
	 */
	public void getDossierList (Channel dossier, final ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getDossierList(new DossierSubListResponseListener(callback, dossier, callback));
	}

	/**
	 * Dossier list
	 */
	public void getDossierList (final ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getDossierList(new DossierListResponseListener(callback, callback));
	}
	
	/**
	 * The channel is not sent with the request; the listener only takes its base URL for the
	 * channels that come back.
	 */
	public void getFeaturedList (Channel channel, ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getFeaturedList(new FeaturedSubChannelsResponseListener(callback, channel, callback));
	}

	public void getFeaturedList (final ParsedResponse<List<Channel>> callback) {
		((APICtrl) rest).getFeaturedList(new FeaturedChannelsResponseListener(callback, callback));
	}

	/**
	 * Shortcut that loads page PAGE_START.
	 */
	public void getItemsByPage(Channel channel, ParsedResponse<List<Block>> callback) {
		getItemsByPage(channel, PAGE_START, callback);
	}

	/*
	 * COMBINED with ads
	 * */
	public void getItemsWithAds (final Channel channel, final int page, final ParsedResponse<List<Block>> callback) {
		// The token value is not used here. A successful lookup only lets the two requests start,
		// and a failed one goes straight to the callback.
		getToken(new BlocksResponse(this) {
			@Override
			public void onSuccess(String token) {
				// Both requests are resolved by method name
				MultipleCoreRequests.CtrlRequest itemsRequest = new MultipleCoreRequests.CtrlRequest(ChannelCtrl.this, "getItemsByPage", new Object[]{channel, page});
				// The method names and argument arrays must match the target methods' names and
				// parameters, because a string name is not checked at compile time.
				MultipleCoreRequests.CtrlRequest adsRequest = new MultipleCoreRequests.CtrlRequest(adCtrl, "getChannel", new Object[]{page});
				MultipleCoreRequests.CtrlRequest[] requests = new MultipleCoreRequests.CtrlRequest[]{itemsRequest, adsRequest};
				new MultipleCoreRequests(requests).start(new MultipleRequestsCallback(this, itemsRequest, callback, adsRequest));
			}
			@Override
			public void onError(String message) {
				callback.onError(message);
			}
		});
	}

	/**
	 * The token callback of getItemsWithAds: MultipleRequestsCallback reaches the controller
	 * through it.
	 */
	public abstract static class BlocksResponse implements ParsedResponse<String> {
		public final ChannelCtrl controller;

		public BlocksResponse(ChannelCtrl controller) {
			this.controller = controller;
		}
	}

	/* PAGER */
	public void getItemsByPage(Channel channel, Integer page, ParsedResponse<List<Block>> callback) {
		// channel must be non-null and have a content URL; the parsed content URL is the request
		// URL.
		final String subChannelUrl = channel.getContentUrl().parse();
		((APICtrl) rest).getChannelItems(subChannelUrl,  getToken(), page, new ChannelBlocksListener(callback, channel, callback));
	}

}
