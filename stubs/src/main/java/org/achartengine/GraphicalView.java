// Stands in for achartengine's org.achartengine.GraphicalView (not served by Maven Central): a view that draws a pie, one slice per value of the series in its renderer's colour, labelled with its category.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws no title and no legend, unlike achartengine's pie chart.
 */
public class GraphicalView extends View
{
	private final CategorySeries mDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer)
	{
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	// Draws the chart again with the series' present values
	public void repaint()
	{
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mRenderer.isApplyBackgroundColor())
			canvas.drawColor(mRenderer.getBackgroundColor());
		// Draws only as many slices as both the series and the renderer have; achartengine's
		// factory rejects unequal counts.
		int count = Math.min(mDataset.getItemCount(), mRenderer.getSeriesRendererCount());
		double total = 0;
		for (int i = 0; i < count; i++)
			total += mDataset.getValue(i);
		if (total <= 0)
			return;

		int[] margins = mRenderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2];
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		// room around the pie for the labels
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		float angle = mRenderer.getStartAngle();
		for (int i = 0; i < count; i++)
		{
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, mPaint);

			double middle = Math.toRadians(angle + sweep / 2);
			mPaint.setColor(mRenderer.getLabelsColor());
			canvas.drawText(mDataset.getCategory(i), cx + (float) Math.cos(middle) * radius * 1.25f,
					cy + (float) Math.sin(middle) * radius * 1.25f, mPaint);
			angle += sweep;
		}
	}
}
