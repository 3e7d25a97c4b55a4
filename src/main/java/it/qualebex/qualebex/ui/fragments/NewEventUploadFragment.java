/*
 * Event form: the base rows plus date, hours, price and website, shown through NewEventAdapter.
 * Tapping the calendar row opens a date range picker, whose confirmed choice goes to
 * NewEventDatePickerListener; every other row type keeps the base behaviour. putParams splits the
 * date row into start and end, adds hours and website, and adds the price fields through putPrice.
 * A keyboard listener is added once the view exists.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;

import app.clicklisteners.EventClickListener;
import app.listeners2.NewEventDatePickerListener;
import app.listeners2.NewEventItemChangedRunnable;
import app.listeners2.NewEventKeyboardListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

import java.util.HashMap;

/**
 * Form of a new event: photos or a video, title, description, dates, hours, price or free,
 * website, who may see it and where.
 */
public class NewEventUploadFragment extends NewContentUploadFragment implements NewEventAdapter.NewEventFormListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run at this point; keyboardUtil is null only when no activity
        // was attached, and then no listener is added.
        if (keyboardUtil != null) keyboardUtil.addOnKeyboardActionListener(new NewEventKeyboardListener(this));
    }

    @Override
    public void buildRows() {
        addRow(NewContent.ContentType.MEDIA, null, R.string.upload_media, 0);
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.TITLE, R.string.upload_title, R.string.upload_title_hint);
        addRow(NewContent.ContentType.DESCRIPTION, NewContent.ContentId.DESCRIPTION, R.string.upload_description, R.string.upload_description_hint);
        // isRequired covers DATE and PRICE; HOURS and WEBSITE may stay empty.
        addRow(NewContent.ContentType.CALENDAR, NewContent.ContentId.DATE, R.string.upload_date, R.string.upload_date_hint);
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.HOURS, R.string.upload_hours, R.string.upload_hours_hint);
        // Switch row whose value putPrice reads: "true" when free, otherwise the price typed.
        addRow(NewContent.ContentType.SWITCH, NewContent.ContentId.PRICE, R.string.upload_price, R.string.upload_price_hint);
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.WEBSITE, R.string.upload_website, R.string.upload_website_hint);
        addZoneAndPositionRows();
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        NewEventAdapter adapter = new NewEventAdapter(rows, this);
        setNewEventAdapter(adapter);
        return adapter;
    }

    @Override
    public UploadType getUploadType() {
        return UploadType.EVENT;
    }

    /**
     * The date row holds "dd/MM/yyyy" or "dd/MM/yyyy - dd/MM/yyyy".
     */
    @Override
    public void putParams(HashMap<String, String> params) {
        // "A - B" gives "A" as the start and "B" as the end. A single date "A" gives one part, so
        // index dates.length - 1 is 0 and both fields get "A"; an empty value gives "" for both.
        String[] dates = valueOf(NewContent.ContentId.DATE).split(" - ");
        params.put("date_from", dates[0]);
        params.put("date_to", dates[dates.length - 1]);
        params.put("date_hours", valueOf(NewContent.ContentId.HOURS));
        params.put("website", valueOf(NewContent.ContentId.WEBSITE));
        putPrice(params);
    }

    @Override
    public void onItemSelected(NewContent.ContentType contentType) {
        // Rows other than the calendar row keep the base behaviour.
        if (contentType != NewContent.ContentType.CALENDAR) {
            super.onItemSelected(contentType);
            return;
        }
        MaterialDatePicker<androidx.core.util.Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker().build();
        picker.addOnPositiveButtonClickListener(new NewEventDatePickerListener(this));
        // Shown through the child fragment manager, so the picker belongs to this fragment.
        picker.show(getChildFragmentManager(), "NewEventDatePicker");
    }

    @Override
    public void setFormAction(boolean enabled) {
        getNewEventAdapter().setAction(enabled);
    }

    @Override
    public void refreshRow(int position) {
        // Posted, as in the base form, so the row is redrawn once the list is idle.
        recyclerView.post(new NewEventItemChangedRunnable(this, position));
    }

    @Override
    public View.OnClickListener zoneConfirmListener(AlertDialog dialog) {
        return new EventClickListener(3, this, dialog);
    }
}
