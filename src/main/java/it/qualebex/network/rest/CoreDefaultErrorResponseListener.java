package it.qualebex.network.rest;

import com.android.volley.VolleyError;

import it.qualebex.network.CoreController;

/**
 * A listener whose errors go to a ParsedResponse as the error's message; subclasses parse the
 * successful reply themselves.
 */
public abstract class CoreDefaultErrorResponseListener<T> extends CoreResponseListener<T> {

    private final CoreController.ParsedResponse errorResponse;

    public CoreDefaultErrorResponseListener(CoreController.ParsedResponse response) {
        this.errorResponse = response;
    }

    @Override
    public void onError(VolleyError error) {
        errorResponse.onError(error.getMessage());
    }
}
