/*
 * Lets the user pick one single-choice filter and any number of multi-choice type filters, then
 * returns both to the caller. start packs the FiltersGroup, the current filter and the current
 * type list into the intent. onCreate fills a two-column grid for the single choices and a flexbox
 * list for the types, and the click callbacks update selectedIndex and selectedTypes. The confirm
 * button puts the selection into the result that getResult and getTypeResult read. Leaving by the
 * title bar or the clear button finishes without calling setResult.
 */
package it.qualebex.qualebex.ui.filtered;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.activities.DeferredAction;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersAdapter;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterChoiceActivity extends CoreActivity implements
		FiltersAdapter.OnFilterClickListener,
		FiltersTypeAdapter.OnFilterTypeClickListener
{
    public static final int NO_SELECTION = 0;

	public ArrayList<Filter> selectedTypes;
    public FiltersAdapter 	 filtersAdapter;
    public FiltersTypeAdapter typeAdapter;
    public Filter allFilter;
    public int    selectedIndex;
	public RecyclerView filterRecycler;

	/**
	 * These keys must match the ones the confirm handler writes: "selection" for the single filter
	 * and "selection_type" for the type list.
	 */
	public static Filter getResult(Intent data)
    {
        return data.getParcelableExtra("selection");
    }

	public static ArrayList<Filter> getTypeResult(Intent data)
	{
		return data.getParcelableArrayListExtra("selection_type");
	}

	public static void start(FiltersGroup filtersGroup, Filter selectedFilter, ArrayList<Filter> selectedTypesFilter, CoreActivity activity, ActivityResultLauncher<Intent> activityResultLauncher)
    {
        Intent intent = new Intent(activity, FilterChoiceActivity.class);
        intent.putExtra("filters", filtersGroup);
        // The "selected_index" extra carries the Filter object itself, and onCreate turns it into
        // a position with indexOf.
        intent.putExtra("selected_index", selectedFilter);
        intent.putParcelableArrayListExtra("items", selectedTypesFilter);
		activityResultLauncher.launch(intent);
    }

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

        FiltersGroup filtersGroup = getIntent().getParcelableExtra("filters");
		selectedTypes = getIntent().getParcelableArrayListExtra("items");

		ArrayList<Filter> filters = filtersGroup.getSingleChoiceFilters();
		ArrayList<Filter> typeFilter = filtersGroup.getMultiChoiceFilters();


		// indexOf depends on Filter.equals. A filter that is not in the list gives -1, which goes
		// to FiltersAdapter as it is.
		selectedIndex = filters.indexOf((Filter) getIntent().getParcelableExtra("selected_index"));

		try {
			// allFilter stands for the all-types choice. Selecting it replaces the type list, and
			// selecting any other type removes it.
			allFilter = new Filter(new JSONObject()
					.put("description", "")
					.put("image", null)
					.put("name", null)
					.put("title", "Tutti i generi"));
		} catch (JSONException e) {}

		// For the "theater" key the description and the single-choice grid are hidden, so only the
		// type filters can be changed.
		boolean isTheater = filtersGroup.getSingleChoiceKey().equalsIgnoreCase("theater");

		QualeBexTextView title = findViewById(R.id.search_filter_desc);
		title.setVisibility(isTheater ? View.GONE : View.VISIBLE);

		filtersAdapter = new FiltersAdapter(filters, selectedIndex, this);

		this.filterRecycler = findViewById(R.id.filter_recycler);
		filterRecycler.setLayoutManager(new GridLayoutManager(this, 2));
		filterRecycler.setAdapter(filtersAdapter);
		filterRecycler.setVisibility(isTheater ? View.GONE : View.VISIBLE);

		typeAdapter = new FiltersTypeAdapter(typeFilter, selectedTypes, this);

		RecyclerView recyclerView = findViewById(R.id.filter_type_recycler);
		recyclerView.setLayoutManager(new FlexboxLayoutManager(getContext()));
		recyclerView.setAdapter(typeAdapter);

		findViewById(R.id.filter_confirm_btn).setOnClickListener(v -> {

			Intent result = new Intent();

			// The adapter resolves its own current choice against the same filters list it was
			// built with.
			result.putExtra("selection", filtersAdapter.getSelectedFilter(filters));
			result.putParcelableArrayListExtra("selection_type", selectedTypes);
			setResult(RESULT_OK, result);
			finish();
		});

		findViewById(R.id.filter_title_bar).setOnClickListener(v -> finish());

		findViewById(R.id.search_filter_type_clear_btn).setOnClickListener(v -> {
			finish();
		});
    }

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onFilterClick(int index)
    {
        selectedIndex = index;
		filtersAdapter.setSelected(selectedIndex);
		// The DeferredAction is posted to the recycler, so it runs after this click callback
		// returns and not during it.
		filterRecycler.post(new DeferredAction(this, 2));

	}

	@Override
	public void onFilterTypeClick(Filter selected)
	{
		// Tapping a selected type removes it. Tapping allFilter replaces the list with allFilter
		// alone. Tapping any other type drops allFilter and adds that type. For example, [all] and
		// then Drama gives [Drama], and Drama again gives [].
		if (selectedTypes.contains(selected))
		{
			selectedTypes.remove(selected);
		}
		else if (selected.equals(allFilter))
		{
			// A new list is made here, so setSelected below hands the adapter the new reference.
			selectedTypes = new ArrayList<>();

			selectedTypes.add(allFilter);
		}
		else
		{
			selectedTypes.remove(allFilter);
			selectedTypes.add(selected);
		}

		typeAdapter.setSelected(selectedTypes);
		// The refresh is posted to run later on the UI thread. It is posted through
		// filterRecycler, but it refreshes the type adapter.
		filterRecycler.post(typeAdapter::notifyDataSetChanged);
	}
}
