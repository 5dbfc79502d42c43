/*
 * Shows one service action from the local database and lets the engineer work it: change its
 * status, open the screens for times, other details, signatures, products, tags, attachments and
 * docket emails, print a docket to a Bluetooth printer, and finish it. The action's id is held in
 * the static UniqueIDClass.UniqueID_ and in the "loginPrefences" preferences, and every handler
 * reads it from there. Status changes and finishing first write a status log row and the new
 * status locally. When a network is active, callDetailssync then runs on a worker thread and posts
 * its result string to handler. The handler reports errors, uploads pending attachments, and
 * returns to the call list only when the message says the call was finished. Finishing checks, in
 * a fixed order, the mandatory signatures for the action type, the start, end and travel times and
 * the compulsory other details. Offline, the action can be finished locally without a sync.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.OtherDetails.GroupIDClass;
import com.ie.dpsystems.OtherDetails.OtherDetails;
import com.ie.dpsystems.OtherDetails.OtherDetails2;
import com.ie.dpsystems.attachments.AttachmentListActivity;
import com.ie.dpsystems.attachments.AttachmentOperationPermission;
import com.ie.dpsystems.attachments.sync.PendingUploadsSync;
import com.ie.dpsystems.attachments.sync.PendingUploadsSyncListener;
import com.ie.dpsystems.calls.ChargeTypeDialog;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.AsmEngCodeAuto;
import com.ie.dpsystems.customfields.dtos.GpsStamp;
import com.ie.dpsystems.dockets.BtPrinter;
import com.ie.dpsystems.dockets.Docket;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.DocketMast;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.OffLineData;
import com.ie.dpsystems.dockets.Pages;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.location.Positions;
import com.ie.dpsystems.location.RequestCurrentLocationService;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.plugins.reschedule.ChangeResourceDialog;
import com.ie.dpsystems.products.addedit.AddEditProductsController;
import com.ie.dpsystems.products.addedit.AddEditProductsV2;
import com.ie.dpsystems.products.addedit.ProductEntryLine;
import com.ie.dpsystems.syncfromserver.ActionValidations;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.tags.Groups.TagGroupModel;
import com.ie.dpsystems.tags.Groups.TagsGroupsActivity;
import com.ie.dpsystems.tags.list.TagsListActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * The c_ string fields are copied once from the action's database row in onCreate and read later
 * by the listeners. The exception is the three time fields, which the finish handler reads again.
 */
public class CallDetails extends Activity implements LocationListener{
	/**
	 * Name of the preferences file. The rest of this class opens the same file by the literal
	 * "loginPrefences", so a rename has to change every use.
	 */
	private static final String PREFENCES_FILE = "loginPrefences";
	public static boolean GV_findAccount_BackClicked = false; 
	/**
	 * Rows that act as tabs. Most tab click handlers clear the other rows' backgrounds and
	 * highlight their own, and onResume clears them all again.
	 */
	private LinearLayout callstatus_lnr,otherdetails_lnr,signcustomer_lnr,signengineer_lnr,attachments_lnr,addEditProducts_lnr,
	finishcall_lnr,additionalemails_lnr,resolution_lnr,callDetails_lnr,address_lnr,calls_attachments_lnr,lnr_tags,lnr_customerLocation,layout_engineer_id;
	private TextView call_type,due_date,account,username,address,postcode,phone_txt,contact_name,addemail_txt,
	postal_number,customer_ref,email_txt,addEditproducts,comments,details,call_id,lnrcs_customername,lnres_engineername,call_otherdetails,txt_engineer_id,txt_asmactions_docuid;
	private Spinner spnr_callstatus;
	/**
	 * Parallel to callstatus_id: spinner position i means title callstatus_type[i] and status id
	 * callstatus_id[i]. For example, "On Site" at index 2 maps to id 8. A new status must be added
	 * to both arrays at the same index.
	 */
	public static	String[] callstatus_type = new String[] {"Accepted","Travelling","On Site","Left Site","No Access","Delayed","Complete","Declined","Held" };
	/**
	 * Finishing uses status id 15 with the title "Finished", which is in neither array, so the
	 * spinner can never select it.
	 */
	public static int[] callstatus_id = new int[] { 10, 7, 8, 9, 11, 12, 16, 17, 18};
	/**
	 * The status stored for the action before a change. It is read just before each status log
	 * insert, so the log row can record the status being left.
	 */
	private int status_id;
	/**
	 * currentdatetime starts as the time the screen opened and is replaced with the click time on
	 * each spinner change. syncRtnValue receives the string each sync thread passes to handler.
	 */
	private String cur_cls,status_title,selection,currentdate,day,month,year,hour_minute,currentdatetime,
	icaRtnValue,scrRtnValue, uaRtnValue, ucaRtnValue,uaaodRtnValue,scsRtnValue,syncRtnValue, ss_url,es_engineername,cs_customername,ss_unitId,
	c_typetitle,c_duedate,c_status,c_statustitle,c_idnumber,c_customercode,c_customertitle,c_mailingstate, c_mailingcountry, c_customermailaddress, fulladdress, c_postcode,c_contactphonumber,c_contactname,c_ponumber,c_reference,c_contactemail,c_details1,c_details2,
	c_startdatetime,c_enddatetime,c_traveldatetime,curcls_calldetails,GV_TextLine = "",GV_TextCaption = "",insertAsmCallsProducts;
	private ImageView btn_back, btn_print, btn_hist;
	private Bundle bundle_calldetails;
	private WifiManager wifi ;
	final Sync sync_obj= new Sync(); 
	private WifiInfo wifiInfo ;
	/**
	 * Passed to every GpsStamp.Sync_GPS_STAMP call in this class. Nothing here sets it to false.
	 */
	private boolean do_GPSstampsSync = true;
	private int hour,minute,selection_id, speed,c_uniqueid;
	private TelephonyManager telephony;
	private NetworkInfo info;
	private LocationManager locationManager ;
	private String TAG = "CallDetails",urlresponsevalue;
	/**
	 * Both are passed unchanged into every status log insert, so each new log row is written as
	 * not synced yet, with no last-sync time.
	 */
	private int issynced = 0, listtype_calldetails;
	private String lastsyncedon = null, listvalue_calldetails;
	private String f_customer = "customer", f_engineer = "engineer";
	/**
	 * False until the spinner's first onItemSelected. That first callback comes from the initial
	 * selection, so it must not log a status change. Only later selections are written.
	 */
	private boolean flag= false;
	private ProgressDialog progressdialog = null;
	/**
	 * The rc_ codes are checked by handler when the unit id is "debug": a non-zero code shows a
	 * dialog naming the matching web service.
	 */
	public int rowcount = 0, countarray2 = 0, sync = 0,rc_ica,rc_scs,rc_scr,rc_ua,rc_uca,rc_uaaod;
	public long getupdate,insert_asmcallsproducts,updateAsmActionOtherDetailsIDAction,updateAsmActions,updateAsmAttachments,updateAsmCallsProducts,updateAsmStatusLog;
	public ConnectivityManager connection = null;
	public NewWebServiceCall NewserviceCall = null;
	public String getwebserviceresult = null;
	private SoapObject  responseInsertCallAction,responseGetASMCallsProducts;
	public List<Object> list_insertCallAction = new ArrayList<Object>();
	public List<Object> list_getAsmActionOtherDetails = new ArrayList<Object>();
	private SoapObject dataSet,record;
	private PropertyInfo propertyInfo;
	private Object dataSetObject;
	private boolean bool_engineer_id_needs_setting_onsite,parseInsertCallAction;
	private int addproductRowCount = 0;
	/**
	 * Holds whether this company uses a four-digit engineer code for the customer, the code
	 * itself, and whether it still needs setting on site. The finish dialogs read it to decide
	 * whether to ask about the engineer code.
	 */
	public Image.Engineer4digitCode efdc = null;
	/**
	 * Set only by confirming a finish dialog. The dialogs' dismiss listeners run after either
	 * button, and this flag is how they tell Yes from No.
	 */
	boolean bFinishCallOkClicked = false;

	/**
	 * Its simple name is put in extras and preferences, so the next screen knows which class
	 * opened it.
	 */
	Class current_cls = getClass();	
	
