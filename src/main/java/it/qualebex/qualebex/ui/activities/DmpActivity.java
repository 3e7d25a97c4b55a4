package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Shows the alert that an ad or the DMP page asks for (extra ALERT_OBJECT_EXTRA). It exists so the
 * alert can be shown from a context that is no activity; it closes with the alert.
 */
public class DmpActivity extends CoreActivity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(DMPJSInterface.ALERT_OBJECT_EXTRA))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
