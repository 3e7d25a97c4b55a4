/*
 * Fetches pages of films into a two-column grid, choosing between a text search and the plain film
 * listing depending on whether query is set. loadQuery records a pending search and asks for the
 * first page. For a search, getPage replaces the caller's filters with one built-in film filter,
 * and queryFilmFilter keeps that choice for later pages. Page 1 clears the adapter before adding
 * results, later pages append, and errors on later pages keep the rows already shown.
 */
package it.qualebex.qualebex.ui.filtered.films;

import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentsDetailsPage;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmsFragment extends FilteredActivity.FilteredContentFragment {
    /**
     * Stored so the response callbacks can add to the same adapter that getAdapter gave to the
     * list.
     */
    public FilmsAdapter adapter4;
    public ContentCtrl  contentCtrl;

    /**
     * Set by loadQuery, cleared once the replacement film filter is built, and read on page-1
     * searches.
     */
    public boolean pendingQueryLoad;

    /**
     * Fixed on page 1 from pendingQueryLoad. After loadQuery("x"), page 1 sets it true, and pages
     * 2, 3 and so on keep using the film filter. A page-1 search with no loadQuery before it sets
     * it false and passes the caller's filters through.
     */
    private boolean queryFilmFilter;

    @Override
    public RecyclerView.Adapter<FilmsAdapter.FilmHolder> getAdapter() {
        return adapter4 = new FilmsAdapter();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two tiles per row.
        return new GridLayoutManager(this.getContext(), 2);
    }

    @Override
    public boolean getPage(final int page, final Filter single, List<Filter> filters) {

        //SE c'è query faccio la request per query
        if (query != null && query.length() > 0) {

            //se c'è query faccio request per search e agiungo come filtro film
            if (page == 1) {
                queryFilmFilter = pendingQueryLoad;
            }
            if (queryFilmFilter) {

                List<Filter> films = new ArrayList<>();
                // A JSONException leaves films empty, so the search then runs with an empty filter
                // list.
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("name", "film").put("description", "").put("image", "null").put("title", "Film");
                    final Filter filterFilm = new Filter(obj);
                    films.add(filterFilm);
                } catch (final JSONException ignored) {
                }

                // This only rebinds the local parameter; the caller's list is not changed.
                filters = films;
                pendingQueryLoad = false;
            }

            contentCtrl.searchContents(page, single, filters, query, new CoreController.ParsedResponse() {
                @Override
                public void onSuccess(final Object response) {
                    final ContentsDetailsPage result = (ContentsDetailsPage) response;
                    // Page 1 replaces the grid contents. An empty first page shows no_results and
                    // returns before notifyAdapter.
                    if (page == 1) {
                        adapter4.clear();
                        if (result.getElements().isEmpty()) {
                            showEmptyMessage(R.string.no_results);
                            return;
                        }
                    }
                    adapter4.addAll(result.getElements());
                    notifyAdapter();
                }

                @Override
                public void onError(final String message) {
                    // Only a failed first page switches to the error state. A failure on a later
                    // page shows a toast and notifies the adapter, keeping the tiles already
                    // loaded.
                    if (page == 1) {
                        showError();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                        notifyAdapter();
                    }
                }
            });

        } else {
            // The plain listing uses the caller's filters, and its empty first-page message is
            // no_films_to_show.
            contentCtrl.getFilms(page, single, filters, new CoreController.ParsedResponse() {
                @Override
                public void onSuccess(final Object response) {
                    final ContentsDetailsPage result = (ContentsDetailsPage) response;
                    if (page == 1) {
                        adapter4.clear();
                        if (result.getElements().isEmpty()) {
                            showEmptyMessage(R.string.no_films_to_show);
                            return;
                        }
                    }
                    adapter4.addAll(result.getElements());
                    notifyAdapter();
                }

                @Override
                public void onError(final String message) {
                    if (page == 1) {
                        showError();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                        notifyAdapter();
                    }
                }
            });

        }


        // Returns true in both branches; the content comes back through the callbacks.
        return true;
    }

    public void loadQuery(final String query) {
        this.query = query;
        // Set before requestFirstPage, so that page 1 sees the pending search.
        pendingQueryLoad = true;
        requestFirstPage();
    }

    @Override
    public void onCreated() {

        super.onCreated();

        // getPage calls contentCtrl, so it is created here after super.onCreated.
        contentCtrl = new ContentCtrl(this);

        //padding custom
        setRecyclerViewPadding(DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(24));
    }
}
