/*
 * Shows a gallery block as a title, an image count, up to four image slots and an optional button
 * that opens the full gallery. bind collects the non-null images from the block's news items into
 * images. It then decides which slots to fill and which containers to hide from imageIds.length %
 * images.size(). Each filled slot is wired through bindImageClick with that image's position in
 * images. Index and division exceptions thrown while filling slots are logged, and the action
 * button is still set up afterwards.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.util.Log;
import android.view.View;

import app.clicklisteners.ActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;

public class ImageGalleryFragment extends BlockFragment {
    public final int[] imageIds = {R.id.image_one, R.id.image_two, R.id.image_three, R.id.image_four};
    public ArrayList<ContentImage> images;
    public View rootView;
    public static final int START_INDEX = 0;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_gallery_images;
    }

    @Override
    public void bind(final Block block) throws JSONException {
        rootView = getView();
        BlockItemNews firstNews = block.getNewsItems().get(0);
        QualeBexTextView galleryTitle = rootView.findViewById(R.id.gallery_block_title);
        if (block.getData() != null) galleryTitle.setText(block.getData().getString("title"));
        // The count uses every news item, including items without an image, so it can be larger
        // than images.size().
        String imagesNumberString = block.getNewsItems().size() + " " + getString(R.string.images);
        QualeBexTextView imagesCount = rootView.findViewById(R.id.gallery_block_images_count);
        imagesCount.setText(imagesNumberString);

        toolbar.setTitle(block.getTitle());
        toolbar.setTitleColor(R.color.light_white);

        ArrayList<BlockItemNews> businessModel = block.getNewsItems();
        ArrayList<ContentImage> imgs = new ArrayList<>();
        for (BlockItemNews newItem : businessModel) {
            if (newItem.getImage() != null) {
                imgs.add(newItem.getImage());
            }
        }

        images = imgs;

        int[] ids = imageIds;
        try {
            // This is integer remainder, widened to float, with four slots. Two images give 0, so
            // the second and fourth containers are hidden and image 1 goes to the third slot.
            // Three images give 1, which fills slots one, three and four. Four images give 0, and
            // five or more give 4; both go through the final loop. One image gives 0 and stops at
            // images.get(1), which is caught below after the first slot is filled.
            float result = imageIds.length % images.size();
            ImageLoader.load(images.get(START_INDEX), rootView.findViewById(ids[START_INDEX]));
            bindImageClick(START_INDEX, rootView.findViewById(ids[START_INDEX]));
            // Only three images reach this branch. It hides the second container and loads image 1
            // into it; the result == 1 branch below then places image 1 in the third slot as well.
            if (result >= 1f && result < 1.5f) {
                rootView.findViewById(R.id.image_two_container).setVisibility(View.GONE);
                ImageLoader.load(images.get(1), rootView.findViewById(ids[1]));
                bindImageClick(1, rootView.findViewById(ids[1]));
            }
            if (result == 0f && imageIds.length > images.size()) {
                rootView.findViewById(R.id.image_two_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.image_four_container).setVisibility(View.GONE);
                ImageLoader.load(images.get(1), rootView.findViewById(ids[2]));
                bindImageClick(1, rootView.findViewById(ids[2]));
            }else if (result == 1f) {
                ImageLoader.load(images.get(1), rootView.findViewById(ids[2]));
                bindImageClick(1, rootView.findViewById(ids[2]));
                ImageLoader.load(images.get(2), rootView.findViewById(ids[3]));
                bindImageClick(2, rootView.findViewById(ids[3]));
            } else {
                for (int index = 1; index < ids.length; index++) {
                    ImageLoader.load(images.get(index), rootView.findViewById(ids[index]));
                    bindImageClick(index, rootView.findViewById(ids[index]));
                }
            }
        } catch (IndexOutOfBoundsException | ArithmeticException e) {
            Log.e("GalleryException", String.valueOf(e.getMessage()));
        }

        // The button is made visible, labelled and wired only when the block carries an action.
        if (block.getAction() != null) {
            rootView.findViewById(R.id.gallery_block_images_button).setVisibility(View.VISIBLE);
            QualeBexTextView openGalleryButtonText = rootView.findViewById(R.id.gallery_block_images_button);
            openGalleryButtonText.setText(block.getAction().getTitle());
            rootView.findViewById(R.id.gallery_block_images_button).setOnClickListener(new ActionClickListener(2, this, block));
        }
    }

    /**
     * The listener receives the index into images, not the slot index. With two or three images,
     * the third slot therefore opens image 1.
     */
    public final void bindImageClick(final int position, View view) {
        view.setOnClickListener(new GalleryImageClickListener(this, position));
    }
}
