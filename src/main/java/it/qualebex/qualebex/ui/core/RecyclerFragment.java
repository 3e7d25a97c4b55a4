/*
 * Base fragment for a paged list that switches between four states: the list inside a swipe
 * refresh layout, a progress bar, an empty layout and an error layout. Subclasses supply the
 * adapter through getAdapter and load data through getPage, then report results through
 * notifyAdapter, showEmptyMessage or showError. onCreateView calls initView, which finds the views
 * and installs a scroll listener. onViewCreated then attaches the adapter and asks for the first
 * page, and scrolling near the end asks for the next offset. The swipe layout's refreshing state
 * also serves as the guard against overlapping page loads.
 */
package it.qualebex.qualebex.ui.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ListRefreshGoogleSignUpCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsAdapter;
import it.qualebex.network.uielements.CoreFragment;

import handlers.NextDetailClickListener;

public abstract class RecyclerFragment extends CoreFragment {

    /**
     * Offset passed to getPage for the first page; it matches the literal 0 used in onViewCreated.
     */
    public static final int INITIAL_PAGE = 0;

    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public View emptyLayout;
    public View errorLayout;
    public ImageView emptyIcon;
    public TextView emptyText;
    public TextView emptyTitle;
    public TextView errorMessage;
    /**
     * Kept across view recreation: onViewCreated builds it only when it is null, so a fragment
     * whose view is rebuilt reattaches the same adapter and data.
     */
    public RecyclerView.Adapter<?> adapter;
    /**
     * Updated by the scroll listener during downward scrolls and used in the load-more check.
     */
    public int firstVisiblePosition;
    public int visibleCount;
    public int totalCount;
    /**
     * Saved by showEmptyState so the same empty state can be shown again when the view is
     * recreated with an empty adapter.
     */
    public String emptyMessage;
    public String emptyTitleText;
    public @Nullable
    @DrawableRes
    Integer emptyIconRes;
    /**
     * Stored so that padding set before the view exists is applied in initView.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass hook that runs before the adapter is created or reattached.
        onCreated();
        if (adapter == null) {
            adapter = getAdapter();
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            // On first creation the progress view is shown and page 0 is requested; the subclass
            // then reports the result through notifyAdapter, showEmptyMessage or showError.
            showProgress();
            getPage(0);
        } else {
            adapter = adapter;
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            // A kept adapter with no items restores the last empty state; otherwise the fragment
            // goes straight to the list.
            if (adapter.getItemCount() == 0) {
                showEmptyState(emptyMessage, emptyTitleText, emptyIconRes);
            } else {
                notifyAdapter();
            }
        }
    }

    public final void showEmptyState(@Nullable String emptyMessage, @Nullable String emptyTitleText, @Nullable @DrawableRes Integer emptyIconRes) {
        // The values are stored before the detached check, so they are kept even when nothing can
        // be shown yet.
        this.emptyMessage = emptyMessage;
        this.emptyTitleText = emptyTitleText;
        this.emptyIconRes = emptyIconRes;
        if (isDetached()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        // A null or empty text hides its view instead of showing a blank line.
        if (emptyMessage == null || emptyMessage.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(emptyMessage);
        }
        if (emptyTitleText == null || emptyTitleText.isEmpty()) {
            emptyTitle.setVisibility(View.GONE);
        } else {
            emptyTitle.setVisibility(View.VISIBLE);
            emptyTitle.setText(emptyTitleText);
        }
        if(emptyIconRes == null || this.emptyIconRes == null) {
            emptyIcon.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(emptyIconRes);
            Drawable drawable = emptyIcon.getDrawable();
            // The tint is applied after setImageResource because it acts on the drawable currently
            // in the ImageView.
            DrawableCompat.setTint(drawable, ContextCompat.getColor(emptyIcon.getContext(), R.color.onboarding_title_text_color));

        }
        // showEmptyState, showError and showProgress each hide three of the list, empty, error and
        // progress views and show the fourth.
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    public abstract RecyclerView.Adapter<?> getAdapter();

    public RecyclerView.LayoutManager getLayoutManager() {
        // The default is a single vertical column; subclasses override this for other layouts, and
        // initView installs whatever it returns.
        return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Returns whether a load was started; the scroll listener turns on the refresh indicator only
     * when this is true.
     */
    public abstract boolean getPage(int pageOffset);

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Initialize and configure the main view elements: recycler view and swipe refresh
     */
    public void initView(View rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.recycler_progress);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorMessage = rootView.findViewById(R.id.error_message);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyTitle = rootView.findViewById(R.id.empty_text_title);
        emptyIcon = rootView.findViewById(R.id.empty_text_icon);
        View retryButton = rootView.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new NextDetailClickListener(this, 0));
        // Called once per initView, so the scroll listener below uses this exact layout manager.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh.setColorSchemeResources(R.color.light_blue);
        swipeRefresh.setOnRefreshListener(new ListRefreshGoogleSignUpCallback(this, 2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never trigger loading and leave the counters unchanged.
                if (dy < 0) {
                    return;
                }
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // The first span's entry is used; with the default single column, that entry
                    // is the first visible position.
                    int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        firstVisiblePosition = firstVisibleItems[0];
                    }
                } else if (layoutManager instanceof GridLayoutManager) {
                    final int firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // NO_POSITION, meaning no child is visible, keeps the last known value.
                    if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                        RecyclerFragment.this.firstVisiblePosition = firstVisiblePosition;
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    final int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                        RecyclerFragment.this.firstVisiblePosition = firstVisiblePosition;
                    }
                }
                // Example: 20 items, 5 visible and first visible 15 give 20 >= 20, so more are
                // loaded. The firstVisiblePosition > 0 check stops a list that fits on one screen,
                // with first visible 0, from loading on every scroll.
                if (firstVisiblePosition > 0 && (firstVisiblePosition + visibleCount >= totalCount)) {
                    Log.d("SCROLL_INFINITY", "load page");
                    // The refreshing indicator acts as an in-flight flag. It is set when a load
                    // starts and cleared by notifyAdapter, showError, showEmptyState, showProgress
                    // or onResume, so no second page is requested in between.
                    if (!swipeRefresh.isRefreshing()) {
                        // A SearchContentsAdapter supplies its own page number; any other adapter
                        // gives its item count as the offset, so 20 loaded items call getPage(20).
                        int currentPage = adapter instanceof SearchContentsAdapter ? ((SearchContentsAdapter) adapter).getCurrentPage() : adapter.getItemCount();
                        boolean loadPage = getPage(currentPage);
                        if (loadPage) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }
                }
            }
        });
        // Applies padding that setRecyclerViewPadding stored before the view existed.
        recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        // Results that arrive after the view is gone or the fragment is no longer added are
        // ignored.
        if (rootView == null || isDetached() || adapter == null || !isAdded()) {
            return;
        }
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
        // If the list is already on screen, only the data and the indicator change; otherwise the
        // other state views are hidden and the list is shown.
        if (swipeRefresh.getVisibility() == View.VISIBLE) {
            // Do nothing, as we were already visible
            return;
        }
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        // initView must run here, before onViewCreated, which attaches the adapter to the
        // recyclerView found here.
        initView(view);
        return view;
    }

    public void onCreated() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears an indicator left on, which also lets the scroll listener request pages again.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    public void requestFirstPage() {
        if (recyclerView == null || !isAdded() || isDetached()) {
            return;
        }
        // Scrolls to the top and runs cancelAllRequests before asking for INITIAL_PAGE. Unlike the
        // scroll path, the indicator is turned on whatever getPage returns.
        recyclerView.scrollToPosition(0);
        cancelAllRequests();
        getPage(INITIAL_PAGE);
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Parameters come in the order left, right, top, bottom, and View.setPadding below gets left,
     * top, right, bottom. The values are kept for initView when no view exists yet.
     */
    public void setRecyclerViewPadding(int left, int right, int top, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
        if (recyclerView != null) {
            recyclerView.setPadding(left, top, right, bottom);
        }
    }

    public void showEmptyMessage(@StringRes int resId) {
        if (!isAdded() || isDetached()) {
            return;
        }
        showEmptyState(getString(resId), null, null);
    }

    public void showEmptyMessage(@StringRes int resId, @StringRes int titleId, @Nullable @DrawableRes Integer iconDrawableId) {
        if (!isAdded() || isDetached()) {
            return;
        }
        // A resId of -1 means no message. The title is always looked up, so titleId must name a
        // valid string.
        showEmptyState(resId == -1 ? null : getString(resId), getString(titleId), iconDrawableId);
    }

    public void showError() {
        if (!isAdded() || isDetached()) {
            return;
        }
        // Falls back to the generic error_loading string.
        showError(getString(R.string.error_loading));
    }

    public void showError(String message) {
        if (!isAdded() || isDetached()) {
            return;
        }
        // Stops the refresh indicator first, then shows only the error layout with the given text.
        swipeRefresh.setRefreshing(false);
        errorMessage.setText(message);
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if (!isAdded() || isDetached()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
