/*
 * Both outcomes hide the progress container. An error shows the server message in a long toast. A
 * success clears the local session, confirms with a toast and restarts at MainActivity.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

// Handles the response of the request deleting the account of the logged user.
public final class DeleteAccountResponse implements CoreController.ParsedResponse {

    public final DeleteAccountActivity activity;

    public DeleteAccountResponse(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        activity.progressContainer.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(Object data) {
        // The session is cleared first so that it is already gone when MainActivity starts.
        activity.session.delete(activity.getContext());
        activity.progressContainer.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), R.string.account_deleted, Toast.LENGTH_LONG).show();

        Intent intent = new Intent(activity.getContext(), MainActivity.class);
        activity.startActivity(intent);
        // Finishing removes the delete screen from the back stack, so Back from MainActivity does
        // not return to it.
        activity.finish();
    }

}
