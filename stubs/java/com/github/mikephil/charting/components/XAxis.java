// Stand-in for MPAndroidChart (com.github.mikephil.charting): the x axis (labels drawn at the bottom).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * Ignored, unlike MPAndroidChart.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
