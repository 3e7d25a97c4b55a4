/*
 * Listener for calls whose outcome does not matter: nothing is shown or stored on either path,
 * though a success payload that is not a String still fails the cast.
 */
package it.qualebex.qualebex.ui.activities;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

public final class IgnoreStringResponseListener extends CoreResponseListener {
    @Override
    public void onSuccess(Object data) {
        String cleanText = (String) data;
        // The response is not used.
    }

    @Override
    public void onError(VolleyError error) {
        // Errors are ignored.
    }
}
