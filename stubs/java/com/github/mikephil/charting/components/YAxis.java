// Stand-in for MPAndroidChart (com.github.mikephil.charting): a left or right y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /**
     * Ignored, unlike MPAndroidChart.
     */
    public void setDrawZeroLine(boolean enabled) {
    }
}
