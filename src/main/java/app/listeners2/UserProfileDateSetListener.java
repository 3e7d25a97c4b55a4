/*
 * Writes a date picked in a dialog into the profile fragment's year field and updates change
 * tracking. The shared Calendar is set field by field, formatted with the supplied
 * SimpleDateFormat, and compared against the stored model year.
 */
package app.listeners2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class UserProfileDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final SimpleDateFormat dateFormat;
    public final UserProfileFragment fragment;

    public UserProfileDateSetListener(UserProfileFragment userProfileFragment, Calendar calendar, SimpleDateFormat simpleDateFormat) {
        this.fragment = userProfileFragment;
        this.calendar = calendar;
        this.dateFormat = simpleDateFormat;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month stays zero-based
        // as DatePicker supplies it.
        this.calendar.set(1, year);
        this.calendar.set(2, month);
        this.calendar.set(5, dayOfMonth);
        this.fragment.yearInput.setText(this.dateFormat.format(this.calendar.getTime()));
        if (this.fragment.userModel != null) {
            // Index 5 becomes true when the formatted text differs from userModel.getYear,
            // ignoring case. With no model loaded, the flags and the button are left untouched.
            this.fragment.changedFlags[5] = !this.fragment.yearInput.getText().toString().equalsIgnoreCase(this.fragment.userModel.getYear());
            this.fragment.updateConfirmButtonState(this.fragment.changedFlags);
        }
    }
}
