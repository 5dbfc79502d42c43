/*
 * Shows the fields of one history line as "Name: Value" rows under its group's name. The group
 * comes from DocketHistory.GV_pieChartGroup and the line from index DocketHistory.GV_track_id, so
 * both must be set before this screen starts.
 */
package com.ie.dpsystems.group_list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.DocketHistory;

import java.util.ArrayList;

/**
 * Shows the fields of the line chosen in TrackListActivity: line GV_track_id of the group it
 * shows, GV_pieChartGroup.
 */
public class SingleTrackActivity extends Activity {

	private ImageView btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_track);

		DocketHistory.Group g = DocketHistory.GV_pieChartGroup;
		// GV_track_id is a position in the group's Lines array, as chosen on the previous list.
		DocketHistory.Line line = g.Lines[DocketHistory.GV_track_id];

		TextView title = (TextView) findViewById(R.id.sgl_title);
		title.setText(g.Name);

		ArrayList<String> fields = new ArrayList<String>();
		// A line with no Fields shows an empty list under the title.
		if (line.Fields != null)
			for (int i = 0; i < line.Fields.length; i++)
				fields.add(line.Fields[i].Name + ": " + line.Fields[i].Value);
		ListView lv = (ListView) findViewById(R.id.sgl_fields);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_history, R.id.history_text, fields));

		btn_back = (ImageView) findViewById(R.id.sgl_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back returns to the list of lines.
				finish();
			}
		});
	}
}
