/*
 * Applies an asynchronously loaded bitmap to a menu row's icon when its future completes. It does
 * so only if the row still shows the title it had when the load began. A failed or interrupted
 * load, or a null bitmap, clears the icon and makes it invisible.
 */
package app.browseractions;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public final class IconLoadRunnable implements Runnable {
    public final String mTitle;
    public final BrowserActionsMenuAdapter.MenuItemViewHolder mViewHolder;
    public final ListenableFuture<Bitmap> mFuture;

    public IconLoadRunnable(String title, BrowserActionsMenuAdapter.MenuItemViewHolder viewHolder,
                     ListenableFuture<Bitmap> future) {
        this.mTitle = title;
        this.mViewHolder = viewHolder;
        this.mFuture = future;
    }

    @Override
    public final void run() {
        CharSequence currentText = this.mViewHolder.label.getText();
        // The adapter recycles holders, so a different label means this holder now shows another
        // item and must keep its icon. Two items with equal titles would still pass this check.
        if (!TextUtils.equals(this.mTitle, currentText)) {
            // The ViewHolder has been rebound to a new element while this async task ran.
            return;
        }
        Bitmap bitmap = null;
        // The runnable is attached as a listener on this future, so get returns without waiting.
        // Any failure leaves the bitmap null, and the row falls through to the hidden branch.
        try {
            bitmap = this.mFuture.get();
        } catch (ExecutionException | InterruptedException ignored) {
        }
        if (bitmap != null) {
            this.mViewHolder.icon.setVisibility(View.VISIBLE);
            this.mViewHolder.icon.setImageBitmap(bitmap);
        } else {
            this.mViewHolder.icon.setVisibility(View.INVISIBLE);
            this.mViewHolder.icon.setImageBitmap(null);
        }
    }
}
