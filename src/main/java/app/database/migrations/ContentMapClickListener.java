package app.database.migrations;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * A tap on the form's map preview asks the form listener to pick the position again, as the form
 * button does.
 */
public final class ContentMapClickListener implements GoogleMap.OnMapClickListener {

    public final NewContentAdapter.ContentMapHolder holder;

    public ContentMapClickListener(NewContentAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        holder.formListener.onItemSelected(NewContent.ContentType.GPS);
    }
}
