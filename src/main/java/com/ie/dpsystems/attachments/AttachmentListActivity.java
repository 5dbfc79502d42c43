/*
 * Shows the attachments of one record and lets the user add a new one as an eForm document, a
 * photo or a video. The static launcher packs the record's identifiers into intent extras,
 * GetNewController reads them back to build the controller, and onCreate wires the buttons and
 * asks the controller to sync and fill the list, which comes back through BindList. Results from
 * the document list, the PDF editor and the camera return through onActivityResult, keyed by
 * request code, and most paths end in a list refresh. The pending capture path is kept in a field
 * and saved with the instance state so it outlives recreation of the activity.
 */
package com.ie.dpsystems.attachments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.attachments.sync.UploadProcessModel;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.documents.DocumentListActivity;

import java.util.List;

public class AttachmentListActivity extends GenericActivity<AttachmentListController> implements IAttachmentListView {
	
	/**
	 * The extra keys set here must match the ones read in GetNewController; dbType and dbDeviceId
	 * are only passed on to the file opener.
	 */
	public static void OpenAttachmentsActivity(Context ctx, String type, String uniqueId, String docType, boolean canSync, String dbType, int dbDeviceId){
		Intent intent = new Intent(ctx, AttachmentListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uniqueId", uniqueId);
		intent.putExtra("docType", docType);
		intent.putExtra("canSync", canSync);
		intent.putExtra("dbType", dbType);
		intent.putExtra("dbDeviceId", dbDeviceId);
		ctx.startActivity(intent);
	}
	
	private ListView _attachmentListView;
	/**
	 * Relative path returned by MediaCapturer when a capture is requested; it is read when result
	 * 101 or 102 arrives and is cleared after either outcome.
	 */
	private String _mediaCapturerTargetFileRelPath;
	
	/**
	 * Builds the controller from the launch extras; a missing canSync reads as false and a missing
	 * dbDeviceId as 0.
	 */
	@Override
	public AttachmentListController GetNewController(
			Bundle savedInstanceState, Bundle b) {
		String type = b.getString("type");
		String uniqueId = b.getString("uniqueId");
		String docType = b.getString("docType");
		boolean canSyncWithWebService = b.getBoolean("canSync");
		
		String dbType = b.getString("dbType");
		int dbDeviceId = b.getInt("dbDeviceId");
		
		return new AttachmentListController(this, type, uniqueId, docType, canSyncWithWebService, dbType, dbDeviceId);
	}
	
	@Override
	public void BindList(List<AttachmentListItemModel> values){
		_attachmentListView.setAdapter(new AttachmentListAdapter(this, values));
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring the path matters because the camera app may run while this activity is
		// destroyed; without it SaveMedia would receive null.
		_mediaCapturerTargetFileRelPath = savedInstanceState.getString("mediaRelPath");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mediaRelPath", _mediaCapturerTargetFileRelPath);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attachments_list);
		
		_attachmentListView = (ListView)findViewById(R.id.attachment_listview);
		
		ImageView backButton = (ImageView)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // Go back
			}
		});
		
		ImageView addAttachment = (ImageView)findViewById(R.id.addButton);
		// INVISIBLE keeps the button's layout space, so the header does not shift for record types
		// that may not add attachments.
		addAttachment.setVisibility(AttachmentOperationPermission.CanAddAttachments(GetController().GetType()) ? View.VISIBLE : View.INVISIBLE);
		addAttachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index of the tapped item picks the branch below: 0 opens the document list,
				// 1 requests a photo, 2 requests a video.
				final String[] SORT_OPTIONS = {"eForm", "Take a Photo", "Record a Video"};

				AlertDialog.Builder builder = new AlertDialog.Builder(AttachmentListActivity.this);
				builder.setTitle(R.string.attach_new_desc);
				builder.setItems(SORT_OPTIONS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							DocumentListActivity.OpenDocumentListActivity(AttachmentListActivity.this, GetController().GetDocType());
						} else if(which == 1){
							_mediaCapturerTargetFileRelPath = MediaCapturer.RequestPhotoCapture(AttachmentListActivity.this);
						} else if(which == 2){
							_mediaCapturerTargetFileRelPath = MediaCapturer.RequestVideoCapture(AttachmentListActivity.this);
						}
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// Must come after the list view is found, because BindList sets the adapter on it.
		GetController().CalculateList(GetContext());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The document list is expected to return with code 1 and the new document's transaction
		// id in "result". The copy is then opened in the editor with justSelected true, so that
		// branch 987 can delete it silently if it comes back unchanged.
		if(requestCode == 1){ // eForms attachment finished
			if(resultCode == RESULT_OK){
				String documentTranId = data.getStringExtra("result");
				
				AttachmentListController controller = GetController();
				int attachmentDeviceId = AttachmentsManager.CopyDocument(this, controller.GetType(), controller.GetUniqueId(), documentTranId, controller.CanSync());
				controller.RefreshList(getApplicationContext());
				
				// Fire up editor
				String fileLink = AttachmentsManager.GetFileLinkByDeviceIdId(attachmentDeviceId);
				AttachmentOpenManager.Open(this, fileLink, attachmentDeviceId, controller.GetDBType(), controller.GetDBDeviceId(), true);
			}
		} else if(requestCode == 987){ // Back from PDF editor
			// Reads back the extras OpenPDFEditor sent. Comparing the hash of the file now on disk
			// with the hash taken before opening shows whether it was edited; resultCode is not
			// checked here.
			int attachDeviceId = data.getIntExtra("attachDeviceId", -5);
			String fileLink = AttachmentsManager.GetFileLinkByDeviceIdId(attachDeviceId);
			
			String internalStoragePath = getFilesDir() + "/";
			String targetFilePath = internalStoragePath + fileLink;
			
			String newhash = UploadProcessModel.GetHashFromFile(targetFilePath);
			String originalHash = data.getStringExtra("originalHash");
			
			// Three outcomes: a fresh, unchanged attachment is deleted; a changed one is flagged
			// for upload; an existing, unchanged one is left alone.
			if(data.hasExtra("justSelected") && data.getBooleanExtra("justSelected", false) && newhash.equals(originalHash)){ // Fresh selected, open and did not do anything
				// Delete attachment silently
				AttachmentsManager.DeleteAttachment(attachDeviceId);
				GetController().RefreshList(getApplicationContext());
			} else if(!newhash.equals(originalHash)){ // Changes made
				// Mark for upload and refresh the list, keeping the scroll position
				AttachmentsManager.SetAttachmentAsNeededToBeUploaded(attachDeviceId, true);
				
				// RefreshList installs a new adapter, which resets scrolling, so the first visible
				// row and its pixel offset below the top padding are saved first. For example, row
				// 7 drawn 12 px above the padding gives index 7, top -12, restored by
				// setSelectionFromTop.
				int index = _attachmentListView.getFirstVisiblePosition();
				View v = _attachmentListView.getChildAt(0);
				int top = (v == null) ? 0 : (v.getTop() - _attachmentListView.getPaddingTop());

				
				GetController().RefreshList(getApplicationContext());
				
				_attachmentListView.setSelectionFromTop(index, top);
			}
		} else if(requestCode == 101){ // Request Photo Capture
			if(resultCode == RESULT_OK){
				AttachmentListController controller = GetController();
				// The request code is passed so SaveMedia can tell a photo from a video.
				MediaCapturer.SaveMedia(getApplicationContext(), controller.GetType(), controller.GetUniqueId(), controller.CanSync(), _mediaCapturerTargetFileRelPath, 101);
				_mediaCapturerTargetFileRelPath = null;
				GetController().RefreshList(getApplicationContext());
			} else {
				// Capture cancelled or failed: the reserved path is dropped without saving.
				_mediaCapturerTargetFileRelPath = null;
			}
		} else if(requestCode == 102){ // Video Capture
			if(resultCode == RESULT_OK){
				AttachmentListController controller = GetController();
				MediaCapturer.SaveMedia(getApplicationContext(), controller.GetType(), controller.GetUniqueId(), controller.CanSync(), _mediaCapturerTargetFileRelPath, 102);
				_mediaCapturerTargetFileRelPath = null;
				GetController().RefreshList(getApplicationContext());
			} else {
				_mediaCapturerTargetFileRelPath = null;
			}
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
}
