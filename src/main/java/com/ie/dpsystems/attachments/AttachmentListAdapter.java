/*
 * Renders each attachment row and runs the per-row downloads and uploads. getView reuses recycled
 * rows through a ViewHolder whose model field is pointed at the row's current item. Sync callbacks
 * update that item's fields and then call BindCellSafe, which redraws on the UI thread only if the
 * holder still shows the same item, so progress for an item that has scrolled away is not drawn
 * over another one. Tapping a row opens a downloaded file or starts a download that opens it when
 * done; the sync button starts an upload or a download without opening anything. Transfer state
 * lives on the item models in the list the activity supplied.
 */
package com.ie.dpsystems.attachments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.attachments.sync.DownloadProcessModel;
import com.ie.dpsystems.attachments.sync.OnSyncListener;
import com.ie.dpsystems.attachments.sync.OnUploadSyncListener;
import com.ie.dpsystems.attachments.sync.Sync;
import com.ie.dpsystems.attachments.sync.UploadProcessModel;

import java.util.List;

public class AttachmentListAdapter extends ArrayAdapter<AttachmentListItemModel> {
  private final AttachmentListActivity _activity;
  private final List<AttachmentListItemModel> values;
  
  static class ViewHolder {
	    public TextView titleView, descriptionView;
	    public ProgressBar progressView;
	    public Button syncButton;
	    /**
	     * Pointed again at the current item on every getView; BindCellSafe compares it by identity
	     * to decide whether a row still belongs to an item.
	     */
	    public AttachmentListItemModel model; // for use with recycling only!
	  }

  public AttachmentListAdapter(AttachmentListActivity activity, List<AttachmentListItemModel> values) {
    super(activity, R.layout.listview_attachment, values);
    this._activity = activity;
    this.values = values;
  }
  
  @Override
  public int getCount() {
	  return values.size();
  }
  
