/*
 * Lets the signed-in user set a new password. The old-password field is shown only when the
 * session's user already has a password. One text watcher on both new-password fields colors two
 * check icons and switches the confirm button's background between the active and deactivated
 * drawables. The click handler then reads that background as its enabled flag. A click that passes
 * sends the passwords through UserCtrl and shows the progress views until the callback, which
 * closes the screen on success or shows a toast on error.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;
import java.util.HashMap;

public class ChangePasswordActivity extends CoreActivity implements BottomPlayerSheetListener
{
    public boolean hasPassword;
    public UserCtrl userCtrl;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public LinearLayout confirmButtonContainer;

    public View progressContainer;
    public ProgressBar progressBar;

    public BottomPlayerSheetDialog playerSheetDialog;
    public View playerViewContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        CNToolbar.build(this).showBack().setTitle(R.string.change_password, CNToolbar.GRAVITY_CENTER);

        this.userCtrl = new UserCtrl(this);
        // Read once at creation from the session user. It only decides whether the old-password
        // container is hidden.
        this.hasPassword = this.userCtrl.getSession().getUser().isHasPassword();

        this.confirmButtonContainer = findViewById(R.id.change_password_confirm_btn_container);
        QualeBexTextView confirmButton = findViewById(R.id.change_password_confirm_btn);
        ImageView checkIcon1 = findViewById(R.id.change_password_check_icon_1);
        ImageView checkIcon2 = findViewById(R.id.change_password_check_icon_2);

        this.progressContainer = findViewById(R.id.progress_container);
        this.progressBar = findViewById(R.id.progress);

        this.playerViewContainer = findViewById(R.id.player_view_container);
        // The progress container serves both as the player sheet's backdrop and as the spinner
        // backdrop for the password request.
        this.playerSheetDialog = new BottomPlayerSheetDialog(this.playerViewContainer, this.progressContainer);

        // Form
        this.oldPasswordInput = findViewById(R.id.change_old_password);
        if(!this.hasPassword)
            { findViewById(R.id.change_old_password_container).setVisibility(View.GONE); }

        this.newPasswordInput = findViewById(R.id.change_password_1);

        this.confirmPasswordInput = findViewById(R.id.change_password_2);
        this.confirmButtonContainer.setOnClickListener((view)->
        {
            // The button keeps no separate enabled flag. The click goes ahead only when the
            // container's background has the same constant state as the button_active drawable,
            // which the watcher sets only for a valid, matching pair.
            if(!confirmButtonContainer.getBackground().getConstantState().equals(ContextCompat.getDrawable(getContext(), R.drawable.button_active).getConstantState()))
                { return; }

            // Both progress views are shown before the request, and each callback branch hides
            // them again.
            this.progressContainer.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);

            String oldPassword = this.oldPasswordInput.getText().toString();
            // The confirmation text is sent as the new password, and a click only gets here when
            // it equals the first field. When the old-password container is hidden, old_password
            // still carries whatever the hidden field holds.
            String newPassword = this.confirmPasswordInput.getText().toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("password", newPassword);
            params.put("old_password", oldPassword);
            this.userCtrl.changePassword(params, new CoreController.ParsedResponse()
            {
                @Override
                public void onSuccess(Object model)
                {
                    progressContainer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // On success the progress views are hidden and the screen closes.
                    finish();
                }

                @Override
                public void onError(String errorMessage)
                {
                    // On failure the form stays open with the entered text, so the user can retry
                    // after the toast.
                    progressContainer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(ChangePasswordActivity.this.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                }
            });
        });

        // The font is loaded from the app's assets on every create and set on all three inputs.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Figtree-Regular.ttf");
        this.oldPasswordInput.setTypeface(typeface);
        this.newPasswordInput.setTypeface(typeface);
        this.confirmPasswordInput.setTypeface(typeface);

        // Validation runs whenever either new-password field is edited. It compares the
        // confirmation field against the first field's text at that moment.
        TextWatcher passwordWatcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Both icons and the button are judged on the confirmation field's text, whichever
                // of the two fields fired the change.
                String password = confirmPasswordInput.getText().toString();
                // The first check is on length only. Eight or more characters turn icon 1 light
                // blue, while 7 leave it in the deactivated text color.
                if(password.length() >= 8)
                    { checkIcon1.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_blue)); }
                else
                    { checkIcon1.setColorFilter(ContextCompat.getColor(getContext(), R.color.buttonDeactivatedTextColor)); }

                // The second icon follows RegexUtil.isValidPassword alone, apart from the length
                // check.
                if(RegexUtil.isValidPassword(password))
                    { checkIcon2.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_blue)); }
                else
                    { checkIcon2.setColorFilter(ContextCompat.getColor(getContext(), R.color.buttonDeactivatedTextColor)); }

                // The button turns active only when both checks pass and the first field matches
                // exactly. For example, confirmation "abcdefgh1" against a first field "abcdefgh"
                // falls through to the deactivated state below.
                if(password.length() >= 8 && RegexUtil.isValidPassword(password))
                {
                    if(newPasswordInput.getText().toString().equals(password))
                    {
                        confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonActiveTextColor));
                        confirmButtonContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_active));

                        // Returning here skips the deactivating lines below, which every other
                        // case reaches.
                        return;
                    }
                }
                confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonDeactivatedTextColor));
                confirmButtonContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_deactivated));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        };
        // The same watcher instance is attached to both fields, so an edit in either one re-checks
        // the pair.
        this.newPasswordInput.addTextChangedListener(passwordWatcher);
        this.confirmPasswordInput.addTextChangedListener(passwordWatcher);

        // Analytics
        ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics().trackScreen("Change Password");
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
        { return this.playerSheetDialog; }

    @Override
    public void onBackPressed()
    {
        // Only the player sheet can take the press here. When it returns false, the activity stays
        // open.
        if(!this.playerSheetDialog.onBackPressed())
            { return; }

        super.onBackPressed();
    }

    @Override
    public void onPlayerStop()
    {
        // Runs on the main thread through runOnUiThread, and returns early if the container has
        // not been found yet.
        runOnUiThread(()->
        {
            if(this.playerViewContainer == null)
                { return; }

            this.playerViewContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void onPlaying(boolean isRewarded)
        { runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); }); }

    @Override
    public void onResume()
    {
        super.onResume();

        // A true result from the sheet shows the player. Otherwise INVISIBLE hides it while
        // keeping its layout space.
        if(this.playerSheetDialog.onResume())
            { runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); }); }
        else
            { this.playerViewContainer.setVisibility(View.INVISIBLE); }
    }
}
