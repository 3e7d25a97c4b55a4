package app.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;
import it.qualebex.qualebex.ui.listener.OnBoardingEventListener;

/**
 * Forwards onboarding button clicks to the adapter's event listener.
 */
public final class OnBoardingClickListener implements View.OnClickListener {

    public final OnBoardingAdapter adapter;
    //If 0 it's a continue button, if 1 it's a enable notification button
    public final int step;

    public OnBoardingClickListener(OnBoardingAdapter adapter, int step) {
        this.adapter = adapter;
        this.step = step;
    }

    @Override
    public void onClick(View view) {

        //Launch onBoardingEventListener events
        OnBoardingEventListener listener = adapter.listener;

        //Choose an action
        switch (step) {

            // The listener is read at click time; steps other than 0 and 1 do nothing.
            case 0: listener.onContinue(); break;
            case 1: listener.enableNotification(); break;

        }

    }

}
