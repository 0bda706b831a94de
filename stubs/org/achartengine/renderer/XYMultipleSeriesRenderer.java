// Stand-in for the chart library's XYMultipleSeriesRenderer: chart-wide settings plus one SimpleSeriesRenderer per series.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Paint;

/**
 * Most setters only store their value: titles, colours, text sizes, label settings, legend height
 * and pan flags do nothing here, while the library draws or applies them.
 */
public class XYMultipleSeriesRenderer {

	private List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle;
	private String xTitle;
	private String yTitle;
	private double xAxisMin;
	private double xAxisMax;
	/**
	 * Never read here: bars always start from zero.
	 */
	private double yAxisMin;
	private double yAxisMax;
	private int axesColor;
	private int labelsColor;
	private float axisTitleTextSize;
	private float chartTitleTextSize;
	private float labelsTextSize;
	private float legendTextSize;
	private double barSpacing;
	private int xLabels;
	private int yLabels;
	private float chartValuesTextSize;
	private Paint.Align xLabelsAlign;
	private Paint.Align yLabelsAlign;
	/**
	 * Margins default to zero here, whereas the library starts with nonzero margins.
	 */
	private int[] margins = new int[] { 0, 0, 0, 0 };
	private int marginsColor;
	private int xLabelsColor;
	private int legendHeight;
	private boolean panX;
	private boolean panY;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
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
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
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

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}
}
