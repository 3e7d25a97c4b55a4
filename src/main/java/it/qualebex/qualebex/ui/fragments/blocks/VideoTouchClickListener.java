/*
 * Turns each motion event into a click on the touched view, consuming the event only while the
 * stored view is visible.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchClickListener implements View.OnTouchListener {

  public final View view;

  public VideoTouchClickListener(View view) {
    this.view = view;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v != null) {
      v.performClick();
    }
    return view.getVisibility() == View.VISIBLE;
  }
}
