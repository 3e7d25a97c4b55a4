// Stand-in for the Skeleton library (com.ethanhua:skeleton), which no registry serves.
package com.ethanhua.skeleton;

import android.view.View;

/**
 * Entry point: binds a skeleton placeholder to a view.
 */
public final class Skeleton {

    private Skeleton() {}

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
