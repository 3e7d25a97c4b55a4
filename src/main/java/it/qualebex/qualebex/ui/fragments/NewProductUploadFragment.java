/*
 * Ad or deal form: media, title, description and a price switch, then the shared zone, position
 * and action rows, shown through NewProductAdapter. putParams sends the category "type" and the
 * price fields, but not "geo_visibility", even though the zone dialog still updates selectedZone.
 * A keyboard listener is added once the view exists, row redraws are posted through
 * NewProductItemChangedRunnable, and the zone dialog's first row and confirm button get this
 * fragment's own listeners.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.ChannelGalleryClickListener;
import app.listeners.MixedClickListenerG;
import app.listeners2.NewProductItemChangedRunnable;
import app.listeners2.NewProductKeyboardListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Form of a new ad or deal of the category picked before: photos, title, description, price or
 * free, who may see it and where.
 */
public class NewProductUploadFragment extends NewContentUploadFragment implements NewProductAdapter.NewProductFormListener {
    /**
     * The zone picked in the dialog, the same counter as selectedZone.
     */
    public final AtomicInteger editZone = selectedZone;
    /**
     * This is the same AtomicInteger object as selectedZone and editZone, so a value set through
     * any of the three is seen by all of them.
     */
    public final AtomicInteger selectedRowIndex = selectedZone;
    /**
     * firstRow and secondRow are set by bindZoneRows each time the zone dialog opens.
     */
    public UserRowView firstRow;
    public UserRowView secondRow;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (keyboardUtil != null) keyboardUtil.addOnKeyboardActionListener(new NewProductKeyboardListener(this));
    }

    @Override
    public void buildRows() {
        addRow(NewContent.ContentType.MEDIA, null, R.string.upload_media, 0);
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.TITLE, R.string.upload_title, R.string.upload_title_hint);
        addRow(NewContent.ContentType.DESCRIPTION, NewContent.ContentId.DESCRIPTION, R.string.upload_description, R.string.upload_description_hint);
        // isRequired covers PRICE; putPrice reads "true" as free.
        addRow(NewContent.ContentType.SWITCH, NewContent.ContentId.PRICE, R.string.upload_price, R.string.upload_price_hint);
        addZoneAndPositionRows();
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        NewProductAdapter adapter = new NewProductAdapter(rows, this);
        setNewProductAdapter(adapter);
        return adapter;
    }

    @Override
    public UploadType getUploadType() {
        return UploadType.PRODUCT;
    }

    @Override
    public void putParams(HashMap<String, String> params) {
        // typeName comes from the "ID_KEY" argument and is null when there were no arguments.
        params.put("type", typeName);
        putPrice(params);
    }

    @Override
    public void setFormAction(boolean enabled) {
        getNewProductAdapter().setAction(enabled);
    }

    @Override
    public void refreshRow(int position) {
        recyclerView.post(new NewProductItemChangedRunnable(this, position));
    }

    @Override
    public void bindZoneRows(UserRowView first, UserRowView second) {
        firstRow = first;
        secondRow = second;
        // The first row is handled by a MixedClickListenerG given this fragment and 3; the second
        // row selects zone 1 directly.
        first.setOnSectionClickListener(new MixedClickListenerG(this, 3));
        second.setOnSectionClickListener(() -> selectZone(1, first, second));
    }

    @Override
    public View.OnClickListener zoneConfirmListener(AlertDialog dialog) {
        return new ChannelGalleryClickListener(3, this, dialog);
    }
}
