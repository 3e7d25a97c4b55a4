package androidx.activity.result;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;

/**
 * A marker tap on a discussion form's map preview opens the place picker for that row.
 */
public final class DiscussionMapMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    public final NewDiscussionAdapter.ContentMapHolder holder;

    public DiscussionMapMarkerClickListener(NewDiscussionAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        holder.listener.onItemSelected(holder.content.getContentType());
        return true;
    }
}
