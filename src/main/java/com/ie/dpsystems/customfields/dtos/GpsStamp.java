/*
 * Uploads the GPS stamps stored in the local GpsStamp table to a web service, then deletes the
 * rows the server acknowledges. Sync_GPS_STAMP starts a worker thread that creates an instance and
 * calls DeviceSync_GpsStamp. That method reads every row into one collection, sends it through the
 * "Put2ServerGpsStamps" service method and removes each row whose UniqueID comes back in the
 * reply. A sync notification is shown before the call and cancelled afterwards. The shared
 * Positions sync flags are reset only when the server returns a reply.
 */
package com.ie.dpsystems.customfields.dtos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.location.Positions;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

public class GpsStamp
{
	public GpsStamp()
	{
	}
	
	/**
	 * Blocks the calling thread for the whole network round trip. Every failure is logged and
	 * swallowed, so callers never see an exception. A null collection means the query returned
	 * null or some row failed to parse.
	 */
	public void DeviceSync_GpsStamp(Context c)
	{
		try
		{
			GpsStampCollectionDTO toSendRecordsCollection = GET_FROM_SQLITE_GpsStamp();
			if(toSendRecordsCollection != null)
			{
				_global.LogGpsStamp("[SQLITE]: void DeviceSync_GpsStamp()\nATTEMPT TO SEND " + toSendRecordsCollection.GpsStampItem.length + " RECORDS TO WS");
				GpsStampWsReplyDTO reply = SEND_TO_WS_GpsStamp(c, toSendRecordsCollection);
				if(reply == null)
				{
					_global.LogGpsStamp("[WS]: reply : NULL");
				}
				else
				{
					// The pending sync request is cleared only when the server actually answered,
					// so a failed attempt leaves it set for a later retry.
					Positions.SyncRequested = false;
					Positions.SyncRequestTryCount = 0;
					_global.LogGpsStamp("[WS]: reply : " + reply.toString());
				}
				// This also runs on a null reply. Reading the ID list then throws inside the
				// callee and is caught, so nothing is deleted and every row stays queued for the
				// next sync.
				ALL_SENT_OK_TO_WS_GpsStamp(reply);
				_global.LogGpsStamp("[Battery]: " + InputBox.BatteryPercent(c) + "%");
			}
			else
				_global.LogGpsStamp("[SQLITE]: void DeviceSync_GpsStamp()\nNO GPS RECORDS FOR WS");
		}
		catch(Exception x)
		{
			_global.LogGpsStamp("[ERROR]: void DeviceSync_GpsStamp()\n" + x.toString());
		}
	}
	
	private void OldLogic_SendValidateSendwipeLocalTablGetEntire_WS_Fresh_Table()
	{
		boolean AllSentOk = SQLITE_TABLE_HAS_NOTHING_LEFT_TO_SYNC_GpsStamp();
		if (AllSentOk)
		{
			WIPE_ALL_SQLITE_TABLE_RECORDS_GpsStamp();
			GpsStampCollectionDTO FromWSRecordsCollection = GET_FROM_WS_FULL_TABLE_GpsStamp();
			WRITE_TO_SQLITE_GpsStamp(FromWSRecordsCollection);
		}
		else
		{
			SYNC_FAILED_WITH_WS_GpsStamp();
		}
	}
	
