/*
 * Lists a call's tags, either all of them or those of one group, and lets the user check them,
 * open one, add a new tag or attach one of the customer's tags. The opening intent carries the
 * action id and the group as JSON, and GetNewController turns them into a TagsListController.
 * onResume asks the controller to rebuild the list each time the screen comes back, so changes
 * made on the details screen or in the picker appear. The sort and add dialogs only call the
 * controller, which binds the refreshed list back through BindList.
 */
package com.ie.dpsystems.tags.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.tags.Groups.TagGroupModel;
import com.ie.dpsystems.tags.details.NewCallTagResult;
import com.ie.dpsystems.tags.details.TagDetailsActivity;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

import java.util.List;

/**
 * The tags of a call, all of them or those of one group: check them on the call, open one, add a
 * new tag or attach one of the customer's tags.
 */
public class TagsListActivity extends GenericActivity<TagsListController> implements ITagsListView {
    /**
     * Extra keys shared by the two openers below and GetNewController, which reads them back.
     */
    private static final String ACTION_ID = "actionId";
    private static final String BY_GROUP = "groupData";

    private ListView _tagsListView;

    public static void OpenTagsListActivityByActionId(Context context, int actionId)
    {
        // A null group is how the all-tags list is requested.
        OpenTagsListActivityByGroup(context, actionId, null);
    }

    public static void OpenTagsListActivityByGroup(Context context, int actionId, TagGroupModel group)
    {
        Intent intent = new Intent(context, TagsListActivity.class);
        intent.putExtra(ACTION_ID, actionId);
        // Gson writes a null group as the text "null", so the extra is present in both cases.
        intent.putExtra(BY_GROUP, JsonWrapper.ToJson(group));
        context.startActivity(intent);
    }

    @Override
    public TagsListController GetNewController(Bundle savedInstanceState, Bundle extras) {
        // The default "null" parses to a null group, so a missing extra also gives the all-tags
        // list.
        TagGroupModel group = JsonWrapper.FromJson(extras.getString(BY_GROUP, "null"), TagGroupModel.class);
        return new TagsListController(this, extras.getInt(ACTION_ID), group);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a tag attached from the picker is already
        // stored when this reload queries the list.
        GetController().CalculateTagsList(GetContext());
    }

    @Override
    public void BindList(List<TagListItemModel> tagsList) {
        // A new adapter is built for each bind, so every reload, including one after a sort
        // change, replaces the whole list.
        _tagsListView.setAdapter(new TagsListAdapter(this, tagsList));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_tags_list);
        _tagsListView = (ListView) findViewById(R.id.call_tags_listview);
        // The controller exists before onCreate's body runs, so the group it parsed from the
        // extras can set the title here. A null group shows "Tags".
        TagGroupModel group = GetController().GetGroup();
        ((TextView) findViewById(R.id.call_tags_title)).setText(group == null ? "Tags" : group.GroupName);

        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView sortButton = (ImageView) findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The labels' order is that of the columns below
                final String[] SORT_OPTIONS = {"Tag No.", "Description", "Serial No."};
                final String[] SORT_COLUMNS = {"TagNo", "Description", "SerialNo"};
                new AlertDialog.Builder(TagsListActivity.this).setTitle("Sort by")
                        .setItems(SORT_OPTIONS, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped label, and SORT_COLUMNS has the
                                // same index. SetSortOrder saves the column and reloads the list.
                                GetController().SetSortOrder(GetContext(), SORT_COLUMNS[which]);
                            }
                        }).create().show();
            }
        });

        ImageView addButton = (ImageView) findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String[] ADD_OPTIONS = {"New Tag", "Existing Tag"};
                new AlertDialog.Builder(TagsListActivity.this).setTitle("Add a tag")
                        .setItems(ADD_OPTIONS, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                TagsListController controller = GetController();
                                // Option 0 inserts the new tag on the call first, so the details
                                // screen opens on rows that already exist. Option 1 opens the
                                // customer's-tags picker for this group.
                                if (which == 0) {
                                    NewCallTagResult result = controller.InsertNewTag();
                                    TagDetailsActivity.OpenTagDetailsActivity(TagsListActivity.this, result.TagId, controller.GetActionId(), result.CallTagUniqueId);
                                } else {
                                    // Fully qualified because the picker activity has the same
                                    // simple name as this class, in another package.
                                    com.ie.dpsystems.tags.tagselectionlist.TagsListActivity.OpenTagsListActivityByGroup(TagsListActivity.this, controller.GetGroup(), controller.GetCustomerId());
                                }
                            }
                        }).create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: the picker of the customer's tags returns the chosen tag's server id; onResume then
        // lists it
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // If the reply has no "result" extra, 0 is passed as the server tag id.
            GetController().AttachExistingTag(data.getIntExtra("result", 0));
        }
    }
}
