/*
 * Shows a dialog for reassigning an action to a different resource. The constructor turns the
 * server action id into a device action id once, and every later lookup and update uses that id.
 * Init must run before SetList, because Init creates the dialog and finds the list view that
 * SetList fills. Tapping a row saves the choice, tells the caller and closes the dialog.
 */
package com.ie.dpsystems.plugins.reschedule;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;

import java.util.List;

public class ChangeResourceDialog {
	private final Activity 			_app;
	private final int 				_deviceActionId;
	private Dialog 					_dialog;
	private ListView 				_resourceListView;
	private OnResourceChanged 		_resourceChangedListener;
	
	public ChangeResourceDialog(Activity app, int serverActionId) {
		_app 						= app;
		// Every BaseResource call in this class takes the device id, never the server id passed
		// in.
		_deviceActionId 			= BaseResource.GetDeviceActionIdByServerActionId(serverActionId);
	}
	
	public void Init(OnResourceChanged resourceChangedListener) {
		_resourceChangedListener 	= resourceChangedListener;
		_dialog 					= new Dialog(_app);
		
		_dialog.setContentView(R.layout.assigned_resource_selection);
		
		_resourceListView 			= _dialog.findViewById(R.id.resource_list_view);
		TextView assignedResourceText = _dialog.findViewById(R.id.current_assigned_resource);
		assignedResourceText.setText(BaseResource.GetResourceNameByDeviceActionId(_deviceActionId));
		
		_dialog.setTitle("Change Assigned Resource");
					
		// The rows are loaded from the device action id, and the label above them shows the name
		// currently assigned.
		List<BaseResource> resources = BaseResource.GetResourcesByDeviceActionId(_deviceActionId);		
		SetList(resources);
				
		_dialog.show();
	}
	
	public void SetList(List<BaseResource> resources) {
		ArrayAdapter<BaseResource> myAdapter = new ArrayAdapter<BaseResource>(_app,
				android.R.layout.simple_list_item_1, resources);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_resourceListView.setAdapter(myAdapter);

		_resourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order matters: the update is saved first, so the listener already sees the
				// new resource when it refreshes, and only then is the dialog cancelled.
				BaseResource entry = (BaseResource) parent.getItemAtPosition(position);
				entry.UpdateActionExtension(_deviceActionId);
				_resourceChangedListener.ResourceChangedEvent();					
				_dialog.cancel();
			}
		});
	}	
	
	/**
	 * The caller subclasses this and gets a single callback after a resource has been picked and
	 * saved.
	 */
	public static abstract class OnResourceChanged {		
		public abstract void ResourceChangedEvent();
	}
}
