// Stands in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer (not served by Maven Central): the colour of one slice.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer
{
	private int mColor = Color.BLUE;

	public void setColor(int color)
	{
		mColor = color;
	}

	public int getColor()
	{
		return mColor;
	}
}
