/*
 * Finds this app's own city entry among all city apps and caches it in a static field shared by
 * every instance. The constructor fills the cache in advance. getCurrent answers from the cache
 * when it is set, and otherwise loads all cities and matches them by id.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.uielements.VolleyUi;

import java.util.List;

public class CitiesCtrl extends UICtrl {

	/**
	 * Stays null until a lookup finds a match, so a failed or unmatched lookup is tried again on
	 * the next getCurrent.
	 */
	public static CityApp currentCity;
	
	public CitiesCtrl(VolleyUi view) {
		super(view);
		getCurrent(null);
	}
	
	public void getAll (final ParsedResponse<List<CityApp>> callback) {
		((APICtrl) rest).getCities(new CityAppsResponseListener(callback, callback));
	}
	
	public void getCurrent (@Nullable final ParsedResponse<CityApp> callback) {
		if (currentCity != null) {
			// A null callback only fills the cache, as the constructor's call does.
			if (callback != null)
				callback.onSuccess(currentCity);
			return;
		}
		getAll(new ParsedResponse<List<CityApp>>() {
			@Override
			public void onSuccess(List<CityApp> cityApps) {
				final String CITTA_NEWS = "qualebex-";
				String[] APPLICATION_ID_ARR = "it.qualebex.veronasera".split("\\.");
				
				// "qualebex-" plus the last dot-separated part of the application id gives
				// "qualebex-veronasera".
				String recipeName = CITTA_NEWS + APPLICATION_ID_ARR[APPLICATION_ID_ARR.length -1 ];
				
				CityApp currentApplication = null;
				
				for (CityApp cityApp : cityApps) {
					// Each id is lowercased before the comparison; the first match wins.
					if (recipeName.equals(cityApp.id.toLowerCase())) {
						currentApplication = cityApp;
						break;
					}
				}
				
				currentCity = currentApplication;
				
				if (callback != null) {
					if (currentApplication != null) {
						callback.onSuccess(currentApplication);
					} else {
						callback.onError("No application found");
					}
				}
			}
			
			@Override
			public void onError(String message) {
				if (callback != null) {
					callback.onError(message);
				}
			}
		});
	}
}