	/**
	 * Columns are read by their position in the SELECT list, 0 to 9. A null value or an unparsable
	 * number in any row throws, and the catch turns the whole result into null, so one bad row
	 * holds back the entire batch.
	 */
	private GpsStampCollectionDTO GET_FROM_SQLITE_GpsStamp()
	{
		GpsStampCollectionDTO r = new GpsStampCollectionDTO();
		try
		{
			InputBox.SqlRecordDTO[] s = InputBox.SqlSelect("SELECT UniqueID, EngineerType, EngineerId, nUniqueId, sUniqueId, DateTime, verb, StampNote, Latitude, Longitude FROM GpsStamp");
			if (s != null)
			{
				GpsStampDTO[] ObjectCollection;
				ObjectCollection = new GpsStampDTO[s.length];
				for(int i = 0; i < s.length; i++)
				{
					int DeviceUniqueID;
					int EngineerType;
					String EngineerId;
					int nUniqueId;
					String sUniqueId;
					String DateTime;
					String verb;
					String StampNote;
					Double Latitude;
					Double Longitude;

					String sql_UniqueId = s[i].Field[0].Value.toString();
					String sql_EngineerType = s[i].Field[1].Value.toString();
					String sql_EngineerId = s[i].Field[2].Value.toString();
					String sql_nUniqueId = s[i].Field[3].Value.toString();
					String sql_sUniqueId = s[i].Field[4].Value.toString();
					String sql_DateTime = s[i].Field[5].Value.toString();
					String sql_verb = s[i].Field[6].Value.toString();
					String sql_StampNote = s[i].Field[7].Value.toString();
					String sql_Latitude = s[i].Field[8].Value.toString();
					String sql_Longitude = s[i].Field[9].Value.toString();

					// The local UniqueID is sent as DeviceUniqueID. The server's reply lists these
					// values, and they are matched back to rows for deletion.
					DeviceUniqueID = Integer.parseInt(sql_UniqueId);
					EngineerType = Integer.parseInt(sql_EngineerType);
					EngineerId = sql_EngineerId;
					nUniqueId = Integer.parseInt(sql_nUniqueId);
					sUniqueId = sql_sUniqueId;
					DateTime = sql_DateTime;
					verb = sql_verb;
					StampNote = sql_StampNote;
					Latitude = Double.parseDouble(sql_Latitude);
					Longitude = Double.parseDouble(sql_Longitude);

					GpsStampDTO Object2WorkOn = new GpsStampDTO();
					Object2WorkOn.DeviceUniqueID = DeviceUniqueID;
					Object2WorkOn.EngineerType = EngineerType;
					Object2WorkOn.EngineerId = EngineerId;
					Object2WorkOn.nUniqueId = nUniqueId;
					Object2WorkOn.sUniqueId = sUniqueId;
					Object2WorkOn.DateTime = DateTime;
					Object2WorkOn.verb = verb;
					Object2WorkOn.StampNote = StampNote;
					Object2WorkOn.Latitude = Latitude;
					Object2WorkOn.Longitude = Longitude;

					ObjectCollection[i] = Object2WorkOn;
				}
				r.GpsStampItem = ObjectCollection;
			}
			else
				r = null;
		}
		catch(Throwable e)
		{
			Log.d("WTF", e.toString());
			r = null;
		}
	    return r;
	}
	
	private GpsStampWsReplyDTO SEND_TO_WS_GpsStamp(Context c, GpsStampCollectionDTO toSendRecordsCollection)
	{
		String serverName = DocketHistory.GetWebServerName();
		return CallToWebService_GpsStamp(serverName, c, toSendRecordsCollection);
	}
	
