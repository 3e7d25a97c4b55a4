package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataAdapters.CategoryAdapter;

/**
 * Shows a Dislike as a category badge and forwards clicks to the adapter.
 */
public class CategoryHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;
	public boolean selected;

	//Views
	public final CategoryAdapter.OnCategoryClickListener clickListener;
	public final TextView badgeText;
	public final LinearLayout badgeContainer;

	public CategoryHolder(ViewGroup parent,
						  @NonNull CategoryAdapter.OnCategoryClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));

		//Retrieving the views
		this.badgeContainer = itemView.findViewById(R.id.badge_category_container);
		this.badgeText = itemView.findViewById(R.id.onboarding_badge_category);

		// The inverted card background is set here and restored in bind; the text colour is applied once here.
		this.badgeContainer.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.card_category_inverted));
		this.badgeText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.onboarding_category_text_color));

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	public void bind(Dislike category){
		// The tag lets code holding only the view recover the bound Dislike.
		itemView.setTag(category);

		// Only a title of exactly one space matches. Such an item gets a transparent container, so
		// it shows as an empty gap.
		if(category.getTitle().equalsIgnoreCase(" ")) {
			int transparentColor = ContextCompat.getColor(itemView.getContext(),android.R.color.transparent);
			badgeContainer.setBackgroundColor(transparentColor);
		} else {
			badgeContainer.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.card_category_inverted));
		}

		//Updating the views with the data
		this.badgeText.setText(category.getTitle());

		//Passing events to the adapter
		itemView.setOnClickListener(v -> clickListener.onCategoryClickListener(category));
	}

}
