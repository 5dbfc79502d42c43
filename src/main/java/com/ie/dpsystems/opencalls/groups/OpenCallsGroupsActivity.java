/*
 * Shows the open calls grouped by call type and hosts the buttons for settings, full sync, adding
 * a call, customers, products and two docket history views. The controller loads the groups on
 * every resume and hands them back through BindList, which wraps them in CallsGroupsAdapter. A
 * full sync goes through SyncDialog and then PendingUploadsSync, and ends either in a forced
 * logout to the login page or in another group reload. Each history button fetches data on a
 * worker thread, then on the UI thread falls back to SQLite offline data. The results go into
 * DocketHistory static fields before AlbumsActivity is started.
 */
package com.ie.dpsystems.opencalls.groups;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.AddNewCall;
import com.ie.dpsystems.abmserviceforms.CallsDueLoginPage;
import com.ie.dpsystems.abmserviceforms.ClassVariables;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.IndividualCallsList;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.abmserviceforms.UniqueIDClass;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.attachments.AttachmentsManager;
import com.ie.dpsystems.attachments.sync.PendingUploadsSync;
import com.ie.dpsystems.attachments.sync.PendingUploadsSyncListener;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.connections.ConnectionsManager;
import com.ie.dpsystems.customfields.dtos.AsmEngCodeAuto;
import com.ie.dpsystems.dockets.ABMCompanyInfo;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.List_Customers;
import com.ie.dpsystems.dockets.List_Products;
import com.ie.dpsystems.dockets.OffLineData;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.location.Positions;
import com.ie.dpsystems.location.RequestCurrentLocationService;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.syncfromserver.FullSyncError;
import com.ie.dpsystems.syncfromserver.IntentServiceResultReceiver;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.syncfromserver.SyncService;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

import java.util.List;

/**
 * Acts as the IOpenCallsGroupsView for its controller, so loaded groups arrive through BindList.
 */
