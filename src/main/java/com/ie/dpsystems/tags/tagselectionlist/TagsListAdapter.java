/*
 * Shows each TagListItemModel as a row with tag number, serial number and description, and
 * finishes the owning activity with the tapped tag's server id. Rows are recycled through a
 * ViewHolder stored as the view's tag; the click listener is attached once per inflated row and
 * reads the current model from that holder.
 */
package com.ie.dpsystems.tags.tagselectionlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;

import java.util.List;

public class TagsListAdapter extends ArrayAdapter<TagListItemModel> {
	private final TagsListActivity _activity;
	/**
	 * The list passed in by the activity; getCount and getView read it directly.
	 */
	private final List<TagListItemModel> values;

	public TagsListAdapter(TagsListActivity activity, List<TagListItemModel> values) {
		super(activity, R.layout.listview_db_tag_selection, values);
		this._activity = activity;
		this.values = values;
	}
	@Override
	public int getCount() {
		return values.size();
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids run from 0 to count-1 and follow any reordering.
		return position;
	}
	static class ViewHolder {
	    public TextView tagNumberView;
	    public TextView serialNumberView;
	    public TextView descriptionView;
	    public TagListItemModel model;
	  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagListItemModel model=values.get(position);
		View rowView = convertView;
	    // Only a new row needs inflating and a listener; a recycled convertView already carries
	    // both.
	    if (rowView == null) {
	      LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      rowView = inflater.inflate(R.layout.listview_db_tag_selection, parent, false);
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.tagNumberView = (TextView) rowView.findViewById(R.id.tag_tagnumber);
	      viewHolder.serialNumberView = (TextView) rowView.findViewById(R.id.tag_tagserialno);
	      viewHolder.descriptionView = (TextView) rowView.findViewById(R.id.tag_tagdescription);
	    
	      viewHolder.model=model;
	      rowView.setTag(viewHolder);
	      rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder at click time rather than capturing model, since a recycled
					// row may now show a different tag.
					ViewHolder holder=(ViewHolder)v.getTag();
					Intent returnIntent=new Intent();
					// Sends ServerTagId under "result" with RESULT_OK, then finishes so the
					// opener's onActivityResult receives it.
					returnIntent.putExtra("result",holder.model.ServerTagId);
					_activity.setResult(Activity.RESULT_OK,returnIntent);	
					_activity.finish();
				}
	      });
	    }
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    holder.tagNumberView.setText(model.getTagNo());
	    holder.serialNumberView.setText(model.getSerialNo());
	    holder.descriptionView.setText(model.getDescription());
	    // Set on every call so a recycled row's click returns the tag it shows now, not the one it
	    // was first built for.
	    holder.model=model;
		
		return rowView;
	}

}
