/*
 * Fills the opinion block with one or two blog items. bind titles the toolbar with the block's
 * title and points its action at a fixed "blog" channel listing model=Blog items. Each item gets a
 * title, an abstract, an author name, a masked author image, a relative date and a click handler.
 * Tint colours depend on the darkMode flag set in onCreate and on whether the item's URI contains
 * TODAY_URL.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import org.json.JSONException;

public class BlogFragment extends BlockFragment {
    /**
     * Computed in onCreate, which runs before bind, so bind always sees the current night-mode
     * setting.
     */
    public boolean darkMode;

    @Override
    public void bind(Block data) throws JSONException {
        this.toolbar.setTitle(data.getTitle(), CNToolbar.GRAVITY_LEFT);
        // The action channel is built from the base URL plus "/item/list/" with the parameter
        // model=Blog; setAction gets false, so the action shows empty text.
        Channel channel = new Channel(APICtrl.getBaseUrlFromDomain(null), Channel.ChannelTypes.NORMAL_CHANNEL, this.getContext());
        channel.setChannelType(Channel.ChannelTypes.NORMAL_CHANNEL);
        channel.setContentUrl(new ApiURL(APICtrl.getBaseUrlFromDomain(null) + "/item/list/", new ApiURL.Parameter("model", "Blog")));
        channel.setName("blog");
        channel.setTitle("Opinioni");
        this.setAction(channel, false);
        AppCompatImageView apexImageView;
        QualeBexTextView titleTextView;
        QualeBexTextView descTextView;
        TextView infoTextView;
        if (this.getView() != null) {
            View firstOpinion = this.getView().findViewById(R.id.first_item_opinion);
            View secondOpinion = this.getView().findViewById(R.id.second_item_opinion);
            View secondOpinionDivider = this.getView().findViewById(R.id.second_item_divider);
            // The block must hold at least one item, since get(0) throws on an empty list.
            BlockItemNews newsItem = (BlockItemNews) data.getNewsItems().get(0);
            titleTextView = firstOpinion.findViewById(R.id.blog_article_title);
            titleTextView.setText(newsItem.getTitle());
            // Kept so FirstImageListener can stretch the title to the parent's end when the author
            // image fails to load.
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleTextView.getLayoutParams();
            descTextView = firstOpinion.findViewById(R.id.blog_article_abstract);
            descTextView.setText(newsItem.getDescription());
            apexImageView = firstOpinion.findViewById(R.id.blog_author_apex);
            TextView authorName = firstOpinion.findViewById(R.id.blog_author_name);
            // getString throws JSONException if "author" is missing, which bind passes up to
            // BlockFragment to be logged.
            authorName.setText(newsItem.getData().getString("author"));
            // Dark mode uses text_01 for both the apex and the name; light mode uses the today
            // colour for TODAY_URL items and the accent colour for the rest.
            if (darkMode) {
                DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.text_01));
                authorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.text_01));

            } else {
                if (newsItem.getArticleUri().contains(APICtrl.TODAY_URL)) {
                    DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.today));
                    authorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.today));
                } else {
                    DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.colorAccent));
                    authorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.colorAccent));
                }
            }

            ContentImage media = new ContentImage(newsItem.getData().getString("image"));
            // The mask colour ignores dark mode and depends only on the item's URI.
            int maskColor2 = newsItem.getArticleUri().contains(APICtrl.TODAY_URL) ? R.color.today : R.color.colorAccent;


            ImageViewWithMask authorImage = firstOpinion.findViewById(R.id.blog_author_image);
            ImageLoader.loadUrlWithFilterMask(media.getMedia(), R.drawable.placeholder_mask_80, authorImage, maskColor2,
                    new FirstImageListener(authorImage, layoutParams, titleTextView));

            try {
                // Gives text such as "3 hours ago" and swaps the typographic apostrophe for a
                // plain one; if this fails, for example on a missing date, the info text is left
                // unchanged.
                String date = DateUtils.getRelativeTimeSpanString(newsItem.getDate().getTime()).toString().replaceAll("’", "'");
                infoTextView = firstOpinion.findViewById(R.id.blog_article_info);
                infoTextView.setText(date);
            } catch (Exception e) {
                Log.e(getClass().getName(), String.valueOf(e.getMessage()));
            }

            this.bindClick(firstOpinion, newsItem);

            // Only a list of exactly two items shows the second slot; one item, or three or more,
            // hides it with its divider.
            if (data.getNewsItems().size() == 2) {
                secondOpinionDivider.setVisibility(View.VISIBLE);
                secondOpinion.setVisibility(View.VISIBLE);
                newsItem = (BlockItemNews) data.getNewsItems().get(1);

                titleTextView = secondOpinion.findViewById(R.id.blog_article_title);
                titleTextView.setText(newsItem.getTitle());
                // Its own params object lets a failed second image widen only the second title.
                final ConstraintLayout.LayoutParams secondLayoutParams = (ConstraintLayout.LayoutParams) titleTextView.getLayoutParams();

                descTextView = secondOpinion.findViewById(R.id.blog_article_abstract);
                descTextView.setText(newsItem.getDescription());


                apexImageView = secondOpinion.findViewById(R.id.blog_author_apex);
                TextView secondAuthorName = secondOpinion.findViewById(R.id.blog_author_name);
                secondAuthorName.setText(newsItem.getData().getString("author"));
                if (darkMode) {
                    DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.text_01));
                    secondAuthorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.text_01));
                } else {
                    if (!newsItem.getArticleUri().contains(APICtrl.TODAY_URL)) {
                        DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.colorAccent));
                        secondAuthorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.colorAccent));
                    } else {
                        DrawableCompat.setTint(apexImageView.getDrawable(), ContextCompat.getColor(this.getView().getContext(), R.color.today));
                        secondAuthorName.setTextColor(ContextCompat.getColor(firstOpinion.getContext(), R.color.today));
                    }
                }

                media = new ContentImage(newsItem.getData().getString("image"));
                int secondImageColor = newsItem.getArticleUri().contains(APICtrl.TODAY_URL) ? R.color.today : R.color.colorAccent;

                ImageViewWithMask secondImage = secondOpinion.findViewById(R.id.blog_author_image);
                ImageLoader.loadUrlWithFilterMask(media.getMedia(), R.drawable.placeholder_mask_80, secondImage, secondImageColor,
                        new SecondImageListener(secondImage, secondLayoutParams, titleTextView));

                try {
                    String date = DateUtils.getRelativeTimeSpanString(newsItem.getDate().getTime()).toString().replaceAll("’", "'");
                    infoTextView = secondOpinion.findViewById(R.id.blog_article_info);
                    infoTextView.setText(date);
                } catch (Exception e) {
                    Log.e(getClass().getName(), String.valueOf(e.getMessage()));
                }

                this.bindClick(secondOpinion, newsItem);
            } else {
                secondOpinion.setVisibility(View.GONE);
                secondOpinionDivider.setVisibility(View.GONE);
            }
        }
    }


    public int getLayoutResource() {
        return R.layout.fragment_block_opinion;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int state = this.getResources().getConfiguration().uiMode;
        // Masks out the night bits of uiMode, so dark mode holds only when they equal
        // UI_MODE_NIGHT_YES.
        this.darkMode = (state & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
