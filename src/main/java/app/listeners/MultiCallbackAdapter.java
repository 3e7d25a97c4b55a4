/*
 * Collects several small, unrelated callbacks into one class so one instance can be handed to APIs
 * that expect a mapping function, a bundle creator, a consumer, an extractor factory or a view
 * update listener. Each method works only on its arguments and the class has no fields, so one
 * instance can serve all of these roles at once. Two static helpers inflate layouts from a
 * parent's context.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.arch.core.util.Function;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.material.internal.MultiViewUpdateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class MultiCallbackAdapter implements Function, Bundleable.Creator, Consumer, ExtractorsFactory, MultiViewUpdateListener.a_2 {
    /**
     * Inflates with the parent's context, so the layout takes that parent's theme; root and
     * attachToRoot go straight to LayoutInflater, so with attachToRoot true the returned view is
     * root rather than the inflated layout.
     */
    public static View inflate2(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /**
     * Same as inflate2, under the name most callers use.
     */
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return inflate2(parent, layoutRes, root, attachToRoot);
    }

    /**
     * Maps a list of WorkInfoPojo to WorkInfo, keeping order, and a null list gives null rather
     * than an empty collection. collectionSizeOrDefault sizes the new list from the input's size
     * when it is a Collection, otherwise 10.
     */
    @Override
    public Object apply(Object input) {
        List list = (List)input;
        WorkSpec.Companion companion = WorkSpec.Companion;
        Iterable workInfoPojos = (Iterable)list;
        Collection workInfos;
        if (list != null) {
            workInfos = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(workInfoPojos, 10)));
            Iterator iterator = workInfoPojos.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                WorkSpec.WorkInfoPojo pojo = (WorkSpec.WorkInfoPojo)item;
                WorkInfo workInfo = pojo.toWorkInfo();
                workInfos.add(workInfo);
            }
        } else {
            workInfos = null;
        }

        return workInfos;
    }

    /**
     * Each call returns exactly one new TsExtractor, so media built through this factory is parsed
     * only as a transport stream.
     */
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{(Extractor)(new TsExtractor())};
    }

    /**
     * The argument must be a DRM event dispatcher, and each call reports that keys were loaded.
     */
    @Override
    public void accept(Object o) {
        ((DrmSessionEventListener.EventDispatcher)o).drmKeysLoaded();
    }

    /**
     * The animator must produce Float values, and each frame's value becomes the view's alpha.
     */
    @Override
    public void b(ValueAnimator animator, View view) {
        Float alpha = (Float) animator.getAnimatedValue();
        view.setAlpha(alpha);
    }

    /**
     * Delegates to a helper, passing this factory together with the uri and map.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return com.google.android.exoplayer2.extractor.b_2.a(this, uri, map);
    }

    /**
     * Rebuilds an ExoPlaybackException from its bundled fields, and anything the constructor
     * throws propagates unchanged.
     */
    @Override
    public Bundleable fromBundle(Bundle bundle) {
        try {
            return new ExoPlaybackException((Bundle) bundle);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
