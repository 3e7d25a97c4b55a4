package it.qualebex.qualebex.ui.utils.verticalviewpager;

import android.content.Context;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;

/**
 * Swipe sensibility of the vertical pagers: a page turns only after a drag SLOP_FACTOR times the
 * system touch slop.
 */
public class VerticalPageSensibility {

    public static final int SLOP_FACTOR = 3;

    /**
     * Raises the touch slop of the pager's inner RecyclerView, which ViewPager2 does not expose;
     * a pager already lowered keeps its value.
     */
    public static void setLowSensibility(ViewPager2 pager) {
        RecyclerView recyclerView = (RecyclerView) pager.getChildAt(0);
        int slop = ViewConfiguration.get(pager.getContext()).getScaledPagingTouchSlop() * SLOP_FACTOR;
        try {
            Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            if ((int) field.get(recyclerView) < slop) field.set(recyclerView, slop);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // Another RecyclerView version: the pager keeps its sensibility.
        }
    }

    /**
     * True when a finger that moved dragX and dragY pixels scrolled rather than tapped, i.e. one
     * of them passes the touch slop plus margin pixels.
     */
    public static boolean calculateIfScroll(Context context, int margin, float dragY, float dragX) {
        int slop = ViewConfiguration.get(context).getScaledTouchSlop() + margin;
        return dragY > slop || dragX > slop;
    }
}
