/*
 * Fills up to three fixed event slots (a head event and two smaller ones) from a block's news
 * items, and sets the title, subtitle and action arrow. bind walks the items in order while the
 * shared slotIndex picks the slot container. At the end slotIndex is reset so a later bind starts
 * again at the head slot. The head slot's tag comes from the block's "featured" field when block
 * data exists, and the other slots use each item's own "type".
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.SubtitleClickListener;
import app.listeners.MultiActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;

public class EventsFragment extends BlockFragment {
    public ArrayList<BlockItemNews> newsItems = new ArrayList<>();
    public static final int START_INDEX = 0;
    /**
     * Slot containers in display order; the array's length caps how many news items are shown.
     */
    public final int[] slotIds = {R.id.head_event, R.id.event_one, R.id.event_two};
    /**
     * Cursor into slotIds during bind. It advances in step with the loop index and must equal
     * START_INDEX when bind starts.
     */
    public int slotIndex = START_INDEX;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_events;
    }

    @Override
    public void bind(final Block block) throws JSONException {
        newsItems = block.getNewsItems();
        toolbar.setTitle(block.getTitle(), CNToolbar.GRAVITY_LEFT);
        setAction(block.getAction(), false);
        String tempString = "";

        if (getView() != null) {
            final View rootView = getView();
            try {
                // If the "subtitle" key is missing, a JSONException is thrown and only logged, so
                // the rest of the block still binds.
                if (block.getData() != null) {
                    tempString = block.getData().getString("subtitle");
                    TextView subTitle = rootView.findViewById(R.id.events_block_subtitle);
                    subTitle.setText(tempString);
                }
            } catch (JSONException e) {
                Log.d("EventsFragment", String.format("Failed to set subtitle text %s", e.getLocalizedMessage()));
            }

            ImageView actionArrow = rootView.findViewById(R.id.action_arrow);
            actionArrow.setOnClickListener(new MultiActionClickListener(4, this, block));

            TextView subTitle = rootView.findViewById(R.id.events_block_subtitle);
            subTitle.setOnClickListener(new SubtitleClickListener(actionArrow, 7));

            // Stops at the shorter of the slot count and the item count. For example, two items
            // fill head_event and event_one and leave event_two as inflated.
            for (int i = 0; i < slotIds.length && i < newsItems.size(); i++) {
                BlockItemNews newsItem = newsItems.get(i);
                if (newsItem.getImage() != null) {
                    ImageView imageView = rootView.findViewById(slotIds[slotIndex]).findViewById(R.id.event_header_image);
                    ImageLoader.load(newsItem.getImage(), imageView);
                }

                QualeBexTextView clickableTitleTextView = rootView.findViewById(slotIds[slotIndex]).findViewById(R.id.event_title);
                clickableTitleTextView.setText(newsItem.getTitle());

                // When block data exists, the head slot shows the block's "featured" label. Other
                // slots, or every slot when there is no block data, show the item's "type". The
                // fallback "Evento" is used only when the item has no data at all; a missing key
                // gives an empty string.
                if (block.getData() == null || slotIndex != 0) {
                    tempString = newsItem.getData() != null ? newsItem.getData().optString("type") : "Evento";
                } else {
                    // This getString is outside the subtitle try block, so a missing "featured"
                    // key propagates out of bind as a JSONException.
                    tempString = block.getData().getString("featured");
                }

                bindClick(rootView.findViewById(slotIds[slotIndex]), newsItem);

                QualeBexTextView tagTextView = rootView.findViewById(slotIds[slotIndex]).findViewById(R.id.event_tag_tv);
                tagTextView.setText(tempString);

                if (slotIndex < slotIds.length) {
                    slotIndex++;
                }
            }
            // Resetting here lets the same fragment be bound again and start filling at the head
            // slot.
            slotIndex = START_INDEX;
        }
    }
}
