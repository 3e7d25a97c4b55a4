package it.qualebex.qualebex.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers class to access various type of animations
 */
public class AnimUtils {

    /**
     * In/out top to bottom
     */
    public static Animation topDown(Context context, int duration, int startOffset) {
        // The loaded resource's own duration and offset are replaced by the arguments, so the XML
        // values for these two never apply.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_top_to_bottom);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /**
     * Bounce animation
     */
    public static Animation fillBounce(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce);
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Small bounce animation
     */
    public static void bounce(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.small_bounce);
        view.startAnimation(animation);
    }

    /**
     * Slows appear and dissapear of a view
     */
    public static Animation fade(int duration, int startOffset, float from, float to, @Nullable Animation.AnimationListener listener) {
        // Passing true makes the children share the set's interpolator, and the duration set below
        // is pushed to the alpha child.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(from, to));
        animation.setDuration(duration);
        // Fill after keeps the final alpha once the animation ends. Fill before applies the
        // starting alpha during the start offset, so the view does not flash at its current alpha
        // first.
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setStartOffset(startOffset);

        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }

    /**
     * Scales the view from 0.95 to the given scale on both axes. The pivot is
     * the horizontal center of the view, the Y pivot can be chosen.
     *
     * @param duration The duration of the animation from start to finish
     * @param offset   The offset to put in relation to the next animation
     * @param from     The final scale on both axes
     * @param anchorY  The Y anchor (relative to the view) on which the animation play
     */
    public static Animation scale(int duration, int offset, float from, float anchorY) {
        // The scale always starts at 0.95. The parameter named from is the end scale. X pivots at
        // half the width, and anchorY is a fraction of the height: 0 is the top and 1 is the
        // bottom.
        Animation scale = new ScaleAnimation(0.95f, from, 0.95f, from,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,
                anchorY);
        scale.setFillAfter(true);
        scale.setFillBefore(true);
        scale.setDuration(duration);
        scale.setStartOffset(offset);
        return scale;
    }

    @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
    public static Animation scaleAndFade(int duration, int offset, float from, float to) {
        AnimationSet animation = new AnimationSet(true);

        // Scale animation
        float minScale = 0.9f;
        // The same from/to pair drives both alpha and scale, so the scale is clamped at 0.9 to
        // keep the view from collapsing. For example, from 0 to 1 fades alpha 0→1 while scaling
        // 0.9→1.0.
        float scaleFrom = Math.max(from, minScale);
        float scaleTo = Math.max(to, minScale);

        Animation scale = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.addAnimation(scale);

        // Opacity animation
        Animation opacity = new AlphaAnimation(from, to);
        animation.addAnimation(opacity);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setStartOffset(offset);
        return animation;
    }

    public static Animation scaleAndFade(int offset, float from, float to) {
        // The default duration is 300 ms.
        return scaleAndFade(300, offset, from, to);
    }

    @SuppressWarnings("SameParameterValue")
    public static void fillLike(Context context, ImageView view, boolean isLike, boolean animate) {
        @DrawableRes int iconId = isLike ?
                R.drawable.bitmap_comment_like_filled :
                R.drawable.bitmap_comment_like;
        view.setImageDrawable(ContextCompat.getDrawable(context, iconId));

        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce);
            view.startAnimation(animation);
        }
    }

    public static void fillLike(Context context, ImageView view, boolean isLike) {
        fillLike(context, view, isLike, false);
    }

    public static void bottomToTop(View view) {
        AnimationSet animSet = new AnimationSet(true);

        // Y type -1 is no predefined type, so the Y values are used as absolute pixels
        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                -1, 100f, -1, 0f);
        // The slide runs from 100 px below to the resting position over 1200 ms. The fade begins
        // 300 ms later, so the whole set ends at 1500 ms.
        anim.setDuration(1200);
        animSet.addAnimation(anim);

        Animation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(1200);
        fade.setStartOffset(300);
        animSet.addAnimation(fade);

        view.startAnimation(animSet);
    }

    public static void zoom(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom);
        view.startAnimation(animation);
    }

    public static void animateRecyclerItems(RecyclerView recycler) {
        // Only children currently attached to the recycler are animated. An empty recycler does
        // nothing.
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            indexes.add(i);
        }

        // The shuffle randomizes the reveal order. Each item starts 50 ms after the previous one,
        // so with 10 children the last starts at 450 ms and ends at 1450 ms.
        Collections.shuffle(indexes);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(indexes.get(i));
            // Alpha is zeroed before the delayed animation so items stay hidden until their turn.
            child.setAlpha(0);
            child.animate().alpha(1).setDuration(1000).setStartDelay(i * 50L)
                    .start();
        }

    }
}
