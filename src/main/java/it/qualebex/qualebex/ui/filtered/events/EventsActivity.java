/*
 * Screen that lists events, with a toolbar search box on top of the filter UI from
 * FilteredActivity. Submitted text goes from the toolbar listener through submitQuery into the
 * EventsFragment held in contentFragment3, which then reloads from its first page. A filter name
 * passed in the launching Intent narrows the screen to that single filter. onCreate must build the
 * toolbar before it calls submitQuery, because submitQuery uses the toolbar.
 */
package it.qualebex.qualebex.ui.filtered.events;

import android.content.Context;
import android.content.Intent;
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

public class EventsActivity extends FilteredActivity {
    public static final String EVENT_FILTER = "event.filter";

    /**
     * Puts filterName under EVENT_FILTER, and onCreate later passes it to setSingleFilter.
     */
    public static void open(final Context context, final String filterName) {
        final Intent intent = new Intent(context, EventsActivity.class);

        intent.putExtra(EVENT_FILTER, filterName);

        context.startActivity(intent);
    }

    public EventsFragment contentFragment3;

    /**
     * The query is stored even when no fragment exists yet, so a fragment made later by
     * getContentFragment picks it up. resetFiler runs only when there was a fragment to reload.
     */
    public final void submitQuery(@Nullable final String value) {
        query = value;
        toolbar.endSearch();

        if (contentFragment3 != null) {
            contentFragment3.loadQuery(query);
            resetFiler();
        }
    }

    @Override
    public FilteredContentFragment getContentFragment() {
        // Each call builds a new fragment and replaces contentFragment3. A null or empty query
        // leaves the fragment on its default listing.
        contentFragment3 = new EventsFragment();

        if (query != null && query.length() > 0) {
            contentFragment3.loadQuery(query);
        }

        return contentFragment3;
    }

    @Override
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(final FiltersCtrl ctrl) {
        return new MultipleCoreRequests.CtrlRequest<>(ctrl, "getEventFilters");
    }

    @Override
    public String getScreenTitle() {
        return "eventi";
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.events));

        toolbar = CNToolbar.build(this)
                .enableStikySearch(R.string.search_event)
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

        //se è stato passato un filtro alla creazione setto la solo quel filtro
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EVENT_FILTER)) {
            // Bundle.getString with a default returns an empty name when the value stored under
            // the key is null.
            setSingleFilter(extras.getString(EVENT_FILTER, ""));
        }
    }
}
