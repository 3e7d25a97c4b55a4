package com.google.android.exoplayer2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Two uses: kind 2 reloads a list screen from its first page when pulled down; kind 3 receives the
 * Google sign-in result of a Google sign-up, keeps the account's ID token (extraInfo, which the
 * sign-up sends as the value) and pre-fills the profile form with its e-mail, first and last name.
 */
public final class ListRefreshGoogleSignUpCallback implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {

    public final Object target;
    public final int kind;

    public ListRefreshGoogleSignUpCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        ((RecyclerFragment) target).requestFirstPage();
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SignUpProfileFragment fragment = (SignUpProfileFragment) target;
        GoogleSignInAccount account;
        try {
            account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
        } catch (ApiException e) {
            // A cancelled or failed sign-in leaves the form as it is.
            return;
        }
        if (account == null) return;
        fragment.extraInfo = account.getIdToken();
        if (account.getEmail() != null) {
            fragment.email = account.getEmail();
            fragment.emailInput.setText(account.getEmail());
        }
        if (account.getGivenName() != null) fragment.userNameInput.setText(account.getGivenName());
        if (account.getFamilyName() != null) fragment.lastNameInput.setText(account.getFamilyName());
    }
}
