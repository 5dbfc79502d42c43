/*
 * Holds app-wide static helpers: a cached Android Context with a reflective fallback, a
 * device-location lookup with per-day GPS logging, GPS stamp rows written to a local GpsStamp
 * table, and upload of queued image attachments. New attachments are inserted into
 * ElementsAttachments, and PostAllImages2WebService then reads every queued row and passes it to
 * an uploader. The Ion-based senders in this class delete a row by id only after Ion reports
 * success, so rows that fail stay queued for the next pass. gpsStamp depends on getLocation, which
 * gets its provider and coordinates from Positions. It also depends on DocketHistory's static
 * login fields and loads them from shared preferences when they are unset. Most errors are caught
 * and written to the day's GPS log file through DocketMast.fileput_append, or shown as toasts.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.DocketMast;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.UploadAttachmentMetadataDTO;
import com.ie.dpsystems.location.Positions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

//**********************************************************************
//**********************************************************************
//**********************************************************************
public final class _global 
	{
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static String CallComment = "";
	
	/**
	 * True only when the last GetContext call found no cached context and the reflective lookup
	 * threw; false in every other case.
	 */
	public static boolean context_fail = true; 
	
	public static int productRowCount = 0;
	
	public static int CallType = 0;
	
	/**
	 * Returns the cached context. When the cache is empty it asks AppGlobals, via reflection, for
	 * the Application and caches that Application's context. If both routes fail it returns null,
	 * and the next call tries reflection again.
	 */
	public static Context GetContext ()
		{
		context_fail = false;
		
		if (context == null)
			{
			context_fail = true;
			
			Log.d("WTF", "~~~~~~~~~~~~~~~~~~~~~~~~~ null context ~~~~~~~~~~~~~~~~~~~~~~~~~");
			
			Application application = null;
			try
				{
				application = getApplicationUsingReflection();
				Log.d("WTF", "~~~~~~~~~~~~~~~~~~~~~~~~~ get app context via reflection ~~~~~~~~~~~~~~~~~~~~~~~~~");
				
				context_fail = false;
				}
			catch (Exception x)
				{
				}
			
			context = application == null ? null : application.getApplicationContext();
			if (context == null)
				{
				Log.d("WTF", "~~~~~~~~~~~~~~~~~~~~~~~~~ STILL null context ~~~~~~~~~~~~~~~~~~~~~~~~~");
				}
			}
		return context;
		}
	/**
	 * Replaces the cached context used by GetContext and by the upload and toast helpers. Passing
	 * null makes the next GetContext try the reflective route.
	 */
	public static void SetContext (Context c)
		{
		context = c;
		}
	
	/**
	 * Shared by every static helper here; GetContext fills it lazily when it is null.
	 */
	private static Context context;
	
	/**
	 * Gets the Application instance through the hidden
	 * android.app.AppGlobals.getInitialApplication() method.
	 * @return the current Application
	 * @throws Exception
	 */
	public static Application getApplicationUsingReflection() throws Exception
		{
		// getInitialApplication is static, so invoke gets a null target and no arguments. Any
		// lookup or invocation failure propagates to the caller, and GetContext swallows it.
		return (Application) Class.forName("android.app.AppGlobals")
			.getMethod("getInitialApplication")
			.invoke(null, (Object[]) null);
		}

	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static LatLng getLocation(Context context) 
		{
		// Stays null unless Positions reports a current valid provider. Each outcome writes one
		// entry to the day's GPS log.
		LatLng l = null;
		try
			{
			// A null provider name means no source has usable data, so the lookup is skipped and a
			// FAIL entry is logged instead.
			String NewMethodValidProvider = Positions.CurrentValidProvider();
			boolean NewMethodHasData      = NewMethodValidProvider != null;
			if (NewMethodHasData)
				{
				// The provider name is used only in the log entry; the coordinates themselves come
				// from Positions.GetBestLatLong.
				l = getLocation_NewMethod(context);
				LogGpsStamp("[getLocation()]: " + NewMethodValidProvider
						+ "\n                    lat: " + l.latitude
						+ "\n                    lon: " + l.longitude
					);	
				}
			else
				{
				LogGpsStamp("[getLocation()]: ***FAIL***" + "\n                    GPS / NETWORK"
						+ "\n                    lat: NULL"
						+ "\n                    lon: NULL"
					);
				}
			}
		catch (Exception x)
			{
			// If the new method yields null, reading its latitude throws and control lands here,
			// so the caller receives null.
			LogGpsStamp("[getLocation()]: **ERROR**\n" + x.toString());
			}
		
		return l;
		}
	public static LatLng getLocation_NewMethod(Context context) 
		{
		return Positions.GetBestLatLong();
		}
	public static LatLng getLocation_OldMethod(Context context) 
		{
		LatLng l = null;
		
		// An empty Criteria with enabledOnly false lets the manager pick a provider even if it is
		// disabled, and that provider's last known fix may be null.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(bestProvider);
		// fall back through network, passive and gps providers
		try
			{
			// The fallback chain is driven by catching the NullPointerException that a null
			// Location throws here, so each nested catch block is the next attempt.
			Double lat =location.getLatitude();
			Double lon =location.getLongitude();
			l = new LatLng(lat, lon);
			}
		catch (NullPointerException e)
			{
	        e.printStackTrace();
	        location = locationManager.getLastKnownLocation("network");
	        try
	        	{
	    		Double lat =location.getLatitude();
	    		Double lon =location.getLongitude();
	    		l = new LatLng(lat, lon);
	        	}
	        catch (NullPointerException ee)
	        	{
	        	ee.printStackTrace();
	        	location = locationManager.getLastKnownLocation("passive");
	        	try
	            	{
	    	        Double lat =location.getLatitude();
	    	        Double lon =location.getLongitude();
	    	        l = new LatLng(lat, lon);
	            	}
	        	catch (NullPointerException eee)
	            	{
		        	eee.printStackTrace();
		        	location = locationManager.getLastKnownLocation("gps");
		        	try
		            	{
		    	        Double lat =location.getLatitude();
		    	        Double lon =location.getLongitude();
		    	        l = new LatLng(lat, lon);
		            	}
		        	catch (NullPointerException eeee)
		        		{
		        		eeee.printStackTrace();

		        		// When no provider has a cached fix, debug mode returns a fixed
		        		// coordinate; otherwise the result is null.
		        		boolean FakeGps = Image.DebugMode();
		        		if (FakeGps)
		        			{
							Double lat =53.3128;	Double lon = -6.34516;
							l = new LatLng(lat, lon);
		        			}
		        		else
		        			{
		        			l = null;
		        			}
		        		
		        		}
	            	}
	        	}
			}
		return l;
		}
	
	/**
	 * Appends a time-stamped entry with coordinates to a file named GPS_LOG_ followed by the
	 * yyyy-MM-dd date, so each calendar day gets its own file. Any failure, including a null g or
	 * info, is silently dropped.
	 */
	public static void LogGpsStamp(LatLng g, String info) 
		{
		try
			{
    		Date d = new Date();
    		String YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd").format(d);
    		String HHMMSS   = new SimpleDateFormat("HH:mm:ss").format(d);
    		
    		String fname = "GPS_LOG_#.TXT".replace("#", YYYYMMDD);
    		
    		String msgTxt = HHMMSS
    			          + "   " + info.trim()
    			          + "\n   lat: " + g.latitude
    			          + "   long: " + g.longitude
    			          + "\n";

    		DocketMast.fileput_append(fname, msgTxt);
			}
		catch (Throwable e) {}
		}
	
	/**
	 * Same per-day append as LogGpsStamp, but into a separate GPS_Service_LOG_ file and without
	 * coordinates.
	 */
	public static void LogGpsService(String info) 
		{
		try
			{
    		Date d = new Date();
    		String YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd").format(d);
    		String HHMMSS   = new SimpleDateFormat("HH:mm:ss").format(d);
    		
    		String fname = "GPS_Service_LOG_#.TXT".replace("#", YYYYMMDD);
    		
    		String msgTxt = HHMMSS + "   " + info.trim() + "\n";

    		DocketMast.fileput_append(fname, msgTxt);
			}
		catch (Throwable e) {}
		}
	
	/**
	 * Text-only variant that writes to the same GPS_LOG_ file as the coordinate overload; the
	 * error paths throughout this class use it.
	 */
	public static void LogGpsStamp(String info) 
		{
		try
			{
    		Date d = new Date();
    		String YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd").format(d);
    		String HHMMSS   = new SimpleDateFormat("HH:mm:ss").format(d);
    		
    		String fname = "GPS_LOG_#.TXT".replace("#", YYYYMMDD);
    		
    		String msgTxt = HHMMSS + "   " + info.trim() + "\n";

    		DocketMast.fileput_append(fname, msgTxt);
			}
		catch (Throwable e) {}
		}
	
	/**
	 * Records one GPS stamp row in this order: it publishes the verb and note to Positions, then
	 * obtains a location and returns silently if there is none. Next it makes sure the login
	 * fields are loaded, builds the INSERT, and runs it only if Positions accepts the stamp as
	 * new.
	 */
	public static void gpsStamp(Context context, int nUniqueId, String sUniqueID, String verb, String StampNote) 
		{
		// These copies are kept before verb gets its provider prefix, because the duplicate check
		// below compares the caller's plain values.
		String original_verb      = verb;
		String original_StampNote = StampNote;
		
		// Set before the location lookup, so Positions sees the latest verb and note even when no
		// row is written.
		Positions.SyncVerb = verb;
		Positions.SyncStampNote = StampNote;
		
		try
			{
			LatLng g = getLocation(context);
			if (g == null)
				{
				return;
				}

			// For example, a verb of arrive is stored as the bracketed provider info, a newline,
			// then arrive.
			verb = "[" + Positions.CurrentValidProviderFullInfo() + "]\n" + verb;
			
			Log.d("WTF", "GPS:" + g.latitude + " " + g.longitude);
			
			// cater for un-assigned static DocketHistory.GV_LoginUser* data:
			// load it from the persistent preferences and skip this stamp
			try	
			  	{
				if (DocketHistory.GV_LoginUserID == null)
					{
					final String PREFENCES_FILE = "loginPrefences";
					SharedPreferences prefs = context.getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);
					
					DocketHistory.GV_LoginUserID   = prefs.getString("GV_LoginUserID", null);
					
					int utype = prefs.getInt("GV_LoginUserType", 0);
					// Only a stored type of 1 maps to the internal user. Any other value,
					// including 0, the default when the key is missing, maps to the external user.
					if (utype == 1)
						{
						DocketHistory.GV_LoginUserType = DocketHistory.LoginUserType.AbmInternalUser;
						}
					else
						{
						DocketHistory.GV_LoginUserType = DocketHistory.LoginUserType.AsmExternalUser;
						}

					return;
					}
			  	}
			catch (Throwable t)  
			  	{
				Log.d("WTF", "gpsStamp() : " + t.toString());
			  	}

			// The stored engineer type is 1 for internal users and 2 for everyone else.
			int EngineerType = (DocketHistory.GV_LoginUserType == DocketHistory.LoginUserType.AbmInternalUser) ? 1 : 2;
			String EngineerId = DocketHistory.GV_LoginUserID;
			
			String sql = "";
			try
			    {
				sql += "INSERT INTO GpsStamp\t\t\t"; 
				sql += "           (\t\t\t\t\t";
				sql += "\t\t\t\t EngineerType\t"; 
				sql += "\t\t\t\t,EngineerId\t\t";
				sql += "           \t,nUniqueId \t\t";
				sql += "\t\t\t\t,sUniqueID \t\t";
				sql += "\t\t\t\t,DateTime \t\t";
				sql += "\t\t\t\t,verb \t\t\t";
				sql += "\t\t\t\t,StampNote\t\t";
				sql += "\t\t\t\t,Latitude\t\t";
				sql += "\t\t\t\t,Longitude\t\t";
				sql += "\t    \t)\t\t\t\t\t";
				sql += "     VALUES\t\t\t\t\t";
				sql += "           (\t\t\t\t\t";
				sql += "\t\t\t\t  @EngineerType\t";
				sql += "\t\t\t\t,'@EngineerId'\t";
				sql += "\t\t \t\t, @nUniqueId\t";	
				sql += "\t\t\t\t,'@sUniqueID'\t";
				sql += "\t\t\t\t,'@DateTime'\t";
				sql += "\t\t\t\t,'@verb'\t\t";
				sql += "\t\t\t\t,'@StampNote'\t";
				sql += "\t\t\t\t, @Latitude\t\t";
				sql += "\t\t\t\t, @Longitude\t";
				sql += "\t        )\t\t\t\t\t";
				// Placeholders are replaced as plain text. Quoted text values have each single
				// quote doubled, so a'b becomes a''b and the SQL literal stays intact. Numeric
				// values go in unquoted.
				sql = sql.replace("@EngineerType", "" + EngineerType);
				sql = sql.replace("@EngineerId", EngineerId.replace("'", "''"));
				sql = sql.replace("@nUniqueId", "" + nUniqueId);
				sql = sql.replace("@sUniqueID", sUniqueID.replace("'", "''"));
				Date d = new Date();
				String now = InputBox.Date2YYYY_MM_DD_hh_mm_ss(d);
				sql = sql.replace("@DateTime", now);
				sql = sql.replace("@verb", verb.replace("'", "''"));
				sql = sql.replace("@StampNote", StampNote.replace("'", "''"));
				sql = sql.replace("@Latitude", "" + g.latitude);
				sql = sql.replace("@Longitude", "" + g.longitude);
				
				// The INSERT runs only if Positions judges the stamp new, given the location,
				// plain verb, note and time; otherwise the built SQL is discarded.
				if (Positions.ValidNewSqlGpsStamp(g, original_verb, original_StampNote, d))
					{
					InputBox.SqlRun(sql);
					}
			    }
			catch (Exception xxx)
			    {
			    LogGpsStamp("[ERROR]: void gpsStamp()\nSQL INSERT\n" + xxx.toString());
			    }
			}
		catch (Throwable e) 
			{
			LogGpsStamp("[ERROR]: void gpsStamp()\n" + e.toString());
			Log.d("WTF", "gpsStamp() : " + e.toString());
			}
		}
	
	
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static void PostImage2WebService_v3(final String id, final String FileName, String AttachmentUniqueID, String Comment, String Memo) throws IOException 
	    {
		// Builds the ReceiveAttachment endpoint from the configured web server name and delegates
		// to the v2 sender, which returns before the upload finishes.
		Context context = _global.GetContext();
		String PostToURL = DocketHistory.GetWebServerName() + "/Service.asmx/ReceiveAttachment";
		_global.PostImage2WebService_v2(context, PostToURL, id, FileName, AttachmentUniqueID, Comment, Memo);
	    }
	public static void PostImage2WebService_v2(Context context, String PostToURL, final String id, final String FileName, String AttachmentUniqueID, String Comment, String Memo) throws IOException 
	    {
	    try
			{
	    	// Ion sends asynchronously: this call returns once the request is queued, and the
	    	// outcome arrives later in onCompleted. Metadata travels as multipart fields beside
	    	// the file part named archive.
	    	Ion.with(context)
	    	    .load(PostToURL)
	    	    .setMultipartParameter("AttachmentUniqueId", AttachmentUniqueID)
	    	    .setMultipartParameter("Comment"	       , Comment)
	    	    .setMultipartParameter("Memo"		  	   , Memo)
	    	    .setMultipartFile("archive"		  	   , "application/octet-stream", new File(FileName))
	    	    .asString()
	    	    .withResponse()
	    	    .setCallback(new FutureCallback<Response<String>>() 
	    	    	{
	    	        @Override
	    	        public void onCompleted(Exception e, Response<String> response) 
		    	        {
		    	        // The queued row is deleted only when Ion reports no exception, so after a
		    	        // failure the row stays in ElementsAttachments for a later
		    	        // PostAllImages2WebService pass. The id is concatenated unquoted into the
		    	        // SQL.
		    	        if (e == null)
			    	        {
			    	        response.getHeaders().getHeaders().get("tranid");
			    	        
			    	        // Once successfully posted, delete the post from the ElementsAttachments table
			    	        String sql = "DELETE FROM ElementsAttachments WHERE id =" + id;
							InputBox.SqlRun(sql);
		                	} 
		    	        else	
		    	        	{
		    	        	LogGpsStamp("[ERROR]: void PostAllImages2WebService()\n" + e.toString());
		    	        	}
	    	        	}
	    		});
			}
	    catch (Exception x)
	    	{
	    	LogGpsStamp("[ERROR]: void PostAllImages2WebService()\n" + x.toString());
	    	}
	    }
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static void PostImage2WebService_v4(final String id, final String FileName, String JsonMetaData) throws IOException 
	    {
	    try
			{
			Context context = _global.GetContext();
			String PostToURL = DocketHistory.GetWebServerName() + "/Service.asmx/ReceiveAttachment";
	    	// Same asynchronous flow and row deletion as v2, but all metadata is sent as a single
	    	// JSON multipart field.
	    	Ion.with(context)
	    	    .load(PostToURL)

	    	    .setMultipartParameter("JsonFileMetadata", JsonMetaData)
	    	    .setMultipartFile("archive"		  	   , "application/octet-stream", new File(FileName))
	    	    .asString()
	    	    .withResponse()
	    	    .setCallback(new FutureCallback<Response<String>>() 
	    	    	{
	    	        @Override
	    	        public void onCompleted(Exception e, Response<String> response) 
		    	        {
		    	        if (e == null)
			    	        {
			    	        response.getHeaders().getHeaders().get("tranid");
			    	        
			    	        // Once successfully posted, delete the post from the ElementsAttachments table
			    	        String sql = "DELETE FROM ElementsAttachments WHERE id =" + id;
							InputBox.SqlRun(sql);
		                	} 
		    	        else	
		    	        	{
		    	        	LogGpsStamp("[ERROR]: void PostImage2WebService_v3()\n" + e.toString());
		    	        	}
	    	        	}
	    		});
			}
	    catch (Exception x)
	    	{
	    	LogGpsStamp("[ERROR]: void PostAllImages2WebService()\n" + x.toString());
	    	}
	    }
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static int PostImage2WebService(String PostToURL, String FileName, String AttachmentUniqueID, String Comment, String Memo) throws IOException 
	    {
		// Stays -1 unless the reply body parses as an integer. A missing file, any exception, or a
		// non-numeric reply all return -1.
		int ReplyTranID = -1;
		String WebReply = "-1";
		boolean ImageFileExists = Image.ImageFileExists(FileName);
		if (ImageFileExists)
			{
			final URL url = new URL(PostToURL);
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try 
				{
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				// Metadata is sent as request headers, and the raw file bytes form the POST body.
				conn.setRequestProperty("AttachmentUniqueID", AttachmentUniqueID);
				conn.setRequestProperty("Comment", Comment);
				conn.setRequestProperty("Memo", Memo);
				conn.setDoOutput(true);
				in = new BufferedInputStream(new FileInputStream(FileName));
				out = new BufferedOutputStream(conn.getOutputStream());
				int b;
				// Copies one byte at a time; the buffered streams keep this from becoming a system
				// call per byte.
				while ((b = in.read()) != -1) 
					{
					out.write(b);
					}
				out.flush();
				out.close();
				// The reply (the new TranID as text) is read from the connection.
				in.close();
				in = new BufferedInputStream(conn.getInputStream());
				WebReply = "";
				// Each reply byte is cast to a char, so only single-byte text such as an ASCII
				// number reads correctly; for example, the reply bytes 4 and 2 build the text 42,
				// which parses to 42.
				while ((b = in.read()) != -1)
					{
					WebReply += (char) b;
					}
				} 
			catch (MalformedURLException ee1) 
				{
				Toast.makeText(_global.GetContext(), ee1.toString(), Toast.LENGTH_SHORT).show();
				} 
			catch (SocketTimeoutException ee2) 
				{
				Toast.makeText(_global.GetContext(), ee2.toString(), Toast.LENGTH_SHORT).show();
				} 
			catch (IOException ee3) 
				{
				Toast.makeText(_global.GetContext(), ee3.toString(), Toast.LENGTH_SHORT).show();
				} 
			catch (Exception ee4) 
				{
				Toast.makeText(_global.GetContext(), ee4.toString(), Toast.LENGTH_SHORT).show();
				} 
			finally 
				{
				// The streams may already be closed above, and closing a closed buffered stream
				// again has no effect.
				if (in != null) 
					{
					in.close();
					}
				if (out != null) 
					{
					out.close();
					}
				if (conn != null)
					{
					conn.disconnect();
					}
				}
			}
		else 
			{
			Toast.makeText(_global.GetContext(), "file-not-found " + FileName, Toast.LENGTH_SHORT).show();
			}
		try
			{
			// A parse failure is ignored, which keeps the -1 default.
			ReplyTranID = Integer.parseInt(WebReply);
			}
		catch (Exception x2)
			{
			}
		return ReplyTranID;
	    }
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static void PostAllImages2WebService()
		{
		// Selects every queued attachment. Fields are read back by position, so the column order
		// here must stay in step with the Field indexes used below.
		String s = "";
		s += "SELECT\t\t\t id\t\t\t  \t\t\t\t";
		s += "  \t\t\t\t,UniqueID  \t\t\t\t\t";
		s += "  \t\t\t\t,DateAttachedEpoch  \t\t";
		s += "  \t\t\t\t,Comment  \t\t\t\t\t";
		s += "  \t\t\t\t,Memo  \t\t\t\t\t\t";
		s += "  \t\t\t\t,TranID  \t\t\t\t\t";
		s += "  \t\t\t\t,FileLink  \t\t\t\t\t";
		s += "  \t\t\t\t,FileName  \t\t\t\t\t";
		s += "  \t\t\t\t,DownloadedLastEditEpoch  \t";
		s += "  \t\t\t\t,ThumbnailPictureLink  \t\t";
		s += "  \t\t\t\t,LastEditEpoch   \t\t\t";
		s += "\t\t\t\t,Type\t\t  \t\t\t\t";
		s += "\t\t\t\t,GUID\t\t  \t\t\t\t";
		s += "FROM ElementsAttachments\t\t\t\t\t";
		InputBox.SqlRecordDTO[] t = InputBox.SqlSelect(s);
		// An empty table gives zero rows, and nothing is sent.
		int n = t.length;
		for (int i = 0; i < n; i++)
			{
			final String id = t[i].Field[0].Value.toString();
			final String FileName = t[i].Field[6].Value.toString(); 
			final String AttachmentUniqueID = t[i].Field[1].Value.toString();
			final String Comment = t[i].Field[3].Value.toString();
			final String Memo = t[i].Field[4].Value.toString();
			
			final String AccountUniqueId = t[i].Field[1].Value.toString();
			final String AccountType = t[i].Field[11].Value.toString();
			final String GUID = t[i].Field[12].Value.toString();

			// The category is always sent as 0.
			int CategoryId = 0;
			// An exception for one row is logged, and the loop carries on with the next row.
			try
				{
				UploadAttachmentMetadataDTO.PostImage2WebServiceWithJsonMetaData(
					id,
					FileName,
					AccountUniqueId, 
					AccountType, 
					CategoryId,  
					Comment, 
					Memo, 
					AttachmentUniqueID, 
					GUID);
				}
			catch (Exception x)
				{
				LogGpsStamp("[ERROR]: void PostAllImages2WebService()\n" + x.toString());
				}
			}
		}
	//------------------------------------------------------
	//------------------------------------------------------
	//------------------------------------------------------
	public static void ImageToElementsAttachments(
			String Type, 
			String UniqueID, 
			String Comment, 
			String Memo, 
			String TranID,
			String FileLink, 
			String FileName, 
			String ThumbnailPictureLink 
		)
		{
		// Queues one attachment as a new ElementsAttachments row, then immediately tries to upload
		// every queued row, including older ones still waiting.
		try
		    {
			String GUID = InputBox.GUID();
			String s = "";
			s += "INSERT INTO ElementsAttachments\t\t\t"; 
			s += "           (\t\t\t\t\t\t\t\t";
			s += "   \t\t\t Type\t\t  \t\t\t\t";
			s += "  \t\t\t\t,UniqueID  \t\t\t\t\t";
			s += "  \t\t\t\t,DateAttachedEpoch  \t\t";
			s += "  \t\t\t\t,Comment  \t\t\t\t\t";
			s += "  \t\t\t\t,Memo  \t\t\t\t\t\t";
			s += "  \t\t\t\t,TranID  \t\t\t\t\t";
			s += "  \t\t\t\t,FileLink  \t\t\t\t\t";
			s += "  \t\t\t\t,FileName  \t\t\t\t\t";
			s += "  \t\t\t\t,DownloadedLastEditEpoch  \t";
			s += "  \t\t\t\t,ThumbnailPictureLink  \t\t";
			s += "  \t\t\t\t,LastEditEpoch   \t\t\t";
			s += "  \t\t\t\t,GUID   \t\t\t";
			s += "\t    \t)\t\t\t\t\t\t\t\t";
			s += "     VALUES\t\t\t\t\t\t\t\t";
			s += "           (\t\t\t\t\t\t\t\t";
			s += "   \t\t\t '@Type'\t  \t\t\t\t";
			s += "  \t\t\t\t,'@UniqueID'  \t\t\t\t";
			s += "  \t\t\t\t, @DateAttachedEpoch \t\t";
			s += "  \t\t\t\t,'@Comment'\t\t\t\t\t";
			s += "  \t\t\t\t,'@Memo'  \t\t\t\t\t";
			s += "  \t\t\t\t,'@TranID' \t\t\t\t\t";
			s += "  \t\t\t\t,'@FileLink'  \t\t\t\t";
			s += "  \t\t\t\t,'@FileName'  \t\t\t\t";	
			s += "  \t\t\t\t, @DownloadedLastEditEpoch\t";
			s += "  \t\t\t\t,'@ThumbnailPictureLink'  \t";
			s += "  \t\t\t\t, @LastEditEpoch    \t\t";
			s += "  \t\t\t\t,'@GUID'    \t\t";
			s += "\t        )\t\t\t\t\t\t\t\t";
			
			

			// One timestamp feeds all three epoch columns, so a new row starts with equal
			// attached, downloaded and last-edit times.
			Date d = new Date();
			String now = InputBox.Date2YYYY_MM_DD_hh_mm_ss(d);
			Long epoch = InputBox.DateTime2Epoc(now);
			// Concatenating with an empty string turns a null argument into the text null before
			// the quotes are doubled.
			s = s.replace("@Type", (Type + "").replace("'", "''"));
			s = s.replace("@UniqueID", (UniqueID + "").replace("'", "''"));
			s = s.replace("@DateAttachedEpoch", epoch + "");
			s = s.replace("@Comment", (Comment + "").replace("'", "''"));
			s = s.replace("@Memo", (Memo + "").replace("'", "''"));
			s = s.replace("@TranID", (TranID + "").replace("'", "''"));
			s = s.replace("@FileLink", (FileLink + "").replace("'", "''"));
			s = s.replace("@FileName", (FileName + "").replace("'", "''"));
			s = s.replace("@DownloadedLastEditEpoch", epoch + "");
			s = s.replace("@ThumbnailPictureLink", (ThumbnailPictureLink + "").replace("'", "''"));
			s = s.replace("@LastEditEpoch", epoch + "");
			// Single quotes in the GUID are replaced by the digit 0 rather than doubled.
			s = s.replace("@GUID", GUID.replace("'", "0") + "");
			InputBox.SqlRun(s);

			// Runs only if the insert did not throw, and after it, so the new row is included in
			// this upload pass.
			_global.PostAllImages2WebService();
		    }
		catch (Exception xxx)
		    {
		    LogGpsStamp("[ERROR]: void ImageToElementsAttachments()\nSQL INSERT\n" + xxx.toString());
		    }
		
		}
	
	
	
	}
//**********************************************************************
//**********************************************************************
//**********************************************************************
