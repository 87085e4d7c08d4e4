// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data sets a chart holds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of data sets and recomputes the x and y bounds by scanning every entry on each
 * call, where MPAndroidChart caches them until notifyDataChanged.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<T>();
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        return range(null)[0];
    }

    public float getXMax() {
        return range(null)[1];
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return range(axis)[2];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return range(axis)[3];
    }

    // {xMin, xMax, yMin, yMax} over the sets on the given axis (all sets if null or none on it)
    private float[] range(YAxis.AxisDependency axis) {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        for (T set : mDataSets) {
            if (axis != null && set.getAxisDependency() != axis) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
                any = true;
            }
        }
        if (!any) {
            return axis != null ? range(null) : new float[]{0f, 0f, 0f, 0f};
        }
        return r;
    }
}
