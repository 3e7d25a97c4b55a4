package it.qualebex.qualebex.ui.map;

import tasks.PostedRunnable;

/**
 * Executor step of the place picker's text search: posts the address search for query to the
 * activity's handler, so it runs on a later turn of the UI queue.
 */
public final class AddressSearchRunnable implements Runnable {

    public final MapActivity activity;
    public final String query;

    public AddressSearchRunnable(MapActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.handler.post(new PostedRunnable(4, activity, query));
    }
}
