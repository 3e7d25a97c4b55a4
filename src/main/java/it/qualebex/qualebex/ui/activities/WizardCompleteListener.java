/*
 * Logs the outcome of the wizard-complete call at debug level and does nothing else; success
 * prints the returned Boolean and failure prints the error message.
 */
package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

public final class WizardCompleteListener extends CoreResponseListener {

    @Override
    public void onSuccess(Object data) {
        Boolean complete = (Boolean) data;
        Log.d(WizardCompleteListener.class.getSimpleName(), String.format("%s %s", "Wizard complete", complete));
    }

    @Override
    public void onError(VolleyError error) {
        Log.d(WizardCompleteListener.class.getSimpleName(), String.format("%s %s", "Wizard complete", error.getMessage()));
    }
}
