package com.ie.dpsystems.group_list;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.DocketHistory;

import java.util.ArrayList;

/**
 * Lists the history groups that the caller left in DocketHistory; a group opens its lines in
 * TrackListActivity.
 */
public class AlbumsActivity extends ListActivity {

	private ImageView btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums);

		// The summary's groups, or the full reply's when there is no summary. TrackListActivity
		// takes the group at the same index from the same holders.
		ArrayList<String> names = new ArrayList<String>();
		// A summary with no groups counts as absent, and the full reply's groups are listed
		// instead.
		DocketHistory.GroupsSummaryList sl = DocketHistory.GV_docketSummaryJSON;
		DocketHistory.JsonGroupReply jr = DocketHistory.GV_docketJSON;
		// Row positions match the indexes of whichever array was listed, so TrackListActivity must
		// choose the same array.
		if ((sl != null) && (sl.Groups != null) && (sl.Groups.length > 0)) {
			for (int i = 0; i < sl.Groups.length; i++)
				names.add(sl.Groups[i].Name);
		} else if ((jr != null) && (jr.Groups != null)) {
			for (int i = 0; i < jr.Groups.length; i++)
				names.add(jr.Groups[i].Name);
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item_history, R.id.history_text, names));

		btn_back = (ImageView) findViewById(R.id.alb_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is kept both in GV_album_id and in the "album_id" extra, as text.
				DocketHistory.GV_album_id = position;
				Intent i = new Intent(AlbumsActivity.this, TrackListActivity.class);
				i.putExtra("album_id", "" + position);
				startActivity(i);
			}
		});
	}
}
