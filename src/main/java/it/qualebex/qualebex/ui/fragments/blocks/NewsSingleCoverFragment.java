/*
 * Shows the first news item of a block as a single cover with an image, title, category badge,
 * time-and-comments line, and click and like handling.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.DateUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public class NewsSingleCoverFragment extends BlockFragment {

    /**
     * Assumes the block and its news list are non-null. An empty list or a missing view stops the
     * bind before any view is touched.
     */
    @Override
    public void bind(Block block) {
        if(block.getNewsItems().size() == 0)
            return;

        BlockItemNews newsItem = block.getNewsItems().get(0);

        if(getView() == null) return;

        final ImageView imageView = getView().findViewById(R.id.item_single_image);
        final TextView title = getView().findViewById(R.id.item_single_title);
        final TextView category = getView().findViewById(R.id.item_single_category);
        final TextView info = getView().findViewById(R.id.block_single_info);

        title.setText(newsItem.getTitle());
        category.setText(newsItem.getCategory());

        // Premium items tint the existing badge background, today items replace it, and all others
        // get the primary tint. The text is set again inside this branch.
        if (newsItem.getCategory() != null) {

            if (newsItem.isPremium()) {
                Drawable drawable = category.getBackground();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getView().getContext(), R.color.dossier_ui_03));
            } else if (newsItem.isToday()) {
                category.setBackground(ContextCompat.getDrawable(getView().getContext(), R.drawable.feature_today_radius));
            } else {
                Drawable drawable = category.getBackground();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getView().getContext(), R.color.colorPrimary));
            }

            category.setText(newsItem.getCategory());
        }

        ImageLoader.load(newsItem.getImage(), imageView);

        bindClick(getView(), newsItem);

        final String time = DateUtils.getRelativeTimeSpanString(newsItem.getDate());
        final int n_comments = newsItem.getCommentsCount();
        final String comments = (n_comments==0) ? "" : n_comments + " " + getString(R.string.comments).toLowerCase();
        // The trim drops the trailing spaces when there are no comments, so "time   " becomes
        // "time".
        info.setText((time + "   " + comments).trim());

        bindLike(getView(), newsItem, false, true);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_single_cover;
    }
}
