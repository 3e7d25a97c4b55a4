package it.qualebex.qualebex.ui.tooltip;

import android.view.View;

/**
 * Where a tooltip points: the anchor view's id (-1 when it has none), its position on screen and
 * its size, taken when the step is built.
 */
public class TooltipAnchor {
    public final int anchor;
    public final int marginX;
    public final int marginY;
    public final int width;
    public final int height;
    /**
     * The anchor view itself; not kept when a step is restored from a parcel.
     */
    public final View view;

    public TooltipAnchor(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.view = view;
        this.anchor = view.getId();
        this.marginX = location[0];
        this.marginY = location[1];
        this.width = view.getWidth();
        this.height = view.getHeight();
    }

    public TooltipAnchor(int anchor, int marginX, int marginY, int width, int height) {
        this.view = null;
        this.anchor = anchor;
        this.marginX = marginX;
        this.marginY = marginY;
        this.width = width;
        this.height = height;
    }
}
