/*
 * Renders one search term as a row in a bottom-sheet list and hands that same term to the
 * adapter's listener when the row is tapped.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.BottomSheetSearchAdapter;

/**
 * The {@link BottomSheetSearchHolder} class for items of the {@link it.qualebex.qualebex.dataAdapters.BottomSheetSearchAdapter}
 */
public class BottomSheetSearchHolder extends RecyclerView.ViewHolder {

	//Views
	public final TextView searchText;
	public final BottomSheetSearchAdapter.OnDialogClickListener clickListener;

	public BottomSheetSearchHolder(ViewGroup parent,
								   @NonNull BottomSheetSearchAdapter.OnDialogClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_search, parent, false));

		//Retrieving the views
		searchText = itemView.findViewById(R.id.bottom_sheet_search_text);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	/**
	 * Each bind replaces the row's click listener, so a recycled row always reports the term it
	 * currently shows rather than one from an earlier position.
	 */
	public void bind(String searchTerm){
		this.searchText.setText(searchTerm);
		this.itemView.setOnClickListener(v -> clickListener.onItemClicked(searchTerm));
	}
}
