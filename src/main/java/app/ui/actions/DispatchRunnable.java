/*
 * Runs one of five unrelated actions on a stored target, picked by an integer code fixed at
 * construction. The target is cast to the type that code expects, so a mismatched pair fails with
 * ClassCastException when run. Code 0 shows a progress bar, code 1 loads emoji font metadata and
 * reports the outcome to a callback under a shared lock, code 2 signals a completion callback,
 * code 3 hides a status view, and any other code shows a player container.
 */
package app.ui.actions;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.os.TraceCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import com.facebook.internal.FetchedAppGateKeepersManager;

import it.qualebex.qualebex.ui.activities.NewDiscussionActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;

import java.nio.ByteBuffer;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run; any value outside 0 to 3 falls to the default branch.
     */
    public final int actionType;
    /**
     * Kept as Object and cast inside each branch, so its runtime type must match actionType.
     */
    public final Object target;

    public DispatchRunnable(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (this.actionType) {

            case 0:
                // c is cleared first, so it is reset even when d blocks the show; a is stamped
                // with the current time just before the bar becomes visible.
                ContentLoadingProgressBar cpb = (ContentLoadingProgressBar) this.target;
                cpb.c = false;
                if (!cpb.d) {
                    cpb.a = System.currentTimeMillis();
                    cpb.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                FontRequestEmojiCompatConfig.a_2 metadataLoader = (FontRequestEmojiCompatConfig.a_2) this.target;
                // The lock on d is held only to read i; if i is null there is no callback to
                // notify, so the run ends before any font fetch.
                synchronized (metadataLoader.d) {
                    if (metadataLoader.i == null) {
                        return;
                    }
                }

                // Every failure below, including the two RuntimeExceptions thrown on purpose,
                // reaches the catch, which reports it through onFailed and then calls a().
                try {
                    FontsContractCompat.FontInfo fontInfo = metadataLoader.c();
                    int resultCode = fontInfo.getResultCode();
                    // font temporarily unavailable: schedule a retry if the policy allows it
                    if (resultCode == 2) {
                        synchronized (metadataLoader.d) {
                            FontRequestEmojiCompatConfig.RetryPolicy retryPolicy = metadataLoader.h;
                            if (retryPolicy != null) {
                                long waitTimeMs = retryPolicy.getRetryDelay();
                                // A negative delay means no retry; control then reaches the
                                // STATUS_OK check, which fails for code 2 and throws "fetchFonts
                                // result is not OK. (2)".
                                if (waitTimeMs >= 0) {
                                    metadataLoader.d(fontInfo.getUri(), waitTimeMs);
                                    return;
                                }
                            }
                        }
                    }
                    if (resultCode == FontsContractCompat.FontFamilyResult.STATUS_OK) {
                        MetadataRepo metadataRepo;
                        try {
                            TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            // The repo needs both the Typeface and the memory-mapped font bytes;
                            // if either is null the throw is routed to onFailed.
                            Typeface typeface = metadataLoader.c_3.buildTypeface(metadataLoader.a, fontInfo);
                            ByteBuffer buffer = TypefaceCompatUtil.mmap(metadataLoader.a, null, fontInfo.getUri());
                            if (buffer != null && typeface != null) {
                                metadataRepo = MetadataRepo.create(typeface, buffer);
                            } else {
                                throw new RuntimeException("Unable to open file.");
                            }
                        } finally {
                            // Runs even when building throws, so every beginSection is matched by
                            // an endSection.
                            TraceCompat.endSection();
                        }
                        // i is read again under the lock rather than reusing the earlier check, so
                        // a callback cleared in between is not invoked.
                        synchronized (metadataLoader.d) {
                            EmojiCompat.MetadataRepoLoaderCallback callback = metadataLoader.i;
                            if (callback != null) {
                                callback.onLoaded(metadataRepo);
                            }
                        }
                        // a() runs after both success and failure, but not on the retry path,
                        // which returns before reaching it.
                        metadataLoader.a();
                    } else {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                } catch (Throwable t) {
                    synchronized (metadataLoader.d) {
                        EmojiCompat.MetadataRepoLoaderCallback loaderCallback = metadataLoader.i;
                        if (loaderCallback != null) {
                            loaderCallback.onFailed(t);
                        }
                    }
                    metadataLoader.a();
                }
                break;

            case 2:
                FetchedAppGateKeepersManager.Callback callback = (FetchedAppGateKeepersManager.Callback) this.target;
                callback.onCompleted();
                break;

            case 3:
                NewDiscussionActivity newDiscussionActivity = (NewDiscussionActivity) this.target;
                newDiscussionActivity.statusView.setVisibility(View.GONE);
                break;

            default:
                // Reached for every code other than 0 to 3, so the target must then be a
                // FilteredActivity.
                FilteredActivity filteredActivity = (FilteredActivity) this.target;
                filteredActivity.playerContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
