/*
 * Shows the follow settings screen with a back toolbar and three entries: topics, zones and
 * people. Zones call the host's showEditFollow with the ZONE type. People start the users editor
 * activity. Topics go through an ActionClickListener bound to this fragment with action 3.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.ActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.listener.SettingsFollowListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreFragment;

/**
 * The list of what the feed follows, by kind: topics and zones open their editor through the
 * host (SettingsFollowListener), people open the users editor.
 */
public class SettingsFollowFragment extends CoreFragment {
    public SettingsFollowListener followListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement SettingsFollowListener; otherwise this cast throws
        // ClassCastException at attach.
        followListener = (SettingsFollowListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_follow, container, false);
        // build can return null, so the back button and title are set only when a toolbar is
        // found.
        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) {
            toolbar.showBack();
            toolbar.setTitle(R.string.edit_contents, CNToolbar.GRAVITY_CENTER);
        }
        view.findViewById(R.id.settings_follow_tags).setOnClickListener(new ActionClickListener(this, 3));
        // followListener is set in onAttach, which runs before the view is created, so the click
        // always has a host to call.
        view.findViewById(R.id.settings_follow_zones).setOnClickListener(v -> followListener.showEditFollow(FeedModel.FeedType.ZONE));
        view.findViewById(R.id.settings_follow_users).setOnClickListener(v -> EditUserFollowActivity.start(v.getContext()));
        return view;
    }
}
