/*
 * Shows the first two news items of a block side by side, each in its own slot. Each slot view is
 * filled only in the parts its layout contains, such as a masked or plain image, the time, the
 * title, the description or a time-and-comments line. Like and click handling are added last.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.content.scroll.FragmentCallbackAdapter;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.DateUtils;
import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.List;

public class NewsDoubleFragment extends BlockFragment {

    /**
     * Index of the first item shown. The second slot uses the next index.
     */
    static public final int FIRST_INDEX = 0;

    /**
     * Does nothing, not even setting the toolbar title, unless the block has items and at least
     * two news items.
     */
    @Override
    public void bind(Block block) {
        if(block == null || block.getItems() == null || block.getItems().isEmpty())
            return;

        List<BlockItemNews> newsList = block.getNewsItems();

        if(newsList.size() < 2)
            return;

        toolbar.setTitle(block.getTitle(), CNToolbar.GRAVITY_LEFT);

        setAction(block.getAction(), false);

        bindSimpleContentItemNews(R.id.first_item, newsList, FIRST_INDEX);
        bindSimpleContentItemNews(R.id.second_item, newsList, FIRST_INDEX + 1);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_two;
    }

    /**
     * Shows the slot and sets the fragment's background only when the item exists. Otherwise the
     * slot is set to GONE.
     */
    public void bindSimpleContentItemNews(@IdRes int simpleContentItemNewsRes, List<BlockItemNews> newsList, int position) {
        if(getView() == null) return;

        final View simpleContentItemNewsView = getView().findViewById(simpleContentItemNewsRes);
        if(simpleContentItemNewsView == null)
            return;

        if (newsList.size() > position && newsList.get(position) != null) {
            BlockItemNews itemNews = newsList.get(position);
            simpleContentItemNewsView.setVisibility(View.VISIBLE);
            getView().setBackgroundColor(ContextCompat.getColor(simpleContentItemNewsView.getContext(), R.color.background));

            bindSimpleContentItemNews(simpleContentItemNewsView, itemNews);
        } else {
            simpleContentItemNewsView.setVisibility(View.GONE);
        }
    }

    public void bindSimpleContentItemNews(View simpleContentItemNewsView, final BlockItemNews news) {

        final AppCompatImageView imageView = simpleContentItemNewsView.findViewById(R.id.item_double_image);

        if (news.getImage() != null)
        {
            // A masked image view loads the server-format URL with a mask and a placeholder. Any
            // other view uses the plain loader.
            if (imageView instanceof ImageViewWithMask) {
                ImageLoader.loadUrlWithMask(news.getImage().getFormatFromServer(), R.drawable.placeholder_mask_80, R.drawable.img_placeholder, (ImageViewWithMask) imageView);
            }
            else {
                ImageLoader.load(news.getImage(), imageView);
            }
        }
        View container = simpleContentItemNewsView.findViewById(R.id.picture_container);
        if (container != null)
            MeasureView.measure(container, new FragmentCallbackAdapter(imageView));

        // Each optional view is looked up first, so a layout without it is simply skipped.
        if (simpleContentItemNewsView.findViewById(R.id.time) != null) {
            final QualeBexTextView time = simpleContentItemNewsView.findViewById(R.id.time);
            time.setText(DateUtils.getRelativeTimeSpanString(news.getDate()));
        }

        final TextView title = simpleContentItemNewsView.findViewById(R.id.title);
       if (title != null) {
           title.setText(news.getTitle());
       }

        final View desc = simpleContentItemNewsView.findViewById(R.id.description);
        if (desc != null) {
            QualeBexTextView description = (QualeBexTextView)desc;
            description.setCroppedText(news.getDescription());
        }

        if (simpleContentItemNewsView.findViewById(R.id.time_news) != null) {
            final String time_ago = DateUtils.getRelativeTimeSpanString(news.getDate());
            final int n_comments = news.getCommentsCount();
            // A zero count leaves the comment part empty. Otherwise it is the count followed by
            // the lowercased comments string.
            String comments = n_comments != 0 ? n_comments + " " + getString(R.string.comments).toLowerCase() : "";
            final TextView time_news = simpleContentItemNewsView.findViewById(R.id.time_news);

            // The time and the comments are separated by three spaces. With no comments, the
            // trailing spaces are kept.
            time_news.setText(String.format("%s   %s", time_ago, comments));
        }

        bindLike(simpleContentItemNewsView, news, false, false);
        bindClick(simpleContentItemNewsView, news);
    }
}
