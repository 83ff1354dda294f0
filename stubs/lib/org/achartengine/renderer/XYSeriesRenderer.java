package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Stand-in for achartengine's XYSeriesRenderer (not served): the colour and width of one series' line. */
public class XYSeriesRenderer {
    int color;
    float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setFillPoints(boolean fill) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }
}
