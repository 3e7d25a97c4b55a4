/*
 * Fetches pages of events into a list, choosing between a text search and the plain filtered
 * listing depending on whether query is set. loadQuery marks a pending search and asks for the
 * first page. For a search, getPage then swaps the caller's filters for one built-in event filter.
 * In both branches page 1 clears the adapter before adding results, and later pages append to it.
 * pendingQueryLoad and queryEventFilter together decide whether later pages keep the replacement
 * filter.
 */
package it.qualebex.qualebex.ui.filtered.events;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentsDetailsPage;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends FilteredActivity.FilteredContentFragment {

    public EventsAdapter adapter3;
    public ContentCtrl   contentCtrl;

    /**
     * Set by loadQuery and cleared once getPage has built the replacement filter. Its value is
     * copied into queryEventFilter on each page-1 search.
     */
    public boolean pendingQueryLoad;

    /**
     * Holds the page-1 decision for the rest of the paging. After loadQuery, page 1 sets it true,
     * so pages 2, 3 and so on also use the event filter, even though pendingQueryLoad is already
     * false. A page-1 search not preceded by loadQuery sets it false, and the caller's filters are
     * used.
     */
    private boolean queryEventFilter;

    @Override
    public RecyclerView.Adapter<EventsAdapter.EventHolder> getAdapter() {
        // The new adapter is kept in adapter3 because the response callbacks write to it.
        return adapter3 = new EventsAdapter((CoreActivity) getActivity());
    }

    @Override
    public boolean getPage(final int page, final Filter single, List<Filter> filters) {
        //SE c'è query faccio la request per query
        if (query != null && query.length() > 0) {

            //se c'è query faccio request per search e agiungo come filtro evento
            if (page == 1) {
                queryEventFilter = pendingQueryLoad;
            }
            if (queryEventFilter) {
                final List<Filter> eventFilterForQuery = new ArrayList<>();
                // If building the filter throws, the list stays empty and the search runs with no
                // filters.
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("name", "evento").put("description", "").put("image", "null").put("title", "Evento");
                    final Filter filterEvent = new Filter(obj);
                    eventFilterForQuery.add(filterEvent);
                } catch (final JSONException ignored) {
                }
                // This only rebinds the local parameter; the caller's list is not changed.
                filters = eventFilterForQuery;
                pendingQueryLoad = false;
            }

            contentCtrl.searchContents(page, single, filters, query, new CoreController.ParsedResponse() {
                @Override
                public void onSuccess(final Object response) {
                    final ContentsDetailsPage result = (ContentsDetailsPage) response;
                    // On page 1 the old rows are cleared first. An empty first page shows
                    // no_results and returns without notifying the adapter.
                    if (page == 1) {
                        adapter3.clear();
                        if (result.getElements().isEmpty()) {
                            showEmptyMessage(R.string.no_results);
                            return;
                        }
                    }
                    adapter3.addAll(result.getElements());
                    notifyAdapter();
                }

                @Override
                public void onError(final String message) {
                    // A failed first page shows the fragment's error state. A failed later page
                    // keeps the rows already loaded, shows a toast and notifies the adapter.
                    if (page == 1) {
                        showError();
                    } else {
                        Toast.makeText(EventsFragment.this.getActivity(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                        notifyAdapter();
                    }
                }
            });

        } else {
            // Without a query, the plain event listing is requested with the caller's filters
            // unchanged. The callbacks match the search ones, except that the empty message is
            // no_events_to_show.
            contentCtrl.getEvents(page, single, filters, new CoreController.ParsedResponse() {
                @Override
                public void onSuccess(final Object response) {
                    final ContentsDetailsPage result = (ContentsDetailsPage) response;
                    if (page == 1) {
                        adapter3.clear();
                        if (result.getElements().isEmpty()) {
                            showEmptyMessage(R.string.no_events_to_show);
                            return;
                        }
                    }
                    adapter3.addAll(result.getElements());
                    notifyAdapter();
                }

                @Override
                public void onError(final String message) {
                    if (page == 1) {
                        showError();
                    } else {
                        Toast.makeText(EventsFragment.this.getActivity(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                        notifyAdapter();
                    }
                }
            });
        }

        // Returns true in both branches; the results arrive later through the callbacks.
        return true;
    }

    /**
     * The query is stored on the fragment before requestFirstPage, since getPage reads it to pick
     * the search branch.
     */
    public void loadQuery(final String query) {
        this.query = query;
        pendingQueryLoad = true;
        requestFirstPage();
    }

    @Override
    public void onCreated() {

        super.onCreated();
        // getPage calls contentCtrl, so it is created here after super.onCreated.
        contentCtrl = new ContentCtrl(this);

        //padding custom
        int padding = DisplayUtil.dpToPx(4);
        setRecyclerViewPadding(padding, padding, padding, padding);

        //bg color
        if (getContext() != null) {
            // Applied only when a Context is available, because ContextCompat.getColor needs one.
            getRecyclerView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.event_fragment_background));
        }
    }
}
