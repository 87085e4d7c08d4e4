/*
 * Tests the choose-time screen, which is opened with "startdate" and "enddate" extras. Turning the
 * wheels updates each shown date. Done refuses a start later than the end with a toast and keeps
 * the screen open. An accepted period comes back as "startDatetime" and "endDatetime". Each day
 * wheel's range follows its own month.
 */
package cn.com.eldador.hopeScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.eldador.Host;
import cn.com.eldador.R;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The choose-time screen HopeView's device detail opens with its event period. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTimeTest {
    /** Turns a wheel on by steps, as the D-pad does; the scroll ends at the next frame (computeScroll). */
    static void turn(NumberPickerView picker, int steps) {
        // Each step is one D-pad down press and release. idle(500) advances the main looper's
        // clock before computeScroll settles the wheel on its new value.
        for (int i = 0; i < steps; i++) {
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            Host.idle(500);
            picker.computeScroll();
        }
    }

    @Test
    public void returnsTheChosenPeriodAndRefusesAStartAfterTheEnd() {
        Activity choose = Host.open(ChooseTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseTimeActivity.class)
                .putExtra("startdate", "2024-03-10 08:00").putExtra("enddate", "2024-03-12 18:30"));
        // End hour 18 turned 2 steps gives 20, so the end reads 2024-03-12 20:30.
        turn((NumberPickerView) choose.findViewById(R.id.end_hour_picker), 2);
        assertEquals("2024-03-12 20:30", ((TextView) choose.findViewById(R.id.end_datetime_text)).getText().toString());
        // Start day 10 turned 5 steps gives 15. The start 2024-03-15 08:00 is then later than the
        // end 2024-03-12 20:30, so Done must refuse.
        turn((NumberPickerView) choose.findViewById(R.id.start_day_picker), 5);
        assertEquals("2024-03-15 08:00", ((TextView) choose.findViewById(R.id.start_datetime_text)).getText().toString());
        choose.findViewById(R.id.done_btn).performClick();
        assertEquals("起始时间不能大于结束时间！", Host.toast());
        assertFalse(choose.isFinishing());

        // End month 03 turned 1 step gives 04, and the end is expected to read 2024-04-01 20:30.
        // That is after the start, so Done now finishes the screen.
        turn((NumberPickerView) choose.findViewById(R.id.end_month_picker), 1);
        choose.findViewById(R.id.done_btn).performClick();
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("2024-03-15 08:00", result.getStringExtra("startDatetime"));
        assertEquals("2024-04-01 20:30", result.getStringExtra("endDatetime"));
    }

    @Test
    public void eachDayWheelHoldsTheDaysOfItsOwnMonth() {
        Activity choose = Host.open(ChooseTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseTimeActivity.class)
                .putExtra("startdate", "2024-01-31 08:00").putExtra("enddate", "2024-04-30 18:30"));
        NumberPickerView startDay = (NumberPickerView) choose.findViewById(R.id.start_day_picker);
        // January has 31 days and February 2024 has 29, and the expected maxima 30 and 28 are each
        // one less than the day count.
        assertEquals(30, startDay.getMaxValue());
        turn((NumberPickerView) choose.findViewById(R.id.start_month_picker), 1);
        assertEquals(28, startDay.getMaxValue());
    }
}
