/*
 * Runs the advertising-id lookup on AsyncTask's shared serial executor, off the caller's thread,
 * and reports through the given callback.
 */
package it.qualebex.qualebex.service;

import android.content.Context;
import android.os.AsyncTask;

import dispatch.AdvertisingIdLookup;

import it.qualebex.network.CoreController;

/** Client for retrieving the advertising id */
public class AdvertisingIdClient {
    public static void advIdClient(Context context, final CoreController.ParsedResponse<String> response) {
        AsyncTask.execute(new AdvertisingIdLookup(2, context, response));
    }
}
