/*
 * Shows a pie chart of one docket history group using AChartEngine. onCreate configures the
 * renderer and adds the chart view to the chart layout. fillPieChart then adds one slice and one
 * colour renderer per element of DocketHistory.GV_pieChartGroup. The series and renderer were
 * passed to the view before being filled, and repaint redraws the chart with the added slices.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ie.dpsystems.abmserviceforms.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends Activity {
	public static final String TYPE = "type";
	private GraphicalView mChartView;
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Five translucent colours with alpha 200; the slices cycle through them in order.
	 */
	private static int[] COLORS = { Color.argb(200, 246, 155, 0),
		Color.argb(200, 129, 195, 29), Color.argb(200, 62, 173, 219),
		Color.argb(200, 229, 66, 115), Color.argb(200, 148, 141, 139)};
	private ImageView btn_back;
	int[] pieChartValues = { 25, 15, 20, 40 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pie_chart);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setChartTitleTextSize(20f);
		mRenderer.setLabelsTextSize(15f);
		mRenderer.setLegendTextSize(15f);
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);

		if (mChartView == null) {
			LinearLayout layout = findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
		fillPieChart();
		btn_back = findViewById(R.id.pie_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void fillPieChart() {
		// The group comes from a static field on DocketHistory, so that field must be set before
		// this screen is created.
		DocketHistory.Group group = DocketHistory.GV_pieChartGroup;
		for( int i=0; i<group.GroupedElements.length; i++ )
		{
			mSeries.add(group.GroupedElements[i].Name, group.GroupedElements[i].Value);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// The colour index is (slice count − 1) mod 5. For example, the 6th slice gets 5 % 5 =
			// 0 and reuses the first colour.
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
			if (mChartView != null) {
				mChartView.repaint();
			}
		}
	}

/**
 * Returns the group at index DocketHistory.GV_album_id from GV_docketJSON only when
 * GV_docketSummaryJSON is null. It returns null when the summary list is set or when both are
 * null.
 */
public DocketHistory.Group fillPiechartwithJSONdata()
	{
		DocketHistory.Group group2return = null;
		
		int group2workOn = DocketHistory.GV_album_id;
		DocketHistory.JsonGroupReply jgr = DocketHistory.GV_docketJSON;
		DocketHistory.GroupsSummaryList jgr2 = DocketHistory.GV_docketSummaryJSON;
		if( jgr != null || jgr2 != null )
		{
			if( jgr2 != null )
			{
				
			}
			else
				group2return = jgr.Groups[group2workOn];
		}
		return group2return;
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
