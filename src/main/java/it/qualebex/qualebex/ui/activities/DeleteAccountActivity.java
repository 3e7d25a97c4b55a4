/*
 * Screen whose confirm button is styled active only when the required input is present. Users with
 * a password need a non-empty user name and a typed password; users without one see it active from
 * the start. The name, password flag and account type come from the QualeBexSession user. The type
 * falls back to a fixed value when it is empty and the user has no password. Clicks on confirm go
 * to a CommentReplyClickListener, and hideKeyboard is a public helper for hiding the soft
 * keyboard.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import clickactions.CommentReplyClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.uielements.CoreActivity;

public class DeleteAccountActivity extends CoreActivity
{
    public static final int DEFAULT_VALUE = 0;
    public QualeBexTextView confirmButton;
    public LinearLayout confirmButtonContainer;
    public EditText passwordInput;
    public UserController userController;
    public QualeBexSession session;
    public View progressContainer;
    public String userName;
    public String type;
    /**
     * Starts true to match the empty password field. The watcher keeps it in step with the input
     * afterwards.
     */
    public boolean isPasswordEmpty = true;
    public boolean hasPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        CNToolbar.build(this).showBack();

        passwordInput = findViewById(R.id.account_delete_password);
        confirmButtonContainer = findViewById(R.id.account_delete_confirm_btn_container);
        confirmButton = findViewById(R.id.account_delete_confirm_btn);

        // The click listener is attached whatever the button's styling, so taps reach it even
        // while it looks inactive.
        confirmButton.setOnClickListener(new CommentReplyClickListener(this,3));

        progressContainer = findViewById(R.id.progress_container);
        progressContainer.setOnTouchListener(new DeleteAccountTouchListener(this));

        passwordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public final void afterTextChanged(Editable s) {
                DeleteAccountActivity activity = DeleteAccountActivity.this;
                boolean isEmpty = s.toString().isEmpty();
                activity.isPasswordEmpty = isEmpty;
                // userName is assigned further down in onCreate, before the user can type. An
                // empty user name keeps the button inactive whatever the password.
                activity.updateConfirmButton(!activity.userName.isEmpty() && !activity.isPasswordEmpty);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        Typeface italicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Figtree-Italic.ttf");
        passwordInput.setTypeface(italicTypeface);


        userController = new UserController(this);

        session = QualeBexSession.getInstance(getContext());
        // The session must hold a user here, because its name, password flag and type are read
        // without null checks.
        UserModel userModel = session.getUser();

        this.userName = userModel.getUserName();
        this.hasPassword = userModel.isHasPassword();
        // An empty type with hasPassword false gives the fixed fallback. An empty type with
        // hasPassword true keeps the empty string.
        this.type = userModel.getType().isEmpty() && !hasPassword ? "oauth_facebook" : userModel.getType();

        // Users without a password never see the field, so the button is styled active at once.
        // Users with one start inactive until they type.
        passwordInput.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        updateConfirmButton(!hasPassword);
    }

    /**
     * Only the text colour and background change; the button is neither enabled nor disabled here.
     */
    public final void updateConfirmButton(boolean isActive) {
        if (isActive) {
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonActiveTextColor));
            confirmButtonContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_active));
        } else {
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonDeactivatedTextColor));
            confirmButtonContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_deactivated));
        }
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (currentFocus == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
