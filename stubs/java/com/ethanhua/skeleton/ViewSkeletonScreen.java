// Stand-in for the Skeleton library (com.ethanhua:skeleton), which no registry serves.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

/**
 * Puts an inflated placeholder layout in place of a view inside its parent, with a shimmer band
 * sweeping across it, and puts the view back on hide().
 */
public class ViewSkeletonScreen {

    private final View view;
    private final View placeholder;
    private final ShapeDrawable shimmer = new ShapeDrawable(new RectShape());
    private final ValueAnimator animator;
    private final Matrix matrix = new Matrix();

    ViewSkeletonScreen(Builder builder) {
        view = builder.view;
        placeholder = LayoutInflater.from(view.getContext()).inflate(builder.layoutRes, (ViewGroup) view.getParent(), false);
        int color = ContextCompat.getColor(view.getContext(), builder.colorRes);
        shimmer.getPaint().setShader(new LinearGradient(0, 0, 1, 0,
                new int[]{Color.TRANSPARENT, color, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        placeholder.getOverlay().add(shimmer);
        animator = ValueAnimator.ofFloat(-0.5f, 1f);
        animator.setDuration(builder.duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            // A band half the placeholder wide, tilted by the angle, moves from left to right.
            int w = placeholder.getWidth(), h = placeholder.getHeight();
            shimmer.setBounds(0, 0, w, h);
            matrix.setScale(w / 2f, 1);
            matrix.postTranslate((float) a.getAnimatedValue() * w, 0);
            matrix.postRotate(builder.angle, w / 2f, h / 2f);
            shimmer.getPaint().getShader().setLocalMatrix(matrix);
            shimmer.invalidateSelf();
        });
    }

    public void show() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null || placeholder.getParent() != null) return;
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(placeholder, index, view.getLayoutParams());
        animator.start();
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        if (parent == null) return;
        animator.cancel();
        int index = parent.indexOfChild(placeholder);
        parent.removeView(placeholder);
        parent.addView(view, index);
    }

    /**
     * Collects the placeholder layout and shimmer settings, then show() builds and shows the screen.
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
