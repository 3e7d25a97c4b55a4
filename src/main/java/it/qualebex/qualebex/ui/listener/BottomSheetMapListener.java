package it.qualebex.qualebex.ui.listener;

import android.location.Address;

/**
 * Host of the address search sheet on the map.
 */
public interface BottomSheetMapListener {
    void onSearchResult(Address result);

    void onSlide(int slideOffset);

    void onTypeSearch(String query);
}
