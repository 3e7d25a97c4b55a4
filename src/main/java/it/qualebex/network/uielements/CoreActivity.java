package it.qualebex.network.uielements;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import it.qualebex.network.rest.CoreRest;

/**
 * Base of the screens that make requests: the activity is its own VolleyUi, so the requests it
 * starts can be cancelled together.
 */
public class CoreActivity extends AppCompatActivity implements VolleyUi {

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cancels every request this screen started that has not delivered yet.
     */
    public void cancelAllRequests() {
        CoreRest.cancelAll(this);
    }

    /**
     * Shows or hides the screen's progress while a request runs; the screens that have one show it.
     */
    public void showProgress(boolean visible) {
    }
}
