// Stand-in for the Skeleton library (com.ethanhua:skeleton), which no registry serves.
package com.ethanhua.skeleton;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

/**
 * Puts an inflated placeholder layout, tinted with the builder's colour, in place of a view inside
 * its parent, and puts the view back on hide(). (The library's moving shimmer is not rebuilt.)
 */
public class ViewSkeletonScreen {

    private final View view;
    private final View placeholder;

    ViewSkeletonScreen(Builder builder) {
        view = builder.view;
        placeholder = LayoutInflater.from(view.getContext()).inflate(builder.layoutRes, (ViewGroup) view.getParent(), false);
        ColorDrawable tint = new ColorDrawable(ContextCompat.getColor(view.getContext(), builder.colorRes));
        tint.setAlpha(96);
        placeholder.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> tint.setBounds(0, 0, r - l, b - t));
        placeholder.getOverlay().add(tint);
    }

    public void show() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null || placeholder.getParent() != null) return;
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(placeholder, index, view.getLayoutParams());
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(placeholder);
        parent.removeView(placeholder);
        parent.addView(view, index);
    }

    /**
     * Collects the placeholder layout and its settings (angle and duration are kept for the shimmer, which is not rebuilt), then show() builds and shows the screen.
     */
    public static class Builder {
        private final View view;
        private int layoutRes;
        private int angle;
        private int duration;
        private int colorRes;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder color(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
