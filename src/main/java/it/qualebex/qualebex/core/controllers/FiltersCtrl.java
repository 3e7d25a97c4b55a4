/*
 * Fetches the filter groups for contents, events and films, each from its own APICtrl endpoint.
 * Each reply is parsed by a new FiltersGroupListener that gets the caller's callback as both the
 * error and the success target.
 */
package it.qualebex.qualebex.core.controllers;

import callbacks.FiltersGroupListener;

import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.network.CoreController;

@SuppressWarnings("unused")
public class FiltersCtrl extends UICtrl {
    /**
     * The activity is handed to UICtrl as the UI these requests run against; none of the requests
     * here sends a token.
     */
    public FiltersCtrl(FilteredActivity filteredActivity) {
        super(filteredActivity);
    }

    public void getContentFilters(CoreController.ParsedResponse<FiltersGroup> callback)
    {
        ((APICtrl)rest).getContentsFilters(new FiltersGroupListener(callback, callback));
    }

    public void getEventFilters(CoreController.ParsedResponse<FiltersGroup> callback)
    {
        ((APICtrl)rest).getEventsFilters(new FiltersGroupListener(callback, callback));
    }

    public void getFilmFilters(CoreController.ParsedResponse<FiltersGroup> callback)
    {
        ((APICtrl)rest).getFilmsFilters(new FiltersGroupListener(callback, callback));
    }
}
