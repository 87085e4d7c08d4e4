/*
 * Holds two pickers. openOptionsPicker shows a single-choice list and writes the chosen string
 * into a TextView. An instance shows three NumberPicker columns side by side in a dialog: the
 * second column is filled from the list at the first column's index, the third from the first and
 * second indexes. A later column is refilled at index 0 whenever an earlier one changes. OK
 * reports the three indexes, with the layout as the view.
 */
package cn.com.eldador.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * 选项选择器(Android对话框)：单列选择直接写回TextView；三级联动选择(如省/市/区)
 * 确定后回调各级下标。条目以toString()显示，null条目显示为空。
 */
public class SingleOptionsPicker<T> {

	public interface OnPickerOptionsClickListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	private final List<T> options1Items;
	private final List<? extends List<?>> options2Items;
	private final List<? extends List<? extends List<?>>> options3Items;
	private final NumberPicker picker1, picker2, picker3;
	private final AlertDialog dialog;

	public SingleOptionsPicker(Activity activity, int select1, int select2, int select3, List<T> options1Items,
			List<? extends List<?>> options2Items, List<? extends List<? extends List<?>>> options3Items,
			final OnPickerOptionsClickListener listener) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		final LinearLayout layout = new LinearLayout(activity);
		picker1 = addPicker(activity, layout);
		picker2 = addPicker(activity, layout);
		picker3 = addPicker(activity, layout);
		fill(picker1, options1Items, select1);
		// level2 and level3 read picker1 and picker2, so the columns must be filled in this order.
		fill(picker2, level2(), select2);
		fill(picker3, level3(), select3);
		picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// picker2 is reset before picker3 is refilled, so level3 reads the new index 0.
				fill(picker2, level2(), 0);
				fill(picker3, level3(), 0);
			}
		});
		picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(picker3, level3(), 0);
			}
		});
		dialog = new AlertDialog.Builder(activity).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Nothing to choose before the options are loaded.
						if (listener != null && SingleOptionsPicker.this.options1Items != null
								&& !SingleOptionsPicker.this.options1Items.isEmpty()) {
							// An empty second or third column reports index 0, its single blank
							// entry.
							listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), layout);
						}
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}

	/**
	 * 单列选择，选中项文字写入target
	 * 
	 * @param type
	 *            调用方的选项种类(1:容量单位 2:货币)
	 */
	public static void openOptionsPicker(Activity activity, final List<String> list, int type, final TextView target) {
		// indexOf gives -1 when the current text isn't in the list, and then no row starts
		// checked.
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(list.toArray(new String[list.size()]), list.indexOf(target.getText().toString()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								target.setText(list.get(which));
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", null).show();
	}

	private static NumberPicker addPicker(Activity activity, LinearLayout layout) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private List<?> level2() {
		int i = picker1.getValue();
		// An index beyond the second-level lists yields null, which is shown as one blank entry.
		return options2Items != null && i < options2Items.size() ? options2Items.get(i) : null;
	}

	private List<?> level3() {
		int i = picker1.getValue(), j = picker2.getValue();
		if (options3Items == null || i >= options3Items.size() || options3Items.get(i) == null
				|| j >= options3Items.get(i).size()) {
			return null;
		}
		return options3Items.get(i).get(j);
	}

	private static void fill(NumberPicker picker, List<?> items, int select) {
		int n = items == null ? 0 : items.size();
		// Always at least one slot, since a NumberPicker needs a non-empty range; an empty or null
		// list shows one blank row.
		String[] names = new String[Math.max(n, 1)];
		names[0] = "";
		for (int i = 0; i < n; i++) {
			Object item = items.get(i);
			names[i] = item == null ? "" : item.toString();
		}
		// The old labels are cleared before the range changes, so they are never paired with a
		// range larger than they cover.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// The selection is clamped to the range; for example, select 5 with three entries gives 2.
		picker.setValue(Math.max(0, Math.min(select, names.length - 1)));
	}
}
