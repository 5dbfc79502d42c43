/*
 * Shows the lines of one docket group as a list, reading the group from static state in
 * DocketHistory. onCreate starts LoadTracks: its onPreExecute shows a blocking progress dialog,
 * its doInBackground fills tracksList and sets DocketHistory.GV_pieChartGroup and album_name, and
 * its onPostExecute binds the rows through a SimpleAdapter whose row layout follows
 * NumberOfDetailFields. The group index in DocketHistory.GV_album_id selects the group in both the
 * summary list and the full reply. Tapping a row records its line index in
 * DocketHistory.GV_track_id and opens SingleTrackActivity, and the chart button opens PieChart for
 * the group the task set.
 */
package com.ie.dpsystems.group_list;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.PieChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class TrackListActivity extends ListActivity {
	 
    // Progress Dialog
    private ProgressDialog pDialog;
 
    /**
     * One map per group line, filled on the background thread and then handed to the adapter; the
     * keys are album_id, id, track_no, duration and name.
     */
    ArrayList<HashMap<String, String>> tracksList;
 
    // albums JSONArray
    JSONArray albums = null;
 
    // albums JSON url
    private static final String URL_ALBUMS = "http://api.androidhive.info/songs/album_tracks.php";
 
    // ALL JSON node names
    private static final String TAG_SONGS = "songs";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_DURATION = "duration";
    
	private ImageView btn_back;
	private ImageView btn_hist4;
 
    // album id
    String album_id;
	/**
	 * Set to the group's name during loading and used as the screen title once the list is bound.
	 */
	String album_name;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks);
 
        // get album id
        Intent i = getIntent();
        // The caller's album_id extra only goes into the request parameters built in
        // doInBackground; the group actually shown comes from DocketHistory.GV_album_id.
        album_id = i.getStringExtra("album_id");
 
        // Hashmap for ListView
        tracksList = new ArrayList<HashMap<String, String>>();
 
        // Loading tracks in background thread
        new LoadTracks().execute();
 
        // get listview
        ListView lv = getListView();
		
		btn_back = (ImageView) findViewById(R.id.trk_btn_back); // back button
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btn_hist4 = (ImageView) findViewById(R.id.cd_btn_hist4);

		btn_hist4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		android.util.Log.d("btn_hist4.onClick", "start");
		try {
			// This is the group LoadTracks stored; if the load left it null, the dereference below
			// throws and the catch swallows it, so no chart opens.
			DocketHistory.Group g = DocketHistory.GV_pieChartGroup;
			// An empty group gets a toast instead of a chart screen.
			if (g.GroupedElements.length == 0) 
			{
				Toast.makeText(getApplicationContext(), "No graphable data!", Toast.LENGTH_SHORT).show();		
			}
			else 
			{
				Intent myIntent = new Intent(TrackListActivity.this, PieChart.class);
				TrackListActivity.this.startActivity(myIntent);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
			}
		});	    
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
				  Intent i = new Intent(getApplicationContext(), SingleTrackActivity.class);
 
				  // These views were bound by the adapter: album_id holds the group index and
				  // song_id the row's line index, so tapping the third row gives song_id "2".
				  String album_id = ((TextView) view.findViewById(R.id.album_id))
							.getText().toString();
				  String song_id = ((TextView) view.findViewById(R.id.song_id))
							.getText().toString();
				  
				  // The line index is also kept globally in DocketHistory.GV_track_id, next to the
				  // extras, for the screen started below.
				  DocketHistory.GV_track_id = Integer.parseInt(song_id);
				 
				// Starting new intent
				i.putExtra("album_id", album_id);
				i.putExtra("song_id", song_id);
				 
				startActivity(i);
 
			}
		});
    }

	@Override
	protected void onDestroy() {
		// The loading dialog goes with the screen, so a screen destroyed while it loads (e.g.
		// rotated) leaks no window, and the task's later dismiss finds the dialog closed.
		if (pDialog != null) pDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Gives how many detail fields the selected group's lines carry: 3 or 2 from the group's
	 * flags, otherwise 1, and also 1 when neither data source is loaded. The summary list is used
	 * over the full reply when both exist; for example, a summary group with only
	 * LinesHave2DetailsFields set gives 2.
	 */
	@SuppressWarnings("null")
	private int NumberOfDetailFields() {
		int nodetails = 1;
		int ge = DocketHistory.GV_album_id;
		DocketHistory.JsonGroupReply jr = DocketHistory.GV_docketJSON;
		DocketHistory.GroupsSummaryList sl = DocketHistory.GV_docketSummaryJSON;
		if ((jr==null)&&(sl==null)) return nodetails; // error! no data at all
		if (sl!=null) 
		{
			// The 3-field flag is checked first, so a group with both flags set gives 3.
			if (sl.Groups[ge].LinesHave3DetailsFields) return 3;
			if (sl.Groups[ge].LinesHave2DetailsFields) return 2;
		}
		else
		{
			if (jr.Groups[ge].LinesHave3DetailsFields) return 3;
			if (jr.Groups[ge].LinesHave2DetailsFields) return 2;
		}
		return nodetails;
	}

	/**
		 * Background task that builds the track list from the loaded docket history
		 * */
		class LoadTracks extends AsyncTask<String, String, String> {
 
			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground; the user cannot cancel the dialog,
				// so it stays up until onPostExecute or onDestroy dismisses it.
				pDialog = new ProgressDialog(TrackListActivity.this);
				pDialog.setMessage("Loading...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
 
			/**
			 * fills the track list from the selected group's lines
			 * */
			protected String doInBackground(String... args) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Building Parameters
				params.add(new BasicNameValuePair(TAG_ID, album_id));
				String json = "";
				Log.d("Track List JSON: ", json);
				// No chart group of an earlier list is kept when this one fails to load.
				DocketHistory.GV_pieChartGroup = null;
				try 
				{
					// ge indexes Groups in both sources; an index outside their bounds throws, and
					// the outer catch leaves the list empty.
					int ge = DocketHistory.GV_album_id;
					DocketHistory.JsonGroupReply jr = DocketHistory.GV_docketJSON;
					DocketHistory.GroupsSummaryList sl = DocketHistory.GV_docketSummaryJSON;
					if ((jr==null)&&(sl==null)) return null; // error! no data at all					
					
					// Online mode with a summary list loads the full group by its view name and
					// element id and keeps it in GV_docketSingleGroup; offline mode, or no
					// summary, falls back to the group inside the full reply.
					if ((DocketHistory.GV_DisplayingOffLineHistory == false)&&(sl!=null)) 
					{
						int nofields = 0;						
						nofields += 1; 
						DocketHistory.SingleGroup sg = DocketHistory.GetCustomFieldGroupByNameAndroid(getBaseContext(),sl.Groups[ge].ViewName,sl.Groups[ge].ElementUniqueId);
						DocketHistory.GV_docketSingleGroup = sg;
						// assign group - anyway 
						DocketHistory.GV_pieChartGroup = sg.Group; 						
						// Every row of this group carries the group index as its album_id.
						String song_id = ""+ge;
						album_name = sg.Group.Name;
						// looping through all lines
						for (int i = 0; i < sg.Group.Lines.length; i++) {
							String track_no = ""+i;
							String hook = ""+(i+1);
							String label = "";
							// A line with fewer than four fields throws on the first missing
							// index; this catch lets the loop still add that line's row.
							try {
								label = sg.Group.Lines[i].Fields[0].Value.trim();
								label = ""+sg.Group.Lines[i].Fields.length;
								if (!sg.Group.Lines[i].Fields[1].Value.trim().equals("")) label += ", " + sg.Group.Lines[i].Fields[1].Value.trim();
								if (!sg.Group.Lines[i].Fields[2].Value.trim().equals("")) label += ", " + sg.Group.Lines[i].Fields[2].Value.trim();
								if (!sg.Group.Lines[i].Fields[3].Value.trim().equals("")) label += ", " + sg.Group.Lines[i].Fields[3].Value.trim();
							}
							catch (Exception ex) {ex.printStackTrace();}							 
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							
							// With the flag false the prefix is empty, so rows show the raw
							// Details1, Details2 and Details3 values.
							boolean PrefixWithNamesBool = false;
							String PrefixWithNames = PrefixWithNamesBool ? "Detail1: " : "";
							// adding each child node to HashMap key => value
							map.put("album_id", song_id);
							map.put(TAG_ID, track_no);
							// Details1 goes under track_no, Details2 under duration and Details3
							// under name, matching the adapter's key order in onPostExecute.
							map.put("track_no", PrefixWithNames+sg.Group.Lines[i].Details1);
							map.put(TAG_DURATION, PrefixWithNames+sg.Group.Lines[i].Details2);
							map.put(TAG_NAME, PrefixWithNames+sg.Group.Lines[i].Details3);
						 
						
							// adding HashList to ArrayList
							tracksList.add(map);
						}					
					} 
					else
					{
					// Offline with only the summary list loaded, neither branch runs and the list
					// stays empty.
					if (jr != null) 
					{
						String song_id = ""+ge;
						album_name = jr.Groups[ge].Name;
						DocketHistory.GV_pieChartGroup = jr.Groups[ge]; 
						// looping through all lines
						for (int i = 0; i < jr.Groups[ge].Lines.length; i++) {
							String track_no = ""+i;
							String hook = ""+(i+1);
							String label = "";
							try {
								label = jr.Groups[ge].Lines[i].Fields[0].Value.trim();
								label = ""+jr.Groups[ge].Lines[i].Fields.length;
								if (!jr.Groups[ge].Lines[i].Fields[1].Value.trim().equals("")) label += ", " + jr.Groups[ge].Lines[i].Fields[1].Value.trim();
								if (!jr.Groups[ge].Lines[i].Fields[2].Value.trim().equals("")) label += ", " + jr.Groups[ge].Lines[i].Fields[2].Value.trim();
								if (!jr.Groups[ge].Lines[i].Fields[3].Value.trim().equals("")) label += ", " + jr.Groups[ge].Lines[i].Fields[3].Value.trim();
							}
							catch (Exception ex) {ex.printStackTrace();}
							 
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							
							boolean PrefixWithNamesBool = false;
							String PrefixWithNames = PrefixWithNamesBool ? "Detail1: " : "";
							// adding each child node to HashMap key => value
							map.put("album_id", song_id);
							map.put(TAG_ID, track_no);
							map.put("track_no", PrefixWithNames+jr.Groups[ge].Lines[i].Details1);
							map.put(TAG_DURATION, PrefixWithNames+jr.Groups[ge].Lines[i].Details2);
							map.put(TAG_NAME, PrefixWithNames+jr.Groups[ge].Lines[i].Details3);
						 
						
							// adding HashList to ArrayList
							tracksList.add(map);
						}
					}
				}
				} catch (Exception e) {
					// Any failure ends the fill early; rows added before it stay in tracksList and
					// are still shown.
					e.printStackTrace();
				}
		 
				// The result carries nothing; onPostExecute ignores its argument.
				return null;
			}
 
			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog after getting all tracks
				pDialog.dismiss();
				// updating UI from Background Thread
				runOnUiThread(new Runnable() {
					public void run() {
						/**
						 * Updating the track list into ListView
						 * */
						Log.d("TAG_ID:", TAG_ID);
						Log.d("TAG_NAME:", TAG_NAME);
						Log.d("TAG_DURATION:", TAG_DURATION);
						 
						// Picks the row layout from the field count: 3 fields use
						// list_item_tracks_1, 2 use list_item_tracks_2 and 1 uses
						// list_item_tracks_3.
						int resLayout = R.layout.list_item_tracks_1;
						if (NumberOfDetailFields() == 2) resLayout = R.layout.list_item_tracks_2;
						if (NumberOfDetailFields() == 1) resLayout = R.layout.list_item_tracks_3;
						
						// Keys and view ids pair by position: album_id fills R.id.album_id, id
						// fills R.id.song_id, track_no fills R.id.track_no, name fills
						// R.id.album_name and duration fills R.id.song_duration.
						ListAdapter adapter = new SimpleAdapter(
								TrackListActivity.this, tracksList,
								resLayout,
								new String[] { "album_id", TAG_ID, "track_no", TAG_NAME, TAG_DURATION }, 
								new int[] { R.id.album_id, R.id.song_id, R.id.track_no, R.id.album_name, R.id.song_duration });
						// updating listview
						setListAdapter(adapter);
						
						// album_name is still unset here if the load failed before it was
						// assigned.
						setTitle(album_name);
					}
				});
		 
			}
	 
		}
	}
