/*
 * Screen that shows the tags of one customer, optionally limited to a group, and returns the
 * chosen tag to the activity that opened it. The opener passes the group as JSON and the customer
 * id as intent extras; GetNewController turns them into a TagsListController. onCreate binds the
 * ListView, and each onResume asks the controller to reload, which calls back into BindList with a
 * fresh adapter.
 */
package com.ie.dpsystems.tags.tagselectionlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.tags.Groups.TagGroupModel;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

import java.util.List;

public class TagsListActivity extends GenericActivity<TagsListController> implements ITagsListView {
	private static final String BY_GROUP = "groupData";
	private static final String CUSTOMER_ID = "customer_id";
	/**
	 * Starts this screen for a result with request code 1; the picked tag's server id comes back
	 * under the "result" extra set by TagsListAdapter.
	 */
	public static void OpenTagsListActivityByGroup(Activity activity, TagGroupModel groupData, String customerId) {
		Intent intent=new Intent(activity,TagsListActivity.class);
		intent.putExtra(BY_GROUP,JsonWrapper.ToJson(groupData));
		intent.putExtra(CUSTOMER_ID,customerId);

		activity.startActivityForResult(intent, 1);		
	}
	
	private ListView _tagsListView;
	@Override
	public TagsListController GetNewController(Bundle savedInstanceState,Bundle extras)
	{
		TagsListController controller=null;
		String customerId = extras.getString(CUSTOMER_ID);
		// Without the group extra the controller gets a null group and lists all of the customer's
		// tags.
		if(extras.containsKey(BY_GROUP))
		{
			String jsonValue=extras.getString(BY_GROUP);
			TagGroupModel groupData=JsonWrapper.FromJson(jsonValue, TagGroupModel.class);
			controller=new TagsListController(this,groupData, customerId);
		}
		else controller=new TagsListController(this, null, customerId);
		return controller;
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows tags that changed while this screen was in the
		// background.
		GetController().CalculateTagsList(GetContext());
	}
	@Override
	public void BindList(List<TagListItemModel> tagsList) {
		// Each call replaces the adapter, so the whole list is redrawn from the new data.
		_tagsListView.setAdapter(new TagsListAdapter(this, tagsList));
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tags_selection_list);
		// This must be set here, before onResume runs, since BindList uses it.
		_tagsListView=(ListView)findViewById(R.id.tagslistview);
		ImageView backButton = (ImageView)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the result as RESULT_CANCELED for the opener.
				finish();
				
			}
		});
		
	}
	
	
}
