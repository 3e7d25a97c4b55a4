/*
 * Handles a tap on one avatar row. It moves the single selected mark in the shared adapter to that
 * row, then returns the avatar's id and link as the activity result and finishes.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataModels.Avatar;

/**
 * Picks the tapped avatar: marks it selected and hands its id and link back to the caller under
 * AVATAR_ID and AVATAR_LINK, then closes the chooser.
 */
public final class AvatarClickListener implements View.OnClickListener {
    public final SelectAvatarActivity.AvatarAdapter.AvatarViewHolder holder;

    public AvatarClickListener(SelectAvatarActivity.AvatarAdapter.AvatarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAbsoluteAdapterPosition();
        // NO_POSITION means the holder is not bound to an item at the moment, so the tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) return;
        SelectAvatarActivity activity = (SelectAvatarActivity) v.getContext();
        SelectAvatarActivity.AvatarAdapter adapter = activity.avatarAdapter;
        // The old index is checked against the list bounds because it may be negative or stale.
        if (adapter.selectedIndex >= 0 && adapter.selectedIndex < adapter.avatars.size())
            adapter.avatars.get(adapter.selectedIndex).selected = false;
        Avatar avatar = adapter.avatars.get(position);
        avatar.selected = true;
        adapter.selectedIndex = position;
        // A full refresh redraws both the row that was cleared and the row that was just selected.
        adapter.notifyDataSetChanged();

        Intent data = new Intent();
        data.putExtra(SelectAvatarActivity.AVATAR_ID, avatar.getId());
        data.putExtra(SelectAvatarActivity.AVATAR_LINK, avatar.getLink());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
