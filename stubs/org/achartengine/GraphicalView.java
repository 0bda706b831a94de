// Stand-in for the chart library's GraphicalView: a View that draws the dataset's bars in the series renderers' colours.
package org.achartengine;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Paints only filled bars, with none of the axes, labels, titles, legend or touch zoom and pan
 * that the library's view draws and handles.
 */
public class GraphicalView extends View {

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private BarChart.Type type;
	private Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean stacked = type == BarChart.Type.STACKED;
		int count = dataset.getSeriesCount();
		int n = 0;
		for (int i = 0; i < count; i++) {
			n = Math.max(n, dataset.getSeriesAt(i).getItemCount());
		}
		double[] base = new double[n];
		double most = 0;
		for (int i = 0; i < count; i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				base[k] = stacked ? base[k] + s.getY(k) : Math.max(base[k], s.getY(k));
				most = Math.max(most, base[k]);
			}
		}
		// An unset y maximum is zero here, so the tallest bar or stack then fills the height.
		double yMax = renderer.getYAxisMax() > 0 ? renderer.getYAxisMax() : most;
		if (yMax <= 0 || n == 0) {
			return;
		}
		double xMin = renderer.getXAxisMin();
		double xMax = renderer.getXAxisMax();
		if (xMax <= xMin) {
			xMin = 0.5;
			xMax = n + 0.5;
		}
		int[] m = renderer.getMargins();
		float left = m[1];
		float bottom = getHeight() - m[2];
		float h = bottom - m[0];
		float unit = (float) ((getWidth() - m[1] - m[3]) / (xMax - xMin));
		float barW = (float) (unit / (1 + renderer.getBarSpacing()));
		base = new double[n];
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			XYSeries s = dataset.getSeriesAt(i);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			for (int k = 0; k < s.getItemCount(); k++) {
				double v = s.getY(k);
				float x0 = left + (float) ((k + 1 - xMin) * unit) - barW / 2;
				float w = barW;
				double b = 0;
				if (stacked) {
					b = base[k];
					base[k] += v;
				} else {
					w = barW / count;
					x0 += i * w;
				}
				float y0 = bottom - (float) (b / yMax * h);
				float y1 = bottom - (float) ((b + v) / yMax * h);
				canvas.drawRect(x0, Math.min(y0, y1), x0 + w, Math.max(y0, y1), paint);
			}
		}
	}
}
