/*
 * Parses a JSON array body from an ads request into AdResponse objects and passes the list to the
 * ParsedResponse held by the AdCtrl.AdsCallback. Before parsing, it stores the reply's headers as
 * cookies through that callback's AdCtrl. Network-level failures go to the error response given to
 * the base class.
 */
package it.qualebex.qualebex.core.controllers;

import android.util.Log;

import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class AdsResponseListener extends CoreDefaultErrorResponseListener {
    public final AdCtrl.AdsCallback adCtrlCallback;

    public AdsResponseListener(AdCtrl.AdsCallback callback, CoreController.ParsedResponse errorResponse) {
        super(errorResponse);
        this.adCtrlCallback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        String jsonString = (String) result;
        AdCtrl adCtrl = this.adCtrlCallback.adCtrl;
        CoreController.ParsedResponse response = this.adCtrlCallback.response;
        /** save cookies from the response headers */
        adCtrl.cookiesManager.saveCookies(this.getResultHeaders());

        // Cookies are saved before this point, so they are kept even when the body is not a valid
        // array.
        try {
            JSONArray res = new JSONArray(jsonString);
            ArrayList<AdResponse> cells = new ArrayList<>();
            for (int i = 0; i < res.length(); i++) {
                // A bad element is logged and dropped so the rest are still delivered; for
                // example, three items with the second unparseable yield a list of two.
                try {
                    cells.add(new AdResponse(res.getJSONObject(i)));
                } catch (JSONException e) {
                    Log.d("AD_CTRL", "skipping malformed ad ...");
                }
            }
            response.onSuccess(cells);
            return;
        } catch (JSONException e) {
            // Only a body that is not a JSON array reaches here, and the caller gets the exception
            // message, possibly null, as its error.
            Log.e("AdCtrl", String.valueOf(e.getLocalizedMessage()));
            response.onError(e.getLocalizedMessage());
            return;
        }
    }
}
