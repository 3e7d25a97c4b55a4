/*
 * Handles the reply to an app version check by parsing the raw string as JSON and routing it by
 * its success, code and severty fields to the listener on the version check callback. A true
 * success with an UNSUPPORTED_VERSION code or a WARNING severity goes to onError, and an OK code
 * goes to onSuccess. A false success shows a retry toast instead.
 */
package it.qualebex.qualebex.core.controllers;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersionResponseListener extends CoreDefaultErrorResponseListener {

    public final AppStartCtrl.VersionCheckResponse callback;

    public AppVersionResponseListener(AppStartCtrl.VersionCheckResponse callback, CoreController.ParsedResponse response) {
        super(response);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) throws JSONException {
        String str = (String) obj;
        JSONObject json = new JSONObject(str);
        String success = json.optString("success");
        String code = json.optString("code");
        String severity = json.optString("severty");
        // parseBoolean is true only for the text true in any case, so a missing success field ("")
        // takes the toast branch; a true success with any other code calls neither listener
        // method.
        if (Boolean.parseBoolean(success)) {
            if (code.equalsIgnoreCase("UNSUPPORTED_VERSION") || severity.equalsIgnoreCase("WARNING")) {
                this.callback.listener.onError(str);
            } else if (code.equalsIgnoreCase("OK")) {
                this.callback.listener.onSuccess(str);
            }
        } else {
            AppStartCtrl.VersionCheckResponse versionCheck = this.callback;
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(versionCheck.controller.getView().getContext(), this.callback.controller.getView().getContext().getString(R.string.all_failed_try_again_msg), 1).show();
        }
    }
}
