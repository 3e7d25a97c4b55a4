/*
 * Reuses the report form with its own row order (title, description, tags, media, then the shared
 * zone, position and action rows) and with NewDiscussionAdapter. putParams sends tags and the zone
 * but no "type". refreshRow notifies the discussion adapter directly. In the zone dialog, the
 * second row and the confirm button get this fragment's own listeners.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.MultiClickListener;
import app.listeners.DispatchingClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Form of a new discussion: title, text, tags, photos or a video, who may see it and where.
 */
public class NewDiscussionUploadFragment extends NewContentUploadFragment implements NewDiscussionAdapter.NewDiscussionFormListener {
    /**
     * The zone picked in the dialog, the same counter as selectedZone.
     */
    public final AtomicInteger selectedRow = selectedZone;
    /**
     * Set by bindZoneRows each time the zone dialog opens, so these hold the radios of the latest
     * dialog.
     */
    public UserRowView firstUserRow;
    public UserRowView secondUserRow;

    @Override
    public void buildRows() {
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.TITLE, R.string.upload_title, R.string.upload_title_hint);
        addRow(NewContent.ContentType.DESCRIPTION, NewContent.ContentId.DESCRIPTION, R.string.upload_description, R.string.upload_description_hint);
        // isRequired does not cover TAGS, so the tags row may stay empty; fieldsOf maps it to
        // "tags".
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.TAGS, R.string.upload_tags, R.string.upload_tags_hint);
        addRow(NewContent.ContentType.MEDIA, null, R.string.upload_media, 0);
        addZoneAndPositionRows();
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        NewDiscussionAdapter adapter = new NewDiscussionAdapter(rows, this);
        setNewDiscussionAdapter(adapter);
        return adapter;
    }

    @Override
    public UploadType getUploadType() {
        return UploadType.DISCUSSION;
    }

    @Override
    public void putParams(HashMap<String, String> params) {
        params.put("tags", valueOf(NewContent.ContentId.TAGS));
        params.put("geo_visibility", String.valueOf(selectedZone.get()));
    }

    @Override
    public void setFormAction(boolean enabled) {
        getNewDiscussionAdapter().setAction(enabled);
    }

    @Override
    public void refreshRow(int position) {
        // Posted for the same reason as in the base form, so the row is redrawn once the list is
        // idle.
        recyclerView.post(() -> getNewDiscussionAdapter().notifyItemChanged(position));
    }

    @Override
    public void bindZoneRows(UserRowView first, UserRowView second) {
        firstUserRow = first;
        secondUserRow = second;
        // The first row selects zone 0 directly; the second row is handled by a
        // DispatchingClickListener given this fragment and 6.
        first.setOnSectionClickListener(() -> selectZone(0, first, second));
        second.setOnSectionClickListener(new DispatchingClickListener(this, 6));
    }

    @Override
    public View.OnClickListener zoneConfirmListener(AlertDialog dialog) {
        return new MultiClickListener(2, this, dialog);
    }
}
