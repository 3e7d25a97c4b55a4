/*
 * Starts the app by reporting this app version to the server. start first fetches a token. It then
 * sends the token to getStart, together with the device SDK level, the fixed app version and app
 * id, and the device id. AppVersionResponseListener passes the answer to the caller's callback.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.rest.CoreRest;
import it.qualebex.network.uielements.VolleyUi;

public class AppStartCtrl extends UICtrl {

	public static final String UNSUPPORTED_VERSION = "UNSUPPORTED_VERSION";
	public static final String WARNING = "WARNING";
	
	public final Context context;
	
	public AppStartCtrl (VolleyUi view) {
		super(view);
		context = view.getContext();
	}
	
	public void start(final ParsedResponse<String> callback) {
		// These values are read before the token request so the anonymous callback can capture
		// them.
		final String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		final String appVersion = "7.3.7.2";
		final String deviceId = GuestSessionCtrl.getDeviceId(context);
		final String appId = "it.qualebex.veronasera";
		
        getToken(new VersionCheckResponse(this, callback) {
	        @Override
	        public void onSuccess(final String token) {
		        ((APICtrl) getRest(AppStartCtrl.this)).getStart(token, sdkVersion, appVersion, deviceId, appId, new AppVersionResponseListener(this ,callback));
	        }
	        
	        // A failed token lookup only shows a toast; the caller's callback is not called in
	        // this case.
	        @Override
	        public void onError(String message) {
		        Toast.makeText(getView().getContext(), getView().getContext().getString(R.string.all_failed_try_again_msg), Toast.LENGTH_LONG).show();
	        }
        });
	}
	
	/**
	 * The token callback of start: AppVersionResponseListener reaches the caller's callback and
	 * the controller through it.
	 */
	public abstract static class VersionCheckResponse implements ParsedResponse<String> {
		public final AppStartCtrl controller;
		public final ParsedResponse<String> listener;

		public VersionCheckResponse(AppStartCtrl controller, ParsedResponse<String> listener) {
			this.controller = controller;
			this.listener = listener;
		}
	}

	/**
	 * The token callback uses this to reach the controller's rest instance, which it casts to
	 * APICtrl.
	 */
	public static CoreRest getRest(AppStartCtrl settingsCtrl) {
		return settingsCtrl.rest;
	}
}
