/*
 * Resets a forgotten password by swapping step fragments into the sign-in layout's container,
 * keeping the contact, code and sign-up type the steps produce in fields. The start step depends
 * on whether the launching intent carried a contact. The code step reports through resetPassword,
 * which stores the code and type and shows the password step. That step's setCredentials call then
 * sends all stored values to the server, so the steps must run in this order.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.listeners2.ResetPasswordResponseListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.fragments.EmailResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.PhoneResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Resets a forgotten password in three steps swapped into one container: the contact (e-mail or
 * phone number, skipped when the sign-in screen already gave one), the code sent to it, then the
 * new password, which is committed to the server. Success goes back to sign-in.
 */
public class ResetPasswordActivity extends CoreActivity implements ResetPasswordEventListener {
    /**
     * Intent extra holding the ResetType name; openResetPassword sets it.
     */
    public static final String RESET_TYPE = "reset.type.key";

    public enum ResetType {EMAIL, PHONE}

    public ResetType resetType;
    public String contact;
    public String pin;
    public SignActivity.SignUpType signUpType;
    public UserController userController;
    public CoreFragment currentFragment;

    /**
     * The contact rides under SignActivity.DATA_KEY; a null or empty contact starts at the contact
     * step.
     */
    public static void openResetPassword(ResetType resetType, String contact, Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(RESET_TYPE, resetType.name());
        intent.putExtra(SignActivity.DATA_KEY, contact);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        userController = new UserController(this);
        // valueOf throws when the extra is missing or is not a ResetType name, so callers must
        // start this screen through openResetPassword.
        resetType = ResetType.valueOf(getIntent().getStringExtra(RESET_TYPE));
        contact = getIntent().getStringExtra(SignActivity.DATA_KEY);

        if (contact == null || contact.isEmpty())
            show(resetType == ResetType.EMAIL ? new EmailResetPasswordFragment() : new PhoneResetPasswordFragment());
        else
            show(ResetUserCodeFragment.getInstance(resetType, contact));
    }

    public final void show(CoreFragment fragment) {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        currentFragment = fragment;
        // The container belongs to the shared activity_sign layout set in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, fragment).commit();
    }

    @Override
    public void signIn() {
        SignActivity.openSign(this, false, true);
        // finish() keeps the reset screen off the back stack once sign-in opens.
        finish();
    }

    /**
     * A contact moves on to the code step; a password (the last step) is sent with the checked
     * code.
     */
    @Override
    public void setCredentials(String password, String email) {
        // A non-null email is taken as the contact, replacing any given at start, and the code
        // step follows.
        if (email != null) {
            contact = email;
            show(ResetUserCodeFragment.getInstance(resetType, contact));
        } else if (password != null && currentFragment instanceof ResetPasswordFragment) {
            userController.recoverPassword(userController.getSignUpType(signUpType), contact, password, pin,
                    new ResetPasswordResponseListener((ResetPasswordFragment) currentFragment));
        }
    }

    @Override
    public void resetPassword(String contact, String code, SignActivity.SignUpType type) {
        // Kept for setCredentials, which sends them with the new password.
        this.contact = contact;
        this.pin = code;
        this.signUpType = type;
        CoreFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(SignActivity.DATA_KEY, contact);
        args.putString(SignActivity.PIN_KEY, code);
        args.putString(SignActivity.DATA_TYPE, type.name());
        fragment.setArguments(args);
        show(fragment);
    }
}
