// Stand-in for MPAndroidChart (com.github.mikephil.charting): a selected value of a chart.
package com.github.mikephil.charting.highlight;

/**
 * Lacks the pixel, data index, stack index and axis fields of MPAndroidChart's Highlight.
 */
public class Highlight {

    private float mX;
    private float mY;
    private int mDataSetIndex;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }
}
