package androidx.constraintlayout.core.state;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

/**
 * A tap on an event form's map preview opens the place picker, as the form button does. kind is
 * the caller's branch id (5) and picks nothing else.
 */
public final class EventFormMapClickListener implements GoogleMap.OnMapClickListener {

    public final NewEventAdapter.ContentMapHolder holder;

    public EventFormMapClickListener(NewEventAdapter.ContentMapHolder holder, int kind) {
        this.holder = holder;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        holder.formButton.callOnClick();
    }
}