	/**
	 * Returns null on any failure and never throws. The notification is shown here but not
	 * cancelled; Sync_GPS_STAMP cancels it once the sync finishes.
	 */
	public static GpsStampWsReplyDTO CallToWebService_GpsStamp(String serverName, Context context, GpsStampCollectionDTO toSendRecordsCollection)
	{
		GpsStampWsReplyDTO replyDTO = null;
		try
		{
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);
			try
			{
				// reading the first stamp fails early when there is nothing to send
				Double d0 = toSendRecordsCollection.GpsStampItem[0].Latitude;
				Double d1 = toSendRecordsCollection.GpsStampItem[0].Longitude;
				// Sends the whole collection in one call to the service method Put2ServerGpsStamps
				// and maps the answer onto GpsStampWsReplyDTO.
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url, "Put2ServerGpsStamps", GpsStampWsReplyDTO.class, toSendRecordsCollection);
				// A null reply makes this toString throw inside the try, and replyDTO is still
				// returned as null.
				Log.d("WTF", replyDTO.toString());
			}
			catch (Throwable e)
			{
				_global.LogGpsStamp("[SQLITE]: [WS] err#1 " + e.toString());
				Log.d("WTF", e.toString());
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			_global.LogGpsStamp("[SQLITE]: [WS] err#2 " + e.toString());
			Log.d("WTF", e.toString());
			e.printStackTrace();
		}
		return replyDTO;
	}
	
	/**
	 * Issues one delete per acknowledged ID. For example, a reply listing 4 and 7 runs two
	 * deletes, for UniqueID 4 and UniqueID 7. An ID with no matching row deletes nothing. If a
	 * delete throws, the loop stops, but the rows already removed stay removed.
	 */
	private void ALL_SENT_OK_TO_WS_GpsStamp(GpsStampWsReplyDTO reply)
	{
		try
		{
			int NumberOfRecievedRecords = reply.SyncedOK_toWebService_DeviceUniqueIDs.length;
			for(int i = 0; i < NumberOfRecievedRecords; i++)
			{
				int DeviceUniqueId_SucessfullyPutToWS = reply.SyncedOK_toWebService_DeviceUniqueIDs[i];
				FLAG_SQLITE_RECORD_SYNCED_GpsStamp(DeviceUniqueId_SucessfullyPutToWS);
			}
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Despite its name, this removes the row outright rather than marking it as synced.
	 */
	private void FLAG_SQLITE_RECORD_SYNCED_GpsStamp(int DeviceUniqueId_SucessfullyPutToWS)
	{
		Log.d("WTF", "FLAG_SQLITE_RECORD_SYNCED_GpsStamp");
		String s = "DELETE FROM GpsStamp WHERE UniqueID = @UniqueID";
		InputBox.SqlRun(s.replace("@UniqueID", DeviceUniqueId_SucessfullyPutToWS + ""));
	}
	
	private boolean SQLITE_TABLE_HAS_NOTHING_LEFT_TO_SYNC_GpsStamp()
	{
		return false;
	}
	
	private void WIPE_ALL_SQLITE_TABLE_RECORDS_GpsStamp()
	{
		Log.d("WTF", "WIPE_ALL_SQLITE_TABLE_RECORDS_GpsStamp");
	}
	
	private GpsStampCollectionDTO GET_FROM_WS_FULL_TABLE_GpsStamp()
	{
		return null;
	}
	
	private void WRITE_TO_SQLITE_GpsStamp(GpsStampCollectionDTO FromWSRecordsCollection)
	{
		Log.d("WTF", "WRITE_TO_SQLITE_GpsStamp");
	}
	
	private void SYNC_FAILED_WITH_WS_GpsStamp()
	{
		Log.d("WTF", "SYNC_FAILED_WITH_WS_GpsStamp");
	}
	
	/**
	 * Returns at once and does the upload on a new thread. The try covers only creating and
	 * starting that thread, so exceptions raised inside run never reach this catch or the toast.
	 * The handler argument is cast to android.os.Handler before use.
	 */
	public static void Sync_GPS_STAMP(Context c, boolean do_GPSstampsSync, final Object handler, final ProgressDialog progressDialog)
	{
		if (!do_GPSstampsSync)
		{
			return;
		}
		try
		{
			Thread th = new Thread()
			{
				@Override
				public void run()
				{
					// Takes its context from _global, not from the c parameter, which is used only
					// by the toast.
					final Context context = _global.GetContext();
					if (handler!=null)
					{
						((Handler)handler).post(new Runnable()
						{
							public void run()
							{
								Context context = _global.GetContext();
								SyncNotificationManager.ShowNotification(context);
							}
						});
					}
					GpsStamp ObjectInstance = new GpsStamp();
					ObjectInstance.DeviceSync_GpsStamp(context);
					if (handler!=null)
					{
						((Handler)handler).post(new Runnable()
						{
							public void run()
							{
								Context context = _global.GetContext();
								if (progressDialog!=null)
								{
									// The progress dialog advances only when both a handler and a
									// dialog were supplied.
									InputBox.ProgressIncrementAndAutoClose(progressDialog);
								}
								SyncNotificationManager.CancelNotification(context);
							}
						});
					}
					// Cancelling on the worker thread as well clears the notification even when no
					// handler was given. With a handler, cancel is simply called twice.
					SyncNotificationManager.CancelNotification(context);
				}
			};
			th.start();
		}
		catch(Throwable e)
		{
			_global.LogGpsStamp("[ERROR]: void Sync_GPS_STAMP()\n" + e.toString());
			Toast.makeText(c, "Webservice didn't GPS Sync!", Toast.LENGTH_LONG).show();
			Log.d("WTF", "problem WebService didn't GPS Sync " + e.toString());
		}
	}
}
