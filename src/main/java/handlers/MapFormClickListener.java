package handlers;

import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * A tap on the product form's read-only address field: keeps the keyboard shut and reports the
 * row's content type to the form listener. kind is the caller's branch id (3) and picks nothing
 * else.
 */
public final class MapFormClickListener implements View.OnClickListener {

    public final NewProductAdapter.ContentMapHolder holder;

    public MapFormClickListener(NewProductAdapter.ContentMapHolder holder, int kind) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.formInput.setInputType(InputType.TYPE_NULL);
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
    }
}
