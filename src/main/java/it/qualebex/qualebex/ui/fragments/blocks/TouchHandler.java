/*
 * Handles touches in one of two ways, chosen by type. Type 0 treats the target as an
 * InfographicGalleryFragment. Any other type treats the target as a DragSupportChromeClient and
 * the stored view as a WebView.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import it.qualebex.qualebex.ui.utils.DragSupportChromeClient;
import it.qualebex.qualebex.ui.utils.verticalviewpager.VerticalPageSensibility;

public final class TouchHandler implements View.OnTouchListener {

  public final int type;
  public final Object target;
  public final View view;

  public TouchHandler(View view, int type, Object target){
    this.type = type;
    this.target = target;
    this.view = view;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch(this.type) {
      // This branch runs for every motion event, including down, move and up. Each one triggers a
      // click on the touched view and hides the bottom sheet. The event is consumed only while the
      // stored view is visible.
      case 0: {
        InfographicGalleryFragment infographicGalleryFragment = (InfographicGalleryFragment) this.target;
        if (v != null) {
          v.performClick();
        }
        infographicGalleryFragment.bottomSheetDialog.hide();
        return this.view.getVisibility() == View.VISIBLE;
      }
      default: {
        DragSupportChromeClient dragSupportChromeClient = (DragSupportChromeClient) this.target;
        // The cast throws ClassCastException if a non-zero type is paired with a view that is not
        // a WebView.
        View view = (WebView) this.view;
        // On down, the start point is saved and new windows are blocked. On up, dragX and dragY
        // become the absolute distances moved; for example, down at (100,200) and up at (110,500)
        // give 10 and 300. VerticalPageSensibility then decides whether the gesture was a scroll.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          dragSupportChromeClient.dragX = event.getX();
          dragSupportChromeClient.dragY = event.getY();
          dragSupportChromeClient.blockNewWindows = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          dragSupportChromeClient.dragX = Math.abs(event.getX() - dragSupportChromeClient.dragX);
          dragSupportChromeClient.dragY = Math.abs(event.getY() - dragSupportChromeClient.dragY);
          dragSupportChromeClient.blockNewWindows = VerticalPageSensibility.calculateIfScroll(view.getContext(), 0, dragSupportChromeClient.dragY, dragSupportChromeClient.dragX);
        }
        // Returning false lets the WebView still receive and handle the touch itself.
        return false;
      }
    }
  }
}
