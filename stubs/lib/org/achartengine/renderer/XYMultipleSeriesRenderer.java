package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYMultipleSeriesRenderer (not served): a plain line chart, the two
 * axes and each series as a line in its renderer's colour over the axis ranges set; the titles,
 * labels, text, grid, zoom and pan settings change nothing.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private double xMin, xMax = 10, yMin, yMax = 10;
    private int axesColor = Color.LTGRAY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setTextTypeface(String familyName, int style) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setXLabelsAlign(Align align) {
    }

    public void setYLabelsAlign(Align align) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomRate(float rate) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setMarginsColor(int color) {
    }

    /** Draws the axes and the dataset's series as lines on a width × height canvas. */
    public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(axesColor);
        canvas.drawLine(0, 0, 0, height, paint);
        canvas.drawLine(0, height - 1, width, height - 1, paint);
        for (int s = 0; s < dataset.getSeriesCount() && !renderers.isEmpty(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderers.get(s % renderers.size());
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            for (int i = 1; i < series.getItemCount(); i++) {
                canvas.drawLine(x(series.getX(i - 1), width), y(series.getY(i - 1), height),
                        x(series.getX(i), width), y(series.getY(i), height), paint);
            }
        }
    }

    private float x(double value, int width) {
        return (float) ((value - xMin) / (xMax - xMin) * width);
    }

    private float y(double value, int height) {
        return (float) (height - (value - yMin) / (yMax - yMin) * height);
    }
}
