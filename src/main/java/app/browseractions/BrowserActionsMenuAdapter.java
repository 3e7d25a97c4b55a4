/*
 * Binds a list of BrowserActionItem entries to list rows, each showing a title and an optional
 * icon. A row is inflated once and its views are kept in a MenuItemViewHolder stored as the row's
 * tag, so recycled rows reuse them. An icon comes from a resource id when it is non-zero,
 * otherwise from a URI loaded asynchronously. In that case an IconLoadRunnable applies the bitmap
 * when the future completes. Items with neither source get a cleared, invisible icon.
 */
package app.browseractions;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.R;
import androidx.browser.browseractions.BrowserActionItem;
import androidx.browser.browseractions.BrowserServiceFileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "WeakerAccess"})
@Deprecated
public final class BrowserActionsMenuAdapter extends BaseAdapter {
    public final List<BrowserActionItem> mItems;
    public final Context mContext;

    // Caches a row's icon and label views so that rebinding a recycled row needs no view lookups.
    public static final class MenuItemViewHolder {
        public final ImageView icon;
        public final TextView label;

        public MenuItemViewHolder(ImageView icon, TextView label) {
            this.icon = icon;
            this.label = label;
        }
    }

    public BrowserActionsMenuAdapter(Context context, ArrayList<BrowserActionItem> items) {
        this.mItems = items;
        this.mContext = context;
    }

    @Override
    public final int getCount() {
        return this.mItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so an id follows the slot rather than the item when the
        // list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BrowserActionItem item = this.mItems.get(position);
        MenuItemViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.browser_actions_context_menu_row, null);

            ImageView icon =
                    convertView.findViewById(R.id.browser_actions_menu_item_icon);
            TextView label =
                    convertView.findViewById(R.id.browser_actions_menu_item_text);

            // A layout without both views fails here at inflation, not later during binding.
            if (icon == null || label == null) {
                throw new IllegalStateException(
                        "Browser Actions fallback UI does not contain necessary " + "Views.");
            }

            viewHolder = new MenuItemViewHolder(icon, label);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder tagged when it was first inflated.
            viewHolder = (MenuItemViewHolder) convertView.getTag();
        }

        // The label is set before any icon load starts; IconLoadRunnable compares this title with
        // the label's text to detect that the row was rebound meanwhile.
        String labelText = item.getTitle();
        viewHolder.label.setText(labelText);

        // The resource id wins over the URI. With neither, the icon becomes INVISIBLE rather than
        // GONE, so the row keeps its icon space.
        if (item.getIconId() != 0) {
            viewHolder.icon.setImageDrawable(ResourcesCompat.getDrawable(this.mContext.getResources(), item.getIconId(), null));
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else if (item.getIconUri() != null) {
            ContentResolver contentResolver = this.mContext.getContentResolver();
            ListenableFuture<Bitmap> iconLoadFuture = BrowserServiceFileProvider.loadBitmap(contentResolver, item.getIconUri());
            // Until the future completes, a recycled row keeps whatever icon and visibility it had
            // for its previous item.
            iconLoadFuture.addListener(new IconLoadRunnable(labelText, viewHolder, iconLoadFuture), new DirectExecutor());
        } else {
            viewHolder.icon.setImageBitmap(null);
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
