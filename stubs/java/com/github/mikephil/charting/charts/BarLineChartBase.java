// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts, not served
// here): a View that keeps the data and settings set on it and draws the lines it is given: each
// data set as a polyline with dots over the x labels, the borders asked for, and the no-data text
// when it has nothing. Touch, zoom, highlight and animation settings are kept, not acted on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.List;

public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, BOTTOM
    }

    private LineData data;
    private final XLabels xLabels = new XLabels();
    private BorderPosition[] borderPositions = {BorderPosition.LEFT, BorderPosition.BOTTOM};
    private boolean drawBorder;
    private boolean startAtZero = true;
    private boolean drawUnitsInChart, drawYValues = true, drawGridBackground = true, drawVerticalGrid = true;
    private boolean highlightEnabled = true, highlightIndicatorEnabled = true;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom;
    private String description = "";
    private String noDataTextDescription;
    private int animateXMillis;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        drawUnitsInChart = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    /**
     * Y values are never written beside the points in this stub, whatever this is set to; the
     * library draws them when it is on.
     */
    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        borderPositions = positions;
    }

    /**
     * The description is kept but never drawn here, while the library paints it in a corner of the
     * chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    /**
     * Neither the grid background nor any grid lines are drawn in this stub, so this and
     * setDrawVerticalGrid change nothing on screen.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * The whole chart is drawn at once in this stub; the library reveals the lines along the x
     * axis over the given milliseconds.
     */
    public void animateX(int durationMillis) {
        animateXMillis = durationMillis;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.FILL);
        int count = data == null || data.getXVals() == null ? 0 : data.getXVals().size();
        if (count == 0) {
            if (noDataTextDescription != null) {
                paint.setColor(Color.GRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (startAtZero) {
            min = Math.min(0, min);
        }
        if (max - min < 1e-6f) {
            max = min + 1;
        }
        float pad = 16 * density;
        float left = pad, right = getWidth() - pad, top = pad, bottom = getHeight() - 2 * pad;
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        boolean labelsAtBottom = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
        for (int i = 0; i < count; i++) {
            String label = data.getXVals().get(i);
            canvas.drawText(label == null ? "" : label, left + i * stepX, labelsAtBottom ? getHeight() - pad / 2 : pad / 2 + paint.getTextSize() / 2, paint);
        }
        if (drawBorder && borderPositions != null) {
            for (BorderPosition position : borderPositions) {
                if (position == BorderPosition.LEFT) {
                    canvas.drawLine(left, top, left, bottom, paint);
                } else {
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        }
        for (LineDataSet set : data.getDataSets()) {
            Float lastX = null, lastY = null;
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * density);
                if (lastX != null) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
