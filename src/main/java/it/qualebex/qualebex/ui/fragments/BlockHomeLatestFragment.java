/*
 * Shows the latest home blocks in a paged, pull-to-refresh list, one day of content per page,
 * going back from today. onViewCreated builds the controller, adapter and list, and installs a
 * scroll listener and a swipe-refresh handler. Scrolling down to the last row calls
 * fetchLatestData for the next older day. fetchLatestData sends one date-range query to two base
 * URLs at once and hands both requests to LatestBlocksResponseListener. The loading flag,
 * dayOffset and noMoreData are shared by the scroll listener and fetchLatestData; they keep
 * requests from overlapping and stop paging after the last day.
 */
package it.qualebex.qualebex.ui.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.HomeBlockCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.adapters.BlockHomeLatestAdapter;
import it.qualebex.qualebex.ui.listener.BlockHomeLatestListener;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.Arrays;

import callbacks.PageLoadWebViewClient;

import app.listeners2.LatestBlocksResponseListener;

public class BlockHomeLatestFragment extends CoreFragment implements BlockHomeLatestListener {
    //------------------------------
    // Constants
    //------------------------------
    public static final int DEFAULT_VALUE = 0;

    //------------------------------
    // Fields
    //------------------------------
    public HomeBlockCtrl blockCtrl;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public BlockHomeLatestAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View retryView;
    public QualeBexAnalytics analytics;
    /**
     * Counts up from 0 to at most 2 through updateDataInterval, and goes back to 0 through
     * resetDataInterval.
     */
    public int updateInterval = DEFAULT_VALUE;

    public final ArrayList<Channel> channels = new ArrayList<>();
    /**
     * List positions already checked for analytics, so each position is examined only once until
     * onShowToday clears the list.
     */
    public final @NonNull ArrayList<Integer> trackedPositions = new ArrayList<>();
    public boolean showToday;
    /**
     * True while a fetch is in flight; fetchLatestData and the scroll listener both skip starting
     * another one while it is set.
     */
    public boolean loading;
    public boolean noMoreData;
    /**
     * Number of days back from today for the next page to load; 0 is today, and reaching 8 ends
     * paging.
     */
    public int dayOffset = 0;
    /** Pull-to-refresh reloads done so far; the response listener counts them. */
    public int refreshCount;