  @Override
  public long getItemId(int position) {
    // The id is simply the position, so it changes whenever the list is rebound.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  final AttachmentListItemModel model = values.get(position);
	  View rowView = convertView;
	  
	  if(rowView == null){
		  LayoutInflater inflater = (LayoutInflater) _activity
		          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		  rowView = inflater.inflate(R.layout.listview_attachment, parent, false);
		  
		  ViewHolder viewHolder = new ViewHolder();
		  
		  // Assign titleView with title and description with description
		  viewHolder.titleView = (TextView) rowView.findViewById(R.id.attach_title);
		  viewHolder.descriptionView = (TextView) rowView.findViewById(R.id.attach_description);
		  viewHolder.progressView = (ProgressBar) rowView.findViewById(R.id.progressBar1);
		  viewHolder.syncButton = (Button) rowView.findViewById(R.id.sync_button);

		  viewHolder.model = model;
		  rowView.setTag(viewHolder);
	  }
	  
	  final ViewHolder holder = (ViewHolder) rowView.getTag();

	  rowView.setOnClickListener(null);
	  // The listener reads holder.model at click time instead of the model captured here, so a
	  // recycled row always acts on the item it currently shows.
	  rowView.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View view) {
			  ViewHolder holder = (ViewHolder) view.getTag();
			  AttachmentListItemModel model = holder.model;
			  /* Use model for clicked cell (the model's properties are up-to-date) */
			  
			  if(model.HasNotBeenDownloaded()){
				  // Start download, unless one is already running for this row
				  if(!model.Syncing)
					  DownloadAttachment(holder, model, true);
			  } else {
				  // Has file
				  
				// Open the file
				  AttachmentListController controller = _activity.GetController();
				  // Opened with justSelected false, so an unchanged return from the editor never
				  // deletes an existing attachment.
				  AttachmentOpenManager.Open(_activity, model.FileLink, model.DeviceId, controller.GetDBType(), controller.GetDBDeviceId(), false);
			  }
		   }
	  });

	  // Must be set before BindCellSafe, which skips drawing when the holder's model differs from
	  // the one passed.
	  holder.model = model;
	  BindCellSafe(model, holder);
	  
	  return rowView;
  }
  
  /**
   * Marks the item as syncing and redraws before the upload starts. On completion it stores the
   * server's transaction id and clears the upload flag; on error the flag stays set, so the upload
   * button shows again.
   */
  private void UploadAttachment(final ViewHolder holder, final AttachmentListItemModel model){
	  model.SyncProgress = 0;
	  model.Syncing = true;
	  BindCellSafe(model, holder);
	  
	  UploadProcessModel.UploadAttachment(_activity.getApplicationContext(), model.DeviceId, new OnUploadSyncListener(){
		@Override
		public void OnComplete(String tranId) {
			model.SyncProgress = 0;
			model.Syncing = false;
			model.TranId = tranId;
			model.NeedsToBeUploaded = false;
			
			BindCellSafe(model, holder);
		}
		@Override
		public void OnProgress(int progress) {
			model.SyncProgress = progress;
			BindCellSafe(model, holder);
		}
		@Override
		public void OnException(Exception ex) {
			model.SyncProgress = 0;
			model.Syncing = false;
			model.NeedsToBeUploaded = true;
			BindCellSafe(model, holder);
		}
	  });
  }
  
  /**
   * Fetches the file by the item's TranId. On completion the device id is looked up from the
   * returned tranId and the file metadata is written; setting FileLink makes HasNotBeenDownloaded
   * false, which hides the download button on the next draw.
   */
  private void DownloadAttachment(final ViewHolder holder, final AttachmentListItemModel model, final boolean openAttachmentWhenFinished){
	  model.SyncProgress = 0;
	  model.Syncing = true;
	  BindCellSafe(model, holder);
	  
	  // Start download
	  DownloadProcessModel.DownloadAttachment(_activity.getApplicationContext(), "attachments", model.TranId, new OnSyncListener(){
		@Override
		public void OnComplete(String tranId, String targetFileComponent, String fileName, long fileSize) {
			int attachDeviceId = AttachmentsManager.GetAttachmentDeviceIdByTranId(tranId);
			Sync.UpdateDownloadAttachmentMeta(attachDeviceId, targetFileComponent, fileName, fileSize);
			
			model.SyncProgress = 0;
			model.Syncing = false;
			model.FileLink = targetFileComponent;
			BindCellSafe(model, holder);
			
			if(openAttachmentWhenFinished){
				// Open the downloaded file
				AttachmentListController controller = _activity.GetController();
				AttachmentOpenManager.Open(_activity, targetFileComponent, attachDeviceId, controller.GetDBType(), controller.GetDBDeviceId(), false);
			}
		}
		@Override
		public void OnProgress(int progress) {
			model.SyncProgress = progress;
			BindCellSafe(model, holder);
		}
		@Override
		public void OnException(final Exception ex) {
			model.SyncProgress = 0;
			model.Syncing = false;
			BindCellSafe(model, holder);
			// The toast is posted through runOnUiThread, the same way BindCellSafe handles
			// redraws.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(_activity, "Download failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	  });
  }
  
  /**
   * Redraws only when holder.model is still this model. Button and progress bar are hidden first,
   * so an item that cannot sync shows neither. Example: an idle, never-downloaded item shows the
   * cloud_down button; once Syncing is true, SyncButtonIsDisplayed returns false, so the button
   * hides and the progress bar shows.
   */
  private void BindCellSafe(final AttachmentListItemModel model, final ViewHolder holder){
	  // Bind model on UI thread, ensuring that is still attached!
	  
	  _activity.runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
				 if(holder.model == model){
					holder.titleView.setText(model.Title);
				    holder.descriptionView.setText(model.Description);
				  
				    holder.progressView.setProgress(model.SyncProgress);
				    holder.progressView.setVisibility(View.GONE);
				    
				    holder.syncButton.setVisibility(View.GONE);
				    
				    if(model.CanSync){
				    	if(model.SyncButtonIsDisplayed()){
				    		holder.syncButton.setVisibility(View.VISIBLE); // Sync button visible only to be downloaded or uploaded
				    		
				    		if(model.NeedsToBeUploaded){
				    			holder.syncButton.setBackgroundResource(R.drawable.cloud_up);
				    		} else if(model.HasNotBeenDownloaded()){
				    			holder.syncButton.setBackgroundResource(R.drawable.cloud_down);
				    		}
				    	} else { // Any state except not downloaded and not needed to be uploaded
							holder.syncButton.setVisibility(View.GONE);
						}
				    	
				    	if(model.Syncing){
				    		// Progress bar visible if is syncing
				    		holder.progressView.setVisibility(View.VISIBLE);
				    	} else {
				    		holder.progressView.setVisibility(View.GONE);
				    	}
				    	
				    	// Implements actions
				    	holder.syncButton.setOnClickListener(null);
				    	// Rebound on each draw so the click acts on the model drawn here and picks
				    	// its action from the item's current flags.
				    	holder.syncButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								if(model.NeedsToBeUploaded){
									// Start upload
									UploadAttachment(holder, model);
								} else if(model.HasNotBeenDownloaded()){
									// Start download
									DownloadAttachment(holder, model, false);
								}
								// Else: button isn't visible
							}
						});
				    }
				  }
		 }
	 }); 
  }
  
}