	// receives the result of a sync thread, reports errors and uploads pending attachments
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so handleMessage runs
			// there. That is why it may show dialogs even though the messages come from sync
			// threads.
			Bundle b = msg.getData();
			String key = b.getString("syncReturnValue");
			final String fCall = b.getString("finishcall");
			// ss_unitId comes from the settings row read in onCreate. The value "debug", in any
			// case, turns on the per-service dialogs below.
			if (ss_unitId.equalsIgnoreCase("debug")) {
				if (rc_ica != 0) {
					debugAlert("InsertCallAction");
				}
				if (rc_scr != 0) {
					debugAlert("SetCallResolution");
				}
				if (rc_ua != 0) {
					debugAlert("UpdateAttachments");
				}
				if (rc_uca != 0) {
					debugAlert("UpdateCallsProducts");
				}
				if (rc_uaaod != 0) {
					debugAlert("UpdateASMActionOtherDetails");
				}
				if (rc_scs != 0) {
					debugAlert("SetCallStatus");
				}
			}
			// Only these two texts count as success. The first must match the success literal in
			// callDetailssync exactly, spelling included, once trimmed. Any other text, such as an
			// exception message returned by callDetailssync, is shown to the user.
			if (!key.trim().equals("Sychronization Successfully completed") && !key.equals("no data to sync")) {
				errorAlert(key);
			}
			// Pending attachment uploads run after every sync, whatever its outcome. Navigation
			// happens only in OnComplete. Status changes post finishcall "0" and keep the screen
			// open. Finishing and resource changes post "1" and close it.
			PendingUploadsSync.SyncDisplayingProgress(CallDetails.this, new PendingUploadsSyncListener() {
				@Override
				public void OnComplete() {
					if (fCall.equals("1")) {
						Intent intent_cd = new Intent(CallDetails.this, IndividualCallsList.class);
						intent_cd.putExtra("listvalues", listvalue_calldetails);
						intent_cd.putExtra("listtypeID", listtype_calldetails);
						// With CLEAR_TOP, an IndividualCallsList already in the back stack is
						// brought forward and the activities above it are cleared, instead of a
						// second copy being stacked.
						intent_cd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						CallDetails.this.finish();
						startActivity(intent_cd);
					}
				}

				@Override
				public void OnProgress(int progress) {
				}

				@Override
				public void OnException(Exception ex) {
				}
			});
		}
	};
	
	/**
	 * Builds the screen and wires every handler inside one try block. Any exception, including the
	 * two RuntimeExceptions thrown for a missing or already finished action, reaches the catch at
	 * the end. That catch closes the screen and opens the open-calls groups instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calldetails);
		// The location service is started only when Positions reports it is not running, so
		// opening the screen again does not start a second one.
		boolean bLocationServiceOn = Positions.LocationServiceOn(this);
		if (!bLocationServiceOn) {
			{
				_global.LogGpsService("create new Service");
				startService(new Intent(this, RequestCurrentLocationService.class ));
			}
		} else {
			{
				_global.LogGpsService("ServiceAlreadyRunning");
			}
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		NewserviceCall = new NewWebServiceCall();
		connection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		callstatus_lnr = (LinearLayout)findViewById(R.id.lnr_callstatus);
		resolution_lnr = (LinearLayout)findViewById(R.id.lnr_resolution);
		otherdetails_lnr = (LinearLayout)findViewById(R.id.lnr_otherdetails);
		signcustomer_lnr = (LinearLayout)findViewById(R.id.lnr_signCustomer);
		signengineer_lnr = (LinearLayout)findViewById(R.id.lnr_signEngineer);
		additionalemails_lnr = (LinearLayout)findViewById(R.id.lnr_addEmails);
		attachments_lnr = (LinearLayout)findViewById(R.id.lnr_addAttachments);
		calls_attachments_lnr = (LinearLayout)findViewById(R.id.lnr_addCallsAttachments);
		// checks if asmattachments is visible by default, for each element individually
		attachments_lnr.setVisibility(AttachmentOperationPermission.CanViewAttachments("Actions")?View.VISIBLE:View.GONE);
		calls_attachments_lnr.setVisibility(AttachmentOperationPermission.CanViewAttachments("Calls")?View.VISIBLE:View.GONE);
		finishcall_lnr = (LinearLayout)findViewById(R.id.lnr_finishcall);
		callDetails_lnr = (LinearLayout)findViewById(R.id.lnr_callDetails);
		address_lnr = (LinearLayout)findViewById(R.id.lnr_address);
		addEditProducts_lnr=(LinearLayout)findViewById(R.id.lnr_addEditProducts);
		lnr_tags=(LinearLayout)findViewById(R.id.lnr_tags);
		call_type=(TextView)findViewById(R.id.txt_typeroutine);
		due_date=(TextView)findViewById(R.id.txt_date_time);
		spnr_callstatus=(Spinner)findViewById(R.id.spnr_callstatus); 
		// The adapter is built from callstatus_type, so a spinner position is also an index into
		// callstatus_id.
		ArrayAdapter<String> adapter_callstatus= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,callstatus_type);
		adapter_callstatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnr_callstatus.setAdapter(adapter_callstatus);
		txt_asmactions_docuid=(TextView)findViewById(R.id.txt_asmactions_docuid);
		call_id=(TextView)findViewById(R.id.txt_callid);
		account=(TextView)findViewById(R.id.txt_account);
		username=(TextView)findViewById(R.id.txt_usrname);
		address=(TextView)findViewById(R.id.txt_address);
		postcode=(TextView)findViewById(R.id.txt_postCode);
		phone_txt=(TextView)findViewById(R.id.txt_phone);  
		contact_name=(TextView)findViewById(R.id.txt_contact); 
		postal_number=(TextView)findViewById(R.id.txt_postalNmbr); 
		customer_ref=(TextView)findViewById(R.id.txt_custRef); 
		email_txt=(TextView)findViewById(R.id.txt_mailId); 
		comments=(TextView)findViewById(R.id.txt_comments); 
		details=(TextView)findViewById(R.id.txt_Details); 
		lnrcs_customername = (TextView)findViewById(R.id.calldetails_Customername);
		lnres_engineername = (TextView)findViewById(R.id.calldetails_Engineername);
		addEditproducts=(TextView)findViewById(R.id.addEditproducts);
		// A local dialog captured by the print click listener, which dismisses it on each of its
		// exit paths.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("printing...");
		pd.setIndeterminate(true);
		pd.setCancelable(true); 
		btn_back = (ImageView) findViewById(R.id.cd_btn_back);
		btn_print = (ImageView) findViewById(R.id.cd_btn_print);
		btn_hist = (ImageView) findViewById(R.id.cd_btn_hist);

		// getExtras returns null when the intent carries no extras. In that case the else branch
		// below restores the list value, type and caller class saved by an earlier opening.
		bundle_calldetails=getIntent().getExtras();

		// Sets the context before the listeners below use _global.GetContext for their toasts.
		_global.SetContext(getApplicationContext());

		//---------------------------------------------------------
    // checks if Other Details should be displayed or not
  	//---------------------------------------------------------
		call_otherdetails=(TextView)findViewById(R.id.calldetails_otherdetails);
		// The other details row appears here only when the setting does not place it on the times
		// and comments page.
		if(!Image.OtherDetailsOnTimesAndCommentsPage()){
			otherdetails_lnr.setVisibility(LinearLayout.VISIBLE); //makes it visible
		}
		else{
			otherdetails_lnr.setVisibility(LinearLayout.GONE); //makes it gone
		}
		
		//---------------------------------------------------------
    // sets the name of other details on its button
  	//---------------------------------------------------------		
		call_otherdetails.setText(Image.OtherDetailsName());
		
		//---------------------------------------------------------
    // sets progress dialog, displays "synching", not cancelable by the user
  	//---------------------------------------------------------
		progressdialog = new ProgressDialog(this);
		progressdialog.setCancelable(false);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog.setMessage("Synching....");
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setProgress(0);
		progressdialog.setMax(100);
		
		//---------------------------------------------------------
    // produces the full date & time
  	//---------------------------------------------------------
		Calendar c =Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 below. Day and month go through pad, but hour
		// and minute do not. A time of 9 hours 5 minutes becomes "9:5", and updateDateTime pads it
		// later.
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		hour_minute = hour+":"+minute;
		// The three leading spaces are part of the stored format. now() produces the same prefix,
		// and updateDateTime trims it off before parsing.
		year = "   "+c.get(Calendar.YEAR);
		month = String.valueOf(c.get(Calendar.MONTH)+1);
		day= String.valueOf(c.get(Calendar.DATE));
		currentdate = year+"-"+pad(Integer.parseInt(month))+"-"+pad(Integer.parseInt(day));
		// The time is captured here for the automatic accept on opening. Status changes and the
		// finish made later take the time of the click (now()) in the same form.
		currentdatetime = currentdate+" "+hour_minute;
		
		// Extras are present when another screen opened this one. Their list value, type id and
		// caller class are saved, so an opening without extras can restore them. The action id is
		// not taken from extras: both branches read it from preferences, defaulting to 0.
		if(bundle_calldetails != null){
			listvalue_calldetails=bundle_calldetails.getString("listvalues");
			listtype_calldetails=bundle_calldetails.getInt("listtypeID");

			curcls_calldetails=bundle_calldetails.getString("current_cls");
			
			//---------------------------------------------------------
      // details saved to preferences are: class name, list value and type of the call list, calling class
    	//---------------------------------------------------------
			SharedPreferences loginPrefrences = getSharedPreferences("loginPrefences", MODE_PRIVATE);
			SharedPreferences.Editor editor = loginPrefrences.edit();
			// TAG is "CallDetails", so the saved class name records this screen as the last one
			// open.
			editor.putString("classname", TAG);
			editor.putString("typename", listvalue_calldetails);
			editor.putInt("typeid", listtype_calldetails);																	
			editor.putString("curcls_calldetails", curcls_calldetails);
			editor.commit();
			
			UniqueIDClass.UniqueID_=loginPrefrences.getInt("UniqueIDClass.UniqueID_",0);
		}else{
			SharedPreferences getpreferences = getSharedPreferences("loginPrefences", MODE_PRIVATE);
			String currentclass = getpreferences.getString("classname", "");
	      listvalue_calldetails =getpreferences.getString("typename", "");
	      listtype_calldetails = getpreferences.getInt("typeid",0);
	      curcls_calldetails= getpreferences.getString("curcls_calldetails", "");
				UniqueIDClass.UniqueID_ = getpreferences.getInt("UniqueIDClass.UniqueID_",0);
		}
		// checks the action still exists
    	if (!ActionValidations.ActionExists(UniqueIDClass.UniqueID_)){
  		// A RuntimeException here is caught by the onCreate catch, which leaves for the open-calls
  		// groups instead of showing an action that has gone.
  		throw new RuntimeException("Action does not exist " + Integer.toString(UniqueIDClass.UniqueID_));
    	}
    	// checks if Call is already finished, if so, goes back
    	if (ActionValidations.ActionIsFinished(UniqueIDClass.UniqueID_)) {
    		
    		throw new RuntimeException("Action Already Finished " + Integer.toString(UniqueIDClass.UniqueID_));
    	}
		
		Log.i(TAG,"Unique ID :"+UniqueIDClass.UniqueID_+",CallType :"+listvalue_calldetails+",Call Type ID:"+listtype_calldetails+",Current Class :"+curcls_calldetails);
		// The adapter is constructed with this context before the first static open(). The code
		// below calls open() again before each group of queries.
		new DBAdapter_DPSystems(this);
		DBAdapter_DPSystems.open();	
		
		//---------------------------------------------------------
    // get number of products from dbasmcallsproducts
  	//---------------------------------------------------------
		
		addproductRowCount = DBAdapter_DPSystems.getASMProductsCount(UniqueIDClass.UniqueID_);
		// The count is also stored in _global.productRowCount, and onResume shows that value.
		addEditproducts.setText("Add/Edit X1 Products ("+addproductRowCount+")");
		_global.productRowCount = addproductRowCount;
		
		//---------------------------------------------------------
    // gets UnitId & WebServerName
  	//---------------------------------------------------------
		Cursor c_geturl4=DBAdapter_DPSystems.getsettingsurl();
		c_geturl4.moveToFirst();
		ss_url=c_geturl4.getString(c_geturl4.getColumnIndexOrThrow("WebServerName"));
		ss_unitId=c_geturl4.getString(c_geturl4.getColumnIndexOrThrow("UnitID"));
		c_geturl4.close();
		DBAdapter_DPSystems.open();
		// This cursor is read without moveToFirst, here and in the other getcalldetails callers.
		// These reads therefore rely on the cursor coming back already positioned on the action's
		// row.
		Cursor c_getcalldetails=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
		c_uniqueid=c_getcalldetails.getInt(c_getcalldetails.getColumnIndexOrThrow("UniqueID"));
		c_typetitle=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("TypeTitle"));
		c_duedate=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("DueDate"));
		c_status=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("Status"));
		c_statustitle=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("StatusTitle"));
		c_idnumber=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("IDNumber"));
		c_customercode=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("CustomerCode"));
		c_customertitle=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("CustomerTitle"));

		c_customermailaddress=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("CustomerMailingAddress"));
		c_mailingstate=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("MailingState"));
		c_mailingcountry=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("MailingCountry"));

    c_customermailaddress = c_customermailaddress.equals("") ? "" : c_customermailaddress;
    c_mailingstate = c_mailingstate.equals("") ? "" : c_mailingstate;
    c_mailingcountry = c_mailingcountry.equals("") ? "" : c_mailingcountry;
		// The address shown and used for the map search is the mailing address alone. State and
		// country are read but not added to it.
		fulladdress = c_customermailaddress;

		
		c_postcode=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("Postcode"));
		c_contactphonumber=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("ContactPhoNumber"));
		c_contactname=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("ContactName"));
		c_ponumber=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("PONumber"));
		c_reference=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("Reference"));
		c_contactemail=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("ContactEmail"));
		c_details1=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("Details1"));
		c_details2=c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("Details2"));
		c_startdatetime= c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("StartDateTime"));
		c_enddatetime= c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("EndDateTime"));
		c_traveldatetime= c_getcalldetails.getString(c_getcalldetails.getColumnIndexOrThrow("TravelDateTime"));

		c_getcalldetails.close();
		
		// DueDate must have a space between date and time and two dashes in the date. The parts
		// are rejoined in the same order, and anything after a second space is dropped. A value
		// with no space makes splitduedate[1] throw, and the onCreate catch leaves the screen.
		if (!c_typetitle.equalsIgnoreCase("")) {
		call_type.setText(c_typetitle);
		String splitduedate[] = c_duedate.split(" "); 
		String dmy_duedate[] = splitduedate[0].split("-"); 
		due_date.setText(dmy_duedate[0]+"-"+dmy_duedate[1]+"-"+dmy_duedate[2]+" "+splitduedate[1]);
		}
		// Status must be numeric. Otherwise parseInt throws and the onCreate catch leaves the
		// screen.
		status_id=Integer.parseInt(c_status);
		status_title=c_statustitle;


		
		//---------------------------------------------------------
    // displays "4-digit code"
  	//---------------------------------------------------------

		efdc = new Image.Engineer4digitCode();
		// The empty instance created above stays in place if the lookup throws, so later reads of
		// efdc's flags see its defaults rather than null.
		try {
		  	int actionId = UniqueIDClass.UniqueID_;
		  	efdc = Image.Rnd4DigitCodeUsedByThisCompany(c_customercode, actionId);
		  } catch (Throwable e1) {
			Log.d("BOXPIN",e1.toString());
		}
		
		layout_engineer_id = (LinearLayout)findViewById(R.id.layout_engineer_id);
		txt_engineer_id=(TextView)findViewById(R.id.txt_engineer_id);
		// The code is shown only when the company uses it for this customer. It is orange while it
		// still needs setting on site and dark green otherwise.
		if (efdc.bool_Rnd4DigitCodeUsedByThisCompany){
			txt_engineer_id.setText(efdc.FourDigitCode);
			if (efdc.bool_engineer_id_needs_setting_onsite){
				txt_engineer_id.setBackgroundResource(R.color.orange);
			} else {
				txt_engineer_id.setBackgroundResource(R.color.drk_green);
			}
			layout_engineer_id.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout_engineer_id.setVisibility(LinearLayout.GONE);
		}
		
		
		//---------------------------------------------------------
    // displays "email docket to"
  	//---------------------------------------------------------
		try{
		// A failed lookup is only logged, and the emails text keeps its layout value.
		String cEmails = InputBox.SqlSelect("SELECT AdditionalEmailAddresses FROM asmactions WHERE UniqueID="+c_uniqueid,"AdditionalEmailAddresses");
		addemail_txt = (TextView)findViewById(R.id.calldetails_addEmails);
		addemail_txt.setText(cEmails);
		}catch (Throwable e1) {
			Log.d("WTF",e1.toString());
		}
		
		//---------------------------------------------------------
    // sets value to call status (spinner)
  	//---------------------------------------------------------
		for (int i = 0; i < callstatus_type.length; i++) {
			if (callstatus_type[i].equals("Accepted")) {
				// None of the five sub-screen names means the screen was opened from a list. This
				// includes the empty caller class restored when preferences hold none. Such an
				// opening may auto-accept the action.
				if (!(curcls_calldetails.equals("Resolution")) && !(curcls_calldetails.equals("CallDetails")) && !(curcls_calldetails.equals("CustomerSignature")) && !(curcls_calldetails.equals("EngineerSignature")) && !(curcls_calldetails.equals("OtherDetails"))) {
					spnr_callstatus.setSelection(i);		
					selection=callstatus_type[i];
					selection_id=callstatus_id[i];
					DBAdapter_DPSystems.open();
					Cursor c_getstatuscount=DBAdapter_DPSystems.countasmstatuslog(UniqueIDClass.UniqueID_);
					// Auto-accept happens only on the first opening of an action that is still
					// "Open" and has no status log rows. It logs Open→Accepted (id 10) with the
					// opening time, marks the action unsynced, and syncs if a network is active.
					if ((c_getstatuscount.getCount()==0)&& status_title.equals("Open")) {
						calldetailsspinnervalue(selection, selection_id, UniqueIDClass.UniqueID_, 
	  						currentdatetime, issynced, lastsyncedon);
						// issynced is 0, so this flags the action row for the next upload, whether
						// or not the sync below runs.
						DBAdapter_DPSystems.updateissync_asmactions(UniqueIDClass.UniqueID_, issynced);
						if (connection.getActiveNetworkInfo() != null && connection.getActiveNetworkInfo().isAvailable() && connection.getActiveNetworkInfo().isConnected()) {
								progressdialog.show();
								new Thread(new Runnable() {
								public void run() {
								  try {
									syncRtnValue=callDetailssync();
							  		Message msg = new Message();
							  		Bundle b = new Bundle();
							  		b.putString("syncReturnValue", syncRtnValue);
							  		// "0" tells handler not to leave the screen after the uploads.
							  		b.putString("finishcall", "0");
							  		msg.setData(b);
							  		 handler.sendMessage(msg);
								  } catch (Exception e) {
									e.printStackTrace();
								  }
								  progressdialog.setProgress(100);
								  progressdialog.dismiss(); 					
								  }
							  }).start();
						} else {
						  alertnonetwork();			
						}
					}else{
						// Already accepted or moved on: the spinner shows the stored status
						// instead. A title not in callstatus_type leaves it on Accepted.
						for (int j = 0; j < callstatus_type.length; j++) {
							if(this.status_title.equals(callstatus_type[j])){
							spnr_callstatus.setSelection(j);	
						  }	
						}
					}
				c_getstatuscount.close();
				} else if (curcls_calldetails.equals("Resolution") || curcls_calldetails.equals("CallDetails") || curcls_calldetails.equals("CustomerSignature") || curcls_calldetails.equals("EngineerSignature") || curcls_calldetails.equals("OtherDetails")) {
					// Returning from a sub-screen, the spinner shows the stored status and nothing
					// is written.
					for (int j = 0; j < callstatus_type.length; j++) {
						if(this.status_title.equals(callstatus_type[j])){
						spnr_callstatus.setSelection(j);	
					  }	
					}
				}
			}
		}
		if(!c_idnumber.equalsIgnoreCase("")) {
			String idn_prefix = "XXX";
			Boolean isnull = true;
			if (isnull) {
				idn_prefix += c_idnumber;
			} else {
				idn_prefix = c_idnumber;
			}
			call_id.setText(c_idnumber);
		}
		
		
		// "ID" marks that the docket id has not been looked up yet. The lookup fills it from the
		// PDA-created id for this action and falls back to "ID" when there is none.
		if (DocketHistory.GV_DocUID.equalsIgnoreCase("ID")) {
			DocketHistory.GV_DocUID = DocketHistory.GetDocketPdaCreatedID(UniqueIDClass.UniqueID_);
			if (DocketHistory.GV_DocUID == null){
			  DocketHistory.GV_DocUID = "ID";
			}
		  }
	    
	    // A blank value is shown as "ID" rather than as an empty label.
	    if (DocketHistory.GV_DocUID == null || DocketHistory.GV_DocUID.trim().equals("") ){
		    DocketHistory.GV_DocUID = "ID";
	    }
		txt_asmactions_docuid.setText(DocketHistory.GV_DocUID);
	    // Reset after display, so the next screen that reads GV_DocUID looks up its own action's
	    // id instead of reusing this one.
	    DocketHistory.GV_DocUID = "ID";

	    
		if(!c_customercode.equalsIgnoreCase("")){
		account.setText(c_customercode);
		}
		if(!c_customertitle.equalsIgnoreCase(""))
			username.setText(c_customertitle);
		
		if(!fulladdress.equalsIgnoreCase(""))
			address.setText(fulladdress);
		
		if(!c_postcode.equalsIgnoreCase(""))
			postcode.setText(c_postcode);
		
		if(!c_contactphonumber.equalsIgnoreCase(""))
			phone_txt.setText(c_contactphonumber);
		
		if(!c_contactname.equalsIgnoreCase(""))	
			contact_name.setText(c_contactname);
		
		if(!c_ponumber.equalsIgnoreCase(""))
		postal_number.setText(c_ponumber);
		
		if(!c_reference.equalsIgnoreCase(""))
		customer_ref.setText(c_reference);
		
		if(!c_contactemail.equalsIgnoreCase(""))
		email_txt.setText(c_contactemail);
		
		if(!c_details1.equalsIgnoreCase(""))
		comments.setText(c_details1);
		
		if(!c_details2.equalsIgnoreCase(""))
		details.setText(c_details2);
		
		DBAdapter_DPSystems.open();
		// The customer signature attachment's Memo holds the signer's name, which is shown in
		// brackets. No row, or an empty memo, leaves the label empty.
		Cursor c_setcustomername=DBAdapter_DPSystems.getactionid_asmattachments(UniqueIDClass.UniqueID_, f_customer);
		c_setcustomername.moveToFirst();
	
		if (c_setcustomername.getCount() == 0 || c_setcustomername == null) { 
			lnrcs_customername.setText("");	
		} else {
			cs_customername=c_setcustomername.getString(c_setcustomername.getColumnIndexOrThrow("Memo"));
			if(!cs_customername.equalsIgnoreCase("")){
				lnrcs_customername.setText("("+cs_customername+")");		
			}
		}
		c_setcustomername.close();
		DBAdapter_DPSystems.open();
		// The same lookup for the engineer signature, shown next to the engineer's row.
		Cursor c_setengineername=DBAdapter_DPSystems.getactionid_asmattachments(UniqueIDClass.UniqueID_, f_engineer);
		c_setengineername.moveToFirst();
	
		if (c_setengineername.getCount() == 0 || c_setengineername == null) { 
			lnres_engineername.setText("");
		}else{
			es_engineername = c_setengineername.getString(c_setengineername.getColumnIndexOrThrow("Memo"));
			if(!es_engineername.equalsIgnoreCase("")){
				lnres_engineername.setText("("+es_engineername+")");		
			}
		}
		c_setengineername.close();
		
		// A type id of 0, from missing extras and preferences, is read from the action row
		// instead. Text that cannot be parsed leaves it 0.
		int CallActionTypeInt = listtype_calldetails;
		if (CallActionTypeInt==0) {
			String  s = InputBox.SqlSelect("select Type from ASMActions where UniqueID = "+UniqueIDClass.UniqueID_,"Type");
			try {
				CallActionTypeInt = Integer.parseInt(s);
			} catch(NumberFormatException nfe) {
			    System.out.println("Could not parse " + nfe);
			}
		 }
		// The action type decides which rows are shown. Each row hidden below has a setting of its
		// own, and a row that is not hidden keeps its layout visibility.
		final int TypeID = CallActionTypeInt;
		if (!Image.ActionType_IsVisible_Details(TypeID)){
			callDetails_lnr.setVisibility(LinearLayout.GONE);
		}
		if (!Image.ActionType_IsVisible_STATUS(TypeID)){
			callstatus_lnr.setVisibility(LinearLayout.GONE);	
		}
		if (!Image.ActionType_IsVisible_AddEditProducts(TypeID)){
			addEditProducts_lnr.setVisibility(LinearLayout.GONE);
		}
		if (!Image.ActionType_IsVisible_CallTags(TypeID)){
			lnr_tags.setVisibility(LinearLayout.GONE);
		}
		if (!Image.ActionType_IsVisible_TimesAndComments(TypeID)){
			resolution_lnr.setVisibility(LinearLayout.GONE);
		}		
		if (!Image.ActionType_IsVisible_CustomerSignature(TypeID)){
			signcustomer_lnr.setVisibility(LinearLayout.GONE);
		}
		if (!Image.ActionType_IsVisible_StaffSignature(TypeID)){
			signengineer_lnr.setVisibility(LinearLayout.GONE);
		}	
		if (!Image.ActionType_IsVisible_eMailDocketTo(TypeID)){
			additionalemails_lnr.setVisibility(LinearLayout.GONE);
		}	
		if (!Image.ActionType_IsVisible_ChangeAssignedResource(TypeID)){
			findViewById(R.id.lnr_changeResource).setVisibility(LinearLayout.GONE);
		}
		
		spnr_callstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,View view, int pos, long id){
				// Every selection records a GPS stamp, including the first one that flag skips.
				// SyncRequested and the try count are reset so the location listeners can stamp
				// again.
				if (!Positions.ListenersOn) {
					GPS_UPDATES_ON();
				}
				Positions.SyncRequested = true;
				Positions.SyncRequestTryCount = 0;
				selection=callstatus_type[pos];
				selection_id=callstatus_id[pos];
				_global.gpsStamp(CallDetails.this, c_uniqueid, Integer.toString(c_uniqueid), "call status",selection);
				GpsStamp.Sync_GPS_STAMP(CallDetails.this, do_GPSstampsSync, null, null);
				// Skips the callback raised by the initial selection, so opening the screen does
				// not log a status change.
				if(flag)
				{
					// The click time replaces the opening time, so the log row and any start or
					// end time carry the moment the status changed.
					currentdatetime = now();
					calldetailsspinnervalue(selection,selection_id,UniqueIDClass.UniqueID_,currentdatetime,issynced,lastsyncedon);
					// Only "On Site" and "Left Site" change a stored time: the start and end times
					// that the finish check requires.
					updateDateTime(UniqueIDClass.UniqueID_,selection,currentdatetime);
					//------------------------------------------
	          // checks for internet connectivity = wifi or 3g
	        //------------------------------------------ 
					if(connection.getActiveNetworkInfo() != null && connection.getActiveNetworkInfo().isAvailable() && connection.getActiveNetworkInfo().isConnected()) {
						progressdialog.show();
						Thread syncThread = new Thread(new Runnable(){
						  public void run() {
					        try {
					      	  // The database is opened again on the worker thread before the sync
					      	  // runs.
					      	  DBAdapter_DPSystems.open();
							  syncRtnValue=callDetailssync();
							  Message msg = new Message();
							  Bundle b = new Bundle();
							  b.putString("syncReturnValue", syncRtnValue);
							  b.putString("finishcall", "0");
							  msg.setData(b);
							  handler.sendMessage(msg);
							} catch (Exception e) {
							  e.printStackTrace();
							  }
					        progressdialog.setProgress(100);
					        progressdialog.dismiss();					
					     }
				 	   });
					syncThread.start(); 
				}else{
					alertnonetwork();
					}
			
				}
				// Set after the first callback, so every later selection is written.
				flag = true;
			}		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		address_lnr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "geo:0,0?q=" asks a maps app to search for the address text rather than to open
				// fixed coordinates.
				String url = "geo:0,0?q="+fulladdress;
				Intent map_intent = new Intent(Intent.ACTION_VIEW);
				map_intent.setData(Uri.parse(url));
		    	startActivity(map_intent); 
			}
		});  
			
		callDetails_lnr.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				signengineer_lnr.setBackgroundResource(0);
				signcustomer_lnr.setBackgroundResource(0); 
				finishcall_lnr.setBackgroundResource(0);
				resolution_lnr.setBackgroundResource(0);
				addEditProducts_lnr.setBackgroundResource(0);
				callDetails_lnr.setBackgroundResource(R.drawable.tabtop); //<<<---------------
				// The Details tab opens NewCallDetails without extras.
				Intent intent_indvlCalls = new Intent(CallDetails.this,NewCallDetails.class);
				startActivity(intent_indvlCalls);
			}
		});

		findViewById(R.id.lnr_changeResource).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// After a resource change, SyncOnSelectedResourceChanged syncs and returns to the
				// call list, or returns straight away when offline.
				new ChangeResourceDialog(CallDetails.this, UniqueIDClass.UniqueID_).Init(new ChangeResourceDialog.OnResourceChanged() {
					public void ResourceChangedEvent() {
						SyncOnSelectedResourceChanged();
					}
				});
			}
		});

		// the charge type goes on the action's call (ASMCalls) and up with the next sync
		findViewById(R.id.lnr_chargeType).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				new ChargeTypeDialog(CallDetails.this).Init(new ChargeTypeDialog.OnChargeTypeSelected() {
					public void OnChargeTypeSelectedEvent(int chargeTypeId) {
						// The charge type is stored on the call row found from this action's
						// device call id. IsSynced=0 flags that row for upload.
						DB.Open().execSQL("update ASMCalls set ChargeTypeId=?, IsSynced=0 where UniqueID=?", new Object[] { chargeTypeId,
								com.ie.dpsystems.calls.CallDetails.GetDeviceCallIdByActionId(UniqueIDClass.UniqueID_) });
					}
				});
			}
		});
				
			lnr_tags.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						int actionId = UniqueIDClass.UniqueID_;
						// The tags open by group when the action's tags have groups, and as a flat
						// list otherwise.
						final Boolean hasgroups = TagGroupModel.TagsHasGroups(actionId);
						if (hasgroups)
						{
							TagsGroupsActivity.OpenTagsGroupsActivity(CallDetails.this, actionId);
						}
						else
						{
							TagsListActivity.OpenTagsListActivityByActionId(CallDetails.this, actionId);
						}
				    	
					}
				});  

			addEditProducts_lnr.setOnClickListener(new View.OnClickListener(){    	
			        public void onClick(View view){
			    	// Without permission to load products, both a toast and a message box are
			    	// shown and nothing opens.
			    	boolean blnCanViewProducts = Image.UserCan_LoadProducts();
			    	if (!blnCanViewProducts){
					    Toast.makeText(_global.GetContext(), "Not authorized to view!", Toast.LENGTH_SHORT).show();
           				InputBox.MsgBox(CallDetails.this,"Not authorized to view!","Not authorized to view!");
			    	}else{		
			    	signengineer_lnr.setBackgroundResource(0);
					signcustomer_lnr.setBackgroundResource(0); 
					finishcall_lnr.setBackgroundResource(0);
					resolution_lnr.setBackgroundResource(0);
					addEditProducts_lnr.setBackgroundResource(R.drawable.tabtop); //<<<---------------
					ClassVariables.isProductQty = false;
					// A non-empty validation message blocks the product screen and is shown
					// instead.
					String validationStr = AddEditProductsController.GetCustomerProductExistenceValidation(UniqueIDClass.UniqueID_);
					if (validationStr != null && !TextUtils.isEmpty(validationStr))
					{
						alertproductcount(validationStr);
					}else
					{
						AddEditProductsV2.ShowAddEditProductScreen(CallDetails.this, UniqueIDClass.UniqueID_);
					}
			    	}
			}
		}); 


		btn_back.setOnClickListener(new View.OnClickListener(){
			// Back finishes this screen and opens the call list again with the same list value and
			// type.
			public void onClick(View v){
				GPS_UPDATES_OFF();				
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
    			Intent cd_back_intent= new Intent(CallDetails.this,IndividualCallsList.class);
    			cd_back_intent.putExtra("listvalues",listvalue_calldetails);
    			cd_back_intent.putExtra("listtypeID",listtype_calldetails);
    			CallDetails.this.finish();
    	    	startActivity(cd_back_intent);
				}
		}); 
		
		//for print icon press
		btn_print.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
              ((ImageView) (v.findViewById(R.id.cd_btn_print))).setImageResource(R.drawable.hourglass);
              Log.d("btn_print.onTouch", "SHOW HOURGLASS");
              return false;
          }
		}); 
		//for hist icon press
		btn_hist.setOnTouchListener(new View.OnTouchListener() {
			// Also returns false so the click fires. The history click restores the info icon at
			// its end.
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("btn_hist.onTouch", "start SHOW HOURGLASS");
				((ImageView) (v.findViewById(R.id.cd_btn_hist))).setImageResource(R.drawable.hourglass);
				Log.d("btn_hist.onClick", "SHOW HOURGLASS");
				return false;
			}
		}); 
		//for hist icon click
		btn_hist.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.d("btn_hist.onClick", "start");
				try {
					  // A failure to play the notification sound is only logged, so the history
					  // lookup still runs.
					  Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					  Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					  r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Customer history needs permission to load customers. Without it, a toast and a
				// message box are shown and nothing else happens.
				boolean blnCanViewCustomers = Image.UserCan_LoadCustomers();
				if (!blnCanViewCustomers){
					Toast.makeText(_global.GetContext(), "Not authorized to view!", Toast.LENGTH_SHORT).show();
					InputBox.MsgBox(CallDetails.this,"Not authorized to view!","Not authorized to view!");
				}else{
					
					
					boolean dataConnectionOn = false;
					if (DocketHistory.WiFi_or_3GOn( _global.GetContext())) {
						dataConnectionOn = true;
					}
					// Both static results are cleared before the lookup, so data from an earlier
					// customer cannot be shown if the lookup fails.
					DocketHistory.GV_docketJSON = null;
					DocketHistory.GV_docketSummaryJSON = null;

					int actionId = UniqueIDClass.UniqueID_;
					
					if (dataConnectionOn) {
						try {
							Log.d("btn_hist.onClick", "call service");
							String groupName = "";
							String webServiceNameToUse = DocketHistory.GetWebServerName();
							try {
							  // The setting chooses between fetching group summaries and fetching
							  // full groups for the action's customer. Any exception clears both
							  // results, so the offline fallback below runs.
							  if (DocketHistory.get_web_data_1_group_at_a_time()) {
								DocketHistory.GetACustomFieldGroupSummaryByCustomerId(webServiceNameToUse, getApplicationContext(), actionId, groupName);
							  } else {
									DocketHistory.GetACustomFieldGroupByCustomerId(webServiceNameToUse, getApplicationContext(), actionId, groupName);
							  } 
							} catch (Exception e) {
									DocketHistory.GV_docketJSON = null;
									DocketHistory.GV_docketSummaryJSON = null;
							}
						} catch (Exception e) {
							Toast.makeText(_global.GetContext(), "Check phone's WIFI/3G! problem connecting!", Toast.LENGTH_SHORT).show();
							Log.d("btn_hist.onClick", "call service err");
							e.printStackTrace();
						}
						}
					DocketHistory.GV_DisplayingOffLineHistory = false;
					// With no summary from the server, the device's offline customer data is used.
					// If that throws, both results stay null.
					if (DocketHistory.GV_docketSummaryJSON == null) {
						String CustomerId = DocketHistory.GetCustomerIdByActionId(actionId);
						try {
							OffLineData.OffLineDataResult o;
							o = OffLineData.GetOffLineDataFromSql("Customers", CustomerId);
							DocketHistory dochist = new DocketHistory(); 
							DocketHistory.GV_docketJSON = dochist.new JsonGroupReply();
							DocketHistory.GV_docketSummaryJSON = dochist.new GroupsSummaryList();
							DocketHistory.GV_docketJSON.Groups = o.Group;
							DocketHistory.GV_docketSummaryJSON.Groups = o.GroupSummary;
							// Both objects were just created, so this is true whenever the offline
							// lookup did not throw, and the user is told off-line data is showing.
							if (DocketHistory.GV_docketJSON != null || DocketHistory.GV_docketSummaryJSON != null) {
								DocketHistory.GV_DisplayingOffLineHistory = true;
								Toast.makeText(_global.GetContext(), "Displaying this devices off-line data!", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							DocketHistory.GV_docketJSON = null;
							DocketHistory.GV_docketSummaryJSON = null;
							
						}
					}
							// AlbumsActivity reads the DocketHistory static fields, so it opens
							// only when at least one of them is set.
							if (DocketHistory.GV_docketJSON == null && DocketHistory.GV_docketSummaryJSON == null) {
								Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!", Toast.LENGTH_SHORT).show();
							} else {
								try {
									Intent intent = new Intent(CallDetails.this,AlbumsActivity.class);
									CallDetails.this.startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(_global.GetContext(), "Check phone's WIFI/3G!!! problem connecting!", Toast.LENGTH_SHORT).show();
									Log.d("btn_hist.onClick", "call to display data_list activity ERROR");
									e.printStackTrace();
								}
							}
					Log.d("btn_hist.onClick", "start HIDE HOURGLASS");
					// The icon goes back to the info image only on the permitted path. Without
					// permission the hourglass set on touch stays.
					ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_hist));
					qImageView.setImageResource(R.drawable.r_red_info2);
					Log.d("btn_hist.onClick", "HIDE HOURGLASS");
				}		
			}
		});  
		//for print icon click
		btn_print.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  String pg = "";
			  Log.d("btn_print.onClick", "start");
			  v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				try {
					  Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					  Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					  r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
 			
 		    Context mContext = getApplicationContext();
 		    // The print options come from the default shared preferences, not from the
 		    // "loginPrefences" file.
 		    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

			int actionId = UniqueIDClass.UniqueID_;
			Docket d1 = new Docket();
		    // Header, products and custom fields all come from this one docket object.
		    d1 =  Docket.GetDocket(actionId);
		    int BtReply = 0;

		    String btid = "";



		    boolean isDebuggable = false;
		    // isDebuggable is false here, so PrinterSelect always runs. An empty btid sends the
		    // page to a file further down.
		    if (!isDebuggable) {
		      btid = BtPrinter.PrinterSelect();
		    }
	        try {

	          // x is the left column. y is the row number, raised before every Pages.Print call,
	          // so each call writes the next row.
	          int x = 5, y = 0;
	          // Clearing Paper drops the rows of any earlier print before this page is built.
	          Pages.Paper.clear();
	      
	          y++;
	          // The first row holds raw bytes built from character codes rather than text.
	          Pages.Print(y, x+0, Character.toString((char) 27) + Character.toString((char) 75) + Character.toString((char) 7) + "x");
	      
	          // The five receipt lines print only when the first one is not blank. When it is not,
	          // all five print, even blank ones.
	          if (!d1.Mast.ReceiptLine1.trim().equals("")) {
	        	  y++;
	        	  Pages.Print(y, x, Pages.Center(d1.Mast.ReceiptLine1));
	        	  y++;
	        	  Pages.Print(y, x, Pages.Center(d1.Mast.ReceiptLine2));
	        	  y++;
	        	  Pages.Print(y, x, Pages.Center(d1.Mast.ReceiptLine3));
	        	  y++;
	        	  Pages.Print(y, x, Pages.Center(d1.Mast.ReceiptLine4));
	        	  y++;
	        	  Pages.Print(y, x, Pages.Center(d1.Mast.ReceiptLine5));
	          }
	      
	          Date today_d = new Date();
	          y++;
	          Pages.Print(y, x, Pages.Center(today_d.toString()));
	      
	          y++;
	          Pages.Print(y, x, "");
	      
	          // The PDA reference row is left out when the docket has no DocID.
	          if (d1.Header.DocID != null) {
	        	  y++;
	        	  Pages.Print(y, x, Pages.AsString("PDA Created Ref : ", d1.Header.DocID));
	          }
        	  y++;
		      Pages.Print(y, x, Pages.AsString("Document Type   : ", d1.Header.TypeTitle));
	      
	      
	          // Reset before the read, so a failed read leaves the ID number printed.
	          Pages.GV_dont_print_CallIdNumber = false;
	          try {
	             Pages.GV_dont_print_CallIdNumber = settings.getBoolean("dont_print_CallIdNumber", false);
	          } catch (Exception e) {
	      	  	System.out.println("Could not parse " + e);
	          }
       	      if (!Pages.GV_dont_print_CallIdNumber) {
	        	  y++;
	          	  Pages.Print(y, x, Pages.AsString("ID Number       : ", d1.Header.IDNumber));
	          }
       		  
       	      y++;
	          Pages.Print(y, 1, " ");

	          
	          try {
	             // Stored in a Pages static and read for each product row further down.
	             Pages.GV_use_Product_Batch_Numbers = settings.getBoolean("use_Product_Batch_Numbers", false);
	          } catch (Exception e) {
	      	  	System.out.println("Could not parse " + e);
	          }

	          
      		  // Comments are wrapped to Pages.W minus 25 columns. The first line carries the label
      		  // and the rest carry a blank label of the same width, so the values line up. Any
      		  // exception skips the whole section with no output.
      		  try {
      			String d11 = d1.Header.Details1;
      			d11 = Pages.WrapText(d11, Pages.W - 25);
        		  String[] deta1 = d11.split("\n");

        		  	y++;
                    Pages.Print(y, x, Pages.AsString("Comments        : ", deta1[0]));
                	for (int i = 1;  i < deta1.length; i++) {
                    	y++;
                        Pages.Print(y, x, Pages.AsString("                : ", deta1[i]));
                	}
		      } catch (Exception e) {
		      }
          	  
		      // Details are printed the same way as comments.
		      try {
		    	  String d2 = d1.Header.Details2;
		    	  d2 = Pages.WrapText(d2, Pages.W - 25); 
		    	  String[] deta2 = d2.split("\n");
		    	  
		    	  y++;
		          Pages.Print(y, x, Pages.AsString("Details         : ", deta2[0]));
		          for (int i = 1;  i < deta2.length; i++) {
		        	y++;
		            Pages.Print(y, x, Pages.AsString("                : ", deta2[i]));
		          }
		      } catch (Exception e) {
		      }
		      
		      y++;
		      Pages.Print(y, x, Pages.AsString("Reference       : ", d1.Header.Reference));
		      y++;
		      Pages.Print(y, x, Pages.AsString("P.O.Number      : ", d1.Header.PONumber));
		      y++;
		      Pages.Print(y, x, Pages.AsString("Contact         : ", d1.Header.ContactName));
		      
		      y++; //another .. space
		      Pages.Print(y, 1, " ");
		      
		      y++;
		      Pages.Print(y, x, Pages.AsString("Customer Code   : ", d1.Header.CustomerCode));
          	  y++;
		      Pages.Print(y, x, Pages.AsString("Customer        : ", d1.Header.CustomerTitle));
		      // Each line of the mailing address gets its own row, with the label only on the
		      // first.
		      try {
		    	  String[] adr = d1.Header.MailingAddress.split("\n");
		    	  
		    	  y++;
		    	  Pages.Print(y, x, Pages.AsString("Mailing Address : ", adr[0]));
		    	  for (int i = 1; i < adr.length; i++) {
		    		  y++;
		    		  Pages.Print(y, x, Pages.AsString("                : ", adr[i]));
		    	  }
		      } catch (Exception e) {
		      }
		      
		      // Reset before the read, so a failed read prints product names without stock codes.
		      Pages.GV_print_stock_code = false;
	          try {
                Pages.GV_print_stock_code = settings.getBoolean("print_stock_code", false);
	          } catch (Exception e) {
	      	  System.out.println("Could not parse " + e);
	          }
		      
		      y++; //another one ..space
	          Pages.Print(y, 1, " ");
		      
		      double t_net = 0, t_gross = 0;
		      
		      y++;
		      // Two header rows and a separator go above the product lines. The second header row
		      // follows the stock code option.
		      Pages.Print(y, x, Pages.Cols2Line("Product", "Qty", "Price", "Excl.", "Inc."));
		      if (Pages.GV_print_stock_code) {
			      y++;
			      Pages.Print(y, x, Pages.Cols2Line("Code, Name"," "," ", "Tax", "Tax"));
		      } else {
			      y++;
			      Pages.Print(y, x, Pages.Cols2Line("Name"," "," ", "Tax", "Tax"));
		      }
		      y++;
		      Pages.Print(y, x, Pages.Cols2Line());
		      for (int pc = 0; pc < d1.Products.size(); pc++) {
		    	  String pLine = Pages.Cols2Line(d1.Products.get(pc));
		    	  y++;
		    	  Pages.Print(y, x, pLine);
		    	  
		    	  // With batch numbers on, each product row is followed by a row holding its batch
		    	  // number, indented five spaces.
		    	  if (Pages.GV_use_Product_Batch_Numbers) {
		    		  ProductEntryLine ppp = d1.Products.get(pc);
		    		  y++;
		    		  Pages.Print(y, x, "     " + ppp.get_BatchNo());
		    	  }
		          // The totals add up the parsed price texts of every product line. An empty
		          // product list prints totals of zero.
		          t_gross = t_gross + Pages.getPriceVal(d1.Products.get(pc).getGrossPriceText());
		          t_net   = t_net   + Pages.getPriceVal(d1.Products.get(pc).getNETPriceText());
		      }
		      y++;
		      Pages.Print(y, x, Pages.Cols2Line());
		      y++;
		      Pages.Print(y, x, Pages.Cols2Line("Total", "", "", Pages.getPriceText(t_gross), Pages.getPriceText(t_net)));
	          
		      y++; //another one ..space between 
		      Pages.Print(y, 1, " ");
		      
		      boolean dont_print_CustomFields = false;
		      try {
		    	dont_print_CustomFields = settings.getBoolean("dont_print_CustomFields", false);
		      } catch (Exception e) {
		      	  System.out.println("Could not parse " + e);
		      }
		      // Custom fields print unless the preference turns them off. Each field's exception
		      // is handled inside the loop, so one bad field does not stop the rest.
		      if (!dont_print_CustomFields) {
			      // LastCustomField holds the label of the last text-like field printed. A
			      // following text field with the same cleaned label is skipped, so repeated rows
			      // print once.
			      String xType, xLeft16Name, LastCustomField = "";
			      for (int xc = 0 ; xc < d1.ActionCustomFields.size() ; xc++ ) {
			          try {
				        xType = d1.ActionCustomFields.get(xc).TypeOfField.trim();
				        // The name is padded and then cut to exactly 16 characters. For example
				        // "zSiteContact" becomes "zSiteContact" plus four spaces, and
				        // "CustomerSignatureName" becomes "CustomerSignatur".
				        xLeft16Name = (d1.ActionCustomFields.get(xc).NameOfField + Pages.Spaces(16)).substring(0,16);
					    // A leading "z" or "Z" is removed. "zSiteContact" plus four spaces becomes
					    // "SiteContact" plus five spaces.
					    if ((xLeft16Name + " ").substring(0,1).equals("z")||(xLeft16Name + " ").substring(0,1).equals("Z")) {
				            xLeft16Name = (xLeft16Name + " ").substring(1);
					    }
					    // The regex adds a space after each capitalised word, and trim removes the
					    // trailing one. "SiteContact" becomes "Site Contact", then underscores are
					    // dropped.
					    String regex = "([A-Z][a-z]+)";
					    String replacement = "$1 ";
					    xLeft16Name = xLeft16Name.replaceAll(regex, replacement).trim();
					    xLeft16Name = xLeft16Name.replace("_", "");
			            String xValue = d1.ActionCustomFields.get(xc).ValueOfField;
			            boolean LineDone = false;
			            // Fields whose value is blank after trimming are not printed at all.
			            if (LineDone || (xValue.trim().length() == 0)) {
			            	//may as well not even print this one as it is empty
			            } else {
			                // Decimal, Number, DateAndTime and Tick Box values print as one row
			                // each. Types not named here print nothing.
			                if ((!LineDone) && (xType.equals("Decimal"))) {
					            y++;
		            		    Pages.Print(y, x, Pages.AsString(xLeft16Name + ": ", xValue));
		            		    LineDone = true;
		            	    }
			            	if ((!LineDone) && (xType.equals("Number"))) {
					            y++;
		            		    Pages.Print(y, x, Pages.AsString(xLeft16Name + ": ", xValue));
		            		    LineDone = true;
		            	    }
			            	if ((!LineDone) && (xType.equals("DateAndTime"))) {
					            y++;
		            		    Pages.Print(y, x, Pages.AsString(xLeft16Name + ": ", xValue));
		            		    LineDone = true;
		            	    }
			            	if ((!LineDone) && (xType.equals("Tick Box"))) {
					            y++;
		            		    Pages.Print(y, x, Pages.AsString(xLeft16Name + ": ", xValue));
		            		    LineDone = true;
		            	    }
			                
			                // Text, Combo and Memo values may span lines. Each line gets a row,
			                // with the label only on the first.
			                if ((!LineDone) && ((xType.equals("Text")) || (xType.equals("Combo")) || (xType.equals("Memo")))) {
					                if (!((xLeft16Name + ": ").equals(LastCustomField))) {
						                String[] xValues = xValue.split("\n");
						            
							            y++;
							      	    Pages.Print(y, x, Pages.AsString(xLeft16Name + ": ", xValues[0]));
							            for (int xvc = 1; xvc < xValues.length ; xvc++) {
								            y++;
										    Pages.Print(y, x, Pages.AsString("                : ", xValues[xvc]));
							            }
					                }
					                // Updated even when the row was skipped, so a run of
					                // identically named fields prints only the first.
					                LastCustomField = xLeft16Name + ": ";
			                }
			            }
	          		} catch (Exception e) {
			            // A failing field writes the error to err.txt, restores the print icon,
			            // dismisses the dialog and warns the user. The loop then goes on with the
			            // next field.
			            print2file("err.txt", "Pages err: " + e.toString(), false);
				        Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
						ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
		            	  qImageView.setImageResource(R.drawable.print);
                     	  pd.dismiss();
		            	  warnuser("Pages err: " + e.toString());
	          	}
			 } //Next xc
	  		}
		      
		      // Rows per page default to "0", and text that cannot be parsed also leaves 0. That
		      // choice picks the footer padding below.
		      final String rows_per_page = settings.getString("rows_per_page", "0");
		      int line_count_per_page = 0;

		      try
		      {
		        line_count_per_page = Integer.parseInt(rows_per_page);
		      }
		      catch(NumberFormatException nfe)
		      {
		    	  System.out.println("Could not parse " + nfe);
		      }
		      
		      boolean print_TotalDue = false;
		      try {
		         print_TotalDue = settings.getBoolean("print_balance", false);
		      } catch (Exception e) {
		          System.out.println("Could not parse " + e);
		      }
	      	  // The customer's balance is fetched from the server only when the option is on. A
	      	  // null result shows a toast, and a balance of exactly 0 prints nothing.
	      	  if (print_TotalDue) {
  				  Double CustomerTotalDue = null;
	      		  try {
					actionId = UniqueIDClass.UniqueID_;
					String webServiceNameToUse = DocketHistory.GetWebServerName();
					CustomerTotalDue = DocketHistory.CustomerTotalDue(webServiceNameToUse, getApplicationContext(), actionId);
	  			  } catch (Exception e) {
	  				e.printStackTrace();
	  			  } 
	      		  if (CustomerTotalDue == null) {
	      			Toast.makeText(_global.GetContext(), "WiFi/3G Connection, unable to get customer's BALANCE TOTAL DUE!", Toast.LENGTH_SHORT).show();
	      		  } else if (CustomerTotalDue != 0) {
	      			  y++;
	      			  Pages.Print(y, x, Pages.Cols2Line2());
	              	  y++;
		      		  Pages.Print(y, x, Pages.Cols2Line2("Existing Total Due", String.format("%.2f", CustomerTotalDue)));
		      		  y++;
		      		  Pages.Print(y, x, Pages.Cols2Line2("(pre this transaction)", " "));
		      		  y++;
		      		  Pages.Print(y, x, Pages.Cols2Line2());
	      		  }
	      	  }
		      
		      // LookforBlackMarksEOP is false, so the footer comes from the rows-per-page branch
		      // below.
		      boolean LookforBlackMarksEOP = false;
		      if (LookforBlackMarksEOP){
	              int fixheightpagesize = 50 , footersize = fixheightpagesize - Pages.NumberOfLinesPrinted();
      		      for (int footer = 0; footer < footersize; footer++) {
      		    	  y++;
	          		  Pages.Print(y, 1, " ");
      		      }
      		      y++;
      		      Pages.Print(y, 1, Character.toString((char) 27) + Character.toString((char) 81) + Character.toString((char) 70) + Character.toString((char) 200));
		      } else {
	        	// With no page length set, five blank rows end the docket.
	        	if (line_count_per_page == 0){
	              int fixheightpagesize = 5 , footersize = fixheightpagesize;
      		      for (int footer = 0; footer < footersize; footer++) {
      		    	  y++;
	          		  Pages.Print(y, 1, " ");
      		      }
		      } else {
	              // Pads the page to its set length. For example, 40 rows per page with 28 printed
	              // adds 12 blank rows. A page already longer than the setting gets no padding,
	              // because the loop does not run for a negative count.
	              int fixheightpagesize = line_count_per_page , footersize = fixheightpagesize - Pages.NumberOfLinesPrinted();
      		      for (int footer = 0; footer < footersize; footer++) {
      		    	  y++;
	          		  Pages.Print(y, 1, " ");
      		      }
		      }
		      }
		    } catch (Exception e) {
              // An error while building the page is written to err.txt and shown. The page built
              // so far is still logged and sent below.
              print2file("err.txt", "Pages err: " + e.toString(), false);
	          Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
			  ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
          	  qImageView.setImageResource(R.drawable.print);
          	  pd.dismiss();
          	  warnuser("Pages err: " + e.toString());
		    }
			
            Pages.PrintLogToFile(); //Pagelog
            				
	        // The finished page is saved as page.txt through DocketMast before the printer is
	        // tried.
	        DocketMast.fileput("page.txt", Pages.Print2String());

     		    // An empty printer id means no paired Bluetooth printer. The page text is written
     		    // to page.txt in the app's files directory and the user is told.
     		    if (btid.length() == 0) {
     		    	pg = Pages.Print2String();
     		    	print2file("page.txt", pg, false);
	            	Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
					ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
	            	qImageView.setImageResource(R.drawable.print);
	            	pd.dismiss();
	            	warnuser("no paired bluetooth devices!");
		        } else {
		  	      try {
	    		        // The printer's reply is shown trimmed in the confirmation. An exception
	    		        // leads to the no-printer warning in the catch.
	    		        String BtTxtReply =  BtPrinter.Print(btid, Pages.Paper);
		            	Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
						ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
		            	qImageView.setImageResource(R.drawable.print);
		            	pd.dismiss();
			            warnuser("sent to BT printer! (" + BtTxtReply.trim() + ")");
	              } catch (Exception e) {
		      	    	print2file("page.txt", pg, false);	    		
		            	Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
						ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
		            	qImageView.setImageResource(R.drawable.print);
		            	pd.dismiss();
	            	    warnuser("no paired bluetooth print devices! ("+Integer.toString(BtReply)+")");
	              }
		        }
	            // The print icon and dialog are restored once more on every path, whether or not a
	            // branch above already did so.
	            Log.d("btn_print.onClick", "HIDE HOURGLASS & SPINNER");
				ImageView qImageView = (ImageView) (v.findViewById(R.id.cd_btn_print)) ;
            	qImageView.setImageResource(R.drawable.print);
            	pd.dismiss();
		        Log.d("btn_print.onClick", "fin");
		    }
		}); 
		
	  phone_txt.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   try {
			    	// The number shown on screen is dialled directly. If no activity handles the
			    	// call, the error is only logged.
			    	Intent make_phonecall = new Intent(Intent.ACTION_CALL);
			    	make_phonecall.setData(Uri.parse("tel:"+phone_txt.getText().toString().trim()));
			    	startActivity(make_phonecall);
			    }
			    catch (ActivityNotFoundException e) {
			    	Log.e(TAG, "Call Failed", e);
			    }
		   }
		});
	  
	  email_txt.setOnClickListener(new View.OnClickListener() {								   
			   public void onClick(View v) {
			   String[] sendTo ={email_txt.getText().toString()};
			   // Opens a chooser to send mail to the contact address shown on screen.
			   Intent emailIntent = new Intent(Intent.ACTION_SEND);
			   emailIntent.setType("text/html");
			   emailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
			   emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
			   emailIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			   startActivity(Intent.createChooser(emailIntent,"Send mail to..."+sendTo));
		   	}
		});
	  
	  resolution_lnr.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
			    signengineer_lnr.setBackgroundResource(0);
			    signcustomer_lnr.setBackgroundResource(0);
				finishcall_lnr.setBackgroundResource(0);
				addEditProducts_lnr.setBackgroundResource(0);
				callDetails_lnr.setBackgroundResource(0);
				resolution_lnr.setBackgroundResource(R.drawable.tabtop); //<<<---------------
				
					// run activity
					Intent intent_resolution = new Intent(CallDetails.this,Resolution.class);
			    	intent_resolution.putExtra("listvalues",listvalue_calldetails);
    		    	intent_resolution.putExtra("listtypeID",listtype_calldetails);
    		    	intent_resolution.putExtra("uniqueid",UniqueIDClass.UniqueID_);
			    	startActivity(intent_resolution);

			}
		});
		
		otherdetails_lnr.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
			    signengineer_lnr.setBackgroundResource(0);
			    signcustomer_lnr.setBackgroundResource(0);
				finishcall_lnr.setBackgroundResource(0);
				resolution_lnr.setBackgroundResource(0);
				addEditProducts_lnr.setBackgroundResource(0);
				callDetails_lnr.setBackgroundResource(0);

				// run activity
				SharedPreferences loginPrefrences = getSharedPreferences("loginPrefences", MODE_PRIVATE);
				// The caller's class name is saved before leaving, under "mClassName", in addition
				// to being put in the extras.
				SharedPreferences.Editor editor = loginPrefrences.edit();	
				editor.putString("mClassName",current_cls.getSimpleName());
				editor.commit();
				Intent intent_otherdetailgroups;
				// The newer other-details screen first resets GlobalBank and runs a battery check
				// with a threshold of 18.0. The older screen starts from group 0.
				if(InputBox.UseOtherDetails2()) {
						GlobalBank.Reset();
						InputBox.BatteryCheck(CallDetails.this, 18.0f);
					    intent_otherdetailgroups = new Intent(CallDetails.this,OtherDetails2.class);
				} else {
				    intent_otherdetailgroups = new Intent(CallDetails.this,OtherDetails.class);
				    GroupIDClass.GroupID_ = 0;
				}
		    	intent_otherdetailgroups.putExtra("listvalues",listvalue_calldetails);
		    	intent_otherdetailgroups.putExtra("listtypeID",listtype_calldetails);
		    	intent_otherdetailgroups.putExtra("uniqueid",UniqueIDClass.UniqueID_);
		    	intent_otherdetailgroups.putExtra("ClassName",current_cls.getSimpleName());
		    	startActivity(intent_otherdetailgroups);
			}
		});
		
		signcustomer_lnr.setOnClickListener(new View.OnClickListener(){
			
				public void onClick(View v) {
					resolution_lnr.setBackgroundResource(0);
				    signengineer_lnr.setBackgroundResource(0);
					finishcall_lnr.setBackgroundResource(0);
					addEditProducts_lnr.setBackgroundResource(0);
					callDetails_lnr.setBackgroundResource(0);
					signcustomer_lnr.setBackgroundResource(R.color.drk_green); //<<<---------------
		    		
			    	// The signature screens receive only the list value and type. They find the
			    	// action through UniqueIDClass.UniqueID_.
			    	Intent intent_signcustomer = new Intent(CallDetails.this,CustomerSignature.class);
			    	intent_signcustomer.putExtra("listvalues",listvalue_calldetails);
			    	intent_signcustomer.putExtra("listtypeID",listtype_calldetails);
			    	startActivity(intent_signcustomer);
					}
		});
		
		signengineer_lnr.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				resolution_lnr.setBackgroundResource(0);
				signcustomer_lnr.setBackgroundResource(0);
				finishcall_lnr.setBackgroundResource(0);
				addEditProducts_lnr.setBackgroundResource(0);
				callDetails_lnr.setBackgroundResource(0);
				signengineer_lnr.setBackgroundResource(R.color.drk_green);//<<<--------------
				
				Intent intent_signengr = new Intent(CallDetails.this,EngineerSignature.class);
		    	intent_signengr.putExtra("listvalues",listvalue_calldetails);
		    	intent_signengr.putExtra("listtypeID",listtype_calldetails);
		    	startActivity(intent_signengr); 
					}
		});
		
		// long click lets the user choose a file to attach to the action
		attachments_lnr.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				Integer actionId = UniqueIDClass.UniqueID_;
				// 201 must match the request code onActivityResult checks, or the chosen file is
				// ignored.
				final int AttachFileRequestCode = 201;

				InputBox.ChooseFile(CallDetails.this, CallDetails.this, AttachFileRequestCode);
				return true;
			}			



		});
		
		attachments_lnr.setOnClickListener(new View.OnClickListener(){								
			@Override
			public void onClick(View v) {
				String accountType;
				// A call id of 0 marks an action made on this device. Its attachments go under
				// "Actions_NewActions" and cannot sync, while other actions use "Actions" and can.
				int serverAccountId = com.ie.dpsystems.calls.CallDetails.GetCallIdByActionId(UniqueIDClass.UniqueID_);
				int callTypeId = com.ie.dpsystems.calls.CallDetails.GetCallTypeByActionId(UniqueIDClass.UniqueID_);
				boolean canSync;
				String accountId;
				// A call id of 0 means the action was created on this device. Its attachments are
				// then filed under the local action id and cannot be synced.
				if (serverAccountId == 0) {
					// A serverAccountId of 0 indicates new call created on pda.
					accountId = String.valueOf(UniqueIDClass.UniqueID_);
					accountType = "Actions_NewActions";
				    canSync = false;
				} else {
					accountType = "Actions";
					// Both branches use the local action id for action attachments. Only the
					// account type and canSync differ.
					accountId = String.valueOf(UniqueIDClass.UniqueID_);
				    canSync = true;
				}
				// Locale.US keeps the number in ASCII digits. For example, call type 12 gives
				// "eForms_callTypeId_12".
				String docType = String.format(Locale.US,"eForms_callTypeId_%1$s", callTypeId);
				
				// The device id of the action row is passed with the table name "ASMActions", so
				// the attachment screen knows which local row owns the files.
				int deviceId = com.ie.dpsystems.calls.CallDetails.GetDeviceIdByActionId(UniqueIDClass.UniqueID_);
				AttachmentListActivity.OpenAttachmentsActivity(CallDetails.this, accountType, accountId, docType, canSync, "ASMActions", deviceId);		
		}});
		
		calls_attachments_lnr.setOnClickListener(new View.OnClickListener(){								
			@Override
			public void onClick(View v) {
				String accountType;
				int serverAccountId = com.ie.dpsystems.calls.CallDetails.GetCallIdByActionId(UniqueIDClass.UniqueID_);
				int deviceCallId = com.ie.dpsystems.calls.CallDetails.GetDeviceCallIdByActionId(UniqueIDClass.UniqueID_);
				int callTypeId = com.ie.dpsystems.calls.CallDetails.GetCallTypeByActionId(UniqueIDClass.UniqueID_);
				boolean canSync;
				String accountId;
				// Call attachments on a server call are filed under the server call id. A call
				// made on this device uses the local action id and cannot sync.
				if (serverAccountId == 0) {
					// A serverAccountId of 0 indicates new call created on pda.
					accountId = String.valueOf(UniqueIDClass.UniqueID_);
					accountType = "Calls_NewActions";
				    canSync = false;
				} else {
					accountType = "Calls";
					accountId = Integer.toString(serverAccountId);
				    canSync = true;
				}
				String docType = String.format(Locale.US,"eForms_callTypeId_%1$s", callTypeId);
				// The device call id is passed with the table name "ASMCalls", so these files
				// attach to the call rather than the action.
				AttachmentListActivity.OpenAttachmentsActivity(CallDetails.this, accountType, accountId, docType, canSync, "ASMCalls", deviceCallId);		
		}});
		
		// Emails: edits the addresses the docket is emailed to
		additionalemails_lnr.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {

				// Runs only when the input box's OK is pressed. It shows the new text, displays
				// it, and writes it to the action row flagged as changed and unsynced.
				Runnable DoMeOnOkClicked = new Runnable() { 
					
			    	public void run() {Context c = CallDetails.this; Toast.makeText(c, InputBox.GV_Text, Toast.LENGTH_SHORT).show();
			    	    String s = InputBox.GV_Text;
			    	    addemail_txt = (TextView)findViewById(R.id.calldetails_addEmails);
			    		addemail_txt.setText(InputBox.GV_Text);
			    		//--------------------------------------------
			    		// INPUT EMAIL USER'S RESPONSE TO SQL DB
			    		//--------------------------------------------
			    		try { 
			    	    	// Each single quote is doubled so the text stays inside the SQL string
			    	    	// literal. For example, "it's" is stored through "it''s".
			    	    	InputBox.SqlSelect("UPDATE asmactions SET AdditionalEmailAddressesChanged=1, IsSynced=0, AdditionalEmailAddresses='"+String.valueOf(InputBox.GV_Text).replace("'", "''")+"' WHERE UniqueID="+c_uniqueid);
				        } catch (Throwable e) {
				        	Log.d("WTF",e.toString());
				        }//Try .. Catch done
	
			    	}
			    }; 

			    /*
			     *  Create an input box, defaulted with the current additional email addresses
			     */
				addemail_txt = (TextView)findViewById(R.id.calldetails_addEmails);
				// The input box starts with the addresses currently shown, so editing starts from
				// the stored value.
				String additionalEmails = addemail_txt.getText().toString();
				InputBox.TextBox(CallDetails.this, "eMail docket to:", additionalEmails, DoMeOnOkClicked);			
			  }
		});
		
		finishcall_lnr.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				resolution_lnr.setBackgroundResource(0);
				signcustomer_lnr.setBackgroundResource(0);
			    signengineer_lnr.setBackgroundResource(0);
				addEditProducts_lnr.setBackgroundResource(0);
				callDetails_lnr.setBackgroundResource(0);
				finishcall_lnr.setBackgroundResource(R.drawable.tabbottom);//<<<<--------------
					
				
				DBAdapter_DPSystems.open();
				Cursor c_checkSignature=DBAdapter_DPSystems.getactionid_asmattachments(
						UniqueIDClass.UniqueID_, f_customer);
				Cursor e_checkSignature=DBAdapter_DPSystems.getactionid_asmattachments(
						UniqueIDClass.UniqueID_, f_engineer);
				
				// Only whether a row exists is used: a count of 0 means no signature of that kind.
				int Cchecksignature=c_checkSignature.getCount();
				int Echecksignature=e_checkSignature.getCount();
				c_checkSignature.close();
				e_checkSignature.close();
				// The times are read again: On Site, Left Site or the times screen may have set them
				// since the screen was created.
				Cursor c_times=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
				c_startdatetime=c_times.getString(c_times.getColumnIndexOrThrow("StartDateTime"));
				c_enddatetime=c_times.getString(c_times.getColumnIndexOrThrow("EndDateTime"));
				c_traveldatetime=c_times.getString(c_times.getColumnIndexOrThrow("TravelDateTime"));
				c_times.close();

				//: MANDATORY SIGNATURES
				String  CallActionType = InputBox.SqlSelect("select Type from ASMActions where UniqueID = "+UniqueIDClass.UniqueID_,"Type");
				// The type is read from the action row here rather than taken from the list type,
				// so the signature rules follow the action itself. Text that cannot be parsed
				// gives 0.
				int CallActionTypeInt = 0;
				try {
					CallActionTypeInt = Integer.parseInt(CallActionType);
				} catch(NumberFormatException nfe) {
				    System.out.println("Could not parse " + nfe);
				}
				
					int IDAction = UniqueIDClass.UniqueID_;
					/* Checks signatures, dates and compulsory fields; if one is missing a dialog is displayed */
					InputBox IB = new InputBox();
					// The checks run in this order and only the first failure is reported: staff
					// signature, customer signature, start, end and travel times, then compulsory
					// other details.
					if (Image.ActionType_HHStaffSignatureRequired(CallActionTypeInt) && (Echecksignature==0)) {
						InputBox.MsgBox(CallDetails.this,"Before you can finish...","You MUST enter STAFF signature");
					}else if (Image.ActionType_HHCustomerSignatureRequired(CallActionTypeInt) && (Cchecksignature==0)) {
           				InputBox.MsgBox(CallDetails.this,"Before you can finish...","You MUST get CUSTOMER signature");
					}else if (c_startdatetime.equals("")) {
						alertstartdatetime();
					}else if (c_enddatetime.equals("")) {
						alertenddatetime();
					}else if (c_traveldatetime.equals("")) {
						alerttraveldatetime();
				    } else if (!IB.CompulsoryFieldsDone(IDAction)) { 
           				InputBox.MsgBox(CallDetails.this,"You must fill ALL COMPULSORY ''other details''!","You must fill ALL COMPULSORY ''other details''!");
					}else{

						// Every branch below leaves urlresponsevalue at "noexception". The test
						// after it therefore passes, and the choice rests on the connectivity
						// check alone.
						urlresponsevalue="noexception";
						connection = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
						info = connection.getActiveNetworkInfo();
						wifi= (WifiManager)getSystemService(CallDetails.this.WIFI_SERVICE);
						wifiInfo = wifi.getConnectionInfo();
						speed=  wifiInfo.getLinkSpeed();
						telephony=(TelephonyManager)getSystemService(CallDetails.this.TELEPHONY_SERVICE);
							//Checks  internet connection
							if(connection.getActiveNetworkInfo() != null && connection.getActiveNetworkInfo().isAvailable() && 
									connection.getActiveNetworkInfo().isConnected()) {	
								if(telephony.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE){
									if( connection.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED){   
									     if(speed < 20){
									    	 urlresponsevalue="noexception";
									     }
				            		}else if( connection.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
				            		    urlresponsevalue="noexception";							            		    
				            		}
								}else{
									urlresponsevalue="noexception";							            		    
								}
							}else{
							   urlresponsevalue="noexception";							
							}		
						
							if(urlresponsevalue=="noexception"){							
								if(connection.getActiveNetworkInfo() != null && connection.getActiveNetworkInfo().isAvailable() && connection.getActiveNetworkInfo().isConnected()) {
									// Cleared before the confirm dialog, so dismissing it with No
									// does not finish the call.
									bFinishCallOkClicked = false;
									if (!Positions.ListenersOn) {
										GPS_UPDATES_ON();
									}
									Positions.SyncRequested = true;
									Positions.SyncRequestTryCount = 0;
									// The finish is GPS-stamped with "Finish Action" before the
									// user confirms, and a stamp sync is requested.
									_global.gpsStamp(CallDetails.this, c_uniqueid, Integer.toString(c_uniqueid), "call status","Finish Action");
									GpsStamp.Sync_GPS_STAMP(CallDetails.this, do_GPSstampsSync, null, null);
									alertmsg();
								}else{
									// Offline, the user may still finish locally, and the action
									// syncs later.
									finishcallAlertNoNetwork();			
								}
								
							}else{
								finishcallAlertNoNetwork();					
							}
							
						}
			}
		});
		
		String CustomerUniqueID ="";
		int actionId = UniqueIDClass.UniqueID_;
		// Customer service notes are requested for this action with an empty customer id.
		Image.DoCustomerServiceNotes(this, CustomerUniqueID, actionId);
		
	}catch(Exception e1){
		// returns back to the open calls groups, e.g. when the action has been deleted or is already finished
		finish();
		// The intent is started after finish(), so the user lands on the open-calls groups instead
		// of an empty screen.
		Intent intent_back= new Intent(CallDetails.this,OpenCallsGroupsActivity.class);
    	startActivity(intent_back);
		e1.printStackTrace();
	}
	
		
	}

	/**
	 * Fills a 404-byte array, then sends a fixed ten-byte command string to the printer chosen by
	 * PrinterSelect. It then sleeps for one second, blocking the calling thread.
	 */
	protected void PrintLogo() {
		  byte[] logo = new byte[404];
		  // logo bitmap; it is built but only the command string below is sent to the printer
		  logo[0] = 27; logo[1] = 35; logo[2] = 40; logo[3] = 10;
		  logo[4] = -1; logo[5] = -1; logo[6] = -1; logo[7] = -1; logo[8] = -1;
		  logo[9] = -1; logo[10] = -1; logo[11] = -1; logo[12] = -1; logo[13] = -1;
		  logo[14] = -128; logo[23] = 1; logo[24] = -128; logo[33] = 1; logo[34] = -128;
		  logo[43] = 1; logo[44] = -128; logo[53] = 1; logo[54] = -128; logo[63] = 1; logo[64] = -128;
		  logo[73] = 1; logo[74] = -128; logo[75] = 120;
		  logo[83] = 1; logo[84] = -128; logo[85] = 120;
		  logo[93] = 1; logo[94] = -128; logo[95] = 120;
		  logo[103] = 1; logo[104] = -128; logo[105] = 120;
		  logo[113] = 1; logo[114] = -128; logo[115] = 120;
		  logo[123] = 1; logo[124] = -128; logo[125] = 120;
		  logo[133] = 1; logo[134] = -128; logo[135] = 120;
		  logo[136] = 3; logo[137] = -8; logo[139] = -8; logo[140] = -16; logo[141] = 15; logo[142] = -32;
		  logo[143] = 1; logo[144] = -128; logo[145] = 120;
		  logo[146] = 15; logo[147] = -2; logo[148] = 1; logo[149] = -2; logo[150] = -16; logo[151] = 63; logo[152] = -8;
		  logo[153] = 1; logo[154] = -128; logo[155] = 120;
		  logo[156] = 31; logo[157] = -1; logo[158] = 3; logo[159] = -1; logo[160] = -16; logo[161] = 127; logo[162] = -4;
		  logo[163] = 1; logo[164] = -128; logo[165] = 120;
		  logo[166] = 62; logo[167] = 15; logo[168] = -121; logo[169] = -61; logo[170] = -16; logo[171] = -8; logo[172] = 62;
		  logo[173] = 1; logo[174] = -128; logo[175] = 120;
		  logo[176] = 60; logo[177] = 7; logo[178] = -121; logo[179] = -127; logo[180] = -16; logo[181] = -16; logo[182] = 30;
		  logo[183] = 1; logo[184] = -128; logo[185] = 120;
		  logo[186] = 124; logo[187] = 7; logo[188] = -49; logo[190] = -15; logo[191] = -16; logo[192] = 31;
		  logo[193] = 1; logo[194] = -128; logo[195] = 120;
		  logo[196] = 120; logo[197] = 3; logo[198] = -49; logo[200] = -15; logo[201] = -32; logo[202] = 15;
		  logo[203] = 1; logo[204] = -128; logo[205] = 120;
		  logo[206] = 120; logo[207] = 3; logo[208] = -49; logo[210] = -15; logo[211] = -32; logo[212] = 15;
		  logo[213] = 1; logo[214] = -128; logo[215] = 120;
		  logo[216] = 120; logo[217] = 3; logo[218] = -49; logo[220] = -15; logo[221] = -32; logo[222] = 15;
		  logo[223] = 1; logo[224] = -128; logo[225] = 120;
		  logo[226] = 120; logo[227] = 3; logo[228] = -49; logo[230] = -15; logo[231] = -32; logo[232] = 15;
		  logo[233] = 1; logo[234] = -128; logo[235] = 120;
		  logo[236] = 120; logo[237] = 3; logo[238] = -49; logo[240] = -15; logo[241] = -32; logo[242] = 15;
		  logo[243] = 1; logo[244] = -128; logo[245] = 120;
		  logo[246] = 124; logo[247] = 7; logo[248] = -49; logo[249] = 1; logo[250] = -15; logo[251] = -16; logo[252] = 31;
		  logo[253] = 1; logo[254] = -128; logo[255] = 120;
		  logo[256] = 60; logo[257] = 7; logo[258] = -121; logo[259] = -127; logo[260] = -16; logo[261] = -16; logo[262] = 30;
		  logo[263] = 1; logo[264] = -128; logo[265] = 120;
		  logo[266] = 62; logo[267] = 15; logo[268] = -121; logo[269] = -61; logo[270] = -16; logo[271] = -8; logo[272] = 62;
		  logo[273] = 1; logo[274] = -128; logo[275] = 120;
		  logo[276] = 31; logo[277] = -1; logo[278] = 3; logo[279] = -1; logo[280] = -16; logo[281] = 127; logo[282] = -4;
		  logo[283] = 1; logo[284] = -128; logo[285] = 120;
		  logo[286] = 15; logo[287] = -2; logo[288] = 1; logo[289] = -2; logo[290] = -16; logo[291] = 63; logo[292] = -8;
		  logo[293] = 1; logo[294] = -128; logo[295] = 120;
		  logo[296] = 3; logo[297] = -8; logo[299] = -8; logo[300] = -16; logo[301] = 15; logo[302] = -32;
		  logo[303] = 1; logo[304] = -128; logo[310] = -16;
		  logo[313] = 1; logo[314] = -128; logo[318] = 6; logo[320] = -16;
		  logo[323] = 1; logo[324] = -128; logo[328] = 7; logo[329] = -127; logo[330] = -32;
		  logo[333] = 1; logo[334] = -128; logo[338] = 3; logo[339] = -1; logo[340] = -32;
		  logo[343] = 1; logo[344] = -128; logo[348] = 3; logo[349] = -1; logo[350] = -64;
		  logo[353] = 1; logo[354] = -128; logo[359] = -1;
		  logo[363] = 1; logo[364] = -128; logo[373] = 1; logo[374] = -128; logo[383] = 1; logo[384] = -128;
		  logo[393] = 1; logo[394] = -1; logo[395] = -1; logo[396] = -1; logo[397] = -1; logo[398] = -1;
		  logo[399] = -1; logo[400] = -1; logo[401] = -1; logo[402] = -1; logo[403] = -1;
		  new String(logo);

		  String pg = new String(new byte[] {27, 27, 1, 27, 75, 12, 27, 76, 103, 48});

	      String btid = BtPrinter.PrinterSelect();
	      BtPrinter.Print(btid, pg);

	      try {
			Thread.sleep( 1000 );
		  } catch (InterruptedException e) {
			e.printStackTrace();
		  }
	      
	}

	/**
	 * Writes a page to the app's files directory and tells the user where the file is.
	 */
	protected void print2file(String filename2print, String page2print) {
		print2file(filename2print, page2print, true);
	}
	
	/**
	 * Overwrites any existing file of that name in the app's internal files directory. With
	 * WarnUserCreatedFileLocation false, write errors are only logged, as the print code needs
	 * when it saves quietly.
	 */
	protected void print2file(String filename2print, String page2print, boolean WarnUserCreatedFileLocation) {
		FileWriter fileWriter = null;
		try {
			File getInternalStorageDirectory4ThisApp = getFilesDir();
			if (WarnUserCreatedFileLocation) {
				warnuser(getInternalStorageDirectory4ThisApp.getPath() + "/" + filename2print);
			}
			   fileWriter = new FileWriter(getInternalStorageDirectory4ThisApp.getPath() + "/" + filename2print);
			   BufferedWriter out = new BufferedWriter(fileWriter);
			   out.write(page2print);
			   out.close();
		} catch (FileNotFoundException e) {
          if (WarnUserCreatedFileLocation) {
		    warnuser("file write error!");
          }
	  	  e.printStackTrace();
	    } catch (IOException e) {
          if (WarnUserCreatedFileLocation) {
	  		warnuser("file write error!");
          }
		  e.printStackTrace();
		}
	}
	
	/**
	 * AlertDialog.show does not wait for the user, so this returns the text passed in. The OK
	 * button stores the typed text in GV_TextLine later. The caption is stored, but the dialog's
	 * title is the fixed word "Title".
	 */
	protected String asktext(String caption, String text) {
		GV_TextCaption = caption;
		GV_TextLine = text;
		AlertDialog.Builder 		alert;
		alert = new AlertDialog.Builder(this);
		alert.setTitle("Title");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT );
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    GV_TextLine = input.getText().toString();
		  }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.cancel();
		  }
		});

		alert.show();
		
		return GV_TextLine;
	}
	
	/**
	 * A one-button information dialog used by the print code for results and errors.
	 */
	protected void warnuser(String msg, String title) {
		AlertDialog.Builder accountnumber_alert;
		accountnumber_alert = new AlertDialog.Builder(this);
		accountnumber_alert.setTitle(title);
		accountnumber_alert.setMessage(msg);
		accountnumber_alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                                                                                         
			}
		});
		accountnumber_alert.show();
	}

	protected void warnuser(String msg) {
		warnuser(msg, "Information");
	}
	
	/**
	 * Shows the product validation message that blocked the product screen.
	 */
	protected void alertproductcount(String msg) {

		AlertDialog.Builder accountnumber_alert = new AlertDialog.Builder(this);
		accountnumber_alert.setTitle("Information");
		accountnumber_alert.setMessage(msg);
		accountnumber_alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();                                                                                                                                                 
			}
		});
		accountnumber_alert.show();
	}
	
	/**
	 * Offline, it returns to the call list straight away, so the change waits for a later sync.
	 * Online, it syncs with finishcall "1", so handler returns to the list after the uploads.
	 */
	protected void SyncOnSelectedResourceChanged() {
		if (!SyncDialog.IsConnectedToTheNetwork(this)) {
			Intent intent_cd = new Intent(this, IndividualCallsList.class);
			intent_cd.putExtra("listvalues", listvalue_calldetails);
			intent_cd.putExtra("listtypeID", listtype_calldetails);
			finish();
			startActivity(intent_cd);
		} else {
			progressdialog.show();
			Thread syncThread = new Thread(new Runnable(){
				public void run() {
					try {
						syncRtnValue = callDetailssync();
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("syncReturnValue", syncRtnValue);
						b.putString("finishcall", "1");
						msg.setData(b);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressdialog.setProgress(100);
					progressdialog.dismiss(); 					
				}
			}); 
			syncThread.start();
		}
	}	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Clears every tab highlight set by the tab just tapped. The product label shows
	 * _global.productRowCount, the value onCreate stored.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		Log.i(TAG, "onResume");
		GPS_UPDATES_ON();
		signengineer_lnr.setBackgroundResource(0);
		signcustomer_lnr.setBackgroundResource(0);
		finishcall_lnr.setBackgroundResource(0);
		callDetails_lnr.setBackgroundResource(0);
		addEditProducts_lnr.setBackgroundResource(0);
		resolution_lnr.setBackgroundResource(0);
		_global.productRowCount += 0;
		addEditproducts.setText("Add/Edit Products ("+_global.productRowCount+")");
	}
	/**
	 * onResume runs after this, so the label text set in onResume is the one that stays on screen.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestrat");
		_global.productRowCount += 0;
		addEditproducts.setText("Add/Edit X Products ("+ClassVariables.addEditProductsCount+")");
	}
	@Override
	public void onPause(){
		super.onPause();
		GPS_UPDATES_OFF();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy() { //called whenever the activity is closed regardless if top of stack or not
		super.onDestroy();
	}

	/**
	 * RESULT_CANCELED from the file chooser leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			// The user canceled the operation so do nothing here
		} else {
			final int AttachFileRequestCode = 201;
			// With ScanVer at 1, the second branch below handles request 201: it asks for a
			// description before the attachment is stored.
			int ScanVer = 1;
			if ((requestCode == AttachFileRequestCode) && (ScanVer == 2)) {
				try {
					  Uri uri2use = data.getData();
					  InputBox.Uri2Path(CallDetails.this, uri2use);
					  String OhMyFuckingChrist = Image.GetFilePathFromGoogleFuckology(_global.GetContext(), uri2use);
					  File file = new File(OhMyFuckingChrist);
					  Integer actionid = UniqueIDClass.UniqueID_;
					  String Type = "Action";
					  String UniqueID = "Action_Id"+ actionid;
					  String Comment = "android call attachment";
					  String Memo = "android call attachment";
					  String TranID = "";
					  String FileLink = file.getAbsolutePath();
					  String FileName = file.getName();
					  String ThumbnailPictureLink = "";
					  _global.ImageToElementsAttachments(Type, UniqueID, Comment, Memo, TranID, FileLink, FileName, ThumbnailPictureLink);
					} catch (Exception e) {
					  Log.d("WTF", "Failed to choose file!");
				}
			}
			if ((requestCode == AttachFileRequestCode) && (ScanVer != 2)) {
				try {
				  Uri uri2use = data.getData();
				  String path2use = InputBox.Uri2Path(CallDetails.this, uri2use);
				  File file = new File(path2use);
				  
				  // Do Local SQL Insertion once the description has been entered
				  final Intent data_ = data;
				  // Runs when the description box is confirmed. It records the file as an "Action"
				  // attachment keyed "Action_Id" plus the action id, with the typed text as its
				  // comment.
				  Runnable DoMeOnMemoBox = new Runnable() { 
				    	public void run() {
				    	    try {
						  Uri uri2use = data_.getData();
						  InputBox.Uri2Path(CallDetails.this, uri2use);
						  String OhMyFuckingChrist = Image.GetFilePathFromGoogleFuckology(_global.GetContext(), uri2use);
						  File file = new File(OhMyFuckingChrist);
						  Integer actionid = UniqueIDClass.UniqueID_;
						  String Type = "Action";
						  String UniqueID = "Action_Id"+ actionid;
						  String Comment = InputBox.GV_Text;
						  String Memo = "android call attachment";
						  String TranID = "";
						  String FileLink = file.getAbsolutePath();
						  String FileName = file.getName();
						  String ThumbnailPictureLink = "";
						  _global.ImageToElementsAttachments(Type, UniqueID, Comment, Memo, TranID, FileLink, FileName, ThumbnailPictureLink);
						} catch (Exception e) {
						  Log.d("WTF", "Failed to choose file!");
					}
				    	}
				    };
				  InputBox.MemoBox(CallDetails.this, "New Attachment description", "", DoMeOnMemoBox);
				  Log.d("WTF", "URI : "+path2use);
				} catch (Throwable e1) {
				  Log.d("WTF", "Failed to choose file!");
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
           super.onSaveInstanceState(outState);
    }
    
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) { 
            super.onRestoreInstanceState(savedInstanceState);
    }
	
	/**
	 * Reads the action's current status first, then logs a row from that status to selectid, then
	 * stores the new status. Swapping the read and the update would make each log row record the
	 * new status as the old one.
	 */
	protected void calldetailsspinnervalue(String selectvalue,Integer selectid,Integer listuid_calldetails,String cur_datetime,Integer issynced, String lastsyncedon){
			Cursor c=DBAdapter_DPSystems.getcalldetails(listuid_calldetails);
			status_id=Integer.parseInt(c.getString(c.getColumnIndexOrThrow("Status")));
			status_title=c.getString(c.getColumnIndexOrThrow("StatusTitle"));
			c.close();
			DBAdapter_DPSystems.insertstatuslog(listuid_calldetails, status_id, 
	        		selectid, cur_datetime, issynced, lastsyncedon);
			DBAdapter_DPSystems.updatecalldetailsstatus(listuid_calldetails, selectid, selectvalue);
	}  
	
	/**
	 * Parses a trimmed "year-month-day hour:minute" value and re-pads it. For example, a time part
	 * "9:5" is stored as "09:05" and the leading spaces are dropped. Input without a space, a dash
	 * or a colon throws.
	 */
	protected void updateDateTime(int uniqueID,String selection,String currentDateTime){
		String datetime[] = currentDateTime.trim().split(" ");	
		String s = datetime[0];
		String splittedDate[] = datetime[0].split("-");
		int year = Integer.parseInt(splittedDate[0]);
		int month = Integer.parseInt(splittedDate[1]);
		int day = Integer.parseInt(splittedDate[2]);
		String splittedTime[] = datetime[1].split(":");
		String hour = splittedTime[0];
		String minute = splittedTime[1];
		int hr = Integer.parseInt(hour);
		int min = Integer.parseInt(minute);
		String curdatetime = year+"-"+pad(month)+"-"+pad(day)+" "+pad(hr)+":"+pad(min);		
		// Only these two statuses set a time. Every other status leaves the stored start and end
		// times alone.
		if(selection.equals("On Site"))
		{
			DBAdapter_DPSystems.updatestartdatetime(curdatetime, uniqueID);
			
		} 
		else if(selection.equals("Left Site"))
		{
			DBAdapter_DPSystems.updateenddatetime(curdatetime, uniqueID);
		}
	}
	
	// The date and time of the click, in the form onCreate gives currentdatetime ("   2024-03-05 9:5")
	private static String now() {
		Calendar c = Calendar.getInstance();
		// Month and day are padded but hour and minute are not, to match the form built in
		// onCreate.
		return "   "+c.get(Calendar.YEAR)+"-"+pad(c.get(Calendar.MONTH)+1)+"-"+pad(c.get(Calendar.DATE))+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
	}

	/**
	 * Pads to two digits. For example, 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		   return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
		}
	
	/**
	 * Runs on worker threads. The action id returned by the sync replaces the static id and is
	 * saved in preferences, so a later opening, which reads the id from preferences, finds the
	 * synced action.
	 */
	protected String callDetailssync(){
		String s;
		try{
		// the action id may change when syncing
		int actionIdToUse = SyncManager.SyncIndivualAction(getApplicationContext(), UniqueIDClass.UniqueID_);
		UniqueIDClass.UniqueID_ = actionIdToUse;
		SharedPreferences uniqueidpreferences = getSharedPreferences("loginPrefences", MODE_PRIVATE);				
		SharedPreferences.Editor editor=uniqueidpreferences.edit();
		editor.putInt("UniqueIDClass.UniqueID_", actionIdToUse);
		editor.commit(); 
		
		s="Sychronization Successfully completed";
		}catch(Throwable e1){
			// Any failure, including an Error, is turned into its message and returned instead of
			// thrown. The handler then shows that message, so a sync thread never dies from an
			// exception raised here. An exception without a message gives its class name.
			s=e1.getMessage()!=null?e1.getMessage():e1.toString();
		}
		return s;
	}
	
	/**
	 * Shown only in debug mode, once for each service whose return code is non-zero.
	 */
	private void debugAlert(String msg) {
		AlertDialog.Builder debug_alert = new AlertDialog.Builder(this);
		debug_alert.setMessage(msg+" Web Service is Invoked");
		debug_alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		debug_alert.show();
	}
	
	protected int alertsignature(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Signature has not been Updated");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	
	/**
	 * Its OK button also checks for an engineer signature and, when there is none, follows with
	 * the engineer alert.
	 */
	protected int alertcustomer(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Customer has not Signed");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				DBAdapter_DPSystems.open();
		Cursor e_checkSignature1=DBAdapter_DPSystems.getactionid_asmattachments(
						UniqueIDClass.UniqueID_, f_engineer);
				if(e_checkSignature1.getCount() == 0){
					alertengineer();
				}								
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	
	/**
	 * One of the three time alerts the finish check shows. Each names the missing time, and their
	 * return value is ignored there.
	 */
	protected int alertstartdatetime(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Fill Start Date & Time");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	
	protected int alertenddatetime(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Fill End Date & Time");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	protected int alerttraveldatetime(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Fill Travel Date & Time");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	
	protected int alertengineer(){
		AlertDialog.Builder alertFinish;
		alertFinish = new AlertDialog.Builder(this);
		alertFinish.setTitle("Information");
		alertFinish.setMessage("Engineer has not Signed");
		alertFinish.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});	
		alertFinish.show();
		return 1;
	}
	
	// ==============================================
	// ENGINEER CODE FOR BOXPIN SCREEN POPUP STARTS
	// ==============================================
	protected void alertmsg_engineerid(){
		  // Both answers finish through a sync that posts finishcall "1". Yes first fills in the
		  // customer id from the customer code when it is blank, records the code as set, and
		  // pushes the engineer-code records up.
		  AlertDialog.Builder alertEngineerID;
		  alertEngineerID = new AlertDialog.Builder(this);
		  alertEngineerID.setMessage("Have you set ENGINEER CODE ?");
		  alertEngineerID.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
		   public void onClick(DialogInterface EIDdialog,int which) { 

			  Log.d("PIN", "-------------------------------------------------------------");
			  Log.d("PIN", "Engineer code used by company: "+InputBox.JavaBool2SqLite(efdc.bool_Rnd4DigitCodeUsedByThisCompany));
			  Log.d("PIN", "FourDigitCode: "+efdc.FourDigitCode);
			  Log.d("PIN", "ActionID: "+efdc.ActionID);
			  Log.d("PIN", "CustomerCode: "+efdc.c_customercode);
			  Log.d("PIN", "CustomerID: "+efdc.c_customerid);
			  Log.d("PIN", "Needs Setting: "+InputBox.JavaBool2SqLite(efdc.bool_engineer_id_needs_setting_onsite));
			  Log.d("PIN", "-------------------------------------------------------------");

			  // WebService friendly parameters for: AsmEngCodeAuto dPost.
			  if ((efdc != null) && ((efdc.c_customerid == null) || (efdc.c_customerid.isEmpty()))) {
				  efdc.c_customerid = DocketHistory.GetCustomerIdByCustomerCode(efdc.c_customercode);
			  }
			  int actionID = efdc.ActionID;
			  // An ActionID of 0 in efdc falls back to the current action.
			  if (actionID == 0) {
				  actionID = UniqueIDClass.UniqueID_;
			  }
   	    	  Image.SaveBoxPinHasBeenSet2Sql(efdc.c_customerid, actionID);

			  AsmEngCodeAuto ObjectInstance = new AsmEngCodeAuto();

			  ObjectInstance.DeviceSync_AsmEngCodeAuto_JustUp(getApplicationContext());
			  
			  Thread syncThread2 = new Thread(new Runnable(){
				  public void run() {
			        try {
				  syncRtnValue=callDetailssync();
				  Message msg = new Message();
				  Bundle b = new Bundle();
				  b.putString("syncReturnValue", syncRtnValue);
				  b.putString("finishcall", "1");
				  msg.setData(b);
					 handler.sendMessage(msg);
					} catch (Exception e) {
				  e.printStackTrace();
						 }
			        progressdialog.setProgress(100);
			        progressdialog.dismiss();					
			     }
		  }); 
			syncThread2.start();
			EIDdialog.dismiss();
		   }
		  });
		  
		  alertEngineerID.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface EIDdialog,int which) {
				  Thread syncThread2 = new Thread(new Runnable(){
					  public void run() {
				        try {
					  syncRtnValue=callDetailssync();
					  Message msg = new Message();
					  Bundle b = new Bundle();
					  b.putString("syncReturnValue", syncRtnValue);
					  b.putString("finishcall", "1");
					  msg.setData(b);
						 handler.sendMessage(msg);
						} catch (Exception e) {
					  e.printStackTrace();
							 }
				        progressdialog.setProgress(100);
				        progressdialog.dismiss();					
				     }
				}); 
					syncThread2.start();
				  EIDdialog.dismiss();
			  }
		  });
		  
		  alertEngineerID.show();
	  }
	// ENGINEER CODE FOR BOXPIN SCREEN POPUP FINISHES
	
	
	public void FinishCallOkClicked(DialogInterface dialog) {
		// The flag is set before the dialog closes, so its dismiss listener continues the finish.
		// The action is logged and stored as status 15 "Finished" with the click time. The
		// progress dialog stays up until the sync thread dismisses it.
		bFinishCallOkClicked = true;
		DBAdapter_DPSystems.open();
		Cursor c1=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
		status_id=Integer.parseInt(c1.getString(c1.getColumnIndexOrThrow("Status")));
		status_title=c1.getString(c1.getColumnIndexOrThrow("StatusTitle"));
		selection_id=15;
		selection = "Finished";
		c1.close();
		DBAdapter_DPSystems.insertstatuslog(UniqueIDClass.UniqueID_, status_id, 
				selection_id, now(), issynced, lastsyncedon);
		DBAdapter_DPSystems.updatecalldetailsstatus(UniqueIDClass.UniqueID_, selection_id, selection);
		progressdialog.show();
	}
	
	/**
	 * Asks for confirmation. Yes marks the action finished locally. The dismiss listener then
	 * either asks about the engineer code or starts the finishing sync.
	 */
	protected void alertmsg(){
		AlertDialog.Builder alertFinish;
		Context context = this;
		alertFinish = new AlertDialog.Builder(context);
		alertFinish.setMessage("Do you wish to finish call");
		alertFinish.setPositiveButton("Yes", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				FinishCallOkClicked(dialog);
			}
	  
		});
		
		alertFinish.setNegativeButton("No", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				// No reopens this screen with caller "CallDetails". onCreate treats that as a
				// return from a sub-screen, shows the stored status and does not auto-accept.
				cur_cls = current_cls.getSimpleName();
				Intent intent_resolution = new Intent(CallDetails.this,CallDetails.class);
		    	intent_resolution.putExtra("listvalues",listvalue_calldetails);
		    	intent_resolution.putExtra("listtypeID",listtype_calldetails);
		    	intent_resolution.putExtra("uniqueid",UniqueIDClass.UniqueID_);
		    	intent_resolution.putExtra("current_cls",cur_cls);
		    	dialog.dismiss();
		    	startActivity(intent_resolution); 	
					
			}
		});						
		AlertDialog alertFinish2 = alertFinish.create();
	    alertFinish2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// onDismiss runs after either button. The flag tells it Yes was pressed. The
				// engineer-code question comes first only when the company uses the code and it
				// still needs setting on site.
				if (bFinishCallOkClicked) {	
					if (efdc.bool_engineer_id_needs_setting_onsite & efdc.bool_Rnd4DigitCodeUsedByThisCompany) {
						alertmsg_engineerid(); // bring up the SETENGINEERCODE popup window
					} else {
						Thread syncThread2 = new Thread(new Runnable(){
							  public void run() {
						        try {
						    	  syncRtnValue=callDetailssync();
						    	  Message msg = new Message();
								  Bundle b = new Bundle();
								  b.putString("syncReturnValue", syncRtnValue);
								  // "1" tells handler to return to the call list once the pending
								  // uploads are done.
								  b.putString("finishcall", "1");
								  msg.setData(b);
								  handler.sendMessage(msg);							   
						       } catch (Exception e) {
							  e.printStackTrace();
							  }
						        progressdialog.setProgress(100); 
						        progressdialog.dismiss(); 					
						     }
						}); 
						syncThread2.start();
					}
				} else {
					dialog.dismiss();
				}
			}
	    });
	    alertFinish2.show();

	}
	
	protected void alertnonetwork(){
		AlertDialog.Builder network_alert;
		network_alert = new AlertDialog.Builder(this);
		network_alert.setTitle("Network Information");
		network_alert.setMessage("No Network Connectivity");
		network_alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		network_alert.show();
	}
	
	/**
	 * Offline finishing. Yes only sets the flag, and the dismiss listener does the work, so Yes
	 * and No both close the dialog the same way.
	 */
	protected void finishcallAlertNoNetwork(){
		AlertDialog.Builder network_alert;
		network_alert = new AlertDialog.Builder(this);
		network_alert.setTitle("Network Information");
		network_alert.setMessage("No Network Connectivity.\nDo you wish to finish call?");
		network_alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				bFinishCallOkClicked = true;
			}      
		});
		network_alert.setNegativeButton("No", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();	
			}
		});
		AlertDialog alertFinish2 = network_alert.create();
	    alertFinish2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (bFinishCallOkClicked) {	
					if (efdc.bool_engineer_id_needs_setting_onsite & efdc.bool_Rnd4DigitCodeUsedByThisCompany) {
						alertmsg_engineerid_noconnection(dialog);
					} else {
						// Finishes locally with status 15 "Finished" and no sync, then returns to
						// the call list. The log row is written unsynced, so a later sync carries
						// it up.
						DBAdapter_DPSystems.open();
						Cursor c1=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
						status_id=Integer.parseInt(c1.getString(c1.getColumnIndexOrThrow("Status")));
						status_title=c1.getString(c1.getColumnIndexOrThrow("StatusTitle"));
						selection_id=15;
						selection = "Finished";
						c1.close();
						DBAdapter_DPSystems.insertstatuslog(UniqueIDClass.UniqueID_, status_id, 
								selection_id, now(), issynced, lastsyncedon);
						DBAdapter_DPSystems.updatecalldetailsstatus(UniqueIDClass.UniqueID_, selection_id, selection);
						Intent intent_cd= new Intent(CallDetails.this,IndividualCallsList.class);
		    			intent_cd.putExtra("listvalues",listvalue_calldetails);
				    	intent_cd.putExtra("listtypeID",listtype_calldetails);
		    	    	CallDetails.this.finish();
		    	    	dialog.dismiss();
				    	startActivity(intent_cd);
					}
				} else {
					dialog.dismiss();
				}
			}
	    });
	    alertFinish2.show();
	}
	
	/**
	 * The offline version of the engineer-code question. Both answers mark the action finished
	 * locally on a worker thread and return to the call list without syncing. Yes also records the
	 * code as set for the customer.
	 */
	protected void alertmsg_engineerid_noconnection(DialogInterface dialog){
		  AlertDialog.Builder alertEngineerID;
		  alertEngineerID = new AlertDialog.Builder(this);
		  alertEngineerID.setMessage("Have you set ENGINEER CODE ?");
		  alertEngineerID.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
		   public void onClick(DialogInterface EIDdialog,int which) { 
				  Log.d("PIN", "-------------------------------------------------------------");
				  Log.d("PIN", "Engineer code used by company: "+InputBox.JavaBool2SqLite(efdc.bool_Rnd4DigitCodeUsedByThisCompany));
				  Log.d("PIN", "FourDigitCode: "+efdc.FourDigitCode);
				  Log.d("PIN", "ActionID: "+efdc.ActionID);
				  Log.d("PIN", "CustomerCode: "+efdc.c_customercode);
				  Log.d("PIN", "CustomerID: "+efdc.c_customerid);
				  Log.d("PIN", "Needs Setting: "+InputBox.JavaBool2SqLite(efdc.bool_engineer_id_needs_setting_onsite));
				  Log.d("PIN", "-------------------------------------------------------------");

				// WebService friendly parameters for: AsmEngCodeAuto dPost.
				  if ((efdc != null) && ((efdc.c_customerid == null) || (efdc.c_customerid.isEmpty()))) {
					  efdc.c_customerid = DocketHistory.GetCustomerIdByCustomerCode(efdc.c_customercode);
				  }
				  int actionID = efdc.ActionID;
				  if (actionID == 0) {
					  actionID = UniqueIDClass.UniqueID_;
				  }
	    	      Image.SaveBoxPinHasBeenSet2Sql(efdc.c_customerid, actionID);

				Thread syncThread2 = new Thread(new Runnable(){
				  public void run() {
			        try {
						DBAdapter_DPSystems.open();
						Cursor c1=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
						status_id=Integer.parseInt(c1.getString(c1.getColumnIndexOrThrow("Status")));
						status_title=c1.getString(c1.getColumnIndexOrThrow("StatusTitle"));
						selection_id=15;
						selection = "Finished";
						c1.close();
						DBAdapter_DPSystems.insertstatuslog(UniqueIDClass.UniqueID_, status_id, 
								selection_id, now(), issynced, lastsyncedon);
						DBAdapter_DPSystems.updatecalldetailsstatus(UniqueIDClass.UniqueID_, selection_id, selection);
		    			Intent intent_cd= new Intent(CallDetails.this,IndividualCallsList.class);
		    			intent_cd.putExtra("listvalues",listvalue_calldetails);
				    	intent_cd.putExtra("listtypeID",listtype_calldetails);
		    	    	CallDetails.this.finish();
				    	startActivity(intent_cd);
					} catch (Exception e) { 
				  e.printStackTrace();
					 }
			     }
			}); 
			syncThread2.start();
			EIDdialog.dismiss();
		   }
		  });
		  
		  alertEngineerID.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface EIDdialog,int which) {
				Thread syncThread2 = new Thread(new Runnable(){
				  public void run() {
			        try {
						DBAdapter_DPSystems.open();
						Cursor c1=DBAdapter_DPSystems.getcalldetails(UniqueIDClass.UniqueID_);
						status_id=Integer.parseInt(c1.getString(c1.getColumnIndexOrThrow("Status")));
						status_title=c1.getString(c1.getColumnIndexOrThrow("StatusTitle"));
						selection_id=15;
						selection = "Finished";
						c1.close();
						DBAdapter_DPSystems.insertstatuslog(UniqueIDClass.UniqueID_, status_id, 
								selection_id, now(), issynced, lastsyncedon);
						DBAdapter_DPSystems.updatecalldetailsstatus(UniqueIDClass.UniqueID_, selection_id, selection);
		    			Intent intent_cd= new Intent(CallDetails.this,IndividualCallsList.class);
		    			intent_cd.putExtra("listvalues",listvalue_calldetails);
				    	intent_cd.putExtra("listtypeID",listtype_calldetails);
		    	    	CallDetails.this.finish();
				    	startActivity(intent_cd);
					} catch (Exception e) { 
				  e.printStackTrace();
					 }
				     }
				}); 
				syncThread2.start();
				EIDdialog.dismiss();
				}
		  });
		  alertEngineerID.show();
	  }
	
	
	/**
	 * Shows a sync result that is not one of handler's success texts.
	 */
	private void errorAlert(String getsqlerror) {
		  AlertDialog.Builder error_alert = new AlertDialog.Builder(this);
		  error_alert.setTitle("Information");
		  error_alert.setMessage(getsqlerror);
		  error_alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		   }
		  });
		  error_alert.show();
		 }
	/**
	 * Opens the call list with the list value only, without a type id.
	 */
	public void gotoindividualcalllist(String listvalue_calldetails){
		Intent intent_resolution = new Intent(this,IndividualCallsList.class);
    	intent_resolution.putExtra("listvalues",listvalue_calldetails);
    	startActivity(intent_resolution); 	
		
		}
	
	/**
	 * Reads each record under "NewDataSet". A blank value keeps the field's default. This local
	 * flag shadows the field of the same name, so parsing never touches the spinner's guard. A
	 * record that throws marks the result false and is left out of the list.
	 */
	@SuppressWarnings("unused")
	protected boolean parseinsertcallaction(SoapObject response,int uid)
	{
		boolean flag = true;
		list_insertCallAction.clear();
		dataSetObject = response.getProperty("NewDataSet");
		dataSet = (SoapObject) dataSetObject;
		int noofrecords = dataSet.getPropertyCount();
		for (int i = 0;i < noofrecords; i++) {
			DbInsertion dbInsertion_obj = new DbInsertion();
			try{
			record = (SoapObject) dataSet.getProperty(i);
			propertyInfo = new PropertyInfo();
			for(int j=0;j < record.getPropertyCount();j++)
			{
				record.getPropertyInfo(j,propertyInfo);
				if (propertyInfo.name.equals("CallNumberCreated")) {
					dbInsertion_obj.insertCallAction_callNumberCreated = 
							String.valueOf(record.getProperty("CallNumberCreated").toString().trim()).equals("") ? dbInsertion_obj.insertCallAction_callNumberCreated : 
								String.valueOf(record.getProperty("CallNumberCreated").toString().trim());
					Log.i(TAG, "CallNumberCreated : "+dbInsertion_obj.insertCallAction_callNumberCreated);
				}else if(propertyInfo.name.equals("CallUniqueIdCreated")){
					dbInsertion_obj.insertCallAction_callUniqueIdCreated = 
							String.valueOf(record.getProperty("CallUniqueIdCreated").toString().trim()).equals("") ? dbInsertion_obj.insertCallAction_callUniqueIdCreated : 
								String.valueOf(record.getProperty("CallUniqueIdCreated").toString().trim());
					Log.i(TAG, "CallUniqueIdCreated : "+dbInsertion_obj.insertCallAction_callUniqueIdCreated);
				}else if(propertyInfo.name.equals("CallActionIdCreated")){
					dbInsertion_obj.insertCallAction_callActionIdCreated = 
							String.valueOf(record.getProperty("CallActionIdCreated").toString().trim()).equals("") ? dbInsertion_obj.insertCallAction_callActionIdCreated : 
								String.valueOf(record.getProperty("CallActionIdCreated").toString().trim());
					Log.i(TAG, "uid : "+uid);
					Log.i(TAG, "UniqueIDClass.UniqueID_ : "+UniqueIDClass.UniqueID_);
					// A created action id replaces the current id only when the response belongs
					// to the action being shown. The new id is saved to preferences so later
					// openings find it.
					if (uid == UniqueIDClass.UniqueID_) {
						UniqueIDClass.UniqueID_ = Integer.valueOf(dbInsertion_obj.insertCallAction_callActionIdCreated);
						Log.i(TAG, "CallActionIdCreated : "+dbInsertion_obj.insertCallAction_callActionIdCreated);
						SharedPreferences uniqueidpreferences = getSharedPreferences("loginPrefences", MODE_PRIVATE);				
						SharedPreferences.Editor editor=uniqueidpreferences.edit();
						editor.putInt("UniqueIDClass.UniqueID_", UniqueIDClass.UniqueID_);
						editor.commit();
					}
				}else {
					// Any other property name marks the parse as failed and stores the record's
					// "Error" text. A blank error text falls back to the created action id.
					flag = false;
					dbInsertion_obj.insertCallAction_error = 
							String.valueOf(record.getProperty("Error").toString().trim()).equals("") ? dbInsertion_obj.insertCallAction_callActionIdCreated : 
								String.valueOf(record.getProperty("Error").toString().trim());
				}
			}	
				list_insertCallAction.add(dbInsertion_obj);
			}catch (Exception er) {
				flag = false;
					er.printStackTrace();
		 		}			
		}
		return flag;
	}
	
	
	/**
	 * Matches property names ignoring case. "EMPTY" and "anyType{}" keep each field's default.
	 * Unknown names are skipped without failing the parse, and only an exception marks the result
	 * false.
	 */
	@SuppressWarnings("unused")
	protected boolean parseGetCallsActionOtherDetails(SoapObject response)
	{
		boolean flag = true;
		list_getAsmActionOtherDetails.clear();
		
		dataSetObject = response.getProperty("NewDataSet");
		dataSet = (SoapObject) dataSetObject;
		int noofrecords = dataSet.getPropertyCount();
		
		for (int i = 0;i < noofrecords; i++) {
			DbInsertion dbInsertion_obj = new DbInsertion();
			try{
			record = (SoapObject) dataSet.getProperty(i);
			propertyInfo = new PropertyInfo();
			for(int j=0;j < record.getPropertyCount();j++)
			{
				record.getPropertyInfo(j,propertyInfo);
				if (propertyInfo.name.equalsIgnoreCase("UniqueId")) {
					dbInsertion_obj.asmActionOtherDetails_UniqueID = 
							((String.valueOf(record.getProperty("UniqueId").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("UniqueId").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_UniqueID : 
										String.valueOf(record.getProperty("UniqueId").toString().trim()));
				}else if(propertyInfo.name.equalsIgnoreCase("IdAction")){
					dbInsertion_obj.asmActionOtherDetails_IdAction = 
							((String.valueOf(record.getProperty("IdAction").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("IdAction").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_IdAction: 
										String.valueOf(record.getProperty("IdAction").toString().trim()));
				}else if(propertyInfo.name.equalsIgnoreCase("IdStaff")){
					dbInsertion_obj.asmActionOtherDetails_IdStaff = 
							((String.valueOf(record.getProperty("IdStaff").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("IdStaff").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_IdStaff: 
										String.valueOf(record.getProperty("IdStaff").toString().trim()));
				}else if(propertyInfo.name.equalsIgnoreCase("InternalUser")){
					dbInsertion_obj.asmActionOtherDetails_InternalUser = ((String.valueOf(record.getProperty("InternalUser").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("InternalUser").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_InternalUser: 
										String.valueOf(record.getProperty("InternalUser").toString().trim()));
				}else if(propertyInfo.name.equalsIgnoreCase("CustomFieldUID")){
					dbInsertion_obj.asmActionOtherDetails_CustomFieldUID = ((String.valueOf(record.getProperty("CustomFieldUID").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("CustomFieldUID").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_CustomFieldUID: 
										String.valueOf(record.getProperty("CustomFieldUID").toString().trim()));
				}else if(propertyInfo.name.equalsIgnoreCase("ValueOfField")){
					dbInsertion_obj.asmActionOtherDetails_ValueOfField = ((String.valueOf(record.getProperty("ValueOfField").toString().trim()).equals("EMPTY") || 
									String.valueOf(record.getProperty("ValueOfField").toString().trim()).equals("anyType{}")) ? dbInsertion_obj.asmActionOtherDetails_ValueOfField: 
										String.valueOf(record.getProperty("ValueOfField").toString().trim()));
				}
			}	
				list_getAsmActionOtherDetails.add(dbInsertion_obj);
			}catch (Exception er) {
				flag = false;
					er.printStackTrace();
		 		}			
		}
		return flag;
	}
	

	
	private void GPS_UPDATES_OFF() {
	}
	
	private void GPS_UPDATES_ON() {
	}

	/**
	 * Each fix updates Positions. While a sync is requested, fixes are counted and each one below
	 * the limit is stamped and synced. If SyncRequestTryMax were 3, fixes 1 and 2 would stamp, and
	 * fix 3 would reset the count and end the request.
	 */
	private final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Positions.NetworkProviderSetLocation(location);
			if (Positions.SyncRequested) {
				Positions.SyncRequestTryCount++;
    			if (Positions.SyncRequestTryCount >= Positions.SyncRequestTryMax) {
				    Positions.SyncRequestTryCount = 0;
				    Positions.SyncRequested = false;
    			}
			}
			if (Positions.SyncRequested) {
				// calls a small helper to be re-used here
				_global.gpsStamp(CallDetails.this, c_uniqueid, Integer.toString(c_uniqueid), Positions.SyncVerb, Positions.SyncStampNote);
				if (Positions.SyncRequested) {
					GpsStamp.Sync_GPS_STAMP(CallDetails.this, do_GPSstampsSync, null, null);
				}
			}
			if (!Positions.SyncRequested) {
				GPS_UPDATES_OFF();
			}
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Positions.NetworkProviderSetStatus(status);
		}
		public void onProviderEnabled(String provider) {
			Positions.NetworkProviderSetProviderEnabled(true);
		}
		public void onProviderDisabled(String provider) {
			Positions.NetworkProviderSetProviderEnabled(false);
		}
	};
	
	/**
	 * Does the same for the GPS provider, sharing the request flag and count with the network
	 * listener, so fixes from both add to one limit.
	 */
	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Positions.GpsProviderSetLocation(location);
			if (Positions.SyncRequested) {
				Positions.SyncRequestTryCount++;
    			if (Positions.SyncRequestTryCount >= Positions.SyncRequestTryMax) {
				    Positions.SyncRequestTryCount = 0;
				    Positions.SyncRequested = false;
    			}
			}
			if (Positions.SyncRequested) {
				// calls a small helper to be re-used here
				_global.gpsStamp(CallDetails.this, c_uniqueid, Integer.toString(c_uniqueid), Positions.SyncVerb, Positions.SyncStampNote);
				if (Positions.SyncRequested) {
					GpsStamp.Sync_GPS_STAMP(CallDetails.this, do_GPSstampsSync, null, null);
				}
			}
			if (!Positions.SyncRequested) {
				GPS_UPDATES_OFF();
			}
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// AVAILABLE, TEMPORARILY_UNAVAILABLE or OUT_OF_SERVICE
			Positions.GpsProviderSetStatus(status);
		}
		public void onProviderEnabled(String provider) {
			Positions.GpsProviderSetProviderEnabled(true);
		}
		public void onProviderDisabled(String provider) {
			Positions.GpsProviderSetProviderEnabled(false);
		}
	};
	
	public void onLocationChanged(Location location) {
		int X = 0;
		X++;
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
		int X = 0;
		X++;
	}
	public void onProviderEnabled(String provider) {
		int X = 0;
		X++;
	}
	public void onProviderDisabled(String provider) {
		int X = 0;
		X++;
	}

	
}
