/*
 * Activity base that shows a custom alert dialog built from the view_dialog layout. It fills in a
 * logo, title, description and two button labels. Each button is wired to a click listener that
 * receives the dialog and the optional DialogEventListener.
 */
package it.qualebex.qualebex.dialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.clicklisteners.MultiActionClickListener;
import app.clicklisteners.ChannelDialogClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreActivity;

public class DialogActivity extends CoreActivity {

    public static final int defaultCode = 0;

    public void showDialog(Drawable logo, String title, String description, String btnConfirm, String btnSkip, @Nullable DialogEventListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // The custom layout is set on the window after show(), replacing the content the dialog
        // builds on its own.
        alertDialog.show();

        View dialogView = getLayoutInflater().inflate(R.layout.view_dialog, null);

        alertDialog.getWindow().setContentView(dialogView);

        AppCompatImageView logoImageView = dialogView.findViewById(R.id.dialog_logo);

        // A view missing from the layout is simply left unset, here and for each later field.
        if (logoImageView != null) {
            logoImageView.setImageDrawable(logo);
        }

        QualeBexTextView titleTextView = dialogView.findViewById(R.id.dialog_title);

        if (titleTextView != null && !titleTextView.toString().isEmpty()) {
            titleTextView.setText(title);
        }

        QualeBexTextView descriptionTextView = dialogView.findViewById(R.id.dialog_desc);

        if (descriptionTextView != null && !descriptionTextView.toString().isEmpty()) {
            descriptionTextView.setText(description);
        }

        QualeBexTextView buttonConfirm = dialogView.findViewById(R.id.dialog_confirm_btn);

        if (buttonConfirm != null && !buttonConfirm.toString().isEmpty()) {
            buttonConfirm.setText(btnConfirm);
            // Both buttons get the code 1 along with the same dialog, and a null listener is
            // passed on as it is.
            buttonConfirm.setOnClickListener(new MultiActionClickListener(1, alertDialog, listener));
        }

        QualeBexTextView buttonSkip = dialogView.findViewById(R.id.dialog_skip);

        if (buttonSkip != null && !buttonSkip.toString().isEmpty()) {
            buttonSkip.setText(btnSkip);
            buttonSkip.setOnClickListener(new ChannelDialogClickListener(1, alertDialog, listener));
        }
    }

    /**
     * Callbacks a caller can receive from the dialog's buttons.
     */
    public interface DialogEventListener {
        void onDismiss();
        void onConfirm();
    }
}
