/*
 * Shows the tag groups of one action, with a button that syncs that action with the server.
 * OpenTagsGroupsActivity passes the action id as an extra, and GetNewController hands it to the
 * controller. onResume asks the controller to load the groups, and BindList puts a list of groups
 * into the ListView. The sync button runs the sync on a worker thread behind a modal spinner, then
 * starts the pending uploads sync.
 */
package com.ie.dpsystems.tags.Groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.attachments.sync.PendingUploadsSync;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.syncfromserver.SyncManager;

import java.util.List;

public class TagsGroupsActivity extends GenericActivity<TagsGroupsController> implements ITagsGroupsView {

    private ListView _tagsGroupsListView;

    public static void OpenTagsGroupsActivity(Context context, int action)
    {
        Intent myIntent = new Intent(context, TagsGroupsActivity.class);
        // The id travels under the "actionId" key, which GetNewController reads back.
        myIntent.putExtra("actionId", action);
        context.startActivity(myIntent);
    }

    @Override
    public TagsGroupsController GetNewController(Bundle savedInstanceState, Bundle extras) {
        // getInt returns 0 when the extra is missing, so an activity not started through
        // OpenTagsGroupsActivity gets action 0.
        int actionId = extras.getInt("actionId");

        return  new TagsGroupsController(this, actionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the groups each time the screen comes
        // back into view, for example after returning from a group's tag list.
        GetController().GetTagsGroupsByActionId(GetContext());
    }

    public void BindList(List<TagGroupModel> tagsGroups)
    {


        // Builds a new adapter on every call, which replaces the previous list rather than
        // updating it.
        final TagsGroupsAdapter adapter = new TagsGroupsAdapter(TagsGroupsActivity.this, tagsGroups);
        _tagsGroupsListView.setAdapter(adapter);
    }

    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_tags_groups_list);



        _tagsGroupsListView = (ListView)findViewById(R.id.call_tags_groups_listview);


        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TagsGroupsActivity.this.finish();
            }
        });



        final ProgressDialog progressdialog = new ProgressDialog(this);
        // Neither the back key nor a touch outside closes the dialog, so the user cannot act on
        // the screen while the sync runs.
        progressdialog.setCancelable(false);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.setMessage("Synching....");
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setProgress(0);
        progressdialog.setMax(100);



        ImageView syncButton = (ImageView)findViewById(R.id.sortButton);
        syncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressdialog.show();
                // The sync runs off the UI thread; the error toast is posted back with
                // runOnUiThread.
                Thread syncThread =  new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        try
                        {
                            SyncManager.SyncIndivualAction(getApplicationContext(), GetController().GetActionId());
                        }
                        catch (final Throwable e)
                        {
                            // Any other failure is shown to the user and the dialog is still
                            // closed; out of memory is rethrown so the thread dies instead.
                            if (e instanceof OutOfMemoryError)
                            {
                                // catch OOM specifically
                                throw new RuntimeException(e);
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Falls back to toString when the throwable has no message, so
                                    // the toast always has text.
                                    Toast.makeText(TagsGroupsActivity.this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }


                        // Reached after success and after any failure other than out of memory, so
                        // the dialog closes and pending uploads are started either way.
                        progressdialog.setProgress(100);
                        progressdialog.dismiss();
                        PendingUploadsSync.SyncDisplayingProgress(TagsGroupsActivity.this, null);


                    }

                });
                syncThread.start();
            }
        });


    }
}
