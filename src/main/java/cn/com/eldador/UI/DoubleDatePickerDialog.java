/*
 * Dialog with two stacked date pickers inside a scroll view, both starting at the given date.
 * Tapping OK reads the year, zero-based month and day from each picker and passes both dates to
 * the listener. Cancel only closes the dialog.
 */
package cn.com.eldador.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 起止日期选择对话框：上下两个日期选择器，确定后回调起止日期(月份从0开始)。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker mStartPicker;
	private final DatePicker mEndPicker;
	private final OnDateSetListener mCallBack;

	/**
	 * isDayVisible is accepted for the callers; the day is always shown, since the callers build
	 * their range from it.
	 */
	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		// The dialog's context carries the theme, so the labels and pickers are built with it
		// rather than the raw context.
		Context themed = getContext();
		setTitle("选择起止日期");
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);

		LinearLayout layout = new LinearLayout(themed);
		layout.setOrientation(LinearLayout.VERTICAL);
		mStartPicker = addPicker(themed, layout, "开始日期", year, monthOfYear, dayOfMonth);
		mEndPicker = addPicker(themed, layout, "结束日期", year, monthOfYear, dayOfMonth);
		ScrollView scroll = new ScrollView(themed);
		scroll.addView(layout);
		setView(scroll);
	}

	private static DatePicker addPicker(Context context, LinearLayout layout, String label, int year, int month, int day) {
		TextView title = new TextView(context);
		title.setText(label);
		title.setPadding(24, 16, 24, 0);
		layout.addView(title);
		DatePicker picker = new DatePicker(context);
		picker.setCalendarViewShown(false);
		// A null listener means changes aren't reported while picking; values are read only on OK.
		picker.init(year, month, day, null);
		layout.addView(picker);
		return picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only OK with a listener set triggers the callback; the dialog itself closes on either
		// button.
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus commits a value still being typed into a picker field before it is
			// read.
			mStartPicker.clearFocus();
			mEndPicker.clearFocus();
			mCallBack.onDateSet(mStartPicker, mStartPicker.getYear(), mStartPicker.getMonth(), mStartPicker.getDayOfMonth(),
					mEndPicker, mEndPicker.getYear(), mEndPicker.getMonth(), mEndPicker.getDayOfMonth());
		}
	}
}
