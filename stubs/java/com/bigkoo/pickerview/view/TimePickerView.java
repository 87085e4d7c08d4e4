// Stand-in for Android-PickerView (com.bigkoo.pickerview): a dialog with a DatePicker (and a TimePicker when hours or minutes are asked for).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView implements View.OnClickListener {

    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final OnTimeSelectListener mSelectListener;
    private final OnTimeSelectChangeListener mChangeListener;
    private final View.OnClickListener mCancelListener;
    private final Button mSubmit;
    private View mClickView;

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener, View.OnClickListener cancelListener) {
        mSelectListener = selectListener;
        mChangeListener = changeListener;
        mCancelListener = cancelListener;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("cancel");
        cancel.setOnClickListener(this);
        mSubmit = new Button(context);
        mSubmit.setText("确定");
        mSubmit.setTag("submit");
        mSubmit.setOnClickListener(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(mSubmit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mContainer.addView(buttons);

        Calendar now = Calendar.getInstance();
        mDatePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        notifyChanged();
                    }
                });
        mContainer.addView(mDatePicker);
        // Only the hour and minute flags are read, so a date picker is always shown and the
        // seconds flag does nothing, whereas the library shows just the wheels that the type asks
        // for.
        if (type != null && type.length > 4 && (type[3] || type[4])) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    notifyChanged();
                }
            });
            mContainer.addView(mTimePicker);
        } else {
            mTimePicker = null;
        }

        FrameLayout root = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog = new Dialog(context);
        mDialog.setContentView(root);
    }

    public Dialog getDialog() {
        // A dialog is always returned here, whereas the library returns null unless the builder
        // asked for dialog mode.
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    private Date getSelectedDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        if (mTimePicker != null) {
            cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
            cal.set(Calendar.MINUTE, mTimePicker.getMinute());
        }
        return cal.getTime();
    }

    private void notifyChanged() {
        if (mChangeListener != null) {
            mChangeListener.onTimeSelectChanged(getSelectedDate());
        }
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (v == mSubmit) {
            if (mSelectListener != null) {
                mSelectListener.onTimeSelect(getSelectedDate(), mClickView);
            }
        } else if (mCancelListener != null) {
            mCancelListener.onClick(v);
        }
    }
}
