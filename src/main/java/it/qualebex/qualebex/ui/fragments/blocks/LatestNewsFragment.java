/*
 * Fills five fixed slots with the first five news items of a block, prefixing each title with its
 * rank. The id-based bindSimpleContentItemNews decides for each slot whether to bind, hide the
 * whole slot or hide the separator of the last filled one. The view-based overload fills the
 * image, numbered title and relative time, then adds like and click handling.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LatestNewsFragment extends BlockFragment {

    /**
     * Assumes the block and its news list are non-null, since neither is checked here. Slot
     * positions 0 to 4 map directly to list indexes.
     */
    @Override
    public void bind(Block block) {
        final ArrayList<BlockItemNews> newsItems = block.getNewsItems();

        toolbar.setTitle(block.getTitle(), CNToolbar.GRAVITY_LEFT);

        setAction(block.getAction(), false);

        bindSimpleContentItemNews(R.id.latest_news_first, newsItems, 0);
        bindSimpleContentItemNews(R.id.latest_news_two, newsItems, 1);
        bindSimpleContentItemNews(R.id.latest_news_three, newsItems, 2);
        bindSimpleContentItemNews(R.id.latest_news_four, newsItems, 3);
        bindSimpleContentItemNews(R.id.latest_news_five, newsItems, 4);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_latest_news;
    }

    /**
     * A slot beyond the list, or holding a null item, is hidden whole. A bound slot keeps its
     * separator unless it is the list's last item. With 3 items, slots 0 and 1 keep their
     * separators, slot 2 loses its separator, and slots 3 and 4 are hidden.
     */
    public void bindSimpleContentItemNews(@IdRes int simpleContentItemNewsRes, List<BlockItemNews> newsList, int position) {
        if(getView() == null) return;

        final View simpleContentItemNewsView = getView().findViewById(simpleContentItemNewsRes);
        View separator;

        if(simpleContentItemNewsView == null)
            return;

        if (newsList.size() > position && newsList.get(position) != null) {
            bindSimpleContentItemNews(simpleContentItemNewsView, newsList.get(position), position);
            if(position == newsList.size() - 1) separator = simpleContentItemNewsView.findViewById(R.id.separator);
            else return;
        } else {
            separator = simpleContentItemNewsView;
        }

        separator.setVisibility(View.GONE);
    }

    /**
     * The rank is position plus one, shown as "1. " in bold at 14sp and in yellow, and it is
     * joined to the unstyled title. The font is read from the assets on every call.
     */
    public void bindSimpleContentItemNews(View simpleContentItemNewsView, final BlockItemNews news, final int position) {

        final AppCompatImageView imageView = simpleContentItemNewsView.findViewById(R.id.latest_news_image);

        if (news.getImage() != null)
        {
            ImageLoader.load(news.getImage(), imageView);
        }

        SpannableString spannableString = new SpannableString(String.format("%s. ", position + 1));
        Typeface customFont = Typeface.createFromAsset(simpleContentItemNewsView.getContext().getAssets(), "fonts/Inter-Bold.ttf");
        spannableString.setSpan(new CustomTypefaceSpan(customFont), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14f, simpleContentItemNewsView.getContext())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(simpleContentItemNewsView.getContext(), R.color.yellow_base)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spannableString);
        ssb.append(news.getTitle());

        final QualeBexTextView title = simpleContentItemNewsView.findViewById(R.id.item_title);
        title.setCroppedText(ssb);

        // The relative time comes from the item's date, with curly apostrophes replaced by
        // straight ones.
        String time = DateUtils.getRelativeTimeSpanString(news.getDate().getTime()).toString().replaceAll("’", "'");

        final TextView timeView = simpleContentItemNewsView.findViewById(R.id.item_time);
        timeView.setText(time);

        bindLike(simpleContentItemNewsView, news, false, false);
        bindClick(simpleContentItemNewsView, news);
    }
}
