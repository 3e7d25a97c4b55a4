package it.qualebex.qualebex.ui.listener;

/**
 * Told the entry picked in the search sheet.
 */
public interface BottomSearchSheetListener {
    void onSearchResult(String result);
}
