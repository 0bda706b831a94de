// Stand-in for the chart library's XYSeries: one series' values, read by index when the chart is drawn.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This keeps no x values, unlike the library.
 */
public class XYSeries {

	private String title;
	private List<Double> values;

	public XYSeries(String title, List<Double> values) {
		this.title = title;
		this.values = new ArrayList<Double>(values);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getY(int index) {
		return values.get(index);
	}
}
