/*
 * Shows the first news item of a block as a large headline: logo and toolbar colour, a zooming
 * image, a title that slides in and a category label. The styling branches on the item's isToday
 * and isPremium flags. After the views are filled, bindClick and showFeatureDiscover run whenever
 * the block has items, even if getView() returned null.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import org.json.JSONObject;

public class HeadlineFragment extends BlockFragment {
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_headline;
    }

    @Override
    public void bind(Block block) {
        // A block with a null or empty item list is skipped entirely, including the click binding
        // and feature discovery.
        if (block != null && block.getNewsItems() != null && !block.getNewsItems().isEmpty()) {
            BlockItemNews news = block.getNewsItems().get(0);
            JSONObject jsonData = block.getData();
            if (getView() != null) {
                View view = getView().findViewById(R.id.headline_toolbar);
                ImageView logo = getView().findViewById(R.id.headline_logo);
                // Today items get the today domain logo tinted white over the today colour. All
                // other items get the default domain logo over the accent colour.
                if (news.isToday()) {
                    ImageLoader.load(APICtrl.getTodayDomainLogo(), logo);
                    logo.setColorFilter(ContextCompat.getColor(getView().getContext(), R.color.color_text_white));
                    view.setBackgroundColor(ContextCompat.getColor(getView().getContext(), R.color.today));
                } else {
                    ImageLoader.load(APICtrl.getDomainLogo(), logo);
                    view.setBackgroundColor(ContextCompat.getColor(getView().getContext(), R.color.colorAccent));
                }

                ImageView imageView = getView().findViewById(R.id.headline_image);
                ImageLoader.load(news.getImage(), imageView);
                AnimUtils.zoom(imageView);

                TextView title = getView().findViewById(R.id.title);

                title.setText(news.getTitle());
                AnimUtils.bottomToTop(title);
                QualeBexTextView featuredText = getView().findViewById(R.id.featured_text);

                String featuredCategory = "";
                // optString with an empty default clears the label instead of throwing when
                // "featured" is absent.
                if (jsonData != null) {
                    featuredCategory = jsonData.optString("featured", "");
                    featuredText.setText(featuredCategory);
                }
                // When the item has a category, that text replaces the featured label set above,
                // and the label's background is chosen. Premium items tint it dossier_ui_03, today
                // items swap in a rounded drawable, and the rest tint it colorPrimary.
                if (news.getCategory() != null) {
                    if (news.isPremium()) {
                        DrawableCompat.setTint(featuredText.getBackground(), ContextCompat.getColor(getView().getContext(), R.color.dossier_ui_03));
                    } else {
                        if (news.isToday()) {
                            featuredText.setBackground(ContextCompat.getDrawable(getView().getContext(), R.drawable.feature_today_radius));
                        } else {
                            DrawableCompat.setTint(featuredText.getBackground(), ContextCompat.getColor(getView().getContext(), R.color.colorPrimary));
                        }
                    }
                    featuredText.setText(news.getCategory());
                }
            }

            // This uses getView() directly, outside the null check above, so it runs for any block
            // with items.
            bindClick(getView(), news);
            showFeatureDiscover();
        }
    }
}