public class OpenCallsGroupsActivity extends GenericActivity<OpenCallsGroupsController> implements
		IOpenCallsGroupsView
{

	/**
	 * Built once in onCreate, passed to every DoFullSync run and cancelled in onDestroy.
	 */
	private ProgressDialog _progressDialog;
	
	/**
	 * Shared preference file name used by onCreate, the settings button and the user history
	 * lookup; the key must match exactly, including its spelling, or the stored values are not
	 * found.
	 */
	private static final String PREFENCES_FILE = "loginPrefences";
	/**
	 * Filled with a new CallsGroupsAdapter each time BindList runs.
	 */
	private ListView opencalls_listview;
	/**
	 * Held as fields because the touch and click handlers swap their images between hourglass and
	 * normal icons.
	 */
	private ImageView btn_hist2;
	private ImageView btn_hist_user;
	
	/**
	 * Builds the controller with this activity passed in as its view.
	 */
	@Override
	public OpenCallsGroupsController GetNewController(Bundle savedInstanceState,
			Bundle extras)
	{
		return new OpenCallsGroupsController(this);
	}

	/**
	 * Reloads the groups on every return to the foreground, so counts refresh after a call list, a
	 * settings page or a sync.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		GetController().GetAllCallsGroups();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		
		// The location service is started only when Positions reports it off, so reopening the
		// screen does not start it again.
		if(!Positions.LocationServiceOn(this))
		{
			_global.LogGpsService("create new Service");
			startService(new Intent(this,RequestCurrentLocationService.class));
		}
		else
		{
			_global.LogGpsService("ServiceAlreadyRunning");
		}
		
		// The dialog is created before the layout so that it exists for any sync started from the
		// button.
		_progressDialog = SyncDialog.GetSyncProgressDialog(this);

		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.opencalllist);

		opencalls_listview = (ListView)findViewById(R.id.opencalls_listview);
		Button addNewCall = (Button)findViewById(R.id.opencalls_addcall);
		Button goCustomers = (Button)findViewById(R.id.opencalls_go_customers);
		Button goProducts = (Button)findViewById(R.id.opencalls_go_products);


		Button set_btn = (Button)findViewById(R.id.btn_set2);
		Button sync_btn = (Button)findViewById(R.id.btn_sync2);

		btn_hist2 = (ImageView)findViewById(R.id.cd_btn_hist2);
		btn_hist_user = (ImageView)findViewById(R.id.cd_btn_hist_user);

		//capture the context so that services can acess it statically
		_global.SetContext(getApplicationContext());

		//GET A REFERENCE TO THE SHARED PREFENCES FILE
		SharedPreferences loginpreferences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
		// The editor's commit writes synchronously, so the "classname" value is stored before any
		// button can be pressed.
		SharedPreferences.Editor editor = loginpreferences.edit();

		//capture activity in prefenreces too
		editor.putString("classname", "OpenCalls");
		editor.commit();



		// Opens server settings with a back flag, so that its cancel button can return to this
		// screen.
		set_btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));

				//SET Global ClassVariables boolean mBackFlag
				//if this value is set we can return back to the screen 
				//the user was viewing by pressing the CANCEL button on the settings page
				ClassVariables.mBackFlag = 1; 

				//GET A REFERENCE TO THE SHARED PREFENCES FILE
				SharedPreferences loginpreferences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
				SharedPreferences.Editor editor = loginpreferences.edit();
				// The flag is both set on the static field and written to preferences under the
				// key "ClassVariables.mBackFlag".
				editor.putInt("ClassVariables.mBackFlag",ClassVariables.mBackFlag);
				editor.commit();

				/* Starts the ServerSettings activity */
				Intent set_intent = new Intent(OpenCallsGroupsActivity.this,ServerSettings.class);								
				//sending the classname along with the intent
				set_intent.putExtra("current_cls", "OpenCalls");
				// The "current_cls" extra names this screen as "OpenCalls", matching the
				// "classname" value stored in onCreate.
				startActivity(set_intent);
			}
		});

		// Starts a full sync, optionally after an engineer code sync.
		sync_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try
				{
					 // When this local flag is true, the engineer code sync runs on a new thread,
					 // then the sync notification is cancelled and a full sync starts; when it is
					 // false, the company title refresh and a non-forced full sync run directly on
					 // the UI thread.
					 boolean do_AsmEngCodeAuto = false;
					 if (do_AsmEngCodeAuto == true)
					 {
						Toast.makeText(_global.GetContext(), "sync engineer codes!",
								Toast.LENGTH_SHORT).show();

						Thread th = new Thread()
						{
							@Override
							public void run() {
								final Context context = _global.GetContext();

								AsmEngCodeAuto ObjectInstance = new AsmEngCodeAuto();
								ObjectInstance.DeviceSync_AsmEngCodeAuto(context);

								// Posting to the decor view's handler makes the notification
								// cancel run on the UI thread, not on the worker thread.
								OpenCallsGroupsActivity.this.getWindow().getDecorView().getHandler().post(new Runnable()
								{
								    @Override
								    public void run() {
								        final Context context = _global.GetContext();
								        SyncNotificationManager.CancelNotification(context);
								    }
								});
								
								try
								{
									Toast.makeText(_global.GetContext(), "full sync!",
											Toast.LENGTH_SHORT).show();
									
									// A failure refreshing the company details title is swallowed
									// so the full sync below still runs.
									ABMCompanyInfo.GetABMCompanyInfo_OtherDetailsTitle(true);
								}
								catch (Exception ex1){}
								
								DoFullSync(false);
							}

						};
						th.start();
					 }
					 else
					 {
						Toast.makeText(_global.GetContext(), "full sync!",
								Toast.LENGTH_SHORT).show();
						
						try
						{
							// As in the threaded branch, title refresh errors are ignored so
							// DoFullSync(false) is still reached.
							ABMCompanyInfo.GetABMCompanyInfo_OtherDetailsTitle(true);
						}
						catch (Exception ex1){}
						
						DoFullSync(false);

					 }
				}
				catch (Exception ex)
				{
					// Any other failure in the sync click is shown as a short toast and logged.
					Toast.makeText(_global.GetContext(), "**err**" + ex.getMessage().toString(),
							Toast.LENGTH_SHORT).show();

					Log.d("WTF", "problem GetABMCompanyInfo_OtherDetailsTitle");
				}
			}
		});






		//creating events for the buttons
		addNewCall.setOnClickListener(new View.OnClickListener() {

			// Opens the new call form without any permission check.
			public void onClick(View v) {
				/* Starts the AddNewCall.java activity */
				Intent intent_addnewcall = new Intent(OpenCallsGroupsActivity.this,AddNewCall.class);								
				startActivity(intent_addnewcall);
			}
		});

		goCustomers.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				/* Starts the List_Customers.java activity */
				try
				{
					// Customers open only when Image.UserCan_LoadCustomers allows it; otherwise
					// the user sees both a toast and a message box.
					if ( Image.UserCan_LoadCustomers() )
					{
						Intent intent_goCustomers = new Intent(OpenCallsGroupsActivity.this,List_Customers.class);
						startActivity(intent_goCustomers);
					}
					else
					{
						Toast.makeText(_global.GetContext(), "Not authorized to view!",
								Toast.LENGTH_SHORT).show();
						InputBox.MsgBox(OpenCallsGroupsActivity.this, "Not authorized to view!", "Not authorized to view!");
					} 
				}
				catch (Exception ex)
				{
					  // Exceptions from the check or the launch are only logged, so the click does
					  // nothing visible.
					  Log.d("WTF", ex.toString());
				}
			}
		});

		// Uses the same permission pattern as customers, via UserCan_LoadProducts, but without a
		// catch.
		goProducts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				/* Starts the List_Products.java activity */
				if ( Image.UserCan_LoadProducts() )
				{
					Intent intent_goProducts = new Intent(OpenCallsGroupsActivity.this,List_Products.class);
					startActivity(intent_goProducts);
				}
				else
				{
					Toast.makeText(_global.GetContext(), "Not authorized to view!",
							Toast.LENGTH_SHORT).show();
					InputBox.MsgBox(OpenCallsGroupsActivity.this, "Not authorized to view!", "Not authorized to view!");
				}
			}
		}); 

		//show the hourglass while the history loads
		btn_hist2.setOnTouchListener(new View.OnTouchListener(){

			  // Swaps in the hourglass on any touch event; returning false lets the click listener
			  // still receive the click.
			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
			    
				Log.d("btn_hist2.onTouch", "start SHOW HOURGLASS");
		    	
				// View.findViewById matches the view itself when the ids are equal, so this
				// returns the touched image.
				ImageView qImageView = (ImageView)v.findViewById(R.id.cd_btn_hist2);
		 	   	qImageView.setImageResource(R.drawable.hourglass);
		 	    
		 	   	Log.d("btn_hist2.onClick", "SHOW HOURGLASS");
				
				return false;
			  }

			});

		//show the company docket history
		btn_hist2.setOnClickListener(new View.OnClickListener(){

			// Plays the notification sound, then loads company history on a worker thread and
			// shows it from the UI thread.
			public void onClick(final View v){

				Log.d("btn_hist2.onClick", "start");
				try {
					// Sound errors are caught and printed so they never stop the lookup.
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification); 
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The lookup runs off the UI thread, and what it finds is shown back on the UI
				// thread, so a slow server does not freeze the screen.
				new Thread() {
					@Override
					public void run() {
				// clear previous history

				boolean dataConnectionOn = false;

				// Without WiFi or mobile data, no network call is made and the offline fallback
				// below handles it.
				if ( (DocketHistory.WiFi_or_3GOn(_global.GetContext()))  ) {
					dataConnectionOn = true;
				}  

				// Both results are cleared first, so a skipped or failed lookup leaves null and
				// triggers the offline path.
				DocketHistory.GV_docketJSON = null;
				DocketHistory.GV_docketSummaryJSON = null;

				if (dataConnectionOn) {
					try{
						// CALL THE IT SERVICE, RETRIEVE & DISPLAY DATA

						Log.d("btn_hist2.onClick", "call service");
						//get from global
						int i = UniqueIDClass.UniqueID_;
						String webServiceNameToUse = DocketHistory.GetWebServerName();
						try
						{
							// Relaxes the thread policy for the history service call below; it
							// stays in force for this lookup thread until the thread ends.
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
							// The relaxed policy is set on the worker thread, so it covers only
							// network calls made from this thread.
							StrictMode.setThreadPolicy(policy); 

							// No return value is used; the UI step judges success only by whether
							// DocketHistory.GV_docketJSON is non-null.
							DocketHistory.GetAllCustomFieldGroupsByCompany(webServiceNameToUse, OpenCallsGroupsActivity.this.getApplicationContext());
						}
						catch (Exception ex1)
						{
							// A failed service call resets the reply to null so the SQLite
							// fallback runs.
							DocketHistory.GV_docketJSON = null;
						}
					}
					catch (Exception ex2){
								// Toasts must be shown on the UI thread, so this error message is
								// posted there from the worker.
								runOnUiThread(new Runnable() {
									public void run() {
						Toast.makeText(_global.GetContext(), "Check 3G & WIFI! problem connecting!",
								Toast.LENGTH_SHORT).show();
									}
								});

						Log.d("btn_hist2.onClick", "call service err");
						DocketHistory.GV_docketJSON = null;
						ex2.printStackTrace();
					}  
				}
						// The fallback, the launch and the icon reset run on the UI thread after
						// the network step finishes or is skipped.
						runOnUiThread(new Runnable() {
							public void run() {

				// Reset on every lookup so a previous offline display does not mark fresh server
				// data as offline.
				DocketHistory.GV_DisplayingOffLineHistory = false;

				if (DocketHistory.GV_docketJSON == null)
				{
					//TRY GET HISTORY FROM SQLITE DB
					try
					{
						// Company history is read from SQLite with the "Company" type and no user
						// id.
						OffLineData.OffLineDataResult offlineData = OffLineData.GetOffLineDataFromSql("Company", null);

						DocketHistory dochist = new DocketHistory();
						// JsonGroupReply and GroupsSummaryList are inner classes, so a
						// DocketHistory instance is needed to create them.
						DocketHistory.GV_docketJSON = dochist.new JsonGroupReply(); 
						DocketHistory.GV_docketSummaryJSON = dochist.new GroupsSummaryList(); 

						DocketHistory.GV_docketJSON.Groups = offlineData.Group;
						DocketHistory.GV_docketSummaryJSON.Groups = offlineData.GroupSummary;

						// When the offline data is placed into these objects, the offline flag is
						// set and the user is told it is device data.
						if ( (DocketHistory.GV_docketJSON != null) || (DocketHistory.GV_docketSummaryJSON != null) )
						{
							DocketHistory.GV_DisplayingOffLineHistory = true;

							Toast.makeText(_global.GetContext(), "Displaying this devices off-line data!", Toast.LENGTH_LONG).show();
						}
					}
					catch (Exception ex5)
					{
						// If the SQLite read fails, both results are nulled, which leads to the
						// connection warning below.
						DocketHistory.GV_docketJSON = null;
						DocketHistory.GV_docketSummaryJSON = null;
					}

				}

				//DISPLAY
				if (DocketHistory.GV_docketJSON != null)
				{
					//CALL AND DISPLAY DATA
					try{
						// The history screen is opened only when a company reply exists, whether
						// it came from the server or from SQLite.
						Intent intent = new Intent(OpenCallsGroupsActivity.this, AlbumsActivity.class);                    
						startActivity(intent);
					}
					catch (Exception ex4){
						Toast.makeText(_global.GetContext(), "Check WIFI & 3G! problem connecting!",
								Toast.LENGTH_SHORT).show();

						Log.d("btn_hist2.onClick", "call to display data_list activity ERROR");
						ex4.printStackTrace();
					}  
				}
				else
				{
					Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!",
							Toast.LENGTH_SHORT).show();    	
				}


				Log.d("btn_hist2.onClick", "start HIDE HOURGLASS");

				//hide the hourglass

				ImageView qImageView = (ImageView)v.findViewById(R.id.cd_btn_hist2);
				// Restores the company icon that the touch handler replaced with the hourglass.
				qImageView.setImageResource(R.drawable.r_red_company);

				Log.d("btn_hist2.onClick", "HIDE HOURGLASS");
			}
		});
					}
				}.start();
			}
		});

		//show the hourglass while the history loads
		btn_hist_user.setOnTouchListener(new View.OnTouchListener(){

			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
			    
				Log.d("btn_hist_user.onTouch", "start SHOW HOURGLASS");
		    	
				ImageView qImageView = (ImageView)v.findViewById(R.id.cd_btn_hist_user);
		 	   	qImageView.setImageResource(R.drawable.hourglass);
		 	    
		 	   	Log.d("btn_hist_user.onClick", "SHOW HOURGLASS");
				
				return false;
			  }

			});

		//show the docket history of the signed in user
		btn_hist_user.setOnClickListener(new View.OnClickListener(){

			// Works like the company button, but it loads the signed-in user's summary and judges
			// success by GV_docketSummaryJSON.
			public void onClick(final View v){

				Log.d("btn_hist_user.onClick", "start");
				try {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification); 
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The lookup runs off the UI thread, and what it finds is shown back on the UI
				// thread, so a slow server does not freeze the screen.
				new Thread() {
					@Override
					public void run() {
				// clear previous history
				boolean dataConnectionOn = false;

				if ( (DocketHistory.WiFi_or_3GOn(_global.GetContext()))  ) {
					dataConnectionOn = true;
				}  

				DocketHistory.GV_docketJSON = null;
				DocketHistory.GV_docketSummaryJSON = null;

				if (dataConnectionOn) {
					try{
						// CALL THE IT SERVICE, RETRIEVE & DISPLAY DATA

						Log.d("btn_hist_user.onClick", "call service");
						//get from global
						int i = UniqueIDClass.UniqueID_;
						String webServiceNameToUse = DocketHistory.GetWebServerName();
						try
						{
							// If the static user id is null, the id and type are reloaded from the
							// login preferences before the service is chosen.
							if (DocketHistory.GV_LoginUserID == null)
							{
								//GET A REFERENCE TO THE SHARED PREFENCES FILE
								SharedPreferences prefs = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);

								DocketHistory.GV_LoginUserID = prefs.getString("GV_LoginUserID",null);

								// A missing key gives 0; for example, a stored 1 maps to
								// AbmInternalUser, while 0, 2 or any other value maps to
								// AsmExternalUser.
								int utype = prefs.getInt("GV_LoginUserType", 0);

								if (utype == 1)
								{
									DocketHistory.GV_LoginUserType = DocketHistory.LoginUserType.AbmInternalUser; 
								}
								else
								{
									DocketHistory.GV_LoginUserType = DocketHistory.LoginUserType.AsmExternalUser;
								} 
							}

							String OperationName = null;
							// External users use the staff summary operation; every other user
							// type uses the internal user operation.
							if (DocketHistory.GV_LoginUserType == DocketHistory.LoginUserType.AsmExternalUser)
							{
								OperationName = "GetAllCustomFieldGroupsSummaryByStaffAndroid";
							}
							else
							{
								OperationName = "GetAllCustomFieldGroupsSummaryByInternalUserAndroid";
							}

							DocketHistory.GV_docketJSON = null;
							DocketHistory.GV_docketSummaryJSON = null;
							// The service result is assigned directly to the summary, which is the
							// value the UI step checks.
							DocketHistory.GV_docketSummaryJSON = DocketHistory.GetJSONfromServiceByUniqueId2(webServiceNameToUse, OpenCallsGroupsActivity.this.getApplicationContext(), OperationName, DocketHistory.GV_LoginUserID);

							boolean IdidntThrowAnerror = true;
						}
						catch (Exception ex1)
						{
							// Only the reply is cleared here; the summary stays null from the
							// assignment above, so the fallback still runs.
							DocketHistory.GV_docketJSON = null;
						}
					}
					catch (Exception ex2){
								runOnUiThread(new Runnable() {
									public void run() {
						Toast.makeText(_global.GetContext(), "Check 3G & WIFI! problem connecting!",
								Toast.LENGTH_SHORT).show();
									}
								});

						Log.d("btn_hist_user.onClick", "call service err");
						DocketHistory.GV_docketJSON = null;
						ex2.printStackTrace();
					}  
				}
						runOnUiThread(new Runnable() {
							public void run() {
				// Cleared on each lookup, as in the company handler.
				DocketHistory.GV_DisplayingOffLineHistory = false;

				// Without a server summary, the user's jobs are read from SQLite and keyed by the
				// user's server identity.
				if (DocketHistory.GV_docketSummaryJSON == null)
				{
					//TRY GET JOBS FROM THIS USER FROM SQLITE DB

					DocketHistory helperasmxMethods = new DocketHistory();
					// Supplies the user name and numeric type that select the offline rows.
					DocketHistory.UserCredentials pDTO = helperasmxMethods.UserUniqueIdOnServer();
					String UserId = pDTO.UserName;
					// A blank user name skips the offline query and leaves both results null.
					if (!"".equals(UserId))
					{
						String UserType = "COPYUSERLIST";
						// For example, user type 2 reads "JSTAFF" rows; type 1 or any other value
						// reads "COPYUSERLIST" rows.
						if ( pDTO.UserType == 2 )
						{
							UserType = "JSTAFF";
						}

						try
						{
							OffLineData.OffLineDataResult offlineData = OffLineData.GetOffLineDataFromSql(UserType, UserId); 

							DocketHistory dochist = new DocketHistory();
							DocketHistory.GV_docketJSON = dochist.new JsonGroupReply(); 
							DocketHistory.GV_docketSummaryJSON = dochist.new GroupsSummaryList(); 

							DocketHistory.GV_docketJSON.Groups = offlineData.Group;
							DocketHistory.GV_docketSummaryJSON.Groups = offlineData.GroupSummary;

							// As in the company path, loaded offline data sets the offline flag
							// and shows a long toast.
							if ( (DocketHistory.GV_docketJSON != null) || (DocketHistory.GV_docketSummaryJSON != null) )
							{
								DocketHistory.GV_DisplayingOffLineHistory = true;

								Toast.makeText(_global.GetContext(), "Displaying this devices off-line data!", Toast.LENGTH_LONG).show();
							}
						}
						catch (Exception ex4)
						{
							// A failed offline read nulls both results, so the connection warning
							// is shown below.
							DocketHistory.GV_docketJSON = null;
							DocketHistory.GV_docketSummaryJSON = null;
						}

					}
					else
					{
						DocketHistory.GV_docketJSON = null;
						DocketHistory.GV_docketSummaryJSON = null;
					}

				}

				//DISPLAY
				if (DocketHistory.GV_docketSummaryJSON != null)
				{
					//CALL AND DISPLAY DATA
					try{
						// Opens the same history screen as the company button, gated on the
						// summary rather than the reply.
						Intent intent = new Intent(OpenCallsGroupsActivity.this, AlbumsActivity.class);                    
						startActivity(intent);
					}
					catch (Exception ex4){
						Toast.makeText(_global.GetContext(), "Check WIFI & 3G! problem connecting!",
								Toast.LENGTH_SHORT).show();

						Log.d("btn_hist_user.onClick", "call to display data_list activity ERROR");
						ex4.printStackTrace();
					}  
				}
				else
				{
					Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!",
							Toast.LENGTH_SHORT).show();    	
				}


				Log.d("btn_hist_user.onClick", "start HIDE HOURGLASS");

				//hide the hourglass

				ImageView qImageView = (ImageView)v.findViewById(R.id.cd_btn_hist_user);
				// Restores the staff icon that the touch handler replaced with the hourglass.
				qImageView.setImageResource(R.drawable.r_red_staff);

				Log.d("btn_hist_user.onClick", "HIDE HOURGLASS");
			}
		});
					}
				}.start();
			}
		});

	}

	/**
	 * Runs SyncService under the shared progress dialog; forceFullSync is true only when the user
	 * accepts overwriting unsynced actions.
	 */
	private void DoFullSync(final boolean forceFullSync){
		SyncDialog.ExecService(OpenCallsGroupsActivity.this, _progressDialog, SyncService.class, forceFullSync, new IntentServiceResultReceiver.Listener() {
			
			@Override
			public void onReceiveResult() {
				//After loading syncs actions from Actions table (Pending uploads Sync) - action syncing shall be performed from here
				if(!OpenCallsGroupsActivity.this.IsDisposed())
					PendingUploadsSync.SyncDisplayingProgress(OpenCallsGroupsActivity.this, new PendingUploadsSyncListener() {
						
						@Override
						public void OnProgress(int progress) {
							
						}
						
						@Override
						public void OnException(Exception ex) {
							
						}
						
						@Override
						public void OnComplete() {
							// When the server requested a logout, the session, preferences,
							// database and attachments are wiped and the login page opens;
							// otherwise the groups are reloaded.
							if (ServerSettings.GetForceLogoutFlag(getApplicationContext()) == true)
							{
								ConnectionsManager.RegisterLogOut(getApplicationContext());
								ServerSettings.ClearPreferences(getApplicationContext()); 
								DBAdapter_DPSystems.resetdb();   
								AttachmentsManager.RemoveAllAttachments(OpenCallsGroupsActivity.this);
								
								Intent intent_ss = new Intent(OpenCallsGroupsActivity.this,CallsDueLoginPage.class);
     					     	  	//passing user name and user id
     					     	  	intent_ss.putExtra("uName","");
     					     	  	intent_ss.putExtra("uType","");
     					     	  	intent_ss.putExtra("idStaff","");
     					     	  	// FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps the
     					     	  	// user from going back to this screen after logout.
     					     	  	intent_ss.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     					     	    finish();
     					     	    startActivity(intent_ss);
							}
		                     else		                    
		                    	 GetController().GetAllCallsGroups();
							
						}
					});
				
				
			}

			@Override
			public void HandleFullSyncError(String result) {
				// The error result is parsed as JSON into a FullSyncError.
				FullSyncError error = JsonWrapper.FromJson(result, FullSyncError.class);
 		 		
 		 		// Unsynced actions offer a choice: YES reruns the sync with forceFullSync true,
 		 		// and NO only closes the dialog.
 		 		if (error.ActionsNotSynced != null && error.ActionsNotSynced.length > 0)
 		 		{
 		 			AlertDialog.Builder builder = new AlertDialog.Builder(OpenCallsGroupsActivity.this);
 		 			builder.setTitle("Not All Actions Synced").setMessage("Select YES to perform a FULL SYNC (not Synced actions will be overwritten)." + System.getProperty("line.separator") + System.getProperty("line.separator") + "Select NO to Review not Synced Actions").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
 		 		           public void onClick(DialogInterface dialog, int id) {
 		 		        	   DoFullSync(true);
 		 		        	   dialog.cancel();
 		 			        }
 		 		    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
 		 				public void onClick(DialogInterface dialog, int id) {
 		 					dialog.cancel();
 		 				}
 		 		    });
 					AlertDialog alert = builder.create();
 					alert.show();
 		 		}
 		 		else
 		 		{
 		 			// Any other sync failure shows the server's error message.
 		 			IntentServiceResultReceiver.DisplayErrorMessage(OpenCallsGroupsActivity.this, error.ErrorMessage);
 		 		}
				
			}
		}); 
	}
	
	@Override
	public void onDestroy() {
		// The dialog is cancelled before the activity is torn down, so it does not outlive the
		// window.
		_progressDialog.cancel();
		super.onDestroy();
	}
	
	@Override
	public void BindList(List<CallsGroupModel> callsGroupsList) {
		// A new adapter is built on each bind, so the list always shows the latest controller
		// result.
		opencalls_listview.setAdapter(new CallsGroupsAdapter(callsGroupsList));
	}
	
	/**
	 * Renders each group's name, call count and icon, and opens that group's call list on tap.
	 */
	class CallsGroupsAdapter extends ArrayAdapter<CallsGroupModel> 
	{
		private final List<CallsGroupModel> values;

		public CallsGroupsAdapter(List<CallsGroupModel> values) {
			super(OpenCallsGroupsActivity.this, R.layout.listview_opencalls, values);
			this.values = values;
		}

		@Override
		public int getCount() {
			// The count comes from the list passed in, the same list getView reads by position.
			return values.size();
		} 

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position is used as the id.
			return position;
		} 



		/**
		 * Caches the row's child views and the group currently shown, so a tap reads the model
		 * from the view tag.
		 */
		class ViewHolder {
			public TextView list_text;
			public TextView list_textCount;
			public ImageView list_image;

			public CallsGroupModel model;
		}    

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//Initializing views
			View rowView = convertView;

			CallsGroupModel model = values.get(position);

			// Rows are inflated only when no recycled view is passed in; recycled rows reuse their
			// stored holder.
			if(rowView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.listview_opencalls, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.list_text = (TextView) rowView.findViewById(R.id.calls_name);
				viewHolder.list_textCount = (TextView) rowView.findViewById(R.id.calls_count);
				viewHolder.list_image = (ImageView) rowView.findViewById(R.id.listimgbtn_left);
				viewHolder.model = model;
				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();

			holder.list_text.setText(model.CallTypeName); 
			holder.list_textCount.setText(model.GetCallsCount()); 
			holder.list_image.setImageBitmap(model.IconBMP);
			// The model must be reassigned on every bind, because a recycled row's holder still
			// points to its previous group.
			holder.model = model;

			// Alternate rows are shaded, for example positions 0, 2 and 4; both branches set a
			// background so recycled rows do not keep the wrong one.
			if(position % 2 == 0){
				rowView.setBackgroundResource(R.drawable.white_rounded_shade);
			}
			else{
				rowView.setBackgroundResource(android.R.color.transparent);
			}

			// The listener reads the model from the tag when tapped, so it opens the group the row
			// shows at that moment.
			rowView.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v) 
				{
					CallsGroupModel model = ((ViewHolder)v.getTag()).model;
					/*On clicking a list item it opens the IndividualCallsList activity*/
					Intent intent_calls = new Intent(OpenCallsGroupsActivity.this,IndividualCallsList.class);
					//passing the list item text to the new activity using intent
					intent_calls.putExtra("listvalues", model.CallTypeName);
					intent_calls.putExtra("listtypeID", model.CallTypeId);
					
					// The chosen type is also stored in GlobalBank, along with the intent extras.
					GlobalBank.SetNewCallTypeID(model.CallTypeId);
					GlobalBank.SetNewCallTypeName(model.CallTypeName);
					startActivity(intent_calls);

				}
			});

			return rowView;
		}

	}
}
