package org.achartengine.chart;

/** Stand-in for achartengine's PointStyle (not served): how a series marks its points. */
public enum PointStyle {
    CIRCLE
}
