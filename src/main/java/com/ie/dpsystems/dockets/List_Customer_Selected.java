/*
 * Shows one customer record, read from the first entry of InputBox.GV_returnRecords, and offers
 * actions on it. onCreate copies matching fields into string fields and fills the title, address,
 * contact and balance views. It then wires the buttons: back, new call, extra details through
 * DoInfo, attachments, map, phone and email. DoInfo fills the shared DocketHistory JSON holders,
 * from the web service when a connection is up and otherwise from offline SQL data, and opens
 * AlbumsActivity only if a holder ends up set. A long press on the attachments icon starts a file
 * chooser with request code 201, and onActivityResult passes the picked file to
 * _global.ImageToElementsAttachments.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.OtherDetails.Attachments;
import com.ie.dpsystems.abmserviceforms.AddNewCall;
import com.ie.dpsystems.abmserviceforms.ClassVariables;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.attachments.AttachmentListActivity;
import com.ie.dpsystems.attachments.AttachmentOperationPermission;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.location.CustomerLocationInfo;

import java.io.File;

/**
 * Single-screen activity; list_code and list_key, captured while reading the record's fields, tie
 * every action to the selected customer.
 */
public class List_Customer_Selected			extends Activity
{
	private ImageView bBack, bOK														;
	private ImageView bInfo																;
	private TextView tText																;
	private TextView t_text_attachments													;
	private ImageView bAttachments														;
	private TextView  t_text_TitleTitle													;
	private TextView  t_text_CustomerCode												;
	private TextView  t_text_AddressDetails												;
	private TextView  t_text_CompanyPhoneDetails										;
	private TextView  t_text_CompanyEmailDetails										;
	private TextView  t_text_Balance00Value, t_text_Balance01Value, t_text_Balance02Value;
	private TextView  t_text_Balance03Value, t_text_Balance04Value, t_text_Balance05Value;
	private ImageView b_image_AddressIcon												;
	private ImageView b_image_CompanyPhoneIcon											;
	private ImageView b_image_CompanyEmailIcon											;
	/**
	 * Raw field values copied from the record; each stays empty when the record has no field whose
	 * name contains the matching key.
	 */
	private String t_CustomerTitle														;
	private String t_CustomerCode														;
	private String t_CustomerAddress													;
	private String t_CompanyPhone														;
	private String t_BalanceCurrent														;
	private String t_BalanceAge1														;
	private String t_BalanceAge2														;
	private String t_BalanceAge3														;
	private String t_BalanceAge4														;
	private String t_TotalDue															;
	private String t_AccountsEmail														;

	/**
	 * Value of the last field whose spaced name contains "Unique"; used as the customer id for the
	 * attachment list, the legacy attachments screen and the map lookup.
	 */
	private String list_key 																	= "";
	/**
	 * Value of the last field whose spaced name contains "Code"; because the match is on a
	 * substring, a later field such as "Post Code" would replace the customer code.
	 */
	private String list_code 																	= "";

	@Override public void onCreate(Bundle savedInstanceState)
	{
		String								summaryHtml;
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.list_customer_selected);

			bBack 					= findViewById(R.id.List_Customer_selected_back);
			bOK 					= findViewById(R.id.list_customer_selected_done);
	        bInfo 					= findViewById(R.id.image_AdditionalDetailsIcon);
	        tText 					= findViewById(R.id.text_AdditionalDetailsDetails);
			t_text_attachments		= findViewById(R.id.text_Attachments2);
			bAttachments			= findViewById(R.id.image_Attachments);
			t_text_TitleTitle		= findViewById(R.id.text_TitleTitle);
			t_text_CustomerCode		= findViewById(R.id.text_CustomerCode);
			t_text_AddressDetails	= findViewById(R.id.text_AddressDetails);
			t_text_CompanyPhoneDetails	= findViewById(R.id.text_CompanyPhoneDetails);
			t_text_CompanyEmailDetails	= findViewById(R.id.text_CompanyEmailDetails);
			t_text_Balance00Value	= findViewById(R.id.text_Balance00Value);
			t_text_Balance01Value	= findViewById(R.id.text_Balance01Value);
			t_text_Balance02Value	= findViewById(R.id.text_Balance02Value);
			t_text_Balance03Value	= findViewById(R.id.text_Balance03Value);
			t_text_Balance04Value	= findViewById(R.id.text_Balance04Value);
			t_text_Balance05Value	= findViewById(R.id.text_Balance05Value);
			b_image_AddressIcon		= findViewById(R.id.image_AddressIcon);
			b_image_CompanyPhoneIcon = findViewById(R.id.image_CompanyPhoneIcon);
			b_image_CompanyEmailIcon = findViewById(R.id.image_CompanyEmailIcon);

