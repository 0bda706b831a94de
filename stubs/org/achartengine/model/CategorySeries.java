// Stand-in for the chart library's CategorySeries: a titled list of values that turns into an XYSeries.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private String title;
	private List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		values.add(value);
	}

	public XYSeries toXYSeries() {
		return new XYSeries(title, values);
	}
}
