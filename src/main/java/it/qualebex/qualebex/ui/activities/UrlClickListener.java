/*
 * Click handler for a splash dialog button that closes the dialog and opens its URL in whichever
 * app handles a view intent.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;

@SuppressWarnings("WeakerAccess")
public final class UrlClickListener implements View.OnClickListener {
    private final SplashActivity activity;
    private final AlertDialog dialog;
    private final String url;

    public UrlClickListener(SplashActivity activity, AlertDialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        // The dialog is dismissed before the launch, so it is gone even when no app can open the
        // link.
        dialog.dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }
}
