/*
 * Base screen for a filtered content list. onCreate shows the progress view, starts the subclass's
 * FiltersGroup request through MultipleCoreRequests, and sets up a bottom player sheet. Results
 * from FilterChoiceActivity arrive through filterLauncher and handleFilterResult, which store the
 * chosen filter and types. They then pass these, with an empty query, to contentFragment and ask
 * it for the first page. Subclasses supply the request, the screen title and the content fragment,
 * and FilteredContentFragment turns list positions into page numbers.
 */
package it.qualebex.qualebex.ui.filtered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import app.content.listeners.LikeClickListener;
import app.requests.FiltersRequestListener;
import app.ui.actions.VisibilityRunnable;
import app.ui.listeners.SubtitleClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FilteredActivity extends CoreActivity implements BottomPlayerSheetListener
{
    public static final int DEFAULT_CODE = 0;
	/**
	 * The list is final and changed only in place with clear and addAll. contentFragment.items is
	 * set to this same list, so it sees later changes without being assigned again.
	 */
	public final ArrayList<Filter> selectedTypes = new ArrayList<>();
	protected CNToolbar toolbar;
	public QualeBexTextView titleView;
	public FiltersGroup filtersGroup;
	public Filter selectedFilter;
	public String pendingFilterName;
	public FilteredContentFragment contentFragment;
	public View searchResultView;
	public View progressView;
	public FrameLayout.LayoutParams layoutParams;
	public View playerContainer;
	public BottomPlayerSheetDialog bottomPlayerDialog;
	public String query = "";
    public QualeBexAnalytics analytics;

	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the activity reaches the started state.
	 */
	public final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleFilterResult(this, result));

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered);
        analytics = QualeBexAnalytics.getInstance(this);

        FiltersCtrl ctrl = new FiltersCtrl(this);

        progressView = findViewById(R.id.progress);

        titleView = findViewById(R.id.bottom_toolbar_title_center);
        findViewById(R.id.bottom_toolbar_back_btn).setOnClickListener(new LikeClickListener(this, 3));

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        searchResultView = findViewById(R.id.search_result);
        findViewById(R.id.search_filtered_btn).setOnClickListener(new SubtitleClickListener(this, 4));

        // The screen starts in the loading state, with the progress visible and the results
        // hidden.
        progressView.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.GONE);

        MultipleCoreRequests.CtrlRequest<FiltersGroup> request = getFiltersRequest(ctrl);
        // The same request object goes to both MultipleCoreRequests and the listener, so the
        // listener can read its result.
        new MultipleCoreRequests(request).start(new FiltersRequestListener(this, request));

        // bottom player layout
        FrameLayout bottomContainer = findViewById(R.id.progress_container);
        playerContainer = findViewById(R.id.player_view_container);
        bottomPlayerDialog = new BottomPlayerSheetDialog(playerContainer, bottomContainer);
    }

	public static void handleFilterResult(FilteredActivity self, ActivityResult result)
    {
	    // Only RESULT_OK with data is applied. A cancelled choice leaves the filter, the types and
	    // the query as they were.
	    if (result.getResultCode() == RESULT_OK)
        {
            final Intent data = result.getData();
            if (data != null)
            {
                // selectFilter may put a filter whose name matches pendingFilterName in place of
                // the returned one.
                self.selectFilter(FilterChoiceActivity.getResult(data));
				ArrayList<Filter> selectedTypes = FilterChoiceActivity.getTypeResult(data);

                // A missing type list keeps the previous types instead of clearing them.
                if (selectedTypes != null)
				{
					self.selectedTypes.clear();
					self.selectedTypes.addAll(selectedTypes);
				}

				// Without a fragment the choices are only stored. The query and toolbar are reset
				// and page one is requested only when the fragment exists.
				if (self.contentFragment != null)
                {
					self.query = "";
					self.toolbar.setSearchValue(self.query, self.findViewById(R.id.search_edit));
					self.contentFragment.filter = self.selectedFilter;
					self.contentFragment.items = self.selectedTypes;
					self.contentFragment.query = "";
                    self.contentFragment.requestFirstPage();
                }
            }
        }
    }

    public abstract MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(FiltersCtrl ctrl);
	public abstract String getScreenTitle();

	@Override
	public void onBackPressed()
	{
		// When the dialog's onBackPressed returns false, the press is consumed, and only true lets
		// the activity handle it.
		if(!bottomPlayerDialog.onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
    public void onStart()
    {
        super.onStart();
        // The tracked screen name is "List - " plus the subclass title, for example "List -
        // Cinema".
        analytics.trackScreen(this, "List - "+getScreenTitle());
    }
	@Override
	public void onPlaying(boolean playing)
	{
		// Run through runOnUiThread so the view change happens on the UI thread, whichever thread
		// reports playback.
		runOnUiThread(new ShowPlayerRunnable(this));
	}

	@Override
	public void onPlayerStop()
	{
		runOnUiThread(new VisibilityRunnable(this, 3));
	}

	public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
	{
		return bottomPlayerDialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// When the dialog's onResume returns true, the player is shown. Otherwise the container is
		// made INVISIBLE, which, unlike GONE, keeps its space in the layout.
		if(bottomPlayerDialog.onResume())
		{
			this.runOnUiThread(new ShowPlayerRunnable(this));
		}
		else playerContainer.setVisibility(View.INVISIBLE);
	}

	public abstract FilteredContentFragment getContentFragment();

	public void setSingleFilter(String pendingFilterName)
    {
        // The name is used up by the next selectFilter call that finds a match.
        this.pendingFilterName = pendingFilterName;
    }

	public void setTitle(String title)
    {
        titleView.setText(title);
    }

	/**
	 * Resets to the first single-choice filter and the first multi-choice filter, so both lists
	 * must be non-empty and filtersGroup and contentFragment must be set. Unlike
	 * handleFilterResult, it requests no page.
	 */
	public void resetFiler()
    {
        selectFilter(filtersGroup.getSingleChoiceFilters().get(0));
		ArrayList<Filter> selectedTypes = new ArrayList<>(Collections.singleton(filtersGroup.getMultiChoiceFilters().get(0)));
		this.selectedTypes.clear();
		this.selectedTypes.addAll(selectedTypes);
		this.contentFragment.filter = selectedFilter;
		this.contentFragment.items = this.selectedTypes;
		this.contentFragment.query = "";
    }

	public final void selectFilter(Filter defaultValue)
    {
        // A pending name wins over defaultValue when a filter's name matches it without regard to
        // case, so "cinema" matches "Cinema". After a match the name is cleared, so it applies
        // only once. With no match it stays pending and defaultValue is used.
        if(pendingFilterName != null && !pendingFilterName.isEmpty())
        {
            for(int i=0; i<filtersGroup.getSingleChoiceFilters().size(); i++)
            {
                Filter filter = filtersGroup.getSingleChoiceFilters().get(i);
                if(filter != null && filter.getName() != null && filter.getName().equalsIgnoreCase(pendingFilterName))
                {
                    selectedFilter = filter;
                    pendingFilterName = null;
                    return;
                }
            }
        }

        selectedFilter = defaultValue;
    }

	public abstract static class FilteredContentFragment extends RecyclerFragment
    {
        protected static final int PAGE_SIZE = 10;

		public Filter filter;
		public ArrayList items;
        public String query;

        public int getContentOffset() { return 0; }

        @Override
        public final boolean getPage(int startPosition)
        {
            // Positions are moved back by the offset and clamped at 0, and a page is requested
            // only on a multiple of PAGE_SIZE when items is set. With offset 0: position 0 gives
            // page 1, 10 gives page 2, and 15 gives false. With offset 2, position 12 gives page
            // 2.
            int offset = getContentOffset();
            startPosition = Math.max(startPosition - offset, 0);
            if(startPosition % PAGE_SIZE == 0 && items != null) return getPage(startPosition / PAGE_SIZE + 1, filter, items);
            return false;
        }

        public abstract boolean getPage(int pageOffset, Filter filter, List<Filter> items);
    }
}
