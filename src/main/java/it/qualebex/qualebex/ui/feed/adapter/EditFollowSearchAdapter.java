/*
 * Pager adapter for the follow editor that builds each page from the same layout and gives it one
 * of two shared RecyclerView adapters: the follow adapter on page 0 and the ignore adapter on any
 * other page. Data setters only replace lists; the host then calls notifyDataSetChanged, which
 * refreshes the pager and both inner adapters. Progress flags are kept so that a page built later
 * shows the right spinner state. Built pages are tracked in pages so that progress changes reach
 * the views already on screen. Row clicks and search text go to one listener.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of the follow editor: page 0 lists what is followed or suggested (with a search
 * field), page 1 what is blocked. In users mode the rows show avatars and page 1 lists blocked
 * users; otherwise page 1 lists blocked topics.
 */
public class EditFollowSearchAdapter extends PagerAdapter {
    public static final int FOLLOW_PAGE = 0;

    public final Context context;
    /**
     * Sizes the pages array; any page past index 0 uses the ignore adapter.
     */
    public final int pageCount;
    public final boolean usersMode;
    /**
     * Read when holders are created and when search text changes, so it should be set before pages
     * are shown; only the search path checks it for null.
     */
    public OnSearchFollowClickListener clickListener;

    public List<FeedModel> followData = new ArrayList<>();
    public List<User> ignoreUserData = new ArrayList<>();
    public List<DislikeAdapter.DislikeRow> dislikeData = new ArrayList<>();
    /**
     * Last requested progress state for each page, applied again in instantiateItem.
     */
    public boolean followProgress;
    public boolean dislikeProgress;

    /**
     * A single instance serves page 0, so notifying it reaches the page already built.
     */
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> followAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EditFollowHolder(parent, clickListener, usersMode);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((EditFollowHolder) holder).bind(followData.get(position));
        }

        @Override
        public int getItemCount() {
            return followData.size();
        }
    };

    /**
     * Serves pages other than 0 and picks the source list and holder kind by usersMode; bind casts
     * to the holder kind, which matches creation because usersMode is final.
     */
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> ignoreAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return usersMode ? new EditUserDislikeHolder(parent, clickListener) : new EditDislikeHolder(parent, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (usersMode) {
                ((EditUserDislikeHolder) holder).bind(ignoreUserData.get(position));
            } else {
                ((EditDislikeHolder) holder).bind(dislikeData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return usersMode ? ignoreUserData.size() : dislikeData.size();
        }
    };

    /**
     * Built page views by position; null for pages not yet built or already destroyed.
     */
    public final View[] pages;

    public EditFollowSearchAdapter(Context context, int pageCount, boolean usersMode) {
        this.context = context;
        this.pageCount = pageCount;
        this.usersMode = usersMode;
        this.pages = new View[pageCount];
    }

    public void setOnSearchFollowClickListener(OnSearchFollowClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stored as is; nothing redraws until notifyDataSetChanged.
     */
    public void setFollowData(List<FeedModel> data) {
        this.followData = data;
    }

    public void setIgnoreUserData(List<User> data) {
        this.ignoreUserData = data;
    }

    /**
     * Wraps each Dislike in a row inside a fresh list, so later changes to the given list are not
     * seen.
     */
    public void setDislikeData(List<Dislike> data) {
        dislikeData = new ArrayList<>();
        for (Dislike dislike : data) {
            dislikeData.add(new DislikeAdapter.DislikeRow(dislike));
        }
    }

    public void showFollowProgress(boolean show) {
        followProgress = show;
        updateProgress(FOLLOW_PAGE, show);
    }

    public void showDislikeProgress(boolean show) {
        dislikeProgress = show;
        // Page 1 holds the blocked list, so its spinner follows dislikeProgress.
        updateProgress(FOLLOW_PAGE + 1, show);
    }

    private void updateProgress(int page, boolean show) {
        // Skips pages out of range or not built; their state is applied when instantiateItem runs.
        if (page < pages.length && pages[page] != null) {
            pages[page].findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also refreshes the lists of the pages already built.
     */
    @Override
    public void notifyDataSetChanged() {
        // Without a getItemPosition override the pager keeps its pages, so the inner adapters are
        // notified to rebind their rows.
        super.notifyDataSetChanged();
        followAdapter.notifyDataSetChanged();
        ignoreAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.page_edit_follow, container, false);
        RecyclerView recycler = page.findViewById(R.id.edit_follow_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // Page 0 gets the follow adapter; any other page gets the ignore adapter.
        recycler.setAdapter(position == FOLLOW_PAGE ? followAdapter : ignoreAdapter);

        EditText search = page.findViewById(R.id.edit_follow_search);
        if (position == FOLLOW_PAGE) {
            // Every edit sends the trimmed text, so typing "ab " sends "a", then "ab", then "ab"
            // again.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (clickListener != null) clickListener.onSearch(s.toString().trim());
                }
            });
        } else {
            // Only the follow page searches.
            search.setVisibility(View.GONE);
        }

        // Recorded before the progress update so that updateProgress finds the view.
        pages[position] = page;
        updateProgress(position, position == FOLLOW_PAGE ? followProgress : dislikeProgress);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Cleared so that later progress changes skip the removed view.
        pages[position] = null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Row clicks of both pages.
     */
    public interface OnFollowClickListener {
        void onFollow(FeedModel feedModel);

        void onProfileClick(String userId);

        void onUserIgnore(User user, boolean ignored);

        void onDisableDislike(Dislike dislike, boolean disabled);
    }

    /**
     * Row clicks plus the search field and the back action of the host.
     */
    public interface OnSearchFollowClickListener extends OnFollowClickListener {
        void onSearch(String text);

        void onBack();
    }
}
