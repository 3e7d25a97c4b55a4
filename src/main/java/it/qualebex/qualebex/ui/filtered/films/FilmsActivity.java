/*
 * Screen that lists films, with a toolbar search box on top of the FilteredActivity filter UI.
 * Submitted text goes through submitQuery into the FilmsFragment held in contentFragment4, which
 * then reloads from its first page. The toolbar must exist before submitQuery runs, because
 * submitQuery calls into it.
 */
package it.qualebex.qualebex.ui.filtered.films;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.network.MultipleCoreRequests;

public class FilmsActivity extends FilteredActivity {

    /**
     * Stays null until getContentFragment runs, and submitQuery forwards the query only when it is
     * set.
     */
    public FilmsFragment contentFragment4;

    /**
     * The query is stored even when no fragment exists yet, so a later getContentFragment call
     * passes it on. resetFiler runs only when a fragment was reloaded.
     */
    public final void submitQuery(@Nullable final String value) {
        query = value;

        toolbar.endSearch();

        if (contentFragment4 != null) {
            contentFragment4.loadQuery(query);
            resetFiler();
        }
    }

    @Override
    public FilteredContentFragment getContentFragment() {
        // Each call replaces contentFragment4 with a new fragment, and only a non-empty query is
        // forwarded to it.
        contentFragment4 = new FilmsFragment();
        if (query != null && query.length() > 0) {
            contentFragment4.loadQuery(query);
        }
        return contentFragment4;
    }

    @Override
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(final FiltersCtrl ctrl) {
        // Names the FiltersCtrl call by the string "getFilmFilters".
        return new MultipleCoreRequests.CtrlRequest<>(ctrl, "getFilmFilters");
    }

    @Override
    public String getScreenTitle() {
        return "film";
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.films));

        toolbar = CNToolbar.build(this)
                .enableStikySearch(R.string.search_an_argument)
                .setOnSearchListener(new CNToolbar.OnSearchListener() {
                    @Override
                    public final void onSubmit(@Nullable final String value) {
                        submitQuery(value);
                    }
                })
                .setSearchValue(this.query, (EditText) findViewById(R.id.search_edit));

        // Runs once with whatever query the activity already holds, which may be null.
        submitQuery(this.query);

        layoutParams.rightMargin = DisplayUtil.dpToPx(84);
        toolbar.setLayoutParams(layoutParams);
    }
}
