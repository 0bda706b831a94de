// Stand-in for the chart library's XYMultipleSeriesDataset: the series of one chart, in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
