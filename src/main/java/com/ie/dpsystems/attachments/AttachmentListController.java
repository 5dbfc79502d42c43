/*
 * Holds the identity of the record whose attachments are listed and loads that list into the view.
 * CalculateList runs a sync with the web service through SyncDialog, and skips it when syncing is
 * disabled or there is no network. It then reads the list from the local database and binds it
 * whether or not the sync succeeded. RefreshList does only the local read and bind. CalculateList
 * casts the view to Activity, so the view passed in must be an Activity.
 */
package com.ie.dpsystems.attachments;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ie.dpsystems.attachments.sync.Sync;
import com.ie.dpsystems.common.BaseController;
import com.ie.dpsystems.syncfromserver.SyncDialog;

import java.util.List;

public class AttachmentListController extends BaseController<IAttachmentListView>{
	private String _type;
	private String _uniqueId;
	private String _docType;
	private boolean _canSyncWithWebService;
	
	private String _dbType;
	private int _dbDeviceId;
	
	
	
	public boolean CanSync(){
		return _canSyncWithWebService;
	}
	
	public String GetDocType(){
		return _docType;
	}
	
	public String GetType(){
		return _type;
	}
	
	public String GetUniqueId(){
		return _uniqueId;
	}
	
	public String GetDBType(){
		return _dbType;
	}
	
	public int GetDBDeviceId(){
		return _dbDeviceId;
	}
	
	public AttachmentListController(IAttachmentListView view, String type, String uniqueId, String docType, boolean canSyncWithWebService, String dbType, int dbDeviceId) {
		super(view);
		_type = type;
		_uniqueId = uniqueId;
		_docType = docType;
		_canSyncWithWebService = canSyncWithWebService;
		_dbType = dbType;
		_dbDeviceId = dbDeviceId;
	}
	
	public void RefreshList(final Context context){
		List<AttachmentListItemModel> values = AttachmentListItemModel.GetList(context, _type, _uniqueId);
		GetControllerView().BindList(values);
	}
	
	public void CalculateList(final Context context){
		// Execute returns null when the sync succeeds or is skipped, and otherwise the error text,
		// which reaches OnPostExecution as returnValue.
		SyncDialog.Exec((Activity)super.GetControllerView(), new SyncDialog.Operation<String>(){
			@Override
			public String Execute() {
				if(!_canSyncWithWebService){
					return null;
				}
				
				if(!SyncDialog.IsConnectedToTheNetwork(context)){
					return null;
				}
				
				String errorMessage = null;
				try {
					Sync.Execute(((Activity)GetControllerView()).getApplicationContext(), _uniqueId, _type);
				} catch(Throwable e){
					e.printStackTrace();
					errorMessage = e.getMessage() != null ? e.getMessage() : e.toString(); // In case that it throws, catch and return the error message, or the error's name when it has none
				}
				
				return errorMessage;
			}	
	      }, new SyncDialog.OnPost<String>(){
			@Override
			public void OnPostExecution(String returnValue) {
				// A null value means there is nothing to report; the list is bound in every case.
				if(returnValue != null){
					Toast.makeText(context, returnValue, Toast.LENGTH_LONG).show();
				}
				// Bind new list
				List<AttachmentListItemModel> values = AttachmentListItemModel.GetList(context, _type, _uniqueId);
				GetControllerView().BindList(values);
			}
	    });
		
	}
	
}
