// Stands in for achartengine's org.achartengine.model.CategorySeries (not served by Maven Central): the named values of a pie.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * Has fewer methods than achartengine's class: there is no getTitle, remove or clear.
 */
public class CategorySeries
{
	private String mTitle;
	private final ArrayList<String> mCategories = new ArrayList<String>();
	private final ArrayList<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title)
	{
		mTitle = title;
	}

	public synchronized void add(String category, double value)
	{
		mCategories.add(category);
		mValues.add(value);
	}

	public synchronized String getCategory(int index)
	{
		return mCategories.get(index);
	}

	public synchronized double getValue(int index)
	{
		return mValues.get(index);
	}

	public synchronized int getItemCount()
	{
		return mCategories.size();
	}
}
