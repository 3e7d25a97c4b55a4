/*
 * Fills the calendar field of the new-event form once the user confirms a date range in a Material
 * date picker. The range is formatted as text and written into the calendar row found in the
 * fragment's recycler. The fragment then rechecks whether its confirm button can be enabled.
 */
package app.listeners2;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class NewEventDatePickerListener implements MaterialPickerOnPositiveButtonClickListener {
    public final NewEventUploadFragment fragment;

    public NewEventDatePickerListener(NewEventUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        // The picker hands back a pair of epoch milliseconds: start and end.
        Pair<Long, Long> range = (Pair<Long, Long>) selection;
        Long first = range.first;
        Long second = range.second;
        try {
            NewEventAdapter.ContentCalendarHolder holder = (NewEventAdapter.ContentCalendarHolder) fragment.getNewContentRecycler()
                    .findContainingViewHolder(fragment.getNewContentRecycler().findViewWithTag(NewContent.ContentType.CALENDAR));
            if (holder != null) {
                // Formatting in UTC keeps the picker's midnight-UTC values on their own day in any
                // device time zone; for example, 0 prints as 01/01/1970.
                Format format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                ((SimpleDateFormat) format).setTimeZone(TimeZone.getTimeZone("UTC"));
                // single day or "from - to" range
                holder.setFormEdit(first.equals(second) ? String.format("%s", format.format(first))
                        : String.format("%s - %s", format.format(first), format.format(second)));
                holder.resetInputError();
                fragment.checkEnableConfirmBtn();
            }
        } catch (Exception ignored) { }
    }
}
