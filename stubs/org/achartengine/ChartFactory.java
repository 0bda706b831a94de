// Stand-in for the chart library's ChartFactory: makes the bar chart view from a dataset, a renderer and a bar type.
package org.achartengine;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;

public class ChartFactory {

	/**
	 * This stub skips the library's series-count check.
	 */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, dataset, renderer, type);
	}
}
