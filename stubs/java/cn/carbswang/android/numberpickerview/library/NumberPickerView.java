// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview): a NumberPicker over a list of displayed values.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Unlike the library, whose NumberPickerView extends View and draws its own wheel, this stub
 * extends the platform NumberPicker.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener mListener;

    public NumberPickerView(Context context) {
        super(context);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    mListener.onValueChange(NumberPickerView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    // The value is the index into the displayed values.
    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        // The needRefresh argument is ignored in this stub.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(pickedIndex);
    }

    public void refreshByNewDisplayedValues(String[] values) {
        setDisplayedValuesAndPickedIndex(values, 0, true);
    }
}
