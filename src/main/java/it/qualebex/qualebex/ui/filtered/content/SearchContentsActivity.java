/*
 * Shows a search screen for contents, built on the shared filtered screen, with a sticky search
 * field in its toolbar. The starting query comes from the launching intent and is applied once the
 * toolbar exists. Every later query, from the toolbar or from applySearch, goes into searchText
 * and to the content fragment, which loads the results. Tapping outside a focused text field
 * clears its focus and hides the keyboard.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.MultipleCoreRequests;

public class SearchContentsActivity extends FilteredActivity {

    private static final String SEARCH_TEXT = "SEARCH_TEXT";
    public String searchText;
    public SearchContentsFragment contentFragment2;

    /**
     * Starts the activity of search.
     * It will fill the edittext with the param text and will search with it.
     *
     * @param text  the text to search
     * @param activity the calling context
     */
    public static void start(String text, Context activity)
    {
        // The query travels as an intent extra under SEARCH_TEXT, and onCreate reads it back.
        Intent i = new Intent(activity, SearchContentsActivity.class);
        i.putExtra(SEARCH_TEXT, text);
        activity.startActivity(i);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger going down is checked, so a tap outside the focused field dismisses the
        // keyboard once and moves do not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // Raw coordinates are used because getGlobalVisibleRect gives the field's
                // rectangle in screen coordinates.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under the finger.
        return super.dispatchTouchEvent( event );
    }

    public final void applySearch(String text) {
        // The text is kept so that a content fragment created later by getContentFragment starts
        // with the latest query.
        searchText = text;
        toolbar.endSearch();
        // Before the fragment is created, only the stored text is updated.
        if (contentFragment2 != null) contentFragment2.loadQuery(text);
    }

    @Override
    public FilteredActivity.FilteredContentFragment getContentFragment() {
        contentFragment2 = new SearchContentsFragment();
        // A null searchText is allowed here, because the fragment's getPage returns false while
        // its query is null.
        contentFragment2.loadQuery(searchText);
        return contentFragment2;
    }

    @Override
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(FiltersCtrl ctrl) {
        return new MultipleCoreRequests.CtrlRequest<>(ctrl, "getContentFilters");
    }

    @Override
    public String getScreenTitle() {
        return "Latest";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the toolbar is built, because setSearchValue and applySearch below both use
        // it.
        searchText = getIntent().getStringExtra(SEARCH_TEXT);

        toolbar = CNToolbar
                .build(this)
                .enableStikySearch(R.string.search_an_argument)
                .setMinSearchLength(1)
                .setOnSearchListener(new CNToolbar.OnSearchListener() {
                    @Override
                    public void onSubmit(String value) { applySearch(value); setTitle(value); }
                })
                .setSearchValue(searchText, (EditText) findViewById(R.id.search_edit));

        // Runs the query from the intent once, as if it had been submitted, and shows it as the
        // title.
        applySearch(searchText);
        setTitle(searchText);
    }
}
