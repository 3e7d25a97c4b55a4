package app.dialog.events;

import android.content.Context;
import android.widget.Toast;

import it.qualebex.network.CoreController;

/**
 * Shows the response message, or the error message, as a long toast.
 */
public final class ToastResponseListener implements CoreController.ParsedResponse {
    /* VARIABLES */
    public final Context context;

    /* CONSTRUCTOR */
    public ToastResponseListener(Context context) {
        this.context = context;
    }

    /* PUBLIC METHODS */
    @Override
    public void onSuccess(Object o) {
        // The success payload must be a String. Anything else throws ClassCastException before any
        // toast appears.
        String message = (String) o;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
