// Stand-in for MPAndroidChart (com.github.mikephil.charting): maps values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps values linearly from the ranges given to prepare, instead of MPAndroidChart's matrix-based
 * transform.
 */
public class Transformer {

    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public void prepare(RectF content, float xMin, float xMax, float yMin, float yMax) {
        mContent.set(content);
        mXMin = xMin;
        mXMax = xMax > xMin ? xMax : xMin + 1f;
        mYMin = yMin;
        mYMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float pixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    public float pixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(pixelX(x), pixelY(y));
    }
}
