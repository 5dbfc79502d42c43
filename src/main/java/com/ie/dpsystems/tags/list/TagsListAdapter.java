/*
 * Adapts the call's tags to list rows, reusing inflated rows through a ViewHolder kept in each
 * row's tag. Every bind writes the tag's values into the row and sets new listeners bound to that
 * position's model. A check-box click stores the new state through one of two model methods,
 * chosen by RowType, and then updates the in-memory model. A row click opens TagDetailsActivity
 * only for RowType 1, using the activity's controller for the action id.
 */
package com.ie.dpsystems.tags.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.tags.details.TagDetailsActivity;

import java.util.List;

/**
 * One row per tag of the call: its check box saves the check on the call, and tapping a device tag
 * (RowType 1) opens its details.
 */
public class TagsListAdapter extends ArrayAdapter<TagListItemModel> {
    private final TagsListActivity _activity;
    /**
     * The same list is handed to ArrayAdapter, and getCount and getView read from this field.
     */
    private final List<TagListItemModel> values;

    public TagsListAdapter(TagsListActivity activity, List<TagListItemModel> values) {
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
        // Ids are plain positions, so they are not stable across rebinds.
        return position;
    }

    static class ViewHolder {
        public CheckBox checkedView;
        public TextView tagNumberView;
        public TextView serialNumberView;
        public TextView descriptionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Views are inflated only when there is no row to recycle, and the holder is attached to
        // the new row so later binds skip the findViewById lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.listview_call_tag, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.checkedView = (CheckBox) rowView.findViewById(R.id.tag_checked);
            viewHolder.tagNumberView = (TextView) rowView.findViewById(R.id.tag_tagnumber);
            viewHolder.serialNumberView = (TextView) rowView.findViewById(R.id.tag_tagserialno);
            viewHolder.descriptionView = (TextView) rowView.findViewById(R.id.tag_tagdescription);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        final TagListItemModel model = values.get(position);
        // setChecked does not fire the OnClickListener set below, so binding a row writes nothing
        // back to storage.
        holder.checkedView.setChecked(model.isChecked());
        holder.tagNumberView.setText(model.getTagNo());
        holder.serialNumberView.setText(model.getSerialNo());
        holder.descriptionView.setText(model.getDescription());

        // Listeners are set on each bind, so a recycled row acts on its current tag
        holder.checkedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                // Both branches are keyed by getAssocUniqueId. RowType 1 goes through
                // UpdateTagCheckedValue, and every other RowType goes through
                // UpdateDBTagCheckedValue.
                if (model.RowType == 1) TagListItemModel.UpdateTagCheckedValue(_activity, model.getAssocUniqueId(), isChecked);
                else TagListItemModel.UpdateDBTagCheckedValue(_activity, model.getAssocUniqueId(), isChecked);
                // The model is updated as well, so a row that scrolls away and back shows the new
                // state without a reload.
                model.UpdateIsChecked(isChecked);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A customer's tag attached to the call (RowType 2) has no device tag to show
                if (model.RowType == 1)
                    TagDetailsActivity.OpenTagDetailsActivity(_activity, model.getDeviceTagniqueId(), _activity.GetController().GetActionId(), model.getAssocUniqueId());
            }
        });
        return rowView;
    }
}
