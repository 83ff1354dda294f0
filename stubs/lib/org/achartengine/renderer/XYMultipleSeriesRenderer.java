package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYMultipleSeriesRenderer (not served): the settings of a line chart,
 * which it draws: titles, axes, labels, grid, and each series as a line with its points and values.
 * Zoom and pan are not offered by this stand-in, so their settings change nothing.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
    private String chartTitle = "", xTitle = "", yTitle = "";
    private double xMin, xMax = 10, yMin, yMax = 10;
    private int axesColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
    private int xLabels = 5, yLabels = 5;
    private boolean showGrid, applyBackgroundColor;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
    private int backgroundColor = Color.BLACK, marginsColor = Color.TRANSPARENT;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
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

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setTextTypeface(String familyName, int style) {
        paint.setTypeface(Typeface.create(familyName, style));
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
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
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Draws the dataset's series as lines on a width × height canvas. */
    public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
        float top = chartTitle.isEmpty() ? labelsTextSize : chartTitleTextSize * 2;
        float left = labelsTextSize * 2 + axisTitleTextSize * 2;
        float bottom = height - labelsTextSize * 2 - axisTitleTextSize * 2 - legendTextSize * 1.5f;
        float right = width - labelsTextSize * 2;
        canvas.drawColor(marginsColor);
        paint.setStyle(Paint.Style.FILL);
        if (applyBackgroundColor) {
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        text(canvas, chartTitle, width / 2f, chartTitleTextSize * 1.3f, chartTitleTextSize, labelsColor, Paint.Align.CENTER);
        for (int i = 0; i <= xLabels; i++) {
            float x = left + (right - left) * i / xLabels;
            line(canvas, x, top, x, bottom, showGrid && i > 0);
            text(canvas, format(xMin + (xMax - xMin) * i / xLabels), x, bottom + labelsTextSize * 1.3f, labelsTextSize, xLabelsColor, xLabelsAlign);
        }
        for (int i = 0; i <= yLabels; i++) {
            float y = bottom - (bottom - top) * i / yLabels;
            line(canvas, left, y, right, y, showGrid && i > 0);
            float x = yLabelsAlign == Paint.Align.LEFT ? left + 4 : yLabelsAlign == Paint.Align.RIGHT ? left - 4 : left - labelsTextSize;
            text(canvas, format(yMin + (yMax - yMin) * i / yLabels), x, y - 2, labelsTextSize, yLabelsColor, yLabelsAlign);
        }
        paint.setColor(axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        text(canvas, xTitle, (left + right) / 2, bottom + labelsTextSize * 1.5f + axisTitleTextSize * 1.3f, axisTitleTextSize, labelsColor, Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(-90, axisTitleTextSize, (top + bottom) / 2);
        text(canvas, yTitle, axisTitleTextSize, (top + bottom) / 2, axisTitleTextSize, labelsColor, Paint.Align.CENTER);
        canvas.restore();
        float legendX = left;
        for (int s = 0; s < dataset.getSeriesCount() && !renderers.isEmpty(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderers.get(s % renderers.size());
            canvas.save();
            canvas.clipRect(left - 10, top - 30, right + 10, bottom + 10);
            Path path = new Path();
            float lastValueX = -Float.MAX_VALUE;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
                float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setColor(r.color);
                paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, r.lineWidth + 3, paint);
                if (r.displayChartValues && x - lastValueX >= r.displayChartValuesDistance) {
                    lastValueX = x;
                    text(canvas, format(series.getY(i)), x, y - r.chartValuesTextSize / 2, r.chartValuesTextSize, r.color, Paint.Align.CENTER);
                }
            }
            paint.setColor(r.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.lineWidth);
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.restore();
            if (!series.getTitle().isEmpty()) {
                canvas.drawRect(legendX, height - legendTextSize, legendX + legendTextSize, height - 2, paint);
                text(canvas, series.getTitle(), legendX + legendTextSize * 1.5f, height - 4, legendTextSize, r.color, Paint.Align.LEFT);
                paint.setTextSize(legendTextSize);
                legendX += legendTextSize * 3 + paint.measureText(series.getTitle());
            }
        }
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, boolean draw) {
        if (draw) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void text(Canvas canvas, String text, float x, float y, float size, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }
}
