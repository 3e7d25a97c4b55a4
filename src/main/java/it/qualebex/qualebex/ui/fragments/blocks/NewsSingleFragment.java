package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.DateUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Light block with one news item: image sized to its view, category, title, description and the
 * time and comments line. Also used for channel items and native-ad news blocks.
 */
public class NewsSingleFragment extends BlockFragment {
    public ImageView imageView;
    /**
     * URL last loaded into imageView, so a layout pass with the same size does not reload it.
     */
    public String loadedImageUrl;

    @Override
    public void bind(Block block) {
        if (getView() == null || block.getNewsItems().isEmpty()) return;

        BlockItemNews newsItem = block.getNewsItems().get(0);
        View view = getView();
        if (toolbar != null && block.getTitle() != null) {
            toolbar.setTitle(block.getTitle(), CNToolbar.GRAVITY_LEFT);
        }
        setAction(block.getAction(), false);

        imageView = view.findViewById(R.id.item_single_image);
        // A new view (the pager makes the page's view again) has nothing loaded yet.
        loadedImageUrl = null;
        if (newsItem.getImage() != null) {
            // The image is requested at the size the view gets, on every layout change.
            imageView.addOnLayoutChangeListener(new ImageLayoutChangeListener(this, newsItem.getImage()));
        }

        ((TextView) view.findViewById(R.id.item_single_title)).setText(newsItem.getTitle());
        TextView category = view.findViewById(R.id.item_single_category);
        category.setText(newsItem.getCategory());
        category.setVisibility(newsItem.getCategory() == null ? View.GONE : View.VISIBLE);

        QualeBexTextView description = view.findViewById(R.id.description);
        if (description != null) {
            description.setCroppedText(newsItem.getDescription());
        }

        String time = DateUtils.getRelativeTimeSpanString(newsItem.getDate());
        int comments = newsItem.getCommentsCount();
        String commentsText = comments == 0 ? "" : comments + " " + getString(R.string.comments).toLowerCase();
        ((TextView) view.findViewById(R.id.block_single_info)).setText((time + "   " + commentsText).trim());

        bindClick(view, newsItem);
        bindLike(view, newsItem, false, true);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_single;
    }
}