			// Reset to empty so setText, trim and the string joins below never see null when a
			// field is absent.
			t_CustomerTitle		= "";
			t_CustomerCode		= "";
			t_CustomerAddress	= "";
			t_CompanyPhone			= "";
			t_BalanceCurrent		= "";
			t_BalanceAge1			= "";
			t_BalanceAge2			= "";
			t_BalanceAge3			= "";
			t_BalanceAge4			= "";
			t_TotalDue			= "";
			t_AccountsEmail	= "";

			summaryHtml = "<b><big>Customer Details</b></big><br><br>";
			// Needs at least one returned record; if there is none, the exception is caught and
			// logged below and the views keep their layout text.
			for(int i = 0; i < InputBox.GV_returnRecords[0].Field.length; i++)
			{
				String line = "";
				String oFieldName = InputBox.GV_returnRecords[0].Field[i].FieldName;
				String FieldName = InputBox.CamelCase2CamelSpaceCase(oFieldName);
				String FieldValue = InputBox.GV_returnRecords[0].Field[i].Value;

				// Null values become empty so the later trim and concatenation cannot throw.
				if(FieldValue == null) FieldValue = "";
				// These are substring tests on the raw name, so any field whose name contains the
				// key matches, and a later match overwrites an earlier one.
				if(oFieldName.indexOf("CustomerTitle") 	!= -1) try { t_CustomerTitle			= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("CustomerCode") 	!= -1) try { t_CustomerCode				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("CompanyPhone") 	!= -1) try { t_CompanyPhone				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("BalanceCurrent") != -1) try { t_BalanceCurrent			= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("BalanceAge1") 	!= -1) try { t_BalanceAge1				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("BalanceAge2") 	!= -1) try { t_BalanceAge2				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("BalanceAge3") 	!= -1) try { t_BalanceAge3				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("BalanceAge4") 	!= -1) try { t_BalanceAge4				= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("TotalDue") 		!= -1) try { t_TotalDue					= FieldValue; } catch (Exception e0) {}
				if(oFieldName.indexOf("AccountsEmail") != -1) try { t_AccountsEmail				= FieldValue; } catch (Exception e0) {}

				// Tested on the spaced name from CamelCase2CamelSpaceCase rather than the raw
				// field name.
				if(FieldName.indexOf("Code") != -1) 	list_code = FieldValue;
				if(FieldName.indexOf("Unique") != -1)   list_key  = FieldValue;

				// Fields that none of these keys name go into the summary and the address block;
				// AccountsEmail is not excluded, so it is captured above and also lands in the
				// address text.
				if
				(
					(oFieldName.indexOf("Balance") == -1)							&&
					(oFieldName.indexOf("TotalDue") == -1)							&&
					(oFieldName.indexOf("CompanyPhone") == -1)						&&
					(oFieldName.indexOf("CustomerTitle") == -1)						&&
					(oFieldName.indexOf("CustomerUniqueId") == -1)					&&
					(oFieldName.indexOf("CustomerCode") == -1)
				)
				{
					line = line + "<b>" + FieldName + ":</b> "; line = line + FieldValue + "<br>";
					summaryHtml = summaryHtml + line;

					// Each value is trimmed and followed by "\r"; for example, "1 Main St " and
					// "Town" give "1 Main St\rTown\r".
					t_CustomerAddress = t_CustomerAddress + FieldValue.toString().trim() + "\r";
				}
			}

			summaryHtml = summaryHtml.replace("Mailing Address","<br>Mailing Address");
			summaryHtml = summaryHtml.replace("Balance Current","<br>Balance Current");
			summaryHtml = summaryHtml.replace("Total Due","<br>Total Due");

