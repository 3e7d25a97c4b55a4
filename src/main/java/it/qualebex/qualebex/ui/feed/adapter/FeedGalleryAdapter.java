/*
 * Feeds a ViewPager with one page per image of a feed item. setImages replaces the list and tells
 * the pager to rebuild. instantiateItem inflates a page, loads its image, wires the tap and
 * attaches the page to the container, and destroyItem detaches that same view. The page view
 * itself is the key object the pager keeps, which is why isViewFromObject compares by identity.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a feed item's photo gallery; a tap opens the full-screen gallery at that photo.
 */
public class FeedGalleryAdapter extends PagerAdapter {
    public ArrayList<ContentImage> images = new ArrayList<>();

    public void setImages(List<ContentImage> images) {
        // The list is copied, so later changes to the caller's list do not change the pages the
        // pager has already counted.
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_feed_gallery, container, false);
        ImageView imageView = view.findViewById(R.id.feed_gallery_image);
        ImageLoader.load(images.get(position), imageView);
        // The lambda reads the images field when the tap happens, and passes the whole list and
        // this page's index so the gallery opens on the tapped photo.
        view.setOnClickListener(v -> GalleryActivity.start(images, position, v.getContext()));
        // The pager does not attach pages itself; adding the view here and removing it in
        // destroyItem keeps only live pages in the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A view belongs to a page only when it is the very object instantiateItem returned for
        // that page.
        return view == object;
    }
}
