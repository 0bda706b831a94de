// Stand-in for the chart library's BarChart: only holds the bar layout types.
package org.achartengine.chart;

/**
 * Unlike the library's class, this draws nothing.
 */
public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}
}
