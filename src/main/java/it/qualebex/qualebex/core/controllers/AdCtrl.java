/*
 * Inserts ads into content lists and fetches ad lists from the server. fetchAds first gets the
 * advertising id asynchronously. It then sends the ad request through the controller's rest
 * instance, with the token, the stored ad cookies and the session's DMP value. getHome, getChannel
 * and getItem are fixed-type shortcuts to fetchAds. The static merge helpers splice fetched ads
 * into block lists, scroll items or pages, shifting each ad's index by its position in the ads
 * list.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.core.rest.AdCookiesManager;
import it.qualebex.qualebex.service.AdvertisingIdClient;
import it.qualebex.qualebex.ui.content.pages.PageFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.rest.CoreRest;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller usato per il download degli ad.
 */
public class AdCtrl extends UICtrl {
	
	/**
	 * Built from the view's context at construction; its cookies go with every ad request.
	 */
	public final AdCookiesManager cookiesManager;
	public final Context          context;
	
	public AdCtrl (VolleyUi view) {
		super(view);
		this.cookiesManager = new AdCookiesManager(view.getContext());
		this.context = view.getContext();
	}
	
	/**
	 * Prende l'item admob
	 */
	public static AdResponse getAdmobItem(List<AdResponse> items){
		// Returns the first admob ad in list order; an empty list, or one with no admob ad, gives
		// null.
		for (AdResponse item : items) {
			if(item.isAdmob() ){
				return item;
			}
		}
		return null;
	}

	/**
	 * Merge blocks with ads
	 */
	public static Home mergeBlocks(Home blocks, List<AdResponse> ads) {
		for(int a = 0; a < ads.size(); a++) {
			AdResponse ad = ads.get(a);
			if(!ad.isAdmob() && !ad.isOutbrain()) {
				// The index is raised to at least 1 and shifted by a, the ad's position in the
				// whole ads list with skipped ads counted. It is then capped at the current size,
				// so a large index appends. Example: 5 blocks and ads with indexes 2 and 4 give
				// positions 2 and min(4+1, 6) = 5. Home's list is changed in place.
				int adIndex = Math.min(Math.max(ad.getIndex(), 1)+a, blocks.blocks.size());
				blocks.blocks.add(adIndex, new Block(ad));
			}
		}
		return blocks;
	}
	
	/**
	 * Merge blocks with ads
	 */
	public static List<Block> mergeBlocks(List<Block> blocks, List<AdResponse> ads) {
		for(int a = 0; a < ads.size(); a++) {
			AdResponse ad = ads.get(a);
			if(ad.isOutbrain()) {
				continue;
			}
			// Uses the same placement rule as the Home overload, but admob ads are inserted too;
			// only outbrain ads are skipped.
			int adIndex = Math.min(Math.max(ad.getIndex(), 1)+a, blocks.size());
			blocks.add(adIndex, new Block(ad));
		}
		return blocks;
	}
	
	public static ScrollPresenter.ScrollItems mergeDetails(ScrollPresenter.ScrollItems blocks, List<AdResponse> ads) {
		for(int a = 0; a < ads.size(); a++) {
			AdResponse ad = ads.get(a);
			// Positions count from just after the body start: ad index 2, first ad, body start 3
			// gives 2+0+3+1 = 6.
			int adIndex = Math.max(ad.getIndex(), 1)+a + blocks.getBodyStartsIndex() + 1;
			// This is a break, not a continue: the first outbrain or admob ad, or the first one
			// past the body end, drops itself and every later ad.
			if(ad.isOutbrain() || adIndex > blocks.getBodyEndsIndex() || ad.isAdmob()) {
				break;
			}
			blocks.addAd(adIndex, ad);
		}
		return blocks;
	}
	public static List<Object> mergeDetails(List<PageFragment.Page> blocks, List<AdResponse> ads) {
		// Works on a copy, so the page list passed in stays unchanged.
		List<Object> mix = new ArrayList<>(blocks);
		for(int a = 0; a < ads.size(); a++) {
			AdResponse ad = ads.get(a);
			int adIndex = Math.max(ad.getIndex(), 1)+a;
			// An index equal to the size still appends; a larger one ends the merge for all
			// remaining ads.
			if(adIndex > mix.size()) {
				break;
			}
			mix.add(adIndex, ad);
		}
		return mix;
	}
	
	/**
	 * The advertising-id callback of fetchAds: AdsResponseListener reaches the controller and the
	 * caller's callback through it.
	 */
	public abstract static class AdsCallback implements ParsedResponse<String> {
		public final AdCtrl adCtrl;
		public final ParsedResponse<List<AdResponse>> response;

		public AdsCallback(AdCtrl adCtrl, ParsedResponse<List<AdResponse>> response) {
			this.adCtrl = adCtrl;
			this.response = response;
		}
	}

	/**
	 * fetchAds casts the result to APICtrl, so the rest instance must be one.
	 */
	public static CoreRest getRest(AdCtrl adCtrl) {
		return adCtrl.rest;
	}
	
	public final void fetchAds (@Nullable String url,
						   @Nullable String type,
						   @Nullable String subType,
						   @Nullable String subId,
						   @Nullable String channelId,
						   final ParsedResponse<List<AdResponse>> callback) {
		
		final String parentId = url;
		final String kind = type;
		final String itemId = subId;
		final QualeBexSession session = QualeBexSession.getInstance(context);
		// The ad request waits for the advertising id. If the id lookup fails, nothing is sent and
		// the callback receives the error.
		AdvertisingIdClient.advIdClient(context, new AdsCallback(this, callback) {
			@Override
			public void onSuccess(String IDTP) {
				((APICtrl)getRest(AdCtrl.this)).
						getAdDetails(
								parentId,
								kind,
								subType,
								itemId,
								channelId,
								IDTP,
								getToken(),
								cookiesManager.getCookies(),
								new AdsResponseListener(this, callback),
								session.getDmp(context)
								);
				
			}
			@Override
			public void onError(String message) {
				// The id lookup answers off the main thread.
				new Handler(Looper.getMainLooper()).post(() -> callback.onError(message));
			}
		});
		
	}
	
	public void getHome (String url, final ParsedResponse<List<AdResponse>> callback) {
		fetchAds(url, "home-page", null, null, null, callback);
	}
	
	/**
	 * channelId must be non-null, since unboxing it for Integer.toString throws otherwise.
	 */
	public void getChannel (Integer channelId, final ParsedResponse<List<AdResponse>> callback) {
		fetchAds(null, "channel", null, null, Integer.toString(channelId), callback);
	}
	
	public void getItem (String url, String itemId, final ParsedResponse<List<AdResponse>> callback) {
		fetchAds(url, "item", "item", itemId, null, callback);
	}
}
