/*
 * Drives the event screen until it publishes, and checks the dates, hours and price the server
 * records. It reuses the row helpers from NewContentActivityTest and adds pickDates for the
 * calendar row. pickDates opens the date picker with a touch, then hands the chosen range straight
 * to NewEventDatePickerListener. fill enters every field in order and returns the form for
 * confirm. day builds the noon millisecond values that come back as dd/MM/yyyy strings.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import app.listeners2.NewEventDatePickerListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

import static it.qualebex.qualebex.ui.activities.NewContentActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an event with its dates, hours, price and website, from the feed's add menu. */
@RunWith(RobolectricTestRunner.class)
public class NewEventUploadActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.signIn("1001");
    }

    static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // clear() drops the current time and every field, so only the given date and 12:00 remain,
        // in the default time zone.
        c.clear();
        // Months are zero-based: Calendar.JULY is 6, so day(2027, Calendar.JULY, 10) is noon on 10
        // July 2027, later expected as "10/07/2027".
        c.set(year, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    /** Touches the date field, as a finger does, and confirms the range on the calendar it opens (the calendar's taps stand in for by its confirm). */
    static void pickDates(NewEventUploadFragment form, long from, long to) {
        View field = row(form, NewContent.ContentType.CALENDAR).itemView.findViewById(R.id.new_content_calendar);
        StandIn.reach(field);
        // A down and an up event 50 ms apart at (10,10) make a tap that reaches any touch listener
        // on the field, which performClick would skip.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The picker is found by its tag in the form's child fragment manager. Its own buttons are
        // never pressed; the listener is called with the range instead.
        assertTrue(form.getChildFragmentManager().findFragmentByTag("NewEventDatePicker") instanceof MaterialDatePicker);
        new NewEventDatePickerListener(form).onPositiveButtonClick(new Pair<>(from, to));
        idle();
    }

    static NewEventUploadFragment fill(NewEventUploadActivity screen, long from, long to) {
        NewEventUploadFragment form = (NewEventUploadFragment) screen.currentFragment;
        pickPhoto(screen, form, "content://com.android.providers.media.documents/document/image%3A55");
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Concerto d'estate in Arena");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Musica dal vivo per tutta la sera.");
        pickDates(form, from, to);
        // Hours are plain text in the row's form field, and the server stores them unchanged as
        // date_hours.
        type(form, NewContent.ContentId.HOURS, R.id.new_content_form, "21:00");
        type(form, NewContent.ContentId.PRICE, R.id.new_content_switch_price, "15");
        type(form, NewContent.ContentId.WEBSITE, R.id.new_content_form, "www.arena.example/concerto");
        zoneAndPlace(screen, form);
        return form;
    }

    @Test
    public void publishesAnEventWithItsDates() throws Exception {
        NewEventUploadActivity screen = open(NewEventUploadActivity.class);
        // No kind is chosen on this screen: after one idle, currentFragment is already the event
        // form that fill casts.
        idle();
        // July 10 to July 12 gives a range whose two ends the server keeps as separate date_from
        // and date_to.
        confirm(fill(screen, day(2027, Calendar.JULY, 10), day(2027, Calendar.JULY, 12)));

        StandIn.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject event = lastPublished();
        assertEquals("EVENT", event.getString("feed_type"));
        assertEquals("10/07/2027", event.getString("date_from"));
        assertEquals("12/07/2027", event.getString("date_to"));
        assertEquals("21:00", event.getString("date_hours"));
        assertEquals("15", event.getString("price"));
        assertPhoto(event);
    }
}
