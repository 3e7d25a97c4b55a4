/*
 * Displays a list of images in a horizontal ViewPager2, with each page an ImageView filled by
 * ImageLoader. Every static start overload ends in one that puts the list and the starting index
 * into the intent. onCreate reads them back, clamps the index, and keeps an "i / n" counter in
 * step with the visible page through a page-change callback.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery: swipes through the images from the one tapped, with an "i / n" counter and
 * a close button.
 */
public class GalleryActivity extends CoreActivity
{
    /**
     * These intent extra keys are shared by start and onCreate, so both sides must use the same
     * names.
     */
    public static final String IMAGES_KEY = "images";
    public static final String POSITION_KEY = "position";

    public ArrayList<ContentImage> images;
    public ViewPager2 pager;
    public TextView counterView;

    /**
     * Wraps a single URL as a gallery of one image, opened at position 0.
     */
    public static void start(String imageUrl, Context context)
    {
        start(new ContentImage(imageUrl), context);
    }

    public static void start(ContentImage image, Context context)
    {
        final ArrayList<ContentImage> images = new ArrayList<>();
        images.add(image);
        start(images, 0, context);
    }

    /**
     * A position outside the list (e.g. -1 from an unbound holder) opens the first image.
     */
    public static void start(List<ContentImage> images, int position, Context context)
    {
        // The list is copied into an ArrayList because the parcelable-list extra accepts only that
        // type.
        final Intent intent = new Intent(context, GalleryActivity.class)
                .putParcelableArrayListExtra(IMAGES_KEY, new ArrayList<>(images))
                .putExtra(POSITION_KEY, position);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        images = getIntent().getParcelableArrayListExtra(IMAGES_KEY);
        // A missing position extra reads as 0.
        final int position = getIntent().getIntExtra(POSITION_KEY, 0);

        counterView = findViewById(R.id.gallery_counter);
        findViewById(R.id.gallery_close).setOnClickListener(v -> finish());
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagesAdapter(images));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The counter is one-based: page index 2 out of 5 images shows "3 / 5".
                counterView.setText((position + 1) + " / " + images.size());
            }
        });
        // A position out of range falls back to 0, so position 7 with 3 images opens the first
        // image. Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(position >= 0 && position < images.size() ? position : 0, false);
        // Sets the counter directly from the pager so it is correct before any page-selected
        // callback has fired.
        counterView.setText((pager.getCurrentItem() + 1) + " / " + images.size());
    }

    public static final class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public final List<ContentImage> images;

        public ImagesAdapter(List<ContentImage> images)
        {
            this.images = images;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Pages are built in code with no layout file; each one fills the pager and fits the
            // whole image, centered.
            final ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is
            // created here.
            return new RecyclerView.ViewHolder(imageView) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Each bind loads the HIGH-quality original of the image at that position.
            ImageLoader.load(images.get(position).getOriginal(ContentImage.Quality.HIGH), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount()
        {
            return images.size();
        }
    }
}
