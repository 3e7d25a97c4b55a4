/*
 * Holds two adapters on one RecyclerView: the FeedAdapter for tab 0 and a ProfileListAdapter for
 * the other tabs, swapped in showTab. Tab selection goes to showTab, which either reloads the
 * activity feed or clears the list and asks UserCtrl for that tab's data. ListResponse checks that
 * its tab is still selected before filling the list. The update methods always act on the feed
 * adapter, whichever tab is showing.
 */
package it.qualebex.qualebex.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs under the profile header: the activity of one user (posts, comments, follows) as a feed
 * list, then the user's contents, comments and badges. Like, comment and removal updates reach
 * the feed list through getProfileFeedFragment(); a blocked user's list is hidden. On your own
 * profile (personal) the contents and badges are asked for with your token.
 */
public class PublicProfileFragment extends CoreFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Argument keys read back in onCreateView.
     */
    public static final String AUTHOR_ID = "comment-author-id";
    public static final String PERSONAL = "personal";
    /**
     * The array order defines the tab positions showTab branches on: 0 activity, 1 articles, 2
     * comments, 3 badges.
     */
    public static final int[] TABS = {R.string.profile_tab_activity, R.string.profile_tab_articles,
            R.string.profile_tab_comments, R.string.profile_tab_badges};

    public String authorId;
    public boolean personal;
    public FeedCtrl feedCtrl;
    public FeedAdapter adapter;
    public UserCtrl userCtrl;
    public ProfileListAdapter listAdapter;
    public TabLayout tabLayout;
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
        // With no arguments the author id is null and personal is false.
        authorId = getArguments() != null ? getArguments().getString(AUTHOR_ID) : null;
        personal = getArguments() != null && getArguments().getBoolean(PERSONAL);
        feedCtrl = new FeedCtrl(this);
        progressContainer = view.findViewById(R.id.progress_container);
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new FeedAdapter(false);
        // Stable ids let the list keep row identity across the clear-and-add reloads in
        // loadActivity.
        adapter.setHasStableIds(true);
        // The action sheet of the profile screen now answers this list, over the same fader.
        FeedDialogViewCtrl dialogViewCtrl = new FeedDialogViewCtrl(getActivity());
        // Only a PublicProfileActivity host supplies the fader; under any other host the dialog
        // controller gets no background view.
        if (getActivity() instanceof PublicProfileActivity)
            dialogViewCtrl.setViewBackground(((PublicProfileActivity) getActivity()).progressContainer);
        adapter.setOnFeedClickListener(dialogViewCtrl.onFeedClickListener);
        recycler.setAdapter(adapter);
        userCtrl = new UserCtrl(this);
        listAdapter = new ProfileListAdapter();
        tabLayout = view.findViewById(R.id.public_profile_tabs);
        // Tabs are added before the listener is registered, so the automatic selection of the
        // first tab does not call showTab; loadActivity below does the first load instead.
        for (int title : TABS) tabLayout.addTab(tabLayout.newTab().setText(title));
        tabLayout.addOnTabSelectedListener(this);
        loadActivity();
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Tab 0 is the activity feed; the others load their list into listAdapter.
     */
    public final void showTab(int position) {
        // Returning to tab 0 swaps the feed adapter back and fetches the activity again.
        if (position == 0) {
            recycler.setAdapter(adapter);
            loadActivity();
            return;
        }
        recycler.setAdapter(listAdapter);
        // Emptied first, so the previous tab's rows do not stay under the spinner while the new
        // request runs.
        listAdapter.setItems(new ArrayList<>());
        progressContainer.setVisibility(View.VISIBLE);
        // The response remembers which tab asked, so a late answer can be recognised.
        ListResponse response = new ListResponse(position);
        // Articles and badges pass a null author id on your own profile, while comments always
        // pass authorId.
        if (position == 1)
            userCtrl.getArticles(response, personal ? null : authorId);
        else if (position == 2)
            userCtrl.getAuthorComments(authorId, -1, response);
        else
            userCtrl.getBadges(personal ? null : authorId, response);
    }

    /**
     * Fills the list with the answer for a tab, unless another tab was picked meanwhile.
     */
    public class ListResponse implements CoreController.ParsedResponse {
        public final int position;

        public ListResponse(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(Object items) {
            // A stale answer is dropped without touching the spinner; the request of the tab now
            // shown handles it. For example, tab 1 answers after the user moved to tab 3, so it is
            // ignored.
            if (tabLayout.getSelectedTabPosition() != position) return;
            progressContainer.setVisibility(View.GONE);
            listAdapter.setItems((List<?>) items);
        }

        @Override
        public void onError(String message) {
            // Unlike onSuccess, errors are not filtered by tab: any failing request hides the
            // spinner and shows its message if the fragment still has a context.
            progressContainer.setVisibility(View.GONE);
            if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the spinner and requests the activity of authorId.
     */
    public final void loadActivity() {
        progressContainer.setVisibility(View.VISIBLE);
        feedCtrl.getUserActivity(authorId, new CoreController.ParsedResponse<List<FeedModel>>() {
            @Override
            public void onSuccess(List<FeedModel> items) {
                progressContainer.setVisibility(View.GONE);
                // Clearing before adding makes a reload replace the rows instead of appending
                // duplicates.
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
        // The feed list lives in this fragment, so callers that need the feed fragment get this
        // one.
        return this;
    }

    /**
     * Updates are forwarded to the feed adapter by item id, even while another tab's list is
     * showing.
     */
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
        // Before onCreateView has run there is no list to hide, so the call is ignored.
        if (recycler == null) return;
        recycler.setVisibility(isBlock ? View.GONE : View.VISIBLE);
        // Unblocking reloads whichever tab is selected: on tab 2 it fetches the comments again, on
        // tab 0 the activity feed.
        if (!isBlock) showTab(tabLayout.getSelectedTabPosition());
    }
}
