package it.qualebex.qualebex.ui.utils.verticalviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Vertical pager effect: the page that comes up from below fades and grows in while the current
 * one slides away.
 */
public class VerticalPageTransformer implements ViewPager2.PageTransformer {

    public static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position > 0 && position <= 1) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setTranslationY(-position * page.getHeight());
            page.setAlpha(1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // the next page at rest lies over the current one, unseen: it takes no touch then
            page.setVisibility(position < 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            page.setVisibility(View.VISIBLE);
            page.setTranslationY(0);
            page.setAlpha(1);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