    public static BlockHomeLatestFragment getInstance() {
        BlockHomeLatestFragment fragment = new BlockHomeLatestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //------------------------------
    // Methods
    //------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = QualeBexAnalytics.createInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_latest, container, false);

        ImageView headlineLogo = view.findViewById(R.id.headline_logo);
        ImageLoader.load(APICtrl.getDomainLogo(), headlineLogo);

        swipeRefresh = view.findViewById(R.id.fragment_block_swipe_refresh);
        recyclerView = view.findViewById(R.id.fragment_block_recycler);
        retryView = view.findViewById(R.id.fragment_block_retry);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showToday = true;
        blockCtrl = new HomeBlockCtrl(this);

        retryView.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockHomeLatestAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never load more data or record analytics.
                if (dy < 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // Loading starts when the last row is visible. With an empty list, both sides are
                // -1, since findLastVisibleItemPosition returns NO_POSITION, so a downward scroll
                // still starts a fetch.
                if (lastVisibleItem == count - 1) {
                    if (!loading && !noMoreData) {
                        fetchLatestData(true);
                        // The offset moves to the previous day only after the request is started,
                        // because fetchLatestData with reload true reads the offset as it is.
                        dayOffset++;
                    }
                }

                // Every newly seen position is stored, whether or not it was tracked, so each
                // position is evaluated only once per feed.
                if (!trackedPositions.contains(lastVisibleItem)) {
                    if (analytics != null && !channels.isEmpty() && result(lastVisibleItem)) {
                        analytics.trackFeedHomeLatestUsage(lastVisibleItem, showToday);
                    }
                    trackedPositions.add(lastVisibleItem);
                }
            }

            // Usage is tracked every fifth item
            private boolean result(int position) {
                // Positions 5, 10, 15 and so on are tracked; position 0 and negative positions are
                // not.
                return position > 0 && position % 5 == 0;
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.light_blue);
        swipeRefresh.setOnRefreshListener(new PageLoadWebViewClient(this, 4));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onShowToday(boolean showToday) {
        // Clearing the tracked positions lets the newly shown feed report its positions again.
        trackedPositions.clear();
        this.showToday = showToday;
        if (adapter != null) {
            adapter.updateData(showToday);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the latest home blocks published on the day given by the current day offset.
     *
     * @param reload false to start again from today
     */
    public void fetchLatestData(boolean reload) {
        if (swipeRefresh == null || recyclerView == null)
            return;
        // A call made while a fetch is running is ignored, so scrolling and refreshing cannot
        // start two requests at once.
        if (loading)
            return;

        loading = true;
        swipeRefresh.setRefreshing(true);
        if (!reload) {
            dayOffset = 0;
        }
        // Offsets 0 to 7 are fetched, eight days in all. Reaching 8 sets noMoreData and stops
        // paging without sending a request.
        if (dayOffset == 8) {
            noMoreData = true;
            loading = false;
            swipeRefresh.setRefreshing(false);
            return;
        }
        String daysToGetRelative = "";
        if (dayOffset >= 1) {
            // For example, dayOffset 2 gives -2 days, while today uses an empty relative part.
            daysToGetRelative = String.format("-%s days", dayOffset);
        }

        String daysToGetLowerBound = String.format("\"%s, 00:00:00\"", daysToGetRelative);
        String daysToGetUpperBound = String.format("\"%s, 23:59:59\"", daysToGetRelative);

        // For dayOffset 2 the query reads [">=", "-2 days, 00:00:00"],["<=", "-2 days, 23:59:59"],
        // covering a whole day; for today each bound starts with the comma. Uri.decode turns any
        // percent escapes back into characters.
        final String query = Uri.decode(String.format("%s,%s", Arrays.toString(new String[]{"\">=\"", daysToGetLowerBound}),
            Arrays.toString(new String[]{"\"<=\"", daysToGetUpperBound})));

        // Without a controller nothing is sent, and the loading state is undone so a later call
        // can try again.
        if (blockCtrl == null || query == null || query.isEmpty()) {
            loading = false;
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            return;
        }

        // Both requests call getLatestHomeBlocks on the same controller with the same query. They
        // differ only in base URL: the default domain for the first, TODAY_DOMAIN for the second.
        MultipleCoreRequests.CtrlRequest firstRequest = new MultipleCoreRequests.CtrlRequest<>(blockCtrl, "getLatestHomeBlocks", APICtrl.getBaseUrlFromDomain(null), query);
        MultipleCoreRequests.CtrlRequest secondRequest = new MultipleCoreRequests.CtrlRequest<>(blockCtrl, "getLatestHomeBlocks", APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN), query);

        MultipleCoreRequests requests = new MultipleCoreRequests(firstRequest, secondRequest);
        requests.start(new LatestBlocksResponseListener(this, firstRequest, secondRequest, reload));
        // As after a scroll, the next page is the day before the one just asked for.
        if (!reload) dayOffset++;

    }

    public void updateDataInterval() {
        // Once paging has ended, the interval is left unchanged.
        if (noMoreData) {
            return;
        }
        // The interval stops at 2: successive calls move it 0, 1, 2, 2.
        if (updateInterval < 2) {
            updateInterval++;
        }

    }

    public int getUpdateDataInterval() {
        return updateInterval;
    }

    public void resetDataInterval() {
        updateInterval = DEFAULT_VALUE;
    }

    public boolean goToFirstItem() {
        if (recyclerView == null)
            return false;
        recyclerView.scrollToPosition(0);
        return true;
    }

    public boolean isFirstItem() {
        if (recyclerView == null || layoutManager == null)
            return false;
        // Only a fully visible first row counts. A partly scrolled first row, or an empty list
        // where the position is -1, gives false.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

        return firstVisibleItem == 0;
    }
}
