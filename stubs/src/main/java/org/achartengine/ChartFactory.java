// Stands in for achartengine's org.achartengine.ChartFactory (not served by Maven Central): makes the pie chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory
{
	private ChartFactory()
	{
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer)
	{
		// This stub does not check that the series and renderer counts match; achartengine throws
		// when they differ.
		return new GraphicalView(context, dataset, renderer);
	}
}
