/*
 * Drives the stay-dates calendar under Robolectric by tapping day cells, then checks the view's
 * state, the toasts and the result intent. clickDay gets each month from the picker's adapter and
 * hands it to clickCell, which searches the view tree for the clickable cell dated to the wanted
 * day and taps it. The test opens the screen with a preset arrival, then taps dates in a fixed
 * order, because each tap is judged against the state the previous one left. All dates are offsets
 * from LocalDate.now(), so the expectations stay valid on any run date.
 */
package com.bridetia.core.search.criteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * StayDatesActivity: arrival, then departure, 1 to 30 nights (the build's maximum stay) within a
 * year; other picks are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StayDatesActivityTest {

    /** Taps the day cell of the date in the calendar. */
    public static void clickDay(Activity activity, LocalDate date) {
        CalendarPickerView picker = (CalendarPickerView) activity.findViewById(R.id.stay_dates_calendarpicker);
        ListAdapter adapter = picker.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Each month is built fresh by the adapter (no view to reuse), so every month is
            // searched whether or not the list has laid it out.
            View month = adapter.getView(position, null, picker);
            if (month instanceof MonthView && clickCell(month, date)) {
                return;
            }
        }
        // Reached when no clickable cell carries the date, for example a day outside the picker's
        // range, so a bad date fails the test loudly instead of tapping nothing.
        throw new AssertionError("no day " + date);
    }

    private static boolean clickCell(View view, LocalDate date) {
        // Cells are recognised by a Calendar tag; converting it to LocalDate drops the time of
        // day, so a tag at any hour of that day matches.
        if (view.getTag() instanceof Calendar && view.isClickable()
                && LocalDate.fromCalendarFields((Calendar) view.getTag()).equals(date)) {
            view.performClick();
            return true;
        }
        // Depth-first search that returns true at the first match, so one call taps at most one
        // cell.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickCell(((ViewGroup) view).getChildAt(i), date)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static StayDatesActivity open(LocalDate arrival, int nights) {
        Intent intent = StayDatesActivity.createIntent(AppHost.prepare(), arrival, nights);
        return (StayDatesActivity) AppHost.open(intent);
    }

    @Test
    public void picksArrivalThenDepartureRefusingArrivalsBeyondAYearAndStaysOutsideOneToThirtyNights() {
        StayDatesActivity activity = open(LocalDate.now().plusDays(5), 2);
        StayDatesView view = (StayDatesView) activity.findViewById(R.id.stay_dates_staydatesview);

        // A day exactly one year ahead is refused: the state stays UPDATE_ARRIVAL and the arrival
        // keeps the preset today plus 5.
        clickDay(activity, LocalDate.now().plusYears(1));
        assertEquals(StayDatesView.StayDatesState.UPDATE_ARRIVAL, view.state);
        assertEquals(LocalDate.now().plusDays(5), view.arrivalDate);

        LocalDate arrival = LocalDate.now().plusDays(10);
        clickDay(activity, arrival);
        assertEquals(StayDatesView.StayDatesState.CHOOSE_DEPARTURE, view.state);
        assertEquals("Now choose your departure date", ShadowToast.getTextOfLatestToast());
        // Tapping the arrival day again as departure would make 0 nights, below the minimum of 1.
        clickDay(activity, arrival);
        assertEquals("Departure must be at least one night after arrival", ShadowToast.getTextOfLatestToast());
        // Arrival plus 31 days is 31 nights, one over the limit of 30.
        clickDay(activity, arrival.plusDays(31));
        assertEquals("Stays can be at most 30 nights", ShadowToast.getTextOfLatestToast());
        // Idling 500 ms lets any delayed finish run, so the isFinishing check shows that a refused
        // pick leaves the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());

        // Arrival plus 30 days is exactly 30 nights, the largest stay accepted, so this pick
        // should complete the selection.
        clickDay(activity, arrival.plusDays(30));
        // The result is read only after idling, so a result delivered after a delay has time to be
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(arrival, result.getSerializableExtra("extra_arrival_date"));
        // The default of 0 makes a missing extra fail the equality check rather than pass
        // silently.
        assertEquals(30, result.getIntExtra("extra_nights", 0));
    }
}
