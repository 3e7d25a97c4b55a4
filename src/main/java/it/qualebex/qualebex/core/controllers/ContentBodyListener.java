/*
 * Turns a JSON article reply into a ContentBody and passes it to the success callback. Errors go
 * to the separate errorCallback through the parent class's default handling.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentBodyListener extends CoreDefaultErrorResponseListener {
    private final CoreController.ParsedResponse callback;
    private final String url;


    public ContentBodyListener(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback, String url) {
        super(errorCallback);
        this.callback=callback;
        this.url=url;
    }


    @Override
    public void onSuccess(Object o) throws JSONException {
        JSONObject response = (JSONObject) o;
        // ContentBody receives the base URL that APICtrl derives from the request URL, together
        // with the parsed reply.
        ContentBody cb = new ContentBody(APICtrl.getBaseUrl(url),response);

        callback.onSuccess(cb);
    }
}
