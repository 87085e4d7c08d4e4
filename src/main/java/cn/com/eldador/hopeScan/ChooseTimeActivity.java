/*
 * Lets the user choose a start and an end date-time on wheels of year, month, day, hour and
 * minute. onCreate reads the "startdate" and "enddate" extras, and initTimePicker parses them,
 * fills each wheel and attaches listeners. Each listener updates one int field and then rebuilds
 * the shown text through showStartDatetime or showEndDatetime. On done, checkDateTime parses both
 * strings again and returns them with RESULT_OK only when the start is not after the end.
 */
package cn.com.eldador.hopeScan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChooseTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mStartDatetimeText, mEndDatetimeText;
    private String mStartDatetime, mEndDatetime;
    /**
     * mCurrentYear is the newest year on the year wheels; the list covers it and the 19 years
     * before it.
     */
    private int mCurrentYear, mStartYear, mStartMonth, mStartDay, mStartHour, mStartMinute;
    private int mEndYear, mEndMonth, mEndDay, mEndHour, mEndMinute;
    private String[] mYearDisplays, mMonthDisplays, mDayDisplays;
    private String[] mHourDisplays, mMinuteDisplays;
    private NumberPickerView mStartYearPicker, mStartMonthPicker, mStartDayPicker, mStartHourPicker, mStartMinutePicker;
    private NumberPickerView mEndYearPicker, mEndMonthPicker, mEndDayPicker, mEndHourPicker, mEndMinutePicker;
    /// 时间转换
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_activity);

        // Both extras must match the sdf pattern, e.g. "2023-05-07 08:30"; a string that does not
        // match makes initTimePicker throw ParseException before the wheels are filled.
        mStartDatetime = getIntent().getStringExtra("startdate");
        mEndDatetime = getIntent().getStringExtra("enddate");
        initView();
    }

    private void initView() {
        mStartDatetimeText = findViewById(R.id.start_datetime_text);
        mStartYearPicker = findViewById(R.id.start_year_picker);
        mStartMonthPicker = findViewById(R.id.start_month_picker);
        mStartDayPicker = findViewById(R.id.start_day_picker);
        mStartHourPicker = findViewById(R.id.start_hour_picker);
        mStartMinutePicker = findViewById(R.id.start_minute_picker);
        mEndDatetimeText = findViewById(R.id.end_datetime_text);
        mEndYearPicker = findViewById(R.id.end_year_picker);
        mEndMonthPicker = findViewById(R.id.end_month_picker);
        mEndDayPicker = findViewById(R.id.end_day_picker);
        mEndHourPicker = findViewById(R.id.end_hour_picker);
        mEndMinutePicker = findViewById(R.id.end_minute_picker);
        findViewById(R.id.cancle_btn).setOnClickListener(this);
        findViewById(R.id.done_btn).setOnClickListener(this);

        mStartDatetimeText.setText(mStartDatetime);
        mEndDatetimeText.setText(mEndDatetime);

        // A ParseException is only printed, so the activity stays open with every wheel after the
        // failing parse left unfilled.
        try {
            initTimePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists the days of the given month, for example 29 for February 2024 and 28 for February
     * 2023. cal is shared by the pickers, so it is set to day 1 first: a day such as 31 left from
     * another month would roll a shorter month over into the next one.
     */
    private String[] dayDisplays(Calendar cal, int year, int month) {
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum follows the year and month set just above, giving 28 to 31 labels, e.g.
        // "01日" to "30日" for April.
        String[] days = new String[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 1; i <= days.length; i++) {
            if (i < 10)
                days[i - 1] = "0" + i + "日";
            else
                days[i - 1] = i + "日";
        }
        return days;
    }

    private void initTimePicker() throws ParseException {
        // This Calendar is reused for parsing and is captured by the month listeners, which pass
        // it to dayDisplays each time a month is picked.
        Calendar cal = Calendar.getInstance();
        mCurrentYear = cal.get(Calendar.YEAR);

        // The start parts are read out before the end string is parsed into the same Calendar,
        // which overwrites them.
        cal.setTime(sdf.parse(mStartDatetime));
        mStartYear = cal.get(Calendar.YEAR);
        mStartMonth = cal.get(Calendar.MONTH) + 1;
        mStartDay = cal.get(Calendar.DAY_OF_MONTH);
        mStartHour = cal.get(Calendar.HOUR_OF_DAY);
        mStartMinute = cal.get(Calendar.MINUTE);

        cal.setTime(sdf.parse(mEndDatetime));
        mEndYear = cal.get(Calendar.YEAR);
        mEndMonth = cal.get(Calendar.MONTH) + 1;
        mEndDay = cal.get(Calendar.DAY_OF_MONTH);
        mEndHour = cal.get(Calendar.HOUR_OF_DAY);
        mEndMinute = cal.get(Calendar.MINUTE);

        // Years run from oldest at index 0 to the current year at index 19, e.g. "2005" to "2024"
        // when the current year is 2024. Only years inside that span map to a valid wheel index.
        int yearSize = 20;
        mYearDisplays = new String[yearSize];
        for (int i = 0; i < yearSize; i++) {
            mYearDisplays[mYearDisplays.length - 1 - i] = String.valueOf(mCurrentYear - i);
        }
        // With wrapping off, the wheel stops at its ends instead of jumping from the oldest year
        // to the current one.
        mStartYearPicker.setWrapSelectorWheel(false);
        // Index for a year is 19 minus its distance from now, e.g. with current 2024 and start
        // 2022, 19 - 2 = 17, which is "2022".
        mStartYearPicker.setDisplayedValuesAndPickedIndex(mYearDisplays, yearSize - 1 - (mCurrentYear - mStartYear), false);
        mEndYearPicker.setWrapSelectorWheel(false);
        mEndYearPicker.setDisplayedValuesAndPickedIndex(mYearDisplays, yearSize - 1 - (mCurrentYear - mEndYear), false);

        mStartYearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is a wheel index, so it is turned back into a year through the same label
                // array.
                mStartYear = Integer.parseInt(mYearDisplays[newVal]);
                showStartDatetime();
            }
        });
        mEndYearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mEndYear = Integer.parseInt(mYearDisplays[newVal]);
                showEndDatetime();
            }
        });

        // Labels "01月" to "12月" sit at index month - 1, which is why the wheel is set to
        // mStartMonth - 1 and the listeners add 1.
        mMonthDisplays = new String[12];
        for (int i = 1; i <= 12; i++) {
            if (i < 10)
                mMonthDisplays[i - 1] = "0" + i + "月";
            else
                mMonthDisplays[i - 1] = i + "月";
        }
        mStartMonthPicker.setDisplayedValuesAndPickedIndex(mMonthDisplays, mStartMonth - 1, false);
        mEndMonthPicker.setDisplayedValuesAndPickedIndex(mMonthDisplays, mEndMonth - 1, false);

        mStartMonthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Picking a month rebuilds that side's day wheel for the new month and sets the
                // day field to 1, so a day such as 31 from the previous month cannot produce a
                // date like 02-31.
                mStartMonth = newVal + 1;
                // mDayDisplays is shared by both sides and only holds whichever list was built
                // last.
                mDayDisplays = dayDisplays(cal, mStartYear, mStartMonth);
                mStartDayPicker.refreshByNewDisplayedValues(mDayDisplays);
                mStartDay = 1;
                showStartDatetime();
            }
        });

        mEndMonthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mEndMonth = newVal + 1;
                mDayDisplays = dayDisplays(cal, mEndYear, mEndMonth);
                mEndDayPicker.refreshByNewDisplayedValues(mDayDisplays);
                mEndDay = 1;
                showEndDatetime();
            }
        });

        // Each day wheel lists the days of its own month.
        mDayDisplays = dayDisplays(cal, mEndYear, mEndMonth);
        // Day labels start at "01日" at index 0, so the picked index is day - 1.
        mEndDayPicker.setDisplayedValuesAndPickedIndex(mDayDisplays, mEndDay - 1, false);
        mDayDisplays = dayDisplays(cal, mStartYear, mStartMonth);
        mStartDayPicker.setDisplayedValuesAndPickedIndex(mDayDisplays, mStartDay - 1, false);

        mStartDayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Day index 0 is day 1, hence the + 1.
                mStartDay = newVal + 1;
                showStartDatetime();
            }
        });
        mEndDayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mEndDay = newVal + 1;
                showEndDatetime();
            }
        });

        // Hour labels "00" to "23" sit at the index equal to the hour, so hours are used as
        // indexes with no offset.
        mHourDisplays = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                mHourDisplays[i] = "0" + i;
            else
                mHourDisplays[i] = String.valueOf(i);
        }
        mStartHourPicker.setDisplayedValuesAndPickedIndex(mHourDisplays, mStartHour, false);
        mEndHourPicker.setDisplayedValuesAndPickedIndex(mHourDisplays, mEndHour, false);

        mStartHourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mStartHour = newVal;
                showStartDatetime();
            }
        });
        mEndHourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mEndHour = newVal;
                showEndDatetime();
            }
        });

        // Minute labels "00" to "59" also sit at the index equal to their value.
        mMinuteDisplays = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                mMinuteDisplays[i] = "0" + i;
            else
                mMinuteDisplays[i] = String.valueOf(i);
        }
        mStartMinutePicker.setDisplayedValuesAndPickedIndex(mMinuteDisplays, mStartMinute, false);
        mEndMinutePicker.setDisplayedValuesAndPickedIndex(mMinuteDisplays, mEndMinute, false);

        mStartMinutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mStartMinute = newVal;
                showStartDatetime();
            }
        });
        mEndMinutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                mEndMinute = newVal;
                showEndDatetime();
            }
        });

    }

    /**
     * Builds the text in the sdf pattern with every part zero-padded, so checkDateTime can parse
     * it back; e.g. 2023, 5, 7, 8, 3 gives "2023-05-07 08:03".
     */
    private void showStartDatetime() {
        StringBuilder sb = new StringBuilder();
        sb.append(mStartYear + "-");
        if (mStartMonth < 10)
            sb.append("0" + mStartMonth + "-");
        else
            sb.append(mStartMonth + "-");
        if (mStartDay < 10)
            sb.append("0" + mStartDay + " ");
        else
            sb.append(mStartDay + " ");
        if (mStartHour < 10)
            sb.append("0" + mStartHour + ":");
        else
            sb.append(mStartHour + ":");
        if (mStartMinute < 10)
            sb.append("0" + mStartMinute);
        else
            sb.append(String.valueOf(mStartMinute));
        // mStartDatetime is replaced as well as the label, since checkDateTime reads this field
        // and not the wheels.
        mStartDatetime = sb.toString();
        mStartDatetimeText.setText(mStartDatetime);
    }

    /**
     * Does for the end fields what showStartDatetime does for the start fields, e.g. 2023, 12, 31,
     * 23, 59 gives "2023-12-31 23:59".
     */
    private void showEndDatetime() {
        StringBuilder sb = new StringBuilder();
        sb.append(mEndYear + "-");
        if (mEndMonth < 10)
            sb.append("0" + mEndMonth + "-");
        else
            sb.append(mEndMonth + "-");
        if (mEndDay < 10)
            sb.append("0" + mEndDay + " ");
        else
            sb.append(mEndDay + " ");
        if (mEndHour < 10)
            sb.append("0" + mEndHour + ":");
        else
            sb.append(mEndHour + ":");
        if (mEndMinute < 10)
            sb.append("0" + mEndMinute);
        else
            sb.append(String.valueOf(mEndMinute));
        mEndDatetime = sb.toString();
        mEndDatetimeText.setText(mEndDatetime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_btn:
                // Cancel finishes without setResult, so the caller gets the default
                // RESULT_CANCELED and no extras.
                finish();
                break;
            case R.id.done_btn:
                checkDateTime();
                break;
        }
    }

    /**
     * Compares the two times in milliseconds; equal start and end pass, and a start after the end
     * shows a toast and keeps the activity open for another choice.
     */
    private void checkDateTime() {
        try {
            Date startDate = sdf.parse(mStartDatetime);
            Date endDate = sdf.parse(mEndDatetime);
            if (startDate.getTime() > endDate.getTime())
                CreateToast("起始时间不能大于结束时间！");
            else {
                Intent intent = new Intent();
                // The result keys "startDatetime" and "endDatetime" differ from the "startdate"
                // and "enddate" keys read on launch, so callers must read them under these names.
                intent.putExtra("startDatetime", mStartDatetime);
                intent.putExtra("endDatetime", mEndDatetime);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
