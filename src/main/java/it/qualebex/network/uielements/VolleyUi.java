package it.qualebex.network.uielements;

import android.content.Context;

/**
 * Anything that makes requests: a screen or a worker. Its context reaches the request queue and
 * the preferences, and it is the tag that cancelAllRequests uses.
 */
public interface VolleyUi {

    Context getContext();
}
