/*
 * Android screen for setting the web service address and unit ID. The address is validated against
 * the server, local data is kept or wiped, and the user is then sent to the login page. It also
 * starts several syncs: paged SOAP downloads of products and customers, parsed into DbInsertion
 * rows and inserted page by page; a "sync data" batch of background threads that turn status
 * labels green as each finishes; tag, document and GPS syncs; and a logout that first counts
 * pending outbound rows. Which buttons appear depends on whether a settings row exists and on the
 * caller name, which comes from the intent extras or from the "loginPrefences" shared preferences.
 * Worker threads report back through the decor view's handler or through the Message-based handler
 * field.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.attachments.AttachmentsManager;
import com.ie.dpsystems.connections.ConnectionsManager;
import com.ie.dpsystems.customfields.dtos.AsmEngCodeAuto;
import com.ie.dpsystems.customfields.dtos.CustomerDTOsync;
import com.ie.dpsystems.customfields.dtos.GpsStamp;
import com.ie.dpsystems.customfields.dtos.ProductDTOsync;
import com.ie.dpsystems.dockets.ABMCompanyInfo;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.OffLineData;
import com.ie.dpsystems.dockets.PersistantData;
import com.ie.dpsystems.dockets.UploadAttachmentMetadataDTO;
import com.ie.dpsystems.documents.Sync;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.specialprices.SpecialPricesSync;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.syncfromserver.SyncDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ServerSettings extends Activity{
      /**
       * username, idstaff and usertype are read from the login table only by the back button and
       * by the sync-before-update dialog. logoutalert forwards them as extras, so they are still
       * null or 0 if neither of those ran first. cls_param is the calling screen's name and drives
       * back navigation and button visibility.
       */
      private String username,idstaff,cls_param,w_name,u_id,u_name;
      private int usertype;
      private ImageView btn_back;
      private EditText webserverName;
      private EditText unitID;
      private TextView unit_id;
      private Button btn_update, btn_logout,btn_reset,btn_syncProduct,btn_syncCustomer,btn_demo;
      /**
       * These views are static fields that each onCreate reassigns, so runnables posted by
       * background sync threads reach the views of the most recently created instance.
       */
      private static LinearLayout  ss_ll_syncs;
      private static TextView ss_cb_offlinedata;
      private static TextView ss_cb_images;
      private static TextView ss_cb_thumbnails;
      private static TextView ss_cb_other;
      /**
       * Evaluated when the activity object is constructed. Its simple name is sent to Synchronize
       * as the "current_cls" extra.
       */
      Class current_cls = getClass();
      private String cur_cls;
      private String listvalue_ss;
      private int listtype_ss;
      private String Wname,Unitid,ss_url,ss_unitid;
      /**
       * flag_urlvalidation is set by DoUpdate: true when ValidateSettings answered "True" (any
       * case), and false when the call threw, the answer differed or there was no network.
       */
      public boolean flag_urlvalidation, flag_fieldvalidation, flag_backbtnview;
      private int rtnvalue;
      private long insertSettingsItems;
      private String responseValidateSettings;

      private Bundle bundle_ss;
      private String syncRtnValue;
      private ProgressDialog progressdialog = null;
      public ConnectivityManager connection = null;
      /**
       * Row counts of pending outbound tables, refreshed on each logout or update press. Logout
       * looks at all six counts; DoUpdate looks at only four of them.
       */
      private int rc_ica = 0;private int rc_scr = 0;private int rc_scs = 0;private int rc_ua = 0;
      private int rc_uca = 0;private int rc_uaaod = 0;
      private boolean parseGetAsmAccountsReturnValue,parseGetAsmProductsReturnValue;
      /**
       * Stored as the "syncflag" preference before Synchronize starts: 1 from the sync button and
       * from settingssyncalert, 2 from the logout prompt. ClearPreferences resets it to 0.
       */
      private int syncflag = 0;
      private long insert_products;
      private long insert_customers;
      private String TAG = "ServerSettings";
      /**
       * SOAP wrapper used for ValidateSettings, GetProducts and GetAccounts, created once per
       * onCreate.
       */
      private NewWebServiceCall NewserviceCall = null;
      /**
       * The latest SOAP responses, plus scratch objects that both parse methods overwrite for each
       * record and property.
       */
      private SoapObject responseGetAsmAccounts, responseGetAsmProducts,so1,so2;
      private Object obj1;
      /**
       * Per-page buffers: a parse method appends one DbInsertion per record, and getproducts or
       * getAccounts inserts them and then clears the list.
       */
      public List<Object> list_getAsmAccounts	= new ArrayList<Object>();
      public List<Object> list_getAsmProducts	= new ArrayList<Object>();
	/**
	 * Name of the shared preferences file that this activity and its static helpers all read and
	 * write.
	 */
	private static final String PREFENCES_FILE = "loginPrefences";
	private PropertyInfo pi;
      private ImageView btn_sync;
      private ProgressDialog p=null;

      // shows the result of the product/customer sync threads
      Handler handler = new Handler() {
    	  @Override
    	  public void handleMessage(Message msg) {
    		  // A no-argument Handler binds to the looper of the thread that builds the activity,
    		  // so errorAlert runs there and may show a dialog. Only the SOAP-based product and
    		  // customer threads send to it.
    		  Bundle b = msg.getData();
    		  String key = b.getString("syncReturnValue");
    		  // A non-empty status such as "Customer Sync Completed" is shown as an Information
    		  // dialog; an empty one is only logged.
    		  if(!key.equals("")){
    			  errorAlert(key);
    		  }
    		  else{
    			  Log.i(TAG, "Thread retruns Empty value");
    		  }
    	  }
      };
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
    	  // The whole setup sits in one try block. If any step throws, the exception is printed
    	  // and every listener after that step stays unattached.
    	  try{  
    		  super.onCreate(savedInstanceState);   
    		  setContentView(R.layout.serversettings);
    		  NewserviceCall = new NewWebServiceCall();
    		  bundle_ss = getIntent().getExtras();
    	
    		  // Permitting everything turns off the main-thread network check. DoUpdate's
    		  // ValidateSettings call and the sync-data click's ServerReplied call both run on the
    		  // UI thread.
    		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		  StrictMode.setThreadPolicy(policy);
    		  
    		  btn_demo = (Button)findViewById(R.id.ss_btn_demo);
    		  btn_back = (ImageView)findViewById(R.id.ss_btn_back);
    		  btn_sync = (ImageView)findViewById(R.id.ss_btn_sync);
    		  btn_logout = (Button)findViewById(R.id.ss_btn_lgout);
    		  btn_update = (Button)findViewById(R.id.ss_btn_update);
    		  btn_syncProduct = (Button)findViewById(R.id.ss_btn_products);
    		  btn_syncCustomer = (Button)findViewById(R.id.ss_btn_customers);
    		  btn_reset = (Button)findViewById(R.id.ss_btn_reset);
    		  ss_cb_offlinedata = (TextView)findViewById(R.id.ss_cb_offlinedata);
    		  ss_cb_images = (TextView)findViewById(R.id.ss_cb_images);
    		  ss_cb_thumbnails = (TextView)findViewById(R.id.ss_cb_thumbnails);
    		  ss_cb_other = (TextView)findViewById(R.id.ss_cb_other);
    		  
    		  ss_ll_syncs = (LinearLayout)findViewById(R.id.ss_ll_syncs);
    		  webserverName = (EditText)findViewById(R.id.edt_webserverid);
    		  unit_id = (TextView)findViewById(R.id.unit_id);
    		  unitID = (EditText)findViewById(R.id.edt_unitid);
    		  // Kept for the connectivity checks made by logout, the product and customer syncs,
    		  // and DoUpdate.
    		  connection = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    		  Button synDocsBtn = (Button)findViewById(R.id.sync_eforms);
    		  synDocsBtn.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					// Starts the document sync with this activity and a null second argument.
					Sync.SyncDisplayingProgress(ServerSettings.this,null);
				} 
    		  });
    		  
    		  Button tagsSyncBtn = (Button)findViewById(R.id.ss_btn_synctags);
    		  tagsSyncBtn.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					// Execute returns null when the tag sync completes, or the throwable's message
					// when it fails; the OnPost callback ignores that value.
					SyncDialog.Exec(
           	       	   ServerSettings.this,
           	       	   new SyncDialog.Operation<String>() {
           	       		   public String Execute() {
           	       			   String result;
           	       			   try {
           	       				   com.ie.dpsystems.tags.sync.Sync.Execute(ServerSettings.this);
           	       				   result = null;
           	       			   } catch (Throwable ex) {
           	       				   result = ex.getMessage();
           	       			   }
           	       			   return result;
           	       		   }
           	       	   },
           	       	   new SyncDialog.OnPost<String>() {
						@Override
						public void OnPostExecution(String returnValue) {
						}
           	       	   }
           	       );} 
    		  });
    		  
    		  // Worker threads and InputBox helpers fetch their context through _global; DoUpdate
    		  // later replaces it with the application context.
    		  _global.SetContext(getBaseContext());
    		  
    		  
    		  TelephonyManager deviceID = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    		  // Prefills the unit ID with the telephony device ID. A stored settings row
    		  // overwrites it a few lines below.
    		  unitID.setText(getDeviceID(deviceID));
    		  this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    		  // "progressdialog" is used by the product/customer sync, "p" by "sync data"
    		  progressdialog = new ProgressDialog(ServerSettings.this);
    		  progressdialog.setCancelable(false);
    		  progressdialog.setCanceledOnTouchOutside(false);
    		  progressdialog.setMessage("Syncing, Please wait ..");
    		  progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		  progressdialog.setProgress(0);
    		  progressdialog.setMax(100);
    		
    		  p = new ProgressDialog(ServerSettings.this);
    		  DBAdapter_DPSystems db = new DBAdapter_DPSystems(this);
    		  db.open();
    		  
    		  // The first column of countsettings is tested as a row count. With a stored row, its
    		  // values fill the fields and back is shown; without one, back is hidden as well.
    		  // Both branches hide sync, logout and the product and customer buttons.
    		  Cursor countSettingsvalues = db.countsettings();
    		  countSettingsvalues.moveToFirst();
    		  if(countSettingsvalues.getInt(0)!=0){
    			  Cursor c = db.getallsettingvalues();
    			  c.moveToFirst();
    			  w_name = c.getString(c.getColumnIndexOrThrow("WebServerName"));
    			  u_id = c.getString(c.getColumnIndexOrThrow("UnitID"));
    			  u_name = c.getString(c.getColumnIndexOrThrow("UserName"));
    			  webserverName.setText(w_name);
    			  unitID.setText(u_id);
    			  btn_back.setVisibility(Button.VISIBLE);
    			  btn_sync.setVisibility(Button.INVISIBLE);
    			  btn_logout.setVisibility(Button.INVISIBLE);
    			  btn_syncCustomer.setVisibility(Button.INVISIBLE);
    			  btn_syncProduct.setVisibility(Button.INVISIBLE);
    			  c.close();
    		  }
    		  else{
    			  btn_back.setVisibility(Button.INVISIBLE);
    			  btn_sync.setVisibility(Button.INVISIBLE);
    			  btn_logout.setVisibility(Button.INVISIBLE);
    			  btn_syncCustomer.setVisibility(Button.INVISIBLE);
    			  btn_syncProduct.setVisibility(Button.INVISIBLE);
    		  }
    		  countSettingsvalues.close();

    		  // Appends the APK build timestamp to the Unit ID label.
    		  unit_id.setText("Unit ID     (apk build: "+ Image.GetApkBuildTimeStamp(getBaseContext()) +")");
    		  // A launch with extras saves the caller name and list values to preferences. A later
    		  // launch without extras reads them back from there instead.
    		  if(bundle_ss!=null){
    			  cls_param =  bundle_ss.getString("current_cls");
    			  SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    			  SharedPreferences.Editor editor = loginPrefrences.edit();
    			  editor.putString("classname", TAG);
    			  editor.putString("cls_param", cls_param);
    			  editor.commit();
    			  // Sync, logout and the product and customer buttons become visible only when the
    			  // caller is OpenCalls, IndividualCallsList or Synchronize.
    			  if(cls_param.equals("OpenCalls")||cls_param.equals("IndividualCallsList")||(cls_param.equals("Synchronize"))){
    				  btn_sync.setVisibility(Button.VISIBLE);
    				  btn_logout.setVisibility(Button.VISIBLE);
    				  btn_syncCustomer.setVisibility(Button.VISIBLE);
    				  btn_syncProduct.setVisibility(Button.VISIBLE);
    			  }
    			  // mBackFlag only matters for a Synchronize caller: back goes to the open-calls
    			  // groups on 1 and to the individual calls list on 2.
    			  ClassVariables.mBackFlag = loginPrefrences.getInt("ClassVariables.mBackFlag", 0);
    			  listvalue_ss =  bundle_ss.getString("listvalues");
    			  listtype_ss = bundle_ss.getInt("listtypeID");
    			  editor.putString("classname", TAG);
    			  editor.putString("typename", listvalue_ss);
    			  editor.putInt("typeid", listtype_ss);
    			  editor.commit();
    		  }
    		  else{
    			  SharedPreferences getpreferences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    			  getpreferences.getString("classname", "");
    			  cls_param = getpreferences.getString("cls_param", "");
    			  if(cls_param.equals("OpenCalls")||cls_param.equals("IndividualCallsList")||(cls_param.equals("Synchronize"))){
    				  btn_sync.setVisibility(Button.VISIBLE);
    				  btn_logout.setVisibility(Button.VISIBLE);
    				  btn_syncCustomer.setVisibility(Button.VISIBLE);
    				  btn_syncProduct.setVisibility(Button.VISIBLE);
    			  }
    			  ClassVariables.mBackFlag = getpreferences.getInt("ClassVariables.mBackFlag", 0);
    			  SharedPreferences getpreferences1 = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    			  listvalue_ss = getpreferences1.getString("typename", "");
    			  listtype_ss = getpreferences1.getInt("typeid", 0);
    		  }
    		  
    		  
    		  Button btn_print_settings= (Button)findViewById(R.id.ss_btn_print_settings);
    		  btn_print_settings.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  // Opens the print settings screen in the Preferences activity.
    				  Intent intent = new Intent(ServerSettings.this,Preferences.class);
    				  startActivity(intent);
    			  }
    		  });
    		  
    		  Button ss_btn_test_stuff = (Button)findViewById(R.id.ss_btn_test_stuff);
    		  // A developer's upload test: it empties the pending uploads (ElementsAttachments) and
    		  // posts a fixed file, so it is not shown to the user.
    		  ss_btn_test_stuff.setVisibility(Button.GONE);
    		  ss_btn_test_stuff.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  String sREGEX = "DELETE FROM ElementsAttachments WHERE id <> -1";
    				  InputBox.SqlRun(sREGEX);

    				  Date d = new Date();
    				  String  d2 = InputBox.Date2YYYY_MM_DD_hh_mm_ss(d);
    				  Long dt = InputBox.DateTime2Epoc(d2);

    				  Image  im = new Image();
    				  im.new UserCredentialsDTO();
    				  Image.UserCredentialsDTO UserCredentialsDTO = Image.GetUserCredentialsDTO();


    				  String AccountUniqueID="Cc1XXXXXXXX";
    				  String AttachmentType="Customer";
    				  int    DateAttachedEpoch= dt.intValue(); 
    				  int    DocumentCategoryId=0;
    				  String Comment="android test comment";
    				  String Memo="android test memo";

    				  File f =  Image.PublicFolder();
    				  String FileName=f.toString()+"/pImages/1.jpg" ;
    				  String TransferredFileName=new File (FileName).getName().toString();
    				  String guuid =  InputBox.GUID();
    				  byte[] filedataforpostingtoserver = InputBox.FileGet(FileName);
    				  UploadAttachmentMetadataDTO.PopulateClass(filedataforpostingtoserver,AccountUniqueID,AttachmentType,DateAttachedEpoch,
    						  DocumentCategoryId,Comment,Memo,UserCredentialsDTO,TransferredFileName,guuid);
    				  // The upload endpoint is the stored web server name with the
    				  // ReceiveAttachment path appended.
    				  String url1 = DocketHistory.GetWebServerName() + "/Service.asmx/ReceiveAttachment" ;
    				  String TagNoPassedInInt = "-1";
    				  String AttachmentUniqueID="Cc1XXXXXXXX";
    				  try{
    					  Toast.makeText(_global.GetContext(), "TEST POST METADATA SENT!", Toast.LENGTH_SHORT).show();
    					  UploadAttachmentMetadataDTO.PostImage2WebServiceWithJsonMetaData(TagNoPassedInInt,FileName,AccountUniqueID,AttachmentType,DocumentCategoryId,Comment,Memo,AttachmentUniqueID,guuid);

    				  }catch (Exception t){
    					  Toast.makeText(_global.GetContext(), t.toString(), Toast.LENGTH_SHORT).show();
    				  }
    			  }
    		  });
    		  
    		  
    		  //sync data
    		  Button btn_ss_btn_syncimages= (Button)findViewById(R.id.ss_btn_syncimages);
    		  // Returns false so the click and long-click handlers still receive the event. The
    		  // toast appears for each touch event, so one tap shows it more than once.
    		  btn_ss_btn_syncimages.setOnTouchListener(new View.OnTouchListener() {
    			  public boolean onTouch(View v, MotionEvent event) {
    				  Toast.makeText(ServerSettings.this, "syncing...", Toast.LENGTH_SHORT).show(); 
					return false;
    			  }
    		  });
    		  
    		  // Returning false leaves the long press unconsumed, so releasing the finger also
    		  // runs the click handler below.
    		  btn_ss_btn_syncimages.setOnLongClickListener(new View.OnLongClickListener() {
    			  @Override
    			  public boolean onLongClick(View v) {
    				  Runnable DoMeOnOkClicked = new Runnable()
    				  { 
    				  
    				  @Override
    				  public void run() 
    				  { 
    					  try 
    					  { 
    						  // InputBox.GV_Text holds the option picked in the list box. Yes
    						  // stores a fixed old timestamp under SyncLastEditTime, the same key
    						  // the images thread sets to the current time when it ends.
    						  if (InputBox.GV_Text.equals("Yes"))
    						  {
    							  PersistantData.Set("SyncLastEditTime","1970-08-31 12:45:59");
    						  }
    					  } 
    					  catch (Throwable e) 
    					  { 
    						  Log.d("UDF", e.toString()); 
    					  } 
    				  } 
    				  }; 
    				  // The list box offers Yes and No with No preselected, and runs
    				  // DoMeOnOkClicked after a choice.
    				  InputBox.ListBox(_global.GetContext(), "Get all images next 'sync data'? (use WIFI)", "No", "Yes|No|", DoMeOnOkClicked); 
    				  return false;
    			  }  
    		  });
    		  
    		  btn_ss_btn_syncimages.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  Log.d("WTF","syncing...");
    				  
    				  Context c = _global.GetContext();
    				  
    				  // Everything below needs the global context; when _global.context_fail is
    				  // set, the click does nothing.
    				  if(!_global.context_fail)
    				  {
    					  // Two gates come first: Wi-Fi or mobile data must be on, and the stored
    					  // server must reply. A failure at either gate shows a toast and nothing
    					  // runs.
    					  if (!(DocketHistory.WiFi_or_3GOn(c)))
    					  {
    						  Toast.makeText(c, "no data", Toast.LENGTH_LONG).show();
    					  }else
    					  {
    						 String webServiceNameToUse = DocketHistory.GetWebServerName();
		                	  if (!ABMCompanyInfo.ServerReplied(webServiceNameToUse,c))
		                	  {
		                		  Toast.makeText(c, "No Data !", Toast.LENGTH_LONG).show();
		                	  }
		                	  else 
		                	  {
		                		  // Fixed switches for each part of the batch. do_TestOneSync is
		                		  // false, so the block that would run only the new-customer sync
		                		  // is skipped.
		                		  boolean do_OffLineData=true;
		                		  boolean do_ImagesSync=true;
		                		  boolean do_GPSstampsSync=true;
		                		  boolean do_OtherDetails=true;
		                		  boolean do_AsmEngCodeAuto=true;

		                		  boolean do_NewCustomerSync=false;
		                		  boolean do_GetUserCompanyConfigurationAndroid=true;
		                		  boolean do_TestOneSync=false;
		                		  
		                		  
		                		  if (do_TestOneSync)
		                		  {
		                			  do_OffLineData=false;
			                		  do_ImagesSync=false;
			                		  do_GPSstampsSync=false;
			                		  do_OtherDetails=false;
			                		  do_AsmEngCodeAuto=false;
		                			  do_NewCustomerSync=true;
		                		  }
		                		  
		                		  
		                		  // True only when the offline, images, GPS and other-details
		                		  // switches are all on, which they are with these constants.
		                		  boolean do_AllthreadedSyncs;
		                		  
		                		  if(do_OffLineData && do_ImagesSync &&  do_GPSstampsSync && do_OtherDetails)
		                		  {
		                			  do_AllthreadedSyncs=true;
		                		  }else
		                		  {
		                			  do_AllthreadedSyncs=false;
		                		  }
		                		  
		                		  

		                		  Handler h = null;
		                		  Context context = null;
		                		  try
		                		  {
		                			  // The image upload runs synchronously on the UI thread
		                			  // before any download thread starts.
		                			  _global.PostAllImages2WebService();
		                		  }catch (Exception e)
		                		  {
		                			  // ignored, the remaining syncs still run
		                		  }
		                		  
		                		  if (do_AllthreadedSyncs)
		                		  {
			                    		  // Starts p with a maximum of 5 at position 0 and counts
			                    		  // one step immediately. Each background task below adds
			                    		  // its own steps when it finishes.
			                    		  InputBox.ProgressBarStart(p, "Sync Data...", 5, 0); 
			                    		  InputBox.ProgressIncrementAndAutoClose(p);			                    		  
		                		  }
		                		 
		                		  

		                		  // The flag is true, so control takes the do_OffLineData branch,
		                		  // which downloads on a separate thread.
		                		  boolean WhyWasAllOfflineSynctoggledWithImages_JustDotheSync = true;
		                		  if(!WhyWasAllOfflineSynctoggledWithImages_JustDotheSync)
		                		  {
		                			  try
		                			  {
		                				  
		                				  ss_cb_offlinedata.setBackgroundColor(c.getResources().getColor(android.R.color.holo_green_dark));
		                			  	  InputBox.ProgressIncrementAndAutoClose(p);
		                			  }catch (Throwable e)
		                			  {
		                				  Log.d("WTF", "problem GetAllOffLineDataFromWebServiceToSqLite");
		                			  }
		                				  
		                		  }
		                		  else if (do_OffLineData)
			                	  {
			                			  try
			                			  {
				                			  // Offline data download. The notification is shown
				                			  // through a post, the download runs on this worker
				                			  // thread, and a final post cancels the notification,
				                			  // turns the offline label green and counts a step.
				                			  Thread threadOffLineData = new Thread()
				                			  { 		                			  
				                			    @Override
				                			    public void run()
				                			    { 
				                			    	Context context = _global.GetContext();
				                			    	
				                    				// Views and notifications are touched only inside
				                    				// runnables posted to the UI handler, because this
				                    				// code runs on a worker thread.
				                    				getHandler().post(new Runnable() {
				                    	       	         @Override
				                    	       	         public void run() {
				                    	       	        	 Context context = _global.GetContext();
				                    	       	        	 SyncNotificationManager.ShowNotification(context);
				                    	       	         }
				                    	       	    	});
				                    			  OffLineData.GetAllOffLineDataFromWebServiceToSqLite(DocketHistory.GetWebServerName(),context);
				                			    	
				                    				getHandler().post(new Runnable() {
				                    	       	         @Override
				                    	       	         public void run() 
				                    	       	         {
				                    	       	        	 Context context = _global.GetContext();
				                    	       	        	 SyncNotificationManager.CancelNotification(context);
				                    	       	        	 ss_cb_offlinedata.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
				                    	    			  	 InputBox.ProgressIncrementAndAutoClose(p);
				                    	       	         }
				                    	       	    	});	                    	       	   		                			    	
				                			    }
				                			  };
				                			  threadOffLineData.start();
			                			  }catch (Throwable e)
			                			  {
			                				  Log.d("WTF", "problem GetAllOffLineDataFromWebServiceToSqLite");
			                			  }
		                			  
		                		  }
		                			  
		                		  if (do_ImagesSync)
		                		  {
		                			  try
		                			  {	
		                				  // Image download in two stages, each of which turns a
		                				  // label green and counts a step: product images first,
		                				  // then thumbnails for products that have an image but no
		                				  // thumbnail.
		                				  Thread threadWebServiceimages = new Thread()
				                			  { 		                			  
				                			    @Override
				                			    public void run()
				                			    { 
			                						Context WebServiceimagesContext = _global.GetContext();
				                			    	
				                    				getHandler().post(new Runnable() {
				                    	       	         @Override
				                    	       	         public void run() {
				                    	       	        	 Context context = _global.GetContext();
				                    	       	        	 SyncNotificationManager.ShowNotification(context);
				                    	       	         }
				                    	       	    	});
		                					
		                					InputBox.SqlRecordDTO[] s2 = null;
		                					// A zero SyncLastEditTime is passed directly to the
		                					// picture diff request.
		                					Long SyncLastEditTime = new Long(0);
		                					// Gets the list of product pictures to fetch, then
		                					// downloads them one at a time into SQLite.
		                					s2 = Image.GetProductsPictureDiffDTO(DocketHistory.GetWebServerName(),WebServiceimagesContext,ServerSettings.this,SyncLastEditTime);
		                					Image.GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures(DocketHistory.GetWebServerName(),WebServiceimagesContext,s2);

		                			    	
				                    				getHandler().post(new Runnable() {
				                    	       	         @Override
				                    	       	         public void run() 
				                    	       	         {
				                    	       	        	 Context context = _global.GetContext();
				                    	       	        	 ss_cb_images.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
				                    	    			  	 InputBox.ProgressIncrementAndAutoClose(p);
				                    	    			  	 SyncNotificationManager.ShowNotification(context);
				                    	       	         }
				                    	       	    	});

			                    						// Runs on the worker thread after the images post
			                    						// has been queued, so the images label can turn
			                    						// green before this step finishes.
			                    						Image.UpdateProductsWithImageButNothumb();
				                    	       	   		                			    	
				                    				getHandler().post(new Runnable() {
				                    	       	         @Override
				                    	       	         public void run() 
				                    	       	         {
				                    	       	        	 Context context = _global.GetContext();
				                    	       	        	 Date d = new Date();
				                    	       	        	 String yyyy_mm_dd_hh_mm_ss = InputBox.Date2YYYY_MM_DD_hh_mm_ss(d);
				                    	       	        	 // Once thumbnails are done, the current time is
				                    	       	        	 // stored as SyncLastEditTime in yyyy-mm-dd hh:mm:ss
				                    	       	        	 // text form.
				                    	       	        	 PersistantData.Set("SyncLastEditTime",yyyy_mm_dd_hh_mm_ss);
				                    	       	        	 
				                    	       	        	 SyncNotificationManager.CancelNotification(context);
				                    	       	        	 ss_cb_thumbnails.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
				                    	    			  	 InputBox.ProgressIncrementAndAutoClose(p);
				                    	       	         }
				                    	       	    	});		                					
                					                    }
				                			  };
				                			  threadWebServiceimages.start();
		                			  }catch (Throwable e)
		                			  {
		                				  Toast.makeText(c, "Webservice didn't provide images!", Toast.LENGTH_LONG).show();
		                				  Log.d("WTF", "problem WebService Images " + e.toString());
		                			  }
		                		  	  
		                		  }
		                		  
		                		  //GPS
		                		  
		                		  try
		                		  {
		                			  h = getHandler();
		                			  context = _global.GetContext();
		                			  // Runs on the UI thread. do_GPSstampsSync is passed in
		                			  // rather than tested here, together with the decor handler
		                			  // and p.
		                			  GpsStamp.Sync_GPS_STAMP(context,do_GPSstampsSync,h,p);		                			  
		                		  }catch (Throwable e)
		                		  {
		                			  Toast.makeText(c, "Webservice didn't GPS sync!", Toast.LENGTH_LONG).show();
		                			  Log.d("WTF", "problem WebService GPS sync " + e.toString());
		                		  }
		                		  

		                		  if (do_OtherDetails)
		                		  {
			                			  try
			                			  {
			                				  // Three tasks turn the same ss_cb_other label green:
			                				  // other details, company configuration and engineer
			                				  // codes. The label therefore turns green when the
			                				  // first of them finishes, not when all have
			                				  // finished.
			                				  Thread threadFeature2 = new Thread()
			                    			  { 		                			  
			                	        	 public void run() {
			                	        		_global.GetContext();
			                					 
			                	    			getHandler().post(new Runnable() {
			                	        	         @Override
			                	        	         public void run() {
			                	        	        	 Context context = _global.GetContext();
			                	        	        	 SyncNotificationManager.ShowNotification(context);
			                	        	         }
			                	        	    	});
			                	        		 
			                	        		// Fetches the company's other-details titles with a
			                	        		// true argument, on the worker thread.
			                	        		ABMCompanyInfo.GetABMCompanyInfo_OtherDetailsTitle(true);
			                	        		getHandler().post(new Runnable() {
			                		        		@Override
			                		        	    public void run() {
			                		        			Context context = _global.GetContext();
			                		        			SyncNotificationManager.CancelNotification(context);
			                			        		ss_cb_other.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
			                							InputBox.ProgressIncrementAndAutoClose(p);
			                		        		}
			                		    		});
			                	    		
			                                 }
			                	    	};
			                			  threadFeature2.start();
			                		  }catch(Exception e)
			                		  {
			                			  Log.d("WTF", "problem GetABMCompanyInfo_OtherDetailsTitle");
			                		  }
			                	      		                				  
		                		  }
		                		  
		                		  
		                		  
		                		  if (do_GetUserCompanyConfigurationAndroid)
		                		  {
			                			  try
			                			  {
			                				  Thread GetUserCompanyConfigurationAndroidThread = new Thread()
			                    			  { 		                			  
			                	        	 public void run() {
			                	        		Context contextY = _global.GetContext();
			                					 
			                	    			getHandler().post(new Runnable() {
			                	        	         @Override
			                	        	         public void run() {
			                	        	        	 Context context = _global.GetContext();
			                	        	        	 SyncNotificationManager.ShowNotification(context);
			                	        	         }
			                	        	    	});
			                	    			
			                	    			 boolean savelocally=true;
			                	    		     // Downloads the company configuration, saving it
			                	    		     // locally because savelocally is true.
			                	    		     Image.GetCompanyConfigurationWrapper(contextY,savelocally);
			                	        		
			                	        		getHandler().post(new Runnable() {
			                		        		@Override
			                		        	    public void run() {
			                		        			Context context = _global.GetContext();
			                		        			SyncNotificationManager.CancelNotification(context);
			                			        		ss_cb_other.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
			                							InputBox.ProgressIncrementAndAutoClose(p);
			                		        		}
			                		    		});
			                	    		
			                                 }
			                	    	};
			                			  GetUserCompanyConfigurationAndroidThread.start();
			                		  }catch(Exception e)
			                		  {
			                			  Log.d("WTF", "problem GetABMCompanyInfo_OtherDetailsTitle");
			                		  }
		                		  }		                		  
		                		  
		                		  if (do_NewCustomerSync)
		                		  {
			                			  try
			                			  {
			                				  // Only runs when do_NewCustomerSync is on. Its
			                				  // completion post cancels the notification but
			                				  // neither colours a label nor counts a progress
			                				  // step.
			                				  Thread NewCustomerSyncThread = new Thread()
			                    			  { 		                			  
			                	        	 public void run() {
			                	        		Context contextY = _global.GetContext();
			                					 
			                	    			getHandler().post(new Runnable() {
			                	        	         @Override
			                	        	         public void run() {
			                	        	        	 Context context = _global.GetContext();
			                	        	        	 SyncNotificationManager.ShowNotification(context);
			                	        	         }
			                	        	    	});
			                	    			
			                	    			CustomerDTOsync CustomerDTOsyncObject = new CustomerDTOsync();
			                	    			CustomerDTOsyncObject.DeviceSync_Customers(contextY);
			                	    			
			                	        		getHandler().post(new Runnable() {
			                		        		@Override
			                		        	    public void run() {
			                		        			Context context = _global.GetContext();
			                		        			SyncNotificationManager.CancelNotification(context);
			                		        		}
			                		    		});
			                	    		
			                                 }
			                	    	};
			                			  NewCustomerSyncThread.start();
			                		  }catch(Exception e)
			                		  {
			                			  Log.d("WTF", "problem GetABMCompanyInfo_OtherDetailsTitle");
			                		  }	
		                		  }
		                		  
		                		  
		                		  if (do_AsmEngCodeAuto)
		                		  {
			                			  try
			                			  {
			                				  Thread AsmEngCodeAutoSyncThreadObject = new Thread()
			                    			  { 		                			  
			                	        	 public void run() {
			                	        		Context AsmEngCodeAutoContext = _global.GetContext();
			                					 
			                	    			getHandler().post(new Runnable() {
			                	        	         @Override
			                	        	         public void run() {
			                	        	        	 Context context = _global.GetContext();
			                	        	        	 SyncNotificationManager.ShowNotification(context);
			                	        	         }
			                	        	    	});
			                	    			
			                	        		
			                	        		// Syncs the engineer code data on the worker thread,
			                	        		// then posts the label colour and a progress step.
			                	        		AsmEngCodeAuto ObjectInstance = new AsmEngCodeAuto();
			                	        		ObjectInstance.DeviceSync_AsmEngCodeAuto(AsmEngCodeAutoContext);
			                	        		
			                	        		getHandler().post(new Runnable() {
			                		        		@Override
			                		        	    public void run() {
			                		        			Context context = _global.GetContext();
			                		        			SyncNotificationManager.CancelNotification(context);
			                			        		ss_cb_other.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
			                							InputBox.ProgressIncrementAndAutoClose(p);
			                		        		}
			                		    		});
			                	    		
			                                 }
			                	    	};
			                			  AsmEngCodeAutoSyncThreadObject.start();
			                		  }catch(Exception e)
			                		  {
			                			  Log.d("WTF", "problem GetABMCompanyInfo_OtherDetailsTitle");
			                		  }	
		                		  }
		                		  
		                		  
		                		  // Runs right after the threads are started, not after they
		                		  // finish. Each thread shows and cancels the notification itself
		                		  // through its posted runnables.
		                		  SyncNotificationManager.CancelNotification(c);
		                	  }
    					  }
					  }

    			  }
    		  });
    		  
    		  // Confirms before switching to the demo server. On Yes, the server field is filled
    		  // with the demo address and DoUpdate runs with the clicked view, just as if Update
    		  // had been pressed.
    		  btn_demo.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  
    				  final View v2 = v;
    				  Runnable DoMeOnOkClicked = new Runnable()
    				  { 
    				  
    				  @Override
    				  public void run() 
    				  { 
    					  try 
    					  { 
    						  if (InputBox.GV_Text.equals("Yes"))
    						  {
    							  Toast.makeText(ServerSettings.this, "Attempting to connect to demo server!", Toast.LENGTH_LONG).show();       				  
						    	  webserverName.setText("http://203.0.113.10:8888");
						    	  DoUpdate(v2);
    						  }
    					  } 
    					  catch (Throwable e) 
    					  { 
    						  Log.d("UDF", e.toString()); 
    					  } 
    				  } 
    				  }; 
    				  InputBox.ListBox(ServerSettings.this, "Use demo system?", "Yes", "Yes|No|", DoMeOnOkClicked); 
			      }
    		  });
    		  
    		  btn_back.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  
    				  // finish() only schedules the close, so the startActivity calls below still
    				  // launch the destination.
    				  finish();
    				  // The destination depends on cls_param. The login page, open calls and the
    				  // individual list each have a branch; Synchronize uses mBackFlag. Any other
    				  // value, including an empty one, only closes this screen.
    				  if(cls_param.equals("CallsDueLoginPage")){
    					  // With no stored login row, the login page opens without user extras.
    					  // Otherwise the user name, internal-user flag and staff ID are read and
    					  // passed on. Preferences are cleared in both cases.
    					  Cursor c_getloginvalues = DBAdapter_DPSystems.getloginvalues();
    					  c_getloginvalues.moveToFirst();
    					  if (c_getloginvalues.getCount()==0){
    						  c_getloginvalues.close();
    						  ClearSharedPrefrence();
    						  Intent ss_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
    						  ss_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    						  startActivity(ss_intent);
    					  }
    					  else{
    						  username = c_getloginvalues.getString(c_getloginvalues.getColumnIndexOrThrow("UserName"));
    						  usertype = c_getloginvalues.getInt(c_getloginvalues.getColumnIndexOrThrow("InternalUser"));
    						  idstaff = c_getloginvalues.getString(c_getloginvalues.getColumnIndexOrThrow("IDStaff"));
    						  c_getloginvalues.close();
    						  ClearSharedPrefrence();
    						  Intent intent_ss = new Intent(ServerSettings.this, CallsDueLoginPage.class);
    						  intent_ss.putExtra("uName", username);
    						  intent_ss.putExtra("uType", usertype);
    						  intent_ss.putExtra("idStaff", idstaff);
    						  intent_ss.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    						  startActivity(intent_ss);
    					  }
    				  }else if(cls_param.equals("OpenCalls")){
    					  Intent intent_opencalls = new Intent(ServerSettings.this, OpenCallsGroupsActivity.class);
    					  intent_opencalls.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					  startActivity(intent_opencalls);
    				  }
    				  else if(cls_param.equals("IndividualCallsList")){
    					  Intent intent_indvl = new Intent(ServerSettings.this, IndividualCallsList.class);
    					  // The saved list name and type ID let the calls list reopen on the same
    					  // list.
    					  intent_indvl.putExtra("listvalues", listvalue_ss);
    					  intent_indvl.putExtra("listtypeID",listtype_ss);
    					  intent_indvl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					  startActivity(intent_indvl);
    				  }
    				  
    				  else if(cls_param.equals("Synchronize")){
    					  
    					  // Any mBackFlag other than 1 or 2 leaves only finish() in effect.
    					  if(ClassVariables.mBackFlag == 1){
    						  Intent intent_opencalls = new Intent(ServerSettings.this, OpenCallsGroupsActivity.class);
    						  intent_opencalls.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    						  startActivity(intent_opencalls);
    					  }else if(ClassVariables.mBackFlag == 2){
    						  Intent intent_indvl = new Intent(ServerSettings.this, IndividualCallsList.class);
    						  intent_indvl.putExtra("listvalues", listvalue_ss);
    						  intent_indvl.putExtra("listtypeID",listtype_ss);
    						  intent_indvl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    						  startActivity(intent_indvl);
    					  }
    					  
    				  }
    				  
    			  }
    		  });
    		  // ss_url and ss_unitid come from the stored settings. The product and customer syncs
    		  // use ss_url as the service address and compare ss_unitid with "debug".
    		  Cursor c_geturl = DBAdapter_DPSystems.getsettingsurl();
    		  if(c_geturl.getCount()!=0){
    			  ss_url = c_geturl.getString(c_geturl.getColumnIndexOrThrow("WebServerName"));
    			  ss_unitid = c_geturl.getString(c_geturl.getColumnIndexOrThrow("UnitID"));
    		  }
    		  c_geturl.close();
    		  btn_logout.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  
    				  // Counts pending rows in six outbound tables: call actions, resolutions,
    				  // statuses, attachments, call products and action other details.
    				  Cursor c_ica = DBAdapter_DPSystems.getInsertCallAction();
    				  rc_ica = c_ica.getCount();
    				  c_ica.close();
    				  Cursor c_scr = DBAdapter_DPSystems.getSetCallResolution();
    				  rc_scr = c_scr.getCount();
    				  c_scr.close();
    				  Cursor c_scs = DBAdapter_DPSystems.getSetCallStatus();
    				  rc_scs = c_scs.getCount();
    				  c_scs.close();
    				  Cursor c_ua = DBAdapter_DPSystems.getUpdateAttachments();
    				  rc_ua = c_ua.getCount();
    				  c_ua.close();
    				  Cursor c_uca = DBAdapter_DPSystems.getUpdateCallsProducts();
    				  rc_uca = c_uca.getCount();
    				  c_uca.close();
    				  Cursor c_uaaod = DBAdapter_DPSystems.getASMActionOtherDetails();
    				  rc_uaaod = c_uaaod.getCount();
    				  c_uaaod.close();
    				  
    				  // With nothing pending, the logout confirmation is shown. Any pending row
    				  // leads to syncalert whatever the network state: inside the else branch, the
    				  // repeated all-zero test is false because the outer test already failed.
    				  if(rc_ica==0&&rc_scr==0&&rc_scs==0&&rc_ua==0&&rc_uca==0&&rc_uaaod==0){
    					  logoutalert();
    				  }
    				  else{
    					  if(connection.getActiveNetworkInfo()!=null&&connection.getActiveNetworkInfo().isAvailable()&&connection.getActiveNetworkInfo().isConnected()){
    						  syncalert();
    					  }
    					  else{
    						  if(rc_ica==0&&rc_scr==0&&rc_scs==0&&rc_ua==0&&rc_uca==0&&rc_uaaod==0){
    							 logoutalert(); 
    						  }
    						  else{
    							  syncalert();
    						  }
    					  }
    				  }
    			  }
    		  });
    		  // Stores syncflag 1 and opens Synchronize with this class name and the list extras.
    		  // Unlike syncalert, it does not set FLAG_ACTIVITY_CLEAR_TOP.
    		  btn_sync.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  cur_cls = current_cls.getSimpleName();
    				  syncflag =1;
    				  SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    				  SharedPreferences.Editor editor = loginPrefrences.edit();
    				  editor.putInt("syncflag", syncflag);
    				  editor.commit();
    				  Intent sync_intent = new Intent(ServerSettings.this, Synchronize.class);
    				  sync_intent.putExtra("current_cls", cur_cls);
    				  sync_intent.putExtra("listvalues", listvalue_ss);
    				  sync_intent.putExtra("listtypeID",listtype_ss);
    				  startActivity(sync_intent);
    			  }
    		  });
    		  btn_update.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  DoUpdate(v);
    			  }
    		  });
    		  btn_reset.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  // Reset only happens after the Warning dialog is confirmed.
    				  alertReset();
    			  }
    		  });
    		  btn_syncProduct.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  if(connection.getActiveNetworkInfo()!=null&&connection.getActiveNetworkInfo().isAvailable()&&connection.getActiveNetworkInfo().isConnected()){
    					  // Starts progressdialog with a maximum of 1000. With a "debug" unit ID,
    					  // an extra dialog names the web service being called.
    					  InputBox.ProgressBarStart(progressdialog, "Syncing Products....", 1000, 0);
    					  if(ss_unitid.equalsIgnoreCase("debug")){
    						  debugAlert("GetProducts");
    					  }
    					  Thread syncThread;
    					  // Image.Use_Product_Sync_2 picks the path: the JSON DTO sync, or the
    					  // paged SOAP loop further down.
    					  boolean SyncProductsUsingNewJSON =  Image.Use_Product_Sync_2();
    					  if (SyncProductsUsingNewJSON)
    					  {
    						  // The JSON path passes progressdialog to ProductDTOsync for
    						  // progress. The progress bar is stopped after the try block whether
    						  // or not the sync threw.
    						  syncThread = new Thread(new Runnable() {
            					  public void run() {
            						  try {
            							  Context c = getApplicationContext();
    		      						  
            							  ProductDTOsync ProductDTOsyncLocalVar = new ProductDTOsync();
            							  ProductDTOsyncLocalVar.DeviceSync_Products_ShowProgress(c,progressdialog);
    					                  
            							getHandler().post(new Runnable() {
		                					  public void run() {
		                						Context c = getApplicationContext(); 
		                						SyncNotificationManager.CancelNotification(c);
		                					  }
                						});
            						  } 
            						  catch (Exception e1)
            						  {
            							  e1.printStackTrace();
            						  }
            						  InputBox.ProgressBarStop(progressdialog);
            	        		  }
            				  });	
    					  }
    					  else
    					  {
    						  syncThread = new Thread(new Runnable() {
    							  public void run() {
    								  try {
    									  // Before downloading, SyncLastEditTime is reset to a
    									  // fixed old timestamp and the product table is emptied.
    									  PersistantData.Set("SyncLastEditTime","1970-08-31 12:45:59");
		               			          DBAdapter_DPSystems.truncateproducts();
		               			          int pageNo = 1;                  	
		               			          // Pages of 50 starting at page 1, with the page number
		               			          // as the dialog progress. A completed page returns
		               			          // "Products Sync Completed", which is non-empty, so the
		               			          // loop asks for the next page. It stops only when
		               			          // getproducts returns "", which happens only when no
		               			          // response object is left. Example: pages 1 and 2 insert
		               			          // rows, page 3 gets no response, and the loop ends with
		               			          // pageNo at 4.
		               			          do {
												progressdialog.setProgress(pageNo);
		               			        	  	int rowPerPage = 50;
		               			        	  	syncRtnValue = getproducts(ss_url,pageNo,rowPerPage);
		                					  	pageNo++;
		               			          } while (!syncRtnValue.equals(""));
											  
		               			          
		               			          // The loop can only exit on "", so this test always
		               			          // holds and the message becomes "Product Sync
		               			          // Completed".
		               			          if (syncRtnValue.equals(""))
		               			          {
		               			        	syncRtnValue = "Product Sync Completed";
		               			          }
		               			          
		               			          
		               			          try
		               			          {
		               			        	  // Special prices are synced after products. A
		               			        	  // failure is rethrown as a RuntimeException, which
		               			        	  // the catch below takes, so no message reaches the
		               			        	  // handler; the dialog is still dismissed.
		               			        	  SpecialPricesSync.Sync(ss_url,getApplicationContext());
		               			          }catch (Throwable t)
		               			          {
		               			        	throw new RuntimeException(t);
		               			          }			               			          
							  			  // The handler reads only "syncReturnValue";
							  			  // "functionname" travels in the bundle but nothing shown
							  			  // here reads it.
							  			  Message msg = new Message();
										  // create a bundle object.
										  Bundle b = new Bundle();
										  //This string data is passed to the bundle object
										  b.putString("syncReturnValue", syncRtnValue);
										  b.putString("functionname", "GetProducts"); 
										  // passing bundle object to the message
										  msg.setData(b);
										  // handler handles the message passes to it.
										  handler.sendMessage(msg);								  
    								  } 
    								  catch (Exception e1) {
    									  e1.printStackTrace();
    									  syncRtnValue = e1.getMessage();
    								  }
    								  progressdialog.dismiss();
    							  }
    						  });				
    					}
						if (SyncProductsUsingNewJSON)
						{
							Toast.makeText(getApplicationContext(), "Syncing Products...", Toast.LENGTH_LONG).show();
						}
						syncThread.start();
    				  }
    				  else{
    					  Toast.makeText(getApplicationContext(),"No Network Connectivity", Toast.LENGTH_SHORT).show();
    				  }
    			  }
    		  });
    		  btn_syncCustomer.setOnClickListener(new View.OnClickListener() {
    			  @Override
    			  public void onClick(View v) {
    				  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    				  if(connection.getActiveNetworkInfo()!=null&&connection.getActiveNetworkInfo().isAvailable()&&connection.getActiveNetworkInfo().isConnected()){
    					  InputBox.ProgressBarStart(progressdialog, "Syncing Customers....", 1000, 0);
    					  if(ss_unitid.equalsIgnoreCase("debug")){
    						  debugAlert("GetAccounts");
    					  }
    					  Thread syncThread;
    					  
    					  // Image.Use_Customer_Sync_2 picks the JSON DTO path or the paged SOAP
    					  // loop.
    					  boolean SyncCustomersUsingNewJSON =  Image.Use_Customer_Sync_2();
    					  if (SyncCustomersUsingNewJSON)
    					  {
    						  syncThread = new Thread(new Runnable() {
            					  public void run() {
            						  try {
            							  Context c = getApplicationContext();
    		      						  
            							  CustomerDTOsync CustomerDTOsync1 = new CustomerDTOsync();
            							  CustomerDTOsync1.DeviceSync_Customers_ShowProgress(c,progressdialog);
    					                  
            							getHandler().post(new Runnable() {
		                					  public void run() {
		                						Context c = getApplicationContext(); 
		                						SyncNotificationManager.CancelNotification(c);
		                					  }
                						});
            						  } 
            						  catch (Exception e1)
            						  {
            							  e1.printStackTrace();
            						  }
            						  // On the JSON path the dialog is dismissed, and then
            						  // ProgressBarStop is also called on it.
            						  progressdialog.dismiss();
	            					  InputBox.ProgressBarStop(progressdialog);
            	        		  }
            				  });	
    					  }
    					  else
    					  {
    						  syncThread = new Thread(new Runnable() {
    							  public void run() {
    								  try { 
    									  
    									  Long max=Runtime.getRuntime().maxMemory();
						               	  Long total=Runtime.getRuntime().totalMemory();
						               	  Long free=Runtime.getRuntime().freeMemory();
    									  
		               			          // Unlike the product path, this leaves SyncLastEditTime
		               			          // alone and syncs no special prices. It only empties the
		               			          // customer table before paging.
		               			          DBAdapter_DPSystems.truncatecustomers();
		               			          int pageNo = 1;                  	
		               			          // Same paging as products: 50 rows per page from page 1,
		               			          // stopping when getAccounts returns "", that is, when no
		               			          // response is left.
		               			          do {
												progressdialog.setProgress(pageNo);
		               			        	  	int rowPerPage = 50;
		               			        	  	syncRtnValue = getAccounts(ss_url,pageNo,rowPerPage);
		                					  	pageNo++;
		               			          } while (!syncRtnValue.equals(""));
											  
		               			          if (syncRtnValue.equals("")){
		               			        	  syncRtnValue = "Customer Sync Completed";
		               			          }
		               			          
							  			  Message msg = new Message();
										  // create a bundle object.
										  Bundle b = new Bundle();
										  //This string data is passed to the bundle object
										  b.putString("syncReturnValue", syncRtnValue);
										  b.putString("functionname", "GetAccounts"); 
										  // passing bundle object to the message
										  msg.setData(b);
										  // handler handles the message passes to it.
										  handler.sendMessage(msg);
									 
								  } 
								  catch (Exception e1) {
									  e1.printStackTrace();
								  }
								  progressdialog.dismiss();
							  }
						  });
    					  }
						if (SyncCustomersUsingNewJSON)
						{
							Toast.makeText(getApplicationContext(), "Syncing Customers...", Toast.LENGTH_LONG).show();
						}
						  
						  syncThread.start();
    				  }
    				  else{
    					  Toast.makeText(getApplicationContext(),"No Network Connectivity", Toast.LENGTH_SHORT).show();
    				  }
    			  }
    		  });
    	  }        
    	  catch(Exception e){
    		  e.printStackTrace();
    	  }
      }
      
      /**
       * Validates the typed server address and saves it. It sends the user to the login page after
       * the stored data has been kept or reset. It stops early on empty fields, no network, a
       * failed validation or pending outbound rows.
       */
      private void DoUpdate(View v) {
    	  
    	  try {
    		  _global.SetContext(getApplicationContext());
    		  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    		  Wname = webserverName.getText().toString().toLowerCase();
    		  Wname=Wname.replace("\r","");
    		  
    		  Unitid = unitID.getText().toString();
    		  // When either field is empty, validate() shows its alert and returns false, so
    		  // nothing further happens.
    		  if(Wname.equals("")||Unitid.equals("")){
    			  flag_fieldvalidation = validate();
    		  }
    		  else{
    			  flag_fieldvalidation = true;
    		  }
    		  if(flag_fieldvalidation){
    			  if(connection.getActiveNetworkInfo()!=null&&connection.getActiveNetworkInfo().isAvailable()&&connection.getActiveNetworkInfo().isConnected()){
    				  // An earlier update's answer must not stand for this URL when the call throws.
    				  responseValidateSettings = null;
    				  try{
    					  responseValidateSettings = NewserviceCall.ValidateSettings(Wname);
    				  }catch(Exception e){
    					  Log.d("WTF",e.toString());
    					  flag_urlvalidation = false;
    					  if(Wname.indexOf("\r") !=-1){
    						  Toast.makeText(getApplicationContext(),"Invalid [CR] char in URL!", Toast.LENGTH_SHORT).show();
    					  }else{
    						  String url = Wname;
    						    if (!url.startsWith("http://") && !url.startsWith("https://"))
    						        url = "http://" + url;
    						      Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    						      startActivity(browserIntent);
    						      //TOAST
    						      Toast.makeText(getApplicationContext(),"CANNOT CONNECT to URL!", Toast.LENGTH_LONG).show();
    						      //AlertBox
    						      urlValidateAlert();
    						      
    					  }
    				  }
    				  //check "ValidateSettings"
    				  if(responseValidateSettings!=null){
    					  // Only a reply equal to "True", ignoring case, counts as validated; any
    					  // other text is shown in a toast.
    					  if(responseValidateSettings.equalsIgnoreCase("True")){
    						  flag_urlvalidation = true;
    						  urlValidated();
    					  }
    					  else{
    						  flag_urlvalidation = false;
    						  Toast.makeText(getApplicationContext(),"responseValidateSettings = "+responseValidateSettings, Toast.LENGTH_SHORT).show();
    						  urlValidateAlert();
    						  Log.d("WTF","validate settings fail!");
    					  }
    				  }
    			  }
    			  else{
    				  flag_urlvalidation = false;
    				  networkalert();
    				  Log.d("WTF","url validate fail!");
    			  }
    			  if(flag_urlvalidation){
    				  if(Unitid.equalsIgnoreCase("debug")){
    					  debugAlert("ValidateSettings");
    				  }
    				  // Only resolutions, statuses, attachments and call products are checked
    				  // here; the logout button also checks call actions and other details.
    				  Cursor c_scr = DBAdapter_DPSystems.getSetCallResolution();
    				  rc_scr = c_scr.getCount();
    				  c_scr.close();
    				  Cursor c_scs = DBAdapter_DPSystems.getSetCallStatus();
    				  rc_scs = c_scs.getCount();
    				  c_scs.close();
    				  Cursor c_ua = DBAdapter_DPSystems.getUpdateAttachments();
    				  rc_ua = c_ua.getCount();
    				  c_ua.close();
    				  Cursor c_uca = DBAdapter_DPSystems.getUpdateCallsProducts();
    				  rc_uca = c_uca.getCount();
    				  c_uca.close();
    				  
    				  // With nothing pending, the stored address decides how much to wipe. In
    				  // every case the new settings are inserted, preferences are cleared, this
    				  // screen closes and the login page opens.
    				  if(rc_scr==0&&rc_scs==0&&rc_ua==0&&rc_uca==0){
    					  Cursor c_geturl = DBAdapter_DPSystems.getsettingsurl();
    					  if(c_geturl.getCount()!=0){
    						  ss_url = c_geturl.getString(c_geturl.getColumnIndexOrThrow("WebServerName"));
    						  ss_unitid = c_geturl.getString(c_geturl.getColumnIndexOrThrow("UnitID"));
    						  c_geturl.close();
    						  // The stored address came from an earlier lower-cased entry, so a
    						  // plain equals with the new lower-cased value is enough.
    						  if(ss_url.equals(Wname)){
    							  //if same url then skip reset database
    							  DBAdapter_DPSystems.deletedbitems();
    							  // Same address: only deletedbitems runs before the insert, so
    							  // products, customers, attachments and login details stay.
    							  insertSettingsItems = DBAdapter_DPSystems.insertsettings(Wname, Unitid);
    							  ClearSharedPrefrence();
    							  Intent update_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
    							  finish();
    							  startActivity(update_intent);
    						  }else{
							     // New address: logout is registered and login details are
							     // removed. The database is reset, attachments are deleted, and
							     // the product and customer tables are emptied before the new
							     // settings are stored.
							     ConnectionsManager.RegisterLogOut(getApplicationContext());
							     DBAdapter_DPSystems.deletelogin_details();
    							  //reset database
    							  DBAdapter_DPSystems.deletedbitems();
    							  DBAdapter_DPSystems.resetdb();  
						          AttachmentsManager.RemoveAllAttachments(this);
                                  DBAdapter_DPSystems.truncateproducts();
                                  DBAdapter_DPSystems.truncatecustomers();
														
    							  insertSettingsItems = DBAdapter_DPSystems.insertsettings(Wname, Unitid);
    							  ClearSharedPrefrence();
    							  Intent update_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
    							  finish();
    							  startActivity(update_intent);
    						  }
    					  }else{
    						  // No stored settings: logout is registered, the database is reset
    						  // and attachments are removed. Unlike a changed address, login
    						  // details and the product and customer tables are not touched here.
    						  ConnectionsManager.RegisterLogOut(getApplicationContext());
    						  c_geturl.close();
    						  //reset database
							  DBAdapter_DPSystems.deletedbitems();
							  DBAdapter_DPSystems.resetdb(); 
							  AttachmentsManager.RemoveAllAttachments(this);
							  insertSettingsItems = DBAdapter_DPSystems.insertsettings(Wname, Unitid);
							  ClearSharedPrefrence();
							  Intent update_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
							  finish();
							  startActivity(update_intent);
    					  }
    					  
    				  }
    				  else{
    					  // A user who came from the login page gets a prompt pointing to login.
    					  // Anyone else gets the prompt that opens Synchronize.
    					  if(cls_param.equals("CallsDueLoginPage")){
    						  String msg = "Sync before you update the web server id. To sync please login";
    						  settingssyncalertlogin(msg);
    					  }else{
    						  String msg = "Sync before you update the web server id";
    						  settingssyncalert(msg);
    					  }
    				  }
    			  }
    		  }
    	  }
    	  catch(Exception e){
    		  e.printStackTrace();
    	  }
      }
      
      /**
       * The decor view's handler, which the worker threads post UI work to. Android's
       * View.getHandler returns it only while the view is attached to a window.
       */
      protected Handler getHandler() {
		  return this.getWindow().getDecorView().getHandler();
      }
      
      /**
       * The lifecycle overrides from here on only call the superclass.
       */
      public void onStart()
	  {
	        super.onStart();
	  }
	    
	  public void onResume()
	  {
	        super.onResume();
	  }
	    
	  public void onRestart()
	  {
	        super.onRestart();
	  }
	    
	  public void onPause()
	  {
	        super.onPause();
	  }
	    
	  public void onStop()
	  {
	        super.onStop();
	  }
	    
	  public void onDestroy()
	  {
	        super.onDestroy();
	  }
	    
	  public void onSaveInstanceState(Bundle outState)
	  {
	        super.onSaveInstanceState(outState);
	  }
	    
	  public void onRestoreInstanceState(Bundle savedInstanceState)
	  {
	        super.onRestoreInstanceState(savedInstanceState);
	  }
      
      /** sync products */
      
	private String getproducts(String ssurl, int pageNo, int rowPerPage ) {
    // Fetches one product page over SOAP and inserts its rows. It returns "" when no response is
    // left, "Products Sync Completed" after inserting, or the database message when parsing
    // reported a problem. Only "" ends the caller's loop.
    String rtnValue;
    rtnValue="";
		try{
			responseGetAsmProducts = NewserviceCall.GetProducts(ssurl, pageNo, rowPerPage );			
		}
		
		catch(Exception e){
			// A failed page ends the paging loop like an empty one, instead of reinserting the
			// previous page's response that this field still holds.
			responseGetAsmProducts = null;
			e.printStackTrace();
		}
		// If GetProducts returns null without throwing, the result is "" and the caller's loop
		// ends the same way it does after an exception.
		if (responseGetAsmProducts!=null) {
				try{
					parseGetAsmProductsReturnValue = parseGetProducts(responseGetAsmProducts);
				}
				catch(Exception e){
					parseGetAsmProductsReturnValue =false;
					e.printStackTrace();
				}
				if(parseGetAsmProductsReturnValue){
					new DecimalFormat();
	        		int l;
					for(l=0;l<list_getAsmProducts.size();l++){
					DbInsertion insertObj3 = (DbInsertion)list_getAsmProducts.get(l);   
					try
					{
					// Numeric fields go through Double.parseDouble or Integer.parseInt, so a
					// missing or non-numeric value throws. The rethrow below carries it out of
					// getproducts to the thread's catch, which ends the loop without sending any
					// message.
					insert_products = DBAdapter_DPSystems.insertproducts(insertObj3.asmProductsUniqueId_, insertObj3.asmProductsProductCode_, insertObj3.asmProductsProductTitle_, 
							insertObj3.asmProductsBarCode_, insertObj3.asmProductsStatus_,
							insertObj3.asmProductsPrice11_,insertObj3.asmProductsPrice12_,insertObj3.asmProductsPrice13_,insertObj3.asmProductsPrice14_,insertObj3.asmProductsPrice15_,
							insertObj3.asmProductsPrice16_,insertObj3.asmProductsPrice17_,insertObj3.asmProductsPrice18_,
							insertObj3.asmCallsProductsTaxName, insertObj3.asmCallsProductsSalesUnit1, Double.parseDouble(insertObj3.asmCallsProductsRatioUnit1),
							Double.parseDouble(insertObj3.asmCallsProductsTaxRate), insertObj3.asmCallsProductsPriceScaleNames, 	Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale1ExcTax),
							Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale2ExcTax), Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale3ExcTax), 
							Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale4ExcTax), Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale5ExcTax), 
							Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale6ExcTax), Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale7ExcTax),
							Double.parseDouble(insertObj3.asmCallsProductsLocalPriceScale8ExcTax), insertObj3.asmProductsNotes_,
							Integer.parseInt(insertObj3.asmCallsProductsGroupNo), insertObj3.asmCallsProductsCategory);
					}
					catch(Throwable t)
					{
						throw t; 
					}
					}
					// The buffer is emptied only after a successful parse and insert, ready for
					// the next page.
					list_getAsmProducts.clear();
					rtnValue = "Products Sync Completed";			
				}
				else
				{
					rtnValue = "DataBase Connection is not Established !";		
				}
			} 
	    return rtnValue;
	}
	
	
	
	/** sync customers */
	
	private String getAccounts(String ssurl, int pageNo, int rowPerPage ) {
		// Same contract as getproducts, for customer accounts: "" when there is no response, a
		// completion text after inserting, or the database message when the parse reports a
		// problem.
		String rtnValue;
		rtnValue="";
		try{
			responseGetAsmAccounts = NewserviceCall.GetAccounts(ssurl, pageNo, rowPerPage);
		}
		
		catch(Exception e){
			// As for products: a failed page ends the loop, the previous page is not inserted again.
			responseGetAsmAccounts = null;
			e.printStackTrace();
		}
		
		if (responseGetAsmAccounts!=null) {
				try{
					parseGetAsmAccountsReturnValue = parseGetAccounts(responseGetAsmAccounts);
				}catch(Exception e){
					parseGetAsmAccountsReturnValue = false;
					e.printStackTrace();
				}
				if(parseGetAsmAccountsReturnValue){
					for(int l=0;l<list_getAsmAccounts.size();l++){
					    DbInsertion insertObj2 = (DbInsertion)list_getAsmAccounts.get(l);
					    // A customer code containing an apostrophe is only logged; the row is
					    // inserted either way.
					    if(insertObj2.asmAccountsCustomerCode_.contains("'")){
                            Log.i(TAG, "CustomerCode : " + insertObj2.asmAccountsCustomerCode_);
					    }else {
                            Log.i(TAG, "No match");
					    }
						// There is no try around this call, so a failing parseInt or parseDouble
						// on price scale, exchange rate or group number propagates to the thread's
						// catch.
						insert_customers = DBAdapter_DPSystems.insertcustomers(insertObj2.asmAccountsUniqueId_, insertObj2.asmAccountsCustomerCode_, insertObj2.asmAccountsCustomerTitle_, 
								insertObj2.asmAccountsMailingAddress_, insertObj2.asmAccountsMailingState_, insertObj2.asmAccountsPostCode_, 
								insertObj2.asmAccountsMailingCountry_, insertObj2.asmAccountsCompanyPhone_, insertObj2.asmAccountsBalanceOpening,
								insertObj2.asmAccountsBalanceNext,insertObj2.asmAccountsBalanceCurrent,insertObj2.asmAccountsBalanceAge1,
								insertObj2.asmAccountsBalanceAge2, insertObj2.asmAccountsBalanceAge3, insertObj2.asmAccountsBalanceAge4, 
								insertObj2.asmAccountsTotalDue,insertObj2.asmAccountTaxStatus, insertObj2.asmAccountCustomerCurrencyName,
								Integer.parseInt(insertObj2.asmAccountDefaultPriceScaleNo), Double.parseDouble(insertObj2.asmAccountCustomerExchangeRate),
								Integer.parseInt(insertObj2.asmAccountGroupNo), insertObj2.asmAccountCategory, insertObj2.asmAccountCustomerServiceNotes);
					}
					// Clears the page buffer so the next page's parse starts with an empty list.
					list_getAsmAccounts.clear();
					rtnValue = "Cusotmer Sync Completed";
				}
				else{
					rtnValue = "DataBase Connection is not Established !";
				}
			}			
		return rtnValue;
		
	}
	
	/** parse products */
	
	protected boolean parseGetProducts(SoapObject response) {
		// Walks the NewDataSet children, one SoapObject per product, and copies each known
		// property by name. A trimmed blank value keeps the DbInsertion default. Each record is
		// added to list_getAsmProducts even if it contained an unknown property, but an exception
		// inside a record drops that record, and in both cases the page is marked failed.
		boolean flag = true;
		obj1 = response.getProperty("NewDataSet");
		so1 = (SoapObject)obj1;
			int noofrecords = so1.getPropertyCount();
			for(int i=0; i<noofrecords ; i++){
				DbInsertion dbInsertion_obj = new DbInsertion();
				try{
					so2 = (SoapObject) so1.getProperty(i);
					pi = new PropertyInfo();
					for(int j=0;j<so2.getPropertyCount();j++){
							so2.getPropertyInfo(j, pi);
							if (pi.name.equals("UniqueID")){
								// Example: "  P100  " is stored as "P100", while "   " trims to ""
								// and leaves the default value.
								dbInsertion_obj.asmProductsUniqueId_ = String.valueOf(so2.getProperty("UniqueID").toString().trim()).equals("")?dbInsertion_obj.asmProductsUniqueId_:String.valueOf(so2.getProperty("UniqueID").toString().trim());
							}else if(pi.name.equals("ProductCode")){
								dbInsertion_obj.asmProductsProductCode_ = String.valueOf(so2.getProperty("ProductCode").toString().trim()).equals("")?dbInsertion_obj.asmProductsProductCode_:String.valueOf(so2.getProperty("ProductCode").toString().trim());
							}else if(pi.name.equals("ProductTitle")){
								dbInsertion_obj.asmProductsProductTitle_ = String.valueOf(so2.getProperty("ProductTitle").toString().trim()).equals("")?dbInsertion_obj.asmProductsProductTitle_:String.valueOf(so2.getProperty("ProductTitle").toString().trim());
							}else if(pi.name.equals("barcode")){
								dbInsertion_obj.asmProductsBarCode_ = String.valueOf(so2.getProperty("barcode").toString().trim()).equals("")?dbInsertion_obj.asmProductsBarCode_:String.valueOf(so2.getProperty("barcode").toString().trim());
							}else if(pi.name.equals("Status")){
								dbInsertion_obj.asmProductsStatus_ = String.valueOf(so2.getProperty("Status").toString().trim()).equals("")?dbInsertion_obj.asmProductsStatus_:String.valueOf(so2.getProperty("Status").toString().trim());	
							}else if(pi.name.equals("Price11")){
								dbInsertion_obj.asmProductsPrice11_ = String.valueOf(so2.getProperty("Price11").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice11_:String.valueOf(so2.getProperty("Price11").toString().trim());
							}else if(pi.name.equals("Price12")){
								dbInsertion_obj.asmProductsPrice12_ = String.valueOf(so2.getProperty("Price12").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice12_:String.valueOf(so2.getProperty("Price12").toString().trim());
							}else if(pi.name.equals("Price13")){
								dbInsertion_obj.asmProductsPrice13_ = String.valueOf(so2.getProperty("Price13").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice13_:String.valueOf(so2.getProperty("Price13").toString().trim());
							}else if(pi.name.equals("Price14")){
								dbInsertion_obj.asmProductsPrice14_ = String.valueOf(so2.getProperty("Price14").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice14_:String.valueOf(so2.getProperty("Price14").toString().trim());
							}else if(pi.name.equals("Price15")){
								dbInsertion_obj.asmProductsPrice15_ = String.valueOf(so2.getProperty("Price15").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice15_:String.valueOf(so2.getProperty("Price15").toString().trim());
							}else if(pi.name.equals("Price16")){
								dbInsertion_obj.asmProductsPrice16_ = String.valueOf(so2.getProperty("Price16").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice16_:String.valueOf(so2.getProperty("Price16").toString().trim());
							}else if(pi.name.equals("Price17")){
								dbInsertion_obj.asmProductsPrice17_ = String.valueOf(so2.getProperty("Price17").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice17_:String.valueOf(so2.getProperty("Price17").toString().trim());
							}else if(pi.name.equals("Price18")){
								dbInsertion_obj.asmProductsPrice18_ = String.valueOf(so2.getProperty("Price18").toString().trim()).equals("")?dbInsertion_obj.asmProductsPrice18_:String.valueOf(so2.getProperty("Price18").toString().trim());	
							}else if(pi.name.equals("Notes")){
								dbInsertion_obj.asmProductsNotes_ = String.valueOf(so2.getProperty("Notes").toString().trim()).equals("")?dbInsertion_obj.asmProductsNotes_:String.valueOf(so2.getProperty("Notes").toString().trim());
							}else if(pi.name.equals("TaxName")){
								dbInsertion_obj.asmCallsProductsTaxName = String.valueOf(so2.getProperty("TaxName").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsTaxName:String.valueOf(so2.getProperty("TaxName").toString().trim());
							}else if(pi.name.equals("SalesUnit1")){
								dbInsertion_obj.asmCallsProductsSalesUnit1 = String.valueOf(so2.getProperty("SalesUnit1").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsSalesUnit1:String.valueOf(so2.getProperty("SalesUnit1").toString().trim());
							}else if(pi.name.equals("RatioUnit1")){
								dbInsertion_obj.asmCallsProductsRatioUnit1 = String.valueOf(so2.getProperty("RatioUnit1").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsRatioUnit1:String.valueOf(so2.getProperty("RatioUnit1").toString().trim());
							}else if(pi.name.equals("TaxRate")){
								dbInsertion_obj.asmCallsProductsTaxRate = String.valueOf(so2.getProperty("TaxRate").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsTaxRate:String.valueOf(so2.getProperty("TaxRate").toString().trim());
							}else if(pi.name.equals("PriceScaleNames")){
								dbInsertion_obj.asmCallsProductsPriceScaleNames = String.valueOf(so2.getProperty("PriceScaleNames").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsPriceScaleNames:String.valueOf(so2.getProperty("PriceScaleNames").toString().trim());
							}else if(pi.name.equals("LocalPriceScale1ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale1ExcTax = String.valueOf(so2.getProperty("LocalPriceScale1ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale1ExcTax:String.valueOf(so2.getProperty("LocalPriceScale1ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale2ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale2ExcTax = String.valueOf(so2.getProperty("LocalPriceScale2ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale2ExcTax:String.valueOf(so2.getProperty("LocalPriceScale2ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale3ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale3ExcTax = String.valueOf(so2.getProperty("LocalPriceScale3ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale3ExcTax:String.valueOf(so2.getProperty("LocalPriceScale3ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale4ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale4ExcTax = String.valueOf(so2.getProperty("LocalPriceScale4ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale4ExcTax:String.valueOf(so2.getProperty("LocalPriceScale4ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale5ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale5ExcTax = String.valueOf(so2.getProperty("LocalPriceScale5ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale5ExcTax:String.valueOf(so2.getProperty("LocalPriceScale5ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale6ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale6ExcTax = String.valueOf(so2.getProperty("LocalPriceScale6ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale6ExcTax:String.valueOf(so2.getProperty("LocalPriceScale6ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale7ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale7ExcTax = String.valueOf(so2.getProperty("LocalPriceScale7ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale7ExcTax:String.valueOf(so2.getProperty("LocalPriceScale7ExcTax").toString().trim());
							}else if(pi.name.equals("LocalPriceScale8ExcTax")){
								dbInsertion_obj.asmCallsProductsLocalPriceScale8ExcTax = String.valueOf(so2.getProperty("LocalPriceScale8ExcTax").toString().trim()).equals("")?dbInsertion_obj.asmCallsProductsLocalPriceScale8ExcTax:String.valueOf(so2.getProperty("LocalPriceScale8ExcTax").toString().trim());
							}else if(pi.name.equals("Category")){
								// Category and GroupNo test for the text "EMPTY" instead of "", so
								// a blank value is stored as "" and only "EMPTY" keeps the
								// default.
								dbInsertion_obj.asmCallsProductsCategory = String.valueOf(so2.getProperty("Category").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmCallsProductsCategory:String.valueOf(so2.getProperty("Category").toString().trim());
							}else if(pi.name.equals("GroupNo")){
								dbInsertion_obj.asmCallsProductsGroupNo = String.valueOf(so2.getProperty("GroupNo").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmCallsProductsGroupNo:String.valueOf(so2.getProperty("GroupNo").toString().trim());
							}else{
								// Any property name not listed, including one called Error, marks
								// the page as failed. The Error text is then copied, or
								// insertCallAction_callActionIdCreated is used when Error is
								// blank.
								flag = false;
								dbInsertion_obj.asmProductsError = String.valueOf(so2.getProperty("Error").toString().trim()).equals("")?dbInsertion_obj.insertCallAction_callActionIdCreated:String.valueOf(so2.getProperty("Error").toString().trim());
							}

					}
					// Reached only when every property of this record was read without throwing.
					list_getAsmProducts.add(dbInsertion_obj);	
				}
				catch(Exception er){
					flag = false;
					er.printStackTrace();
				}
			}
		return flag;
	}
	
	/** parse customers */
	protected boolean parseGetAccounts(SoapObject response2) {
		// Customer counterpart of parseGetProducts. Blank text keeps the default for the
		// address-type fields, while "EMPTY" keeps it for the currency, tax, price scale, category
		// and group fields.
		boolean flag = true;
		obj1 = response2.getProperty("NewDataSet");
		so1 = (SoapObject)obj1;
			int noofrecords = so1.getPropertyCount();
			for(int i=0; i<noofrecords ; i++){
				DbInsertion dbInsertion_obj = new DbInsertion();
				try{
					so2 = (SoapObject) so1.getProperty(i);
					pi = new PropertyInfo();
					for(int j=0;j<so2.getPropertyCount();j++){
							so2.getPropertyInfo(j, pi);
							if (pi.name.equals("UniqueID")){
								// A blank UniqueID takes the customer code read so far in this
								// record. If customercode comes later in the record, that value is
								// still the default.
								dbInsertion_obj.asmAccountsUniqueId_ = String.valueOf(so2.getProperty("UniqueID").toString().trim()).equals("")?dbInsertion_obj.asmAccountsCustomerCode_:String.valueOf(so2.getProperty("UniqueID").toString().trim());
							}else if(pi.name.equals("customercode")){
								dbInsertion_obj.asmAccountsCustomerCode_ = String.valueOf(so2.getProperty("customercode").toString().trim()).equals("")?dbInsertion_obj.asmAccountsCustomerCode_:String.valueOf(so2.getProperty("customercode").toString().trim());
							}else if(pi.name.equals("customertitle")){
								dbInsertion_obj.asmAccountsCustomerTitle_ = String.valueOf(so2.getProperty("customertitle").toString().trim()).equals("")?dbInsertion_obj.asmAccountsCustomerTitle_:String.valueOf(so2.getProperty("customertitle").toString().trim());
							}else if(pi.name.equals("mailingAddress")){
								dbInsertion_obj.asmAccountsMailingAddress_ = String.valueOf(so2.getProperty("mailingAddress").toString().trim()).equals("")?dbInsertion_obj.asmAccountsMailingAddress_:String.valueOf(so2.getProperty("mailingAddress").toString().trim());
							}else if(pi.name.equals("mailingstate")){
								dbInsertion_obj.asmAccountsMailingState_ = String.valueOf(so2.getProperty("mailingstate").toString().trim()).equals("")?dbInsertion_obj.asmAccountsMailingState_:String.valueOf(so2.getProperty("mailingstate").toString().trim());	
							}else if(pi.name.equals("postcode")){
								dbInsertion_obj.asmAccountsPostCode_ = String.valueOf(so2.getProperty("postcode").toString().trim()).equals("")?dbInsertion_obj.asmAccountsPostCode_:String.valueOf(so2.getProperty("postcode").toString().trim());
							}else if(pi.name.equals("mailingcountry")){
							dbInsertion_obj.asmAccountsMailingCountry_ = String.valueOf(so2.getProperty("mailingcountry").toString().trim()).equals("")?dbInsertion_obj.asmAccountsMailingCountry_:String.valueOf(so2.getProperty("mailingcountry").toString().trim());
							}else if(pi.name.equals("companyphone")){
								dbInsertion_obj.asmAccountsCompanyPhone_ = String.valueOf(so2.getProperty("companyphone").toString().trim()).equals("")?dbInsertion_obj.asmAccountsCompanyPhone_:String.valueOf(so2.getProperty("companyphone").toString().trim());
							}
							else if(pi.name.equals("CustomerExchangeRate")){
								// No case in this parser sets the balance or total-due fields that
								// getAccounts inserts, so those are inserted with whatever value
								// DbInsertion starts them with.
								dbInsertion_obj.asmAccountCustomerExchangeRate = String.valueOf(so2.getProperty("CustomerExchangeRate").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountCustomerExchangeRate:String.valueOf(so2.getProperty("CustomerExchangeRate").toString().trim());	
							}else if(pi.name.equals("TaxStatus")){
								dbInsertion_obj.asmAccountTaxStatus = String.valueOf(so2.getProperty("TaxStatus").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountTaxStatus:String.valueOf(so2.getProperty("TaxStatus").toString().trim());	
							}else if(pi.name.equals("CustomerCurrencyName")){
								dbInsertion_obj.asmAccountCustomerCurrencyName = String.valueOf(so2.getProperty("CustomerCurrencyName").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountCustomerCurrencyName:String.valueOf(so2.getProperty("CustomerCurrencyName").toString().trim());
							}else if(pi.name.equals("DefaultPriceScaleNo")){
								dbInsertion_obj.asmAccountDefaultPriceScaleNo = String.valueOf(so2.getProperty("DefaultPriceScaleNo").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountDefaultPriceScaleNo:String.valueOf(so2.getProperty("DefaultPriceScaleNo").toString().trim());
							}else if(pi.name.equals("Category")){
								dbInsertion_obj.asmAccountCategory = String.valueOf(so2.getProperty("Category").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountCategory:String.valueOf(so2.getProperty("Category").toString().trim());
							}else if(pi.name.equals("GroupNo")){
								dbInsertion_obj.asmAccountGroupNo = String.valueOf(so2.getProperty("GroupNo").toString().trim()).equals("EMPTY")?dbInsertion_obj.asmAccountGroupNo:String.valueOf(so2.getProperty("GroupNo").toString().trim());
							}else if(pi.name.equals("ServiceNotes")){
								dbInsertion_obj.asmAccountCustomerServiceNotes = String.valueOf(so2.getProperty("ServiceNotes").toString().trim()).equals("")?dbInsertion_obj.asmAccountCustomerServiceNotes:String.valueOf(so2.getProperty("ServiceNotes").toString().trim());
									}else{
										flag = false;
										dbInsertion_obj.asmAccountsError = String.valueOf(so2.getProperty("Error").toString().trim()).equals("")?dbInsertion_obj.insertCallAction_callActionIdCreated:String.valueOf(so2.getProperty("Error").toString().trim());
									}

							}
					list_getAsmAccounts.add(dbInsertion_obj);	
				}
				catch(Exception er){
					flag = false;
					er.printStackTrace();
				}
			}
		return flag;
	}
	
	/**
	 * Shown when the unit ID is "debug", naming the web service about to be called.
	 */
	private void debugAlert(String msg) {   
    	AlertDialog.Builder debug_alert = new AlertDialog.Builder(this);        
    	debug_alert.setMessage(msg+" Web Service is Invoked");
    	debug_alert.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	debug_alert.show();
    }
	/**
	 * Shows the handler's status text under an Information title, with a single Ok button that
	 * only closes it.
	 */
	private void errorAlert(String geterror) {   
    	AlertDialog.Builder error_alert = new AlertDialog.Builder(this);        
    	error_alert.setTitle("Information");        
    	error_alert.setMessage(geterror);
    	error_alert.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	error_alert.show();
    }
      
      /**
       * On OK, preferences are cleared and the login page opens, while this activity stays open.
       */
      protected void settingsalert() {   
    	AlertDialog.Builder settingalert = new AlertDialog.Builder(ServerSettings.this);        
    	settingalert.setTitle("Success");        
    	settingalert.setMessage("Settngs updated Successfully");
    	settingalert.setNeutralButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			ClearSharedPrefrence();
    			Intent update_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
    			dialog.dismiss();
    			startActivity(update_intent);
    		}
    	});
    	settingalert.show();
    }
      
      /**
       * Simple notice that there is nothing to sync, dismissed with OK.
       */
      protected void alertnodata() {   
    	AlertDialog.Builder sync_alert = new AlertDialog.Builder(this);        
    	sync_alert.setTitle("Alert Message");        
    	sync_alert.setMessage("No Data's Available for sync");
    	sync_alert.setNeutralButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	sync_alert.show();
    }

	//field validations
	public boolean validate(){
		// Always returns false after showing the fill-in alert. Its OK moves focus back to the
		// server field.
		AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
		alertbox.setMessage("Please Fill all Details");
		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webserverName.requestFocus();
				dialog.dismiss();	
			}
		});
		alertbox.show();
		return false;
	}
	
	/**
	 * Shown when validation fails, either because the call threw or because the reply was not
	 * "True".
	 */
	public void urlValidateAlert() {
		AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
		alertbox.setTitle("Information");        
		alertbox.setMessage("Service does not Connect");
		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});	
		alertbox.show();
	}

	public void urlValidated() {
		AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
		alertbox.setTitle("Information");        
		alertbox.setMessage("Web Service Connected!");
		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});	
		alertbox.show();
	}
	
	/**
	 * Shown by DoUpdate when no active, connected network is found.
	 */
	public void networkalert() {
		AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
		alertbox.setTitle("Information");        
		alertbox.setMessage("No Network Connectivity");
		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});	
		alertbox.show();
	}
	
	/**
	 * Logout prompt for pending rows. Yes stores syncflag 2 and opens Synchronize with CLEAR_TOP,
	 * this class name and the list extras.
	 */
	protected void syncalert() {   
    	AlertDialog.Builder syncalert = new AlertDialog.Builder(this);        
    	syncalert.setMessage("Only after successfull sync you have to logout." +
    			"Do you want to Sync");
    	syncalert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			cur_cls = current_cls.getSimpleName();
    			syncflag = 2;
    			SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    			SharedPreferences.Editor editor = loginPrefrences.edit();
    			editor.putInt("syncflag", syncflag);
    			editor.commit();
    			Intent sync_intent = new Intent(ServerSettings.this, Synchronize.class);
    			sync_intent.putExtra("current_cls", cur_cls);
    			sync_intent.putExtra("listvalues", listvalue_ss);
    			sync_intent.putExtra("listtypeID",listtype_ss);
    			sync_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			dialog.dismiss();
    			startActivity(sync_intent);
    		}
    	});
    	syncalert.setNegativeButton("No",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	syncalert.show();
    }
	
	/**
	 * Same as syncalert except that syncflag is 1. Used when the address is changed while outbound
	 * rows are pending.
	 */
	protected void settingssyncalert(String msg) {   
    	AlertDialog.Builder syncalert = new AlertDialog.Builder(this);        
    	syncalert.setMessage(msg);
    	syncalert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			cur_cls = current_cls.getSimpleName();
    			syncflag = 1;
    			SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
    			SharedPreferences.Editor editor = loginPrefrences.edit();
    			editor.putInt("syncflag", syncflag);
    			editor.commit();
    			Intent sync_intent = new Intent(ServerSettings.this, Synchronize.class);
    			sync_intent.putExtra("current_cls", cur_cls);
    			sync_intent.putExtra("listvalues", listvalue_ss);
    			sync_intent.putExtra("listtypeID",listtype_ss);
    			sync_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			dialog.dismiss();
    			startActivity(sync_intent);
    		}
    	});
    	syncalert.setNegativeButton("No",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	syncalert.show();
    }
	
	/**
	 * Unlike the other sync prompts, Yes opens the login page, with the stored user's details when
	 * a login row exists, rather than Synchronize. It is called only when the caller is
	 * CallsDueLoginPage, so the inner branch is taken.
	 */
	protected void settingssyncalertlogin(String msg) {   
    	AlertDialog.Builder syncalert = new AlertDialog.Builder(this);        
    	syncalert.setMessage(msg);
    	syncalert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			if(cls_param.equals("CallsDueLoginPage")){
   					  Cursor c_getloginvalues1 = DBAdapter_DPSystems.getloginvalues();
   					  c_getloginvalues1.moveToFirst();
   					  if (c_getloginvalues1.getCount()==0){
   						  c_getloginvalues1.close();
   						  ClearSharedPrefrence();
   						  Intent ss_intent = new Intent(ServerSettings.this, CallsDueLoginPage.class);
   						  finish();
   						  startActivity(ss_intent);
   					  }
   					  else{
   						  username = c_getloginvalues1.getString(c_getloginvalues1.getColumnIndexOrThrow("UserName"));
   						  usertype = c_getloginvalues1.getInt(c_getloginvalues1.getColumnIndexOrThrow("InternalUser"));
   						  idstaff = c_getloginvalues1.getString(c_getloginvalues1.getColumnIndexOrThrow("IDStaff"));
   						  c_getloginvalues1.close();
   						  ClearSharedPrefrence();
   						  Intent intent_ss = new Intent(ServerSettings.this, CallsDueLoginPage.class);
   						  intent_ss.putExtra("uName", username);
   						  intent_ss.putExtra("uType", usertype);
   						  intent_ss.putExtra("idStaff", idstaff);
   						  finish();
   						  startActivity(intent_ss);
   					  }
				  }
    			finish();
    			dialog.dismiss();
    		}
    	});
    	syncalert.setNegativeButton("No",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			dialog.dismiss();
    		}
    	});
    	syncalert.show();
    }
		
	/**
	 * Yes registers the logout, clears preferences, resets the database, deletes attachments and
	 * opens the login page with the username, usertype and idstaff fields as they currently stand.
	 */
	protected void logoutalert(){
		AlertDialog.Builder alertFinish = new AlertDialog.Builder(this);
    	alertFinish.setMessage("Do you want to logout");
		alertFinish.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				ConnectionsManager.RegisterLogOut(getApplicationContext());
				ClearSharedPrefrence();
				DBAdapter_DPSystems.resetdb();
		        AttachmentsManager.RemoveAllAttachments(ServerSettings.this);
				Intent intent_ss = new Intent(ServerSettings.this, CallsDueLoginPage.class);
				intent_ss.putExtra("uName", username);
				intent_ss.putExtra("uType", usertype);
				intent_ss.putExtra("idStaff", idstaff);
				intent_ss.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				dialog.dismiss();
	    		startActivity(intent_ss);
			}
		});
		alertFinish.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		alertFinish.show();
	}

	/**
	 * Reset wipes the database and attachments, then relaunches this screen without extras. It
	 * neither clears preferences nor registers a logout, so the new instance reads cls_param back
	 * from preferences.
	 */
	protected void alertReset(){
		AlertDialog.Builder alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Warning");
		alertFinish.setMessage("Do you want to Reset the\nApplication?");
		alertFinish.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				DBAdapter_DPSystems.resetdb();
		        AttachmentsManager.RemoveAllAttachments(ServerSettings.this);
				Intent reload_serversettings = new Intent(ServerSettings.this, ServerSettings.class);
				btn_syncProduct.setVisibility(Button.GONE);
				btn_syncCustomer.setVisibility(Button.GONE);
				btn_logout.setVisibility(Button.GONE);
				dialog.dismiss();
				finish();
	    		startActivity(reload_serversettings);
			}
		});
		alertFinish.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		alertFinish.show();
	}
	
	/**
	 * The telephony device ID, or a placeholder text when getDeviceId returns null. The phone type
	 * is read, but every case only breaks, so the type never changes the result.
	 */
	private String getDeviceID(TelephonyManager deviceID){
		String id = deviceID.getDeviceId();  
		
		if (id == null){  
			id = "ID not available";  
		}  
		
		int phoneType = deviceID.getPhoneType();  
		
		switch(phoneType){  
			case TelephonyManager.PHONE_TYPE_NONE:  
				break;  
				/** Current device is GSM. */
			case TelephonyManager.PHONE_TYPE_GSM:  
				break;  
				/** Current device is CDMA. */
			case TelephonyManager.PHONE_TYPE_CDMA:  
				break;
		}   
		
		return id;  
	}
		
	private void ClearSharedPrefrence() {
	
		// Uses this activity as the context for the static reset.
		ClearPreferences(this);
	}
	
	/**
	 * Stored as a boolean in the same preferences file. ClearPreferences does not touch this key,
	 * so the flag survives logout and updates.
	 */
	public static void SetForceLogout(Context context, boolean forceLogoutAzureFlag) {
		
		SharedPreferences loginPrefrences = context.getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefrences.edit();
		editor.putBoolean("forceLogoutAzure", forceLogoutAzureFlag);
		editor.commit();
	}
	
	/**
	 * Returns false until SetForceLogout has stored a value.
	 */
	public static boolean GetForceLogoutFlag(Context context) {
		
		SharedPreferences loginPrefrences = context.getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
		return loginPrefrences.getBoolean("forceLogoutAzure", false);
	}
	
	
	
	/**
	 * Overwrites a fixed list of keys with blanks and zeros instead of clearing the whole file, so
	 * keys outside the list, such as forceLogoutAzure, keep their values.
	 */
	public static void ClearPreferences(Context c) 
	{
		SharedPreferences loginPrefrences = c.getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
		
		SharedPreferences.Editor editor = loginPrefrences.edit();
		editor.putString("username", "");
		editor.putString("classname", "");
		editor.putInt("ClassVariables.mBackFlag", 0);
		editor.putInt("UniqueIDClass.UniqueID_", 0);
		editor.putString("typename", "");
		editor.putInt("typeid", 0);
		editor.putString("curcls_calldetails", "");
		editor.putString("mClassName", "");
		editor.putInt("mPhotoTag", 0);
		editor.putInt("mSignatureTag", 0);
		editor.putInt("ClassVariables.asmCallsProductsUniqueID", 0);
		editor.putString("ClassVariables.addProductSearchProductCode", "");
		editor.putString("ClassVariables.addProductSearchUniqueID", "");
		editor.putString("ClassVariables.addProductSearchProductName", "");
		editor.putString("ClassVariables.existingQuantity", "");
		
		// With cls_param blank, a later launch without extras shows none of the sync or logout
		// buttons, and back only closes the screen.
		editor.putString("cls_param", "");
		editor.putInt("syncflag", 0);
		editor.putString("sync_cls_param", "");

		editor.commit();
	}
	
  }