			t_text_TitleTitle.setText(t_CustomerTitle);
			t_text_CustomerCode.setText(t_CustomerCode);
			t_text_AddressDetails.setText(t_CustomerAddress);
			// An address made only of spaces and line breaks is replaced with space, newline,
			// space, so the view shows two blank lines instead of nothing.
			if(t_text_AddressDetails.getText().toString().replace("\r","").replace("\n","").trim().equals(""))
			{
				t_text_AddressDetails.setText(" \n ");
			}
			t_text_CompanyPhoneDetails.setText(t_CompanyPhone);
			t_text_CompanyEmailDetails.setText(t_AccountsEmail);
			t_text_Balance00Value.setText(t_BalanceCurrent);
			t_text_Balance01Value.setText(t_BalanceAge1);
			t_text_Balance02Value.setText(t_BalanceAge2);
			t_text_Balance03Value.setText(t_BalanceAge3);
			t_text_Balance04Value.setText(t_BalanceAge4);
			t_text_Balance05Value.setText(t_TotalDue);
		}
		catch (Exception e0)
		{
			// Any setup failure is only logged; the listeners below are still attached, so they
			// rely on the views already found.
			Log.d("WTF",e0.toString());
		}
		bBack	.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					finish();
				}
			}
		);
		// Starting a call needs a non-empty account code and Image.CanUse_LoadCalls returning
		// true; otherwise only a toast is shown.
		bOK		.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					String addAccountNumber = list_code;

					if (addAccountNumber.length() == 0)
					{
						Toast.makeText(_global.GetContext(), "Choose a Valid Account!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(Image.CanUse_LoadCalls())
						{
							// The account number goes through the static ClassVariables field
							// rather than an extra, so it must be set before AddNewCall starts.
							ClassVariables.addnewcallAccountNumber = addAccountNumber.toString().trim();
							Intent intent_done = new Intent(List_Customer_Selected.this, AddNewCall.class);
							intent_done.putExtra("spinnervalue", ClassVariables.addnewcallCallType);
							intent_done.putExtra("spinnervalue1", ClassVariables.addnewcallCallStatus);
							startActivity(intent_done);
							// Finishing here means Back from AddNewCall does not return to this
							// screen.
							finish();
						}
						else
						{
							Toast.makeText(_global.GetContext(), "disabled!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		);
        bInfo	.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					DoInfo();
				}
			}
		);
		bAttachments.setOnLongClickListener
		(
			new View.OnLongClickListener()
			{
				@Override public boolean onLongClick(View v)
				{
					// request code matched in onActivityResult
					int AttachFileRequestCode = 201;

					// Opens a chooser whose result comes back to onActivityResult with this code.
					InputBox.ChooseFile(List_Customer_Selected.this,List_Customer_Selected.this,AttachFileRequestCode);

					return true;
				}
			}
		);
		bAttachments.setOnClickListener
		(
				new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						// Opens the attachment list for this customer, passing the account type
						// name and the trimmed list_key.
						AttachmentListActivity.OpenAttachmentsActivity
						(
								List_Customer_Selected.this,
								DocketHistory.AccountType.Customers.toString(),
								list_key.toString().trim(),
								null,
								true,
								null,
								0
						);
					}
				}
		);
		// The label opens the legacy read-only list of the customer's server attachments
		t_text_attachments.setOnClickListener
		(
				new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						// Attachments gets only the UniqueID extra, so the customer account type
						// is set in the static field before it starts.
						DocketHistory.GV_AccountType = DocketHistory.AccountType.Customers;
						startActivity(new Intent(List_Customer_Selected.this, Attachments.class).putExtra("UniqueID", list_key.trim()));
					}
				}
		);
		// Both attachment controls are hidden unless the permission check for "Customers" passes;
		// their listeners are attached either way.
		boolean canViewAttachments = AttachmentOperationPermission.CanViewAttachments("Customers");
		{

			bAttachments.setVisibility(canViewAttachments?View.VISIBLE:View.GONE);
			t_text_attachments.setVisibility(canViewAttachments?View.VISIBLE:View.GONE);
		}
		b_image_AddressIcon.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					String CustomerId = list_key.toString().trim();

					Toast.makeText(List_Customer_Selected.this, "Map!", Toast.LENGTH_SHORT).show();
					// The location is looked up by list_key, and the query URL it builds is opened
					// with ACTION_VIEW so a maps or browser app can handle it.
					CustomerLocationInfo locationInfo = CustomerLocationInfo.GetLocationInfoByCustomerId(CustomerId);
					String url = locationInfo.CalculateGoogleLocationQuery();
					Intent map_intent = new Intent(Intent.ACTION_VIEW);
					map_intent.setData(Uri.parse(url));
					startActivity(map_intent);
				}
			}
		);
		b_image_CompanyPhoneIcon.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					try
					{
						String PhoneNumber = t_CompanyPhone;
						Toast.makeText(List_Customer_Selected.this, "Phone: " + PhoneNumber.toString().trim(), Toast.LENGTH_SHORT).show();
						// ACTION_CALL places the call directly rather than opening the dialer, so
						// Android requires the CALL_PHONE permission; the number goes into the URI
						// untrimmed.
						Intent make_phonecall = new Intent(Intent.ACTION_CALL);
						make_phonecall.setData(Uri.parse("tel:" + PhoneNumber));
						startActivity(make_phonecall);
					}
					catch (ActivityNotFoundException activityException)
					{
						// Only a missing handler is caught here; the failure is logged with no
						// message to the user.
						Log.e("WTF", "Call Failed", activityException);
					}
				}
			}
		);
		b_image_CompanyEmailIcon.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					String emailAddress = t_AccountsEmail;
					Toast.makeText(List_Customer_Selected.this, "eMail: " + emailAddress.toString().trim(), Toast.LENGTH_SHORT).show();
					String[] sendTo = { emailAddress };

					// A generic send intent with a fixed "Subject" and "Content" body; the chooser
					// lets the user pick the mail app, and its title shows the address.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Content");
					startActivity ( Intent.createChooser(emailIntent, "Send mail to..." + emailAddress));
				}
			}
		);
	}
    /**
     * Plays a notification sound, then fills the DocketHistory holders, trying the web service
     * first and offline SQL data second, and opens AlbumsActivity if either holder is set.
     */
    public void DoInfo()
    {
		String webServerName;
		boolean doLive;

		Log.d("WTF", "start pull JSON customer info");

		try
		{
			// The sound only confirms the tap; any failure to play it is printed and ignored.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		}
		catch (Exception e0)
		{
			e0.printStackTrace();
		}
		doLive = false;
		// The web service is tried only when WiFi_or_3GOn reports a connection.
		if (DocketHistory.WiFi_or_3GOn(_global.GetContext()))
		{
			doLive = true;
		}
		String CustomerCode = list_code;

		// Both holders are cleared first so data left from an earlier customer cannot open
		// AlbumsActivity for this one.
		DocketHistory.GV_docketJSON = null;
		DocketHistory.GV_docketSummaryJSON = null;
		if(doLive)
		{
			try
			{
				webServerName = DocketHistory.GetWebServerName();
				// The "<Account #>" placeholder and an empty code both mean no account, so no web
				// request is made.
				if (CustomerCode.equals("<Account #>") || CustomerCode == null || CustomerCode.equals(""))
				{
					DocketHistory.GV_docketJSON = null;
					DocketHistory.GV_docketSummaryJSON = null;
				}
				else
				{
					String CustomerId = DocketHistory.GetCustomerIdByCustomerCode(CustomerCode);
					try
					{
						// get_web_data_1_group_at_a_time chooses between the summary call and the
						// full group call for this customer id.
						if(DocketHistory.get_web_data_1_group_at_a_time())
						{

							DocketHistory.GetACustomFieldGroupSummaryByCustomerId(webServerName,getApplicationContext(), CustomerId);
						}
						else
						{

							DocketHistory.GetACustomFieldGroupByCustomerId(webServerName,getApplicationContext(), CustomerId);
						}
					}
					catch (Exception e0)
					{
						DocketHistory.GV_docketJSON = null;
						DocketHistory.GV_docketSummaryJSON = null;
					}
				}
			}
			catch (Exception e0)
			{
				Log.d("btn_hist3.onClick", "call service err");
				e0.printStackTrace();
			}
		}
		// Cleared here and set to true only when offline data is actually shown.
		DocketHistory.GV_DisplayingOffLineHistory = false;
		// The fallback runs whenever no summary exists, either because the device is offline or
		// because the web path produced none.
		if (DocketHistory.GV_docketSummaryJSON == null)
		{
			// The lookup below needs only the customer code, so that is what is tested here.
			if (CustomerCode.equals("<Account #>") || CustomerCode == null || CustomerCode.equals(""))
			{
				DocketHistory.GV_docketJSON = null;
				DocketHistory.GV_docketSummaryJSON = null;
			}
			else
			{
				String CustomerId = DocketHistory.GetCustomerIdByCustomerCode(CustomerCode);
				try
				{
					OffLineData.OffLineDataResult o = OffLineData.GetOffLineDataFromSql("Customers", CustomerId);
					DocketHistory dochist = new DocketHistory();
					// JsonGroupReply and GroupsSummaryList are inner classes, so an outer
					// DocketHistory instance is needed to create them.
					DocketHistory.GV_docketJSON = dochist. new JsonGroupReply();
					DocketHistory.GV_docketSummaryJSON = dochist. new GroupsSummaryList();
					DocketHistory.GV_docketJSON.Groups = o.Group;
					DocketHistory.GV_docketSummaryJSON.Groups = o.GroupSummary;

					// Both holders were just built, so this test looks at o's lists; when both are
					// null nothing is stored and the holders are cleared again.
					if (o.Group != null || o.GroupSummary != null)
					{
						DocketHistory.GV_DisplayingOffLineHistory = true;
						Toast.makeText(_global.GetContext(), "Displaying this devices off-line data!", Toast.LENGTH_LONG).show();
					}
					else
					{
						DocketHistory.GV_docketJSON = null;
						DocketHistory.GV_docketSummaryJSON = null;
					}
				}
				catch (Exception e0)
				{
					DocketHistory.GV_docketJSON = null;
					DocketHistory.GV_docketSummaryJSON = null;
				}
			}
		}
		// With neither holder set there is nothing to display, so only the connection toast is
		// shown.
		if (DocketHistory.GV_docketJSON == null && DocketHistory.GV_docketSummaryJSON == null)
		{
			Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				// AlbumsActivity gets no extras; it starts only when a holder is set, and the data
				// stays in the static DocketHistory holders.
				Intent intent = new Intent(List_Customer_Selected.this, AlbumsActivity.class);
				startActivity(intent);
			}
			catch (Exception e0)
			{
				Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!", Toast.LENGTH_SHORT).show();
				Log.d("btn_hist3.onClick", "call to display data_list activity ERROR");
				e0.printStackTrace();
			}
		}
    }
	/**
	 * Handles the file picked from the long press on the attachments icon.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick attaches nothing.
		if (resultCode == RESULT_CANCELED){}
		else
		{
			// Must equal the code used in the long-click handler, or picked files are ignored.
			int AttachFileRequestCode   = 201;

			if (requestCode == AttachFileRequestCode)
			{
				try
				{
					Uri uri2use = data.getData();
					InputBox.Uri2Path(this,uri2use);
					// The picked URI is resolved to a file path; FileLink is later replaced with
					// that file's absolute path.
					String FileLink = Image.GetFilePathFromGoogleFuckology(_global.GetContext(), uri2use);
					File file = new File(FileLink);

					String CustomerCode		= list_code;
					// The attachment is keyed by the customer id looked up from list_code, not by
					// list_key, and the type string is "Customer" rather than the "Customers" used
					// elsewhere.
					String CustomerId		= DocketHistory.GetCustomerIdByCustomerCode(CustomerCode);
					String Type			 	= "Customer";
					String UniqueID			= CustomerId;
					String Comment		 	= "android customer attachment";
					String Memo	    	 	= "android customer attachment";
					String TranID		 	= "";
					FileLink = file.getAbsolutePath();
					String  FileName	 	= file.getName();
					String ThumbnailPictureLink = "";
					// No thumbnail and no transaction id are given; both are passed as empty
					// strings.
					_global.ImageToElementsAttachments
					(
					      	Type, UniqueID, Comment, Memo, TranID, FileLink,
					      	FileName,
					      	ThumbnailPictureLink
					 );
				}
				catch (Exception e)
				{
					// Any failure, including a null intent or unresolvable URI, is logged and shown;
					// nothing is attached.
					Log.d("WTF", "Failed to choose file!");
					Toast.makeText(_global.GetContext(), "Failed to choose file!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
