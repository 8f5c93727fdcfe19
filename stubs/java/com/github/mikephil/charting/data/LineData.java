// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data, not served here): the x
// labels and the lines a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
