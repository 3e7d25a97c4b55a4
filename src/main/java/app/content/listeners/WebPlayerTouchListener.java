/*
 * Touch listener for the player web view. On each finger-down it points the bottom player sheet at
 * this listener's url, and it hides the sheet when the touch landed on the sheet's own static web
 * view; it never consumes the event.
 */
package app.content.listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.content.WebPlayerContentController;

public final class WebPlayerTouchListener implements View.OnTouchListener {

    public final WebPlayerContentController controller;
    public final String url;

    public WebPlayerTouchListener(final WebPlayerContentController controller, final String url) {
        this.controller = controller;
        this.url = url;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int typeSpotify = WebPlayerContentController.SPOTIFY_TYPE;
        // Action 0 is MotionEvent.ACTION_DOWN, so moves and lifts are ignored.
        if (event.getAction() == 0) {
            if (controller.bottomPlayerSheetDialog != null) {
                controller.bottomPlayerSheetDialog.setController(url);
                if (v == controller.bottomPlayerSheetDialog.getStaticWebView()) {
                    controller.bottomPlayerSheetDialog.hide();
                }
            }
        }

        //lasciare false
        return false;
    }
}
