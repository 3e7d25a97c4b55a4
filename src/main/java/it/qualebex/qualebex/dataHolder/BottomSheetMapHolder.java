/*
 * Shows one geocoded Address as a single line of text in a bottom-sheet list, and reports a tap on
 * the row, with that same Address, to the listener given by the adapter. bind builds the line from
 * street, house number and town, skipping any part that is null.
 */
package it.qualebex.qualebex.dataHolder;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.BottomSheetMapAdapter;

/**
 * The {@link BottomSheetMapHolder} class for address items of the {@link it.qualebex.qualebex.dataAdapters.BottomSheetMapAdapter}
 */
public class BottomSheetMapHolder extends RecyclerView.ViewHolder {

	//Views
	public final TextView searchText;
	public final BottomSheetMapAdapter.OnDialogClickListener clickListener;

	public BottomSheetMapHolder(ViewGroup parent,
								@NonNull BottomSheetMapAdapter.OnDialogClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_search, parent, false));

		//Retrieving the views
		searchText = itemView.findViewById(R.id.bottom_sheet_search_text);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	/**
	 * Example: thoroughfare "Via Roma", subThoroughfare "12" and locality "Milano" give "Via Roma
	 * 12, Milano". With no thoroughfare only "Milano" shows, and the house number is dropped too.
	 * A null address leaves the text and click listener from the previous bind in place.
	 */
	public void bind(Address address){
		if(address != null){
			String finalLocality = "";
			String thoroughfare = address.getThoroughfare();
			String locality = address.getLocality();
			String subThoroughfare = address.getSubThoroughfare();

			if(thoroughfare != null){
				finalLocality = thoroughfare;

				if(subThoroughfare != null){
					finalLocality += " " + subThoroughfare;
				}
			}

			if(locality != null){
				if(!finalLocality.isEmpty()) finalLocality += ", ";

				finalLocality += locality;
			}

			this.searchText.setText(finalLocality);
			this.itemView.setOnClickListener(v -> clickListener.onAddressClicked(address));
		}
	}
}
