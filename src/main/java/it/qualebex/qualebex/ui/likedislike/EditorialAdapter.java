/*
 * Shows each Dislike as a label and an image loaded with Glide. A check view and an icon view
 * appear for items in the selected list. Item taps are handled by an EditorialItemClickListener
 * built at bind time with the adapter, item, holder and position. getSelectedDislike exposes the
 * live selection.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;

import java.util.ArrayList;
import java.util.List;

public class EditorialAdapter extends RecyclerView.Adapter<EditorialAdapter.FilterViewHolder> {

    public static final class FilterViewHolder extends RecyclerView.ViewHolder {
        public final View checkView;
        public final View iconView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.filter_type_check);
            iconView = itemView.findViewById(R.id.img_icon);
            // Both markers start hidden, and onBindViewHolder sets them on every bind to match the
            // current selection.
            checkView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Kept as passed rather than copied, so later changes by the caller affect both the count and
     * binding.
     */
    public final List<Dislike> items;
    /**
     * Membership is tested with contains, so selection depends on Dislike equality.
     */
    public final ArrayList selected;
    public final View.OnClickListener clickListener;

    public EditorialAdapter(List<Dislike> items, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.items = items;
        this.selected = new ArrayList<Dislike>();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_category, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        Dislike dislike = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.filter_type_label)).setText(dislike.getTitle());
        ImageView imageView = holder.itemView.findViewById(R.id.filter_item_pic);

        // Clearing the image first stops a recycled holder from showing the previous row's picture
        // while Glide loads the new one.
        imageView.setImageDrawable(null);
        Glide.with(holder.itemView.getContext())
                .load(dislike.getImage())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(imageView);

        boolean isSelected = selected.contains(dislike);
        // Both visible and hidden states are set every time, because a recycled holder may still
        // show a previous row's markers.
        holder.checkView.setVisibility(isSelected? View.VISIBLE: View.GONE);
        holder.iconView.setVisibility(isSelected? View.VISIBLE: View.GONE);

        // A new listener is created on each bind, capturing the position as it was at bind time.
        holder.itemView.setOnClickListener(new EditorialItemClickListener(this, dislike, holder, position));
    }

    public List<Dislike> getSelectedDislike() {
        // This returns the live list, so the caller sees later selection changes and can also
        // modify it.
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
