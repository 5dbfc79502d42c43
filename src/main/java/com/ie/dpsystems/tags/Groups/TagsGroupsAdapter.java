/*
 * Shows one row per tag group with its name and tag-count text, and opens that group's tag list
 * when the row is tapped. Rows are recycled through a ViewHolder kept in the view's tag. The count
 * comes straight from the list passed to the constructor.
 */
package com.ie.dpsystems.tags.Groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.tags.list.TagsListActivity;

import java.util.List;

 public class TagsGroupsAdapter extends ArrayAdapter<TagGroupModel> {


    private final TagsGroupsActivity _activity; 
    private final List<TagGroupModel> values;


    public TagsGroupsAdapter(TagsGroupsActivity activity, List<TagGroupModel> values) {
        super(activity, R.layout.listview_call_tag, values);
        this._activity = activity;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes if the list changes.
        return position;
    }

    class ViewHolder {
        public TextView tagGroupNameView;
        public TextView TagsCountView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder, so only a new row is inflated and has its
        // text views looked up.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows use the group layout inflated here; this getView does not use the layout given
            // to the superclass constructor.
            rowView = inflater.inflate(R.layout.listview_call_tag_groups, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tagGroupNameView = (TextView) rowView.findViewById(R.id.tags_group_name);
            viewHolder.TagsCountView = (TextView) rowView.findViewById(R.id.tags_count);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        final TagGroupModel model = this.values.get(position);

        holder.tagGroupNameView.setText(model.GroupName);
        holder.TagsCountView.setText(model.GetTagsCountDescription());

        // The listener is set again on every bind, so a recycled row opens the group it now shows
        // and not the one it showed before.
        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int actionId = _activity.GetController().GetActionId();
                TagsListActivity.OpenTagsListActivityByGroup(_activity, actionId, model);
            }
        });
        return rowView;
    }
}
