package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Stand-in for achartengine's XYSeriesRenderer (not served): how one series is drawn. */
public class XYSeriesRenderer {
    int color;
    boolean fillPoints;
    PointStyle pointStyle;
    float lineWidth = 1;
    float chartValuesTextSize = 10;
    boolean displayChartValues;
    int displayChartValuesDistance;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }
}
