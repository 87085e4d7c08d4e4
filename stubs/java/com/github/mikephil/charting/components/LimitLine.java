// Stand-in for MPAndroidChart (com.github.mikephil.charting): a horizontal line at a value.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

    private float mLimit;
    private String mLabel;
    private int mLineColor = 0xFFED5B5B;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
