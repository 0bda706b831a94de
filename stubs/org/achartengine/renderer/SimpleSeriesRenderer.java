// Stand-in for the chart library's SimpleSeriesRenderer: one series' drawing settings; only the colour is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;
	private boolean displayChartValues;
	private float chartValuesTextSize;
	private boolean gradientEnabled;
	private double gradientStartValue;
	private int gradientStartColor;
	private double gradientStopValue;
	private int gradientStopColor;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setGradientEnabled(boolean enabled) {
		gradientEnabled = enabled;
	}

	/**
	 * Stored only; the library shades bars between the start and stop colours when gradients are
	 * enabled.
	 */
	public void setGradientStart(double value, int color) {
		gradientStartValue = value;
		gradientStartColor = color;
	}

	public void setGradientStop(double value, int color) {
		gradientStopValue = value;
		gradientStopColor = color;
	}
}
