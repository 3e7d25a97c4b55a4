package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.MixedClickListenerA;
import app.listeners.ViewActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Thank-you page after a sign-up: the user can complete the profile now or skip to the app.
 * profile carries the navigation flag the page was opened with, handed on to the profile form.
 */
public class ProfileThankYouFragment extends CoreFragment {
    public ProfileEventListener listener;
    public boolean profile;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (ProfileEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_thank_you, container, false);
        if (getArguments() != null)
            profile = getArguments().getBoolean(ProfileActivity.NAVIGATION_KEY);
        view.findViewById(R.id.profile_thank_skip_btn).setOnClickListener(new MixedClickListenerA(this, 4));
        view.findViewById(R.id.profile_thank_complete_btn).setOnClickListener(new ViewActionClickListener(this, 3));
        return view;
    }
}
