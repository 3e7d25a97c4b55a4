package it.qualebex.qualebex.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;

import java.util.List;

/**
 * The activity of one user (posts, comments, follows) as a feed list, under the profile header.
 * Like, comment and removal updates reach the list through getProfileFeedFragment(); a blocked
 * user's list is hidden.
 */
public class PublicProfileFragment extends CoreFragment {
    public static final String AUTHOR_ID = "comment-author-id";
    public static final String PERSONAL = "personal";

    public String authorId;
    public boolean personal;
    public FeedCtrl feedCtrl;
    public FeedAdapter adapter;
    public RecyclerView recycler;
    public View progressContainer;

    public static PublicProfileFragment newInstance(String authorId, boolean personal) {
        PublicProfileFragment fragment = new PublicProfileFragment();
        Bundle args = new Bundle();
        args.putString(AUTHOR_ID, authorId);
        args.putBoolean(PERSONAL, personal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_profile, container, false);
        authorId = getArguments() != null ? getArguments().getString(AUTHOR_ID) : null;
        personal = getArguments() != null && getArguments().getBoolean(PERSONAL);
        feedCtrl = new FeedCtrl(this);
        progressContainer = view.findViewById(R.id.progress_container);
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new FeedAdapter(false);
        adapter.setHasStableIds(true);
        // The action sheet of the profile screen now answers this list, over the same fader.
        FeedDialogViewCtrl dialogViewCtrl = new FeedDialogViewCtrl(getActivity());
        if (getActivity() instanceof PublicProfileActivity)
            dialogViewCtrl.setViewBackground(((PublicProfileActivity) getActivity()).progressContainer);
        adapter.setOnFeedClickListener(dialogViewCtrl.onFeedClickListener);
        recycler.setAdapter(adapter);
        loadActivity();
        return view;
    }

    public final void loadActivity() {
        progressContainer.setVisibility(View.VISIBLE);
        feedCtrl.getUserActivity(authorId, new CoreController.ParsedResponse<List<FeedModel>>() {
            @Override
            public void onSuccess(List<FeedModel> items) {
                progressContainer.setVisibility(View.GONE);
                adapter.clearData();
                adapter.addData(items);
            }

            @Override
            public void onError(String message) {
                progressContainer.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The fragment that shows the user's feed, this one.
     */
    public PublicProfileFragment getProfileFeedFragment() {
        return this;
    }

    public void onUpdateItemComment(String itemId, int totalComments) {
        adapter.updateComment(itemId, totalComments);
    }

    public void onUpdateItemLike(String itemId, boolean like, int totalLikes) {
        adapter.updateLike(itemId, like, totalLikes);
    }

    public void onFeedItemRemove(String feedId) {
        adapter.onFeedItemRemove(feedId);
    }

    /**
     * A blocked user's activity is hidden; unblocking loads it again.
     */
    public void setIsBlock(boolean isBlock) {
        if (recycler == null) return;
        recycler.setVisibility(isBlock ? View.GONE : View.VISIBLE);
        if (!isBlock) loadActivity();
    }
}
