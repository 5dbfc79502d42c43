/*
 * Adapts a list of DocumentCellItemModel rows to list rows showing Comment as the title and Memo
 * as the description. Tapping a row sets RESULT_OK on the hosting activity with that row's TranId
 * and finishes it, which closes the document picker.
 */
package com.ie.dpsystems.documents;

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

public class DocumentListAdapter extends ArrayAdapter<DocumentCellItemModel> {
    private final Activity _activity;
    private final List<DocumentCellItemModel> values;

    public DocumentListAdapter(Activity activity, List<DocumentCellItemModel> values) {
        super(activity, R.layout.listview_attachment, values);
        _activity = activity;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    /**
     * The list position serves as the row id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's two text views and the model currently bound to it; the row view's tag points
     * at this holder.
     */
    static class ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public DocumentCellItemModel model;

    }




    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        DocumentCellItemModel model = values.get(position);

        // Inflation and the click listener happen only for new rows; recycled rows keep both and
        // are just rebound below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.listview_document, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = rowView.findViewById(R.id.attach_title);
            viewHolder.descriptionView = rowView.findViewById(R.id.attach_description);
            viewHolder.model = model;
            rowView.setTag(viewHolder);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The model is read from the tag at click time instead of being captured,
                    // because a recycled row may now show a different item.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    DocumentCellItemModel localModel = viewHolder.model;


                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", localModel.TranId);
                    _activity.setResult(Activity.RESULT_OK, returnIntent);
                    _activity.finish();


                }
            });

        }


        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.titleView.setText(model.Comment);
        holder.descriptionView.setText(model.Memo);
        // Updating the holder's model on every bind makes a click on a recycled row return the
        // TranId of the item it currently shows.
        holder.model = model;
        return rowView;
    }

}
