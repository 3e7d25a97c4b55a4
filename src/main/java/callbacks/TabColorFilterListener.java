package callbacks;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

/**
 * Tints every layer of the notifications tab's animation to match the tab icon set: white on the
 * dark set, black otherwise.
 */
public final class TabColorFilterListener implements SimpleLottieValueCallback<ColorFilter> {

    public final BottomBarHandler handler;
    public final boolean dark;

    public TabColorFilterListener(BottomBarHandler handler, boolean dark) {
        this.handler = handler;
        this.dark = dark;
    }

    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        int color = ContextCompat.getColor(handler.tabLayout.getContext(), dark ? R.color.color_text_white : R.color.black);
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
