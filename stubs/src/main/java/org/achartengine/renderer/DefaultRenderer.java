// Stands in for achartengine's org.achartengine.renderer.DefaultRenderer (not served by Maven Central): how a pie is drawn, with one SimpleSeriesRenderer per slice.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Keeps a pie chart's drawing settings and its list of slice renderers.
 */
public class DefaultRenderer
{
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private int mLabelsColor = Color.LTGRAY;
	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	// top, left, bottom, right
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private boolean mZoomButtonsVisible;
	private float mStartAngle = 0;
	private boolean mClickEnabled;
	private int mSelectableBuffer = 15;
	private final ArrayList<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setApplyBackgroundColor(boolean apply)
	{
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor()
	{
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color)
	{
		mBackgroundColor = color;
	}

	public int getBackgroundColor()
	{
		return mBackgroundColor;
	}

	public void setLabelsColor(int color)
	{
		mLabelsColor = color;
	}

	public int getLabelsColor()
	{
		return mLabelsColor;
	}

	/**
	 * Unlike achartengine, which has getters for them, this stub only stores the title and legend
	 * text sizes, zoom buttons, click setting and selectable buffer.
	 */
	public void setChartTitleTextSize(float textSize)
	{
		mChartTitleTextSize = textSize;
	}

	public void setLabelsTextSize(float textSize)
	{
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize()
	{
		return mLabelsTextSize;
	}

	public void setLegendTextSize(float textSize)
	{
		mLegendTextSize = textSize;
	}

	public void setMargins(int[] margins)
	{
		mMargins = margins;
	}

	public int[] getMargins()
	{
		return mMargins;
	}

	public void setZoomButtonsVisible(boolean visible)
	{
		mZoomButtonsVisible = visible;
	}

	public void setStartAngle(float startAngle)
	{
		mStartAngle = startAngle;
	}

	public float getStartAngle()
	{
		return mStartAngle;
	}

	public void setClickEnabled(boolean enabled)
	{
		mClickEnabled = enabled;
	}

	public void setSelectableBuffer(int buffer)
	{
		mSelectableBuffer = buffer;
	}

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer)
	{
		mRenderers.add(renderer);
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index)
	{
		return mRenderers.get(index);
	}

	public synchronized int getSeriesRendererCount()
	{
		return mRenderers.size();
	}
}
