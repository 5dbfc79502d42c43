/*
 * Static helpers that turn web-service replies and local tables into files, flags and settings.
 * Product images and thumbnails come back from the service as Base64 text; each entry's bare file
 * name is joined to the public Downloads/pImages folder, the bytes are written there, and only
 * then is the Products row pointed at that path. A company configuration JSON is fetched, stored
 * in the Company table and parsed again by the many permission checks, which fall back to true
 * when nothing can be read. Engineer box PINs live in AsmEngCodeAuto, where SendToHQ=1 marks rows
 * that Sync_Engineer4digitCodes must upload before it downloads the server's list. Static GV_
 * fields carry the last photo path, the last configuration fetch and a cached debug flag between
 * calls.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.webservice.common.ErrorResultServer;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Image {
	public static TextView GV_LastUsedFfieldItemValue = null;
	public static Uri GV_LastPhotoTakenFileName = null;
	public static String GV_FullImagePathFileName = "";

	/**
	 * Returns a file URI for a new timestamped JPEG path in the shared Pictures/ASM_DevicePhoto
	 * folder, recording the same path in GV_LastPhotoTakenFileName as a side effect.
	 */
	public static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile() {
		java.io.File mediaStorageDir = new java.io.File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"ASM_DevicePhoto");
		File mediaFile = null;
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// mkdirs returns false when the folder cannot be made; the method then returns null
			// and GV_LastPhotoTakenFileName keeps its previous value.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		Date d = new java.util.Date();
		// Names have one-second resolution in the default time zone: a photo at 14:05:09 gets
		// IMG_<yyyyMMdd>_140509.jpg, and two calls within the same second produce the same path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d);
		String pth = mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg";
		mediaFile = new File(pth);
		// Built by plain string joining, so the URI text matches the File path character for
		// character.
		GV_LastPhotoTakenFileName = Uri.parse("file://" + pth);
		return mediaFile;
	}

	/**
	 * Tries the content resolver first and falls back to deleting the file at the URI's path only
	 * when the resolver throws; a resolver call that deletes zero rows is not treated as a
	 * failure, so the fallback is skipped then.
	 */
	public static void killFile(Context context, Uri deleteUri) {
		try {
			// get the media content provider entry for the photo
			context.getContentResolver().delete(deleteUri, null, null);
		} catch (Exception e) {
			Log.d("WTF",e.getMessage());
			try {
				File f = new File(deleteUri.getPath());
				f.delete();
			} catch (Exception ee) {
				Log.d("WTF",ee.getMessage());
			}
		}
	}

	/**
	 * Uses the modification time stored for the classes.dex entry inside the installed APK and
	 * formats it as dd/MMM/yyyy HH:mm with the default locale. Any exception, including the null
	 * entry when classes.dex is absent, returns the empty string.
	 */
	public static String GetApkBuildTimeStamp(Context context) {
		String buildDate = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			// getEntry returns null for a missing entry, which makes getTime throw and lands in
			// the catch below.
			ZipEntry ze = zf.getEntry("classes.dex");
			long time = ze.getTime();
			buildDate = new SimpleDateFormat("dd/MMM/yyyy HH:mm")
					.format(new java.util.Date(time));
			zf.close();
			return buildDate;
		} catch (Exception e) {
			return buildDate;
		}
	}

	// SELECT FullSizeImage FROM Products WHERE UniqueID =
	// '0645c954-cff0-4ec8-b2d7-024a4695525f'
	public static String GetProductFullImageFileNameFromSqlLite(String pUID) {
		// Looks up FullSizeImage for the product with this UniqueID (trimmed); null and
		// whitespace-only values are both returned as null, so callers test one case.
		String FullSizeImage = InputBox.SqlSelect(
				"SELECT FullSizeImage FROM Products WHERE UniqueID = '"
						+ pUID.toString().trim() + "'", "FullSizeImage");

		Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = ");

		// The null test must come first, because trim() on a null value would throw.
		if (FullSizeImage == null) {
			Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = NULL");
			FullSizeImage = null;
		} else {
			if (FullSizeImage.trim().length() == 0) {
				Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = NULL");
				FullSizeImage = null;
			} else {
				Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = "
						+ FullSizeImage);
			}
		}

		return FullSizeImage;
	}

	/**
	 * Same normalisation as the full-image lookup, but keyed on ProductCode and returning the
	 * Thumbnail column, which the downloaders fill with absolute paths.
	 */
	public static String GetProductThumbnailFromSqlLiteByCode(String pCODE) {
		String Thumbnail = InputBox.SqlSelect(
				"SELECT Thumbnail FROM Products WHERE ProductCode = '"
						+ pCODE.toString().trim() + "'", "Thumbnail");
		if (Thumbnail == null) {
			Log.d("WTF", "GetProductThumbnailFromSqlLiteByCode = NULL");
			Thumbnail = null;
		} else {
			if (Thumbnail.trim().length() == 0) {
				Log.d("WTF", "GetProductThumbnailFromSqlLiteByCode = NULL");
				Thumbnail = null;
			} else {
				Log.d("WTF", "GetProductThumbnailFromSqlLiteByCode = "
						+ Thumbnail);
			}
		}

		return Thumbnail;
	}

	/**
	 * Keyed on UniqueID; the log lines reuse the full-image method's name, so search logs by that
	 * name for either lookup.
	 */
	public static String GetProductThumbnailFromSqlLite(String pUID) {
		String Thumbnail = InputBox.SqlSelect(
				"SELECT Thumbnail FROM Products WHERE UniqueID = '"
						+ pUID.toString().trim() + "'", "Thumbnail");
		if (Thumbnail == null) {
			Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = NULL");
			Thumbnail = null;
		} else {
			if (Thumbnail.trim().length() == 0) {
				Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = NULL");
				Thumbnail = null;
			} else {
				Log.d("WTF", "GetProductFullImageFileNameFromSqlLite = "
						+ Thumbnail);
			}
		}

		return Thumbnail;
	}

	/**
	 * Bulk path: one ProductsThumbnails call returns thumbnails for many products, and each entry
	 * with a non-empty FileName is made absolute, written as a file, then recorded in its Products
	 * row. Entries with a null or empty name are skipped without touching the table.
	 */
	public static void GetProductsThumbnailsFromWebservicetoSqLite(
			String serverName, Context context) {
		Log.d("WTF", "-----------------------------------------------");
		ImagesDTO iDTO = GetAllABMProductsThumbnails(serverName, context);
		// Placing iDTO != null in the loop condition means a failed web call skips the loop
		// instead of throwing.
		for (int i = 0; iDTO != null && i < iDTO.iDTOs.length; i++) {
			if (iDTO.iDTOs[i].FileName != null) {
				if (!iDTO.iDTOs[i].FileName.equals("")) {
					Log.d("WTF", iDTO.iDTOs[i].UniqueID.toString() + "  "
							+ iDTO.iDTOs[i].FileName.toString());
					// The order matters: the name must be absolute before Base64String2PngFile
					// writes it and before UpdateSqLiteProductThumbnail stores it, so the file and
					// the row agree.
					iDTO.iDTOs[i].FileName = PublicImagesFolderPath() + "/"
							+ iDTO.iDTOs[i].FileName;
					Base64String2PngFile(iDTO.iDTOs[i], context);
					UpdateSqLiteProductThumbnail(iDTO.iDTOs[i]);
				}
			}
		}
		Log.d("WTF", "-----------------------------------------------");
	}

	/**
	 * Per-product path: scans every Products row and calls the service once for each row whose
	 * Thumbnail is empty, so rows that already have a thumbnail cost no network call. Any
	 * throwable ends the whole scan and is only logged.
	 */
	public static void GetProductsThumbnailsFromWebservicetoSqLiteOneAtaTime(
			String serverName, Context context) {
		try {
			InputBox.SqlRecordDTO[] s = InputBox
					.SqlSelect("SELECT UniqueId, Thumbnail FROM Products");
			Log.d("WTF", "-----------------------------------------------");

			for (int i = 0; i < s.length; i++) {
				String UniqueId = s[i].Field[0].Value.toString();
				String ThumbNail = "";
				// A null Thumbnail makes toString throw, which is swallowed and leaves the empty
				// string, so null and '' both count as missing.
				try {
					ThumbNail = s[i].Field[1].Value.toString();
				} catch (Throwable tt) {
				}

				if (ThumbNail.equals("")) {
					ImageDTO iDTO = GetAllABMProductsThumbnailsOneAtaTime(
							serverName, context, UniqueId);
					if (iDTO != null) {
						if (iDTO.FileName != null) {
							if (!iDTO.FileName.equals("")) {
								Log.d("WTF", iDTO.UniqueID.toString() + "  "
										+ iDTO.FileName.toString());
								iDTO.FileName = PublicImagesFolderPath() + "/"
										+ iDTO.FileName;
								Base64String2PngFile(iDTO, context);
								UpdateSqLiteProductThumbnail(iDTO);
							}
						}
					}
				}
			}
			Log.d("WTF", "-----------------------------------------------");
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
	}

	/**
	 * Downloads the full image for each row of s, whose first field must hold a product UniqueId;
	 * unlike the table scan below it does not check whether FullSizeImage is already set.
	 */
	public static void GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures(
			String serverName, Context context, InputBox.SqlRecordDTO[] s) {
		try {
			int NumNewImages = 0;
			// A null array makes .length throw, leaving the count at zero so the loop does
			// nothing.
			try {
				NumNewImages = s.length;
			} catch (Exception e) {
			}

			Log.d("IMG_SYNC",
					"GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures : NumNewImages = "
							+ NumNewImages);

			Log.d("IMG_SYNC",
					"-----------------------------------------------");

			for (int i = 0; i < NumNewImages; i++) {
				// Only the first field of each record is read; any further columns the caller
				// selected are ignored.
				String UniqueId = s[i].Field[0].Value.toString();
				{
					FullImageDTO iDTO = GetABMProductFullImage(serverName,
							context, UniqueId);
					if (iDTO != null) {
						if (iDTO.FileName != null) {
							if (!iDTO.FileName.equals("")) {
								Log.d("WTF", iDTO.UniqueID.toString() + "  "
										+ iDTO.FileName.toString());
								iDTO.FileName = PublicImagesFolderPath() + "/"
										+ iDTO.FileName;
								Base64String2PngFile(iDTO, context);
								// UpdateSqLiteProductImage also empties Thumbnail, so a later
								// UpdateProductsWithImageButNothumb pass rebuilds the thumbnail
								// from the new file.
								UpdateSqLiteProductImage(iDTO);
							}
						}
					}
				}
			}

			Log.d("IMG_SYNC",
					"-----------------------------------------------");
		} catch (Throwable t) {
			Log.d("IMG_SYNC",
					"GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures : ERROR : "
							+ t.toString());
		}
	}

	/**
	 * Scans all Products rows and downloads a full image only where FullSizeImage is null or
	 * empty, one web call per such row.
	 */
	public static void GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTime(
			String serverName, Context context) {
		try {
			InputBox.SqlRecordDTO[] s = InputBox
					.SqlSelect("SELECT UniqueId, FullSizeImage FROM Products");
			Log.d("WTF", "-----------------------------------------------");

			for (int i = 0; i < s.length; i++) {
				String UniqueId = s[i].Field[0].Value.toString();
				String FullSizeImage = "";

				try {
					// A null column value throws on toString and is swallowed, leaving '' so the
					// row counts as missing an image.
					FullSizeImage = s[i].Field[1].Value.toString();
				} catch (Throwable tt) {
				}

				// Rows that already have a path are skipped even if the file behind it has since
				// been deleted.
				if (FullSizeImage.equals("")) {
					FullImageDTO iDTO = GetABMProductFullImage(serverName,
							context, UniqueId);
					if (iDTO != null) {
						if (iDTO.FileName != null) {
							if (!iDTO.FileName.equals("")) {
								Log.d("WTF", iDTO.UniqueID.toString() + "  "
										+ iDTO.FileName.toString());
								iDTO.FileName = PublicImagesFolderPath() + "/"
										+ iDTO.FileName;
								Base64String2PngFile(iDTO, context);
								UpdateSqLiteProductImage(iDTO);
							}
						}
					}
				}
			}
			Log.d("WTF", "-----------------------------------------------");
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
	}

	/**
	 * Bulk full-image path through one ProductsImages call, handled like the bulk thumbnail path
	 * except that each stored image also clears its product's Thumbnail.
	 */
	public static void GetAllABMProductsImagesFromWebservicetoSqLite(
			String serverName, Context context, Activity activity) {

		boolean OnlyUsewiFiForImages = false;

		// Short-circuit evaluation: while the flag is false WiFi_IsConnected is not called at all;
		// setting it true makes the download depend on a connected Wi-Fi network.
		if (!OnlyUsewiFiForImages || WiFi_IsConnected(context)) {
			Log.d("WTF", "-----------------------------------------------");
			FullImagesDTO iDTO = GetAllABMProductsImages(serverName, context);
			for (int i = 0; iDTO != null && i < iDTO.fiDTOs.length; i++) {
				if (iDTO.fiDTOs[i].FileName != null) {
					if (!iDTO.fiDTOs[i].FileName.equals("")) {
						Log.d("WTF", iDTO.fiDTOs[i].UniqueID.toString() + "  "
								+ iDTO.fiDTOs[i].FileName.toString());
						iDTO.fiDTOs[i].FileName = PublicImagesFolderPath()
								+ "/" + iDTO.fiDTOs[i].FileName;
						Base64String2PngFile(iDTO.fiDTOs[i], context);
						UpdateSqLiteProductImage(iDTO.fiDTOs[i]);
					}
				}
			}
			Log.d("WTF", "-----------------------------------------------");
		} else {
			try { // may be called from a background thread, so show the
					// toast on the UI thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context,
								"Full size ABM products images only sync on WIFI!", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reports whether the Wi-Fi NetworkInfo says connected; any exception, such as the null
	 * NetworkInfo returned on a device without Wi-Fi, is logged and gives false.
	 */
	public static boolean WiFi_IsConnected(Context context) {
		boolean WIFI_on = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// isConnected means usable for traffic, not merely that the radio is on.
			WIFI_on = mWifi.isConnected();
		} catch (Exception e) {
			Log.d("WiFi_IsConnected()", e.toString());
		}
		return (WIFI_on);
	}

	// UPDATE Products SET FullSizeImage = '/mnt/sdcard/Pictures/ASM_DevicePhoto/000000644c93080f482394a1d9b71cf5b71e4eac5e78dacafc.jpg' WHERE UniqueId = '644'
	public static void UpdateSqLiteProductImage(FullImageDTO fiDTO) {
		String sql = "";
		sql += " UPDATE Products SET";
		sql += " FullSizeImage = '" + fiDTO.FileName.toString().trim() + "'";
		// The leading comma continues the SET list, giving SET FullSizeImage = '...',Thumbnail =
		// ''.
		sql += ",Thumbnail = ''";
		sql += " WHERE UniqueID = '" + fiDTO.UniqueID.toString().trim() + "'";
		Log.d("IMG_SYNC", "UpdateSqLiteProductImage : " + sql);
		InputBox.SqlRun(sql);
	}

	/**
	 * Stores a thumbnail path from a DTO; FileName must already hold the absolute path, because
	 * the display code decodes the stored value as given.
	 */
	public static void UpdateSqLiteProductThumbnail(ImageDTO iDTO) {
		String sql = "";
		sql += " UPDATE Products SET";
		sql += " Thumbnail = '" + iDTO.FileName.toString().trim() + "'";
		sql += " WHERE UniqueID = '" + iDTO.UniqueID.toString().trim() + "'";
		InputBox.SqlRun(sql);
	}

	/**
	 * Shared Downloads directory, the base for both the Attachments and pImages folders.
	 */
	public static File PublicFolder() {
		File fldr = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return (fldr);
	}

	/**
	 * mkdirs runs on every access and its result is ignored, so an existing folder is fine and a
	 * folder that cannot be created only shows up later as a failed write.
	 */
	public static File PublicAttachmentsFolder() {
		File fldr = PublicFolder();
		File pif = new File(fldr, "Attachments");
		pif.mkdirs();
		return (pif);
	}

	public static String PublicAttachmentsFolderPath() {
		File fldr = PublicAttachmentsFolder();
		return (fldr.toString());
	}

	/**
	 * The pImages folder under Downloads, where downloaded product images and generated thumbnails
	 * are written.
	 */
	public static File PublicImagesFolder() {
		File fldr = PublicFolder();
		File pif = new File(fldr, "pImages");
		pif.mkdirs();
		return (pif);
	}

	/**
	 * String form of the images folder, used as the prefix when bare file names from the service
	 * are made absolute.
	 */
	public static String PublicImagesFolderPath() {
		File fldr = PublicImagesFolder();
		return (fldr.toString());
	}

	/**
	 * Shows a fixed default thumbnail name, resolved against the images folder by the two-argument
	 * overload.
	 */
	public static void SetImageViewToThumbnail(ImageView iv) {
		String ThumbNailFileName = "5.thumb.png";
		SetImageViewToThumbnail(iv, ThumbNailFileName);
	}

	public static String GetThumbnailFileNameFromProductsSqlByProductCode(
			String ProductCode) {
		return "";
	}

	/**
	 * Finds the product's Thumbnail by code and decodes it. The stored value is decoded as given,
	 * which works because the downloaders and the regeneration pass in this class store absolute
	 * paths there.
	 */
	public static void SetImageViewToThumbnailFromProductCode(ImageView iv,
			String ProductCode) {
		String ThumbNailFileName = GetProductThumbnailFromSqlLiteByCode(ProductCode);
		if (ThumbNailFileName != null) {
			String p = PublicImagesFolderPath();
			String f = p + "/" + ThumbNailFileName;
			Bitmap image = null;
			try {
				// decodeFile returns null for a missing or unreadable file rather than throwing,
				// and the view then gets a drawable with no bitmap; the success log is written
				// either way.
				image = BitmapFactory.decodeFile(ThumbNailFileName);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
				iv.setImageDrawable(bitmapDrawable);
				Log.d("THUMB","image set: "+ProductCode +" "+ ThumbNailFileName);
			} catch (Throwable t) {
				Log.d("THUMB","image FAIL:"+ProductCode +" "+ t.toString());
			}
		}
	}

	// SetImageViewToThumbnail(imageview, "00000023f0fed734f66c7f3b6eeb68c877cb07a87b7da8f3.thumb.png")
	public static void SetImageViewToThumbnail(ImageView iv,
			String ThumbNailFileName) {
		// Here the argument is a bare name and is joined to the images folder, as in the example
		// above.
		String p = PublicImagesFolderPath();
		String f = p + "/" + ThumbNailFileName;
		Bitmap image = null;
		try {
			// A missing file yields a null bitmap instead of an exception, so the catch covers
			// only other failures.
			image = BitmapFactory.decodeFile(f);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
			iv.setImageDrawable(bitmapDrawable);
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
	}

	public static void Write2SandBoxFolder(Context context, String fileName,
			byte[] decodedString) {
	}

	/**
	 * Writes the bytes to the absolute path fileName, replacing any existing file; the context
	 * argument is not used. Errors are printed and not rethrown, so callers continue as if the
	 * write succeeded.
	 */
	public static void Write2SpecificFolder(Context context, String fileName,
			byte[] fileBytes) {
		// The parent folder is not created here; the callers' paths sit under PublicImagesFolder,
		// which creates it on access.
		File f = new File(fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(f));
			bos.write(fileBytes);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the thumbnail Base64 and writes the raw bytes to i.FileName, which callers have
	 * already made absolute; the bytes are written unchanged whatever image format they hold.
	 */
	public static void Base64String2PngFile(ImageDTO i, Context context) {
		try {
			try {
				// A null string writes nothing and leaves no file, while
				// UpdateSqLiteProductThumbnail still records the path afterwards.
				if (i.ThumbImageBase64String != null) {
					Log.d("WTF", ">>>>>>>>>>>>>>>>>> Base64String2PngFile = "
							+ i.FileName);
					// Malformed Base64 makes decode throw IllegalArgumentException, which the
					// catch below logs.
					byte[] decodedString = Base64.decode(
							i.ThumbImageBase64String, Base64.DEFAULT);
					Write2SpecificFolder(context, i.FileName, decodedString);
				}
			} catch (Exception e) {
				Log.d("WTF", "****************** e= " + e.toString());
			}
		} finally {
		}
	}

	/**
	 * Full-image version of the writer that also returns a path; callers in this class ignore the
	 * return value and pass names already made absolute.
	 */
	public static String Base64String2PngFile(FullImageDTO i, Context context) {
		try {
			try {
				if (i.FullImageBase64String != null) {
					Log.d("WTF", ">>>>>>>>>>>>>>>>>> Base64String2PngFile = "
							+ i.FileName);
					byte[] decodedString = Base64.decode(
							i.FullImageBase64String, Base64.DEFAULT);
					Write2SpecificFolder(context, i.FileName, decodedString);
				}
			} catch (Exception e) {
				Log.d("WTF", "****************** e= " + e.toString());
			}
		} finally {
		}

		String rv = "";
		// A name without a separator is placed under a fixed pImages location, e.g. a.jpg becomes
		// /mnt/sdcard/Download/pImages/a.jpg, while /storage/x/a.jpg is returned unchanged.
		if (i.FileName.indexOf(java.io.File.separator) == -1) {
			rv = "/mnt/sdcard/Download/pImages/" + i.FileName;
		} else {
			rv = i.FileName;
		}

		return (rv);
	}

	/**
	 * Asks the service's ProductImage method for one product's full image, sending a ParameterDTO
	 * whose UniqueId names the product; any failure is logged and gives null.
	 */
	public static FullImageDTO GetABMProductFullImage(String serverName,
			Context context, String UniqueId) {
		DocketHistory dh = new DocketHistory();
		// ParameterDTO is an inner class of DocketHistory, so an outer instance has to exist to
		// construct it.
		DocketHistory.ParameterDTO pDTO = dh.new ParameterDTO();
		pDTO.UniqueId = UniqueId;
		FullImageDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			// The sync notification is shown before the request and cancelled at the end whether
			// or not the call succeeded.
			SyncNotificationManager.ShowNotification(context);

			try {
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url,
						"ProductImage", FullImageDTO.class, pDTO);
				Log.d("WTF", "ImagesDTO");
			} catch (Throwable e) {
				Log.d("WTF", Log.getStackTraceString(e));
			}
		} catch (Exception e) {
			Log.d("WTF", Log.getStackTraceString(e));
		}
		// Outside both try blocks, so it runs on the success and failure paths alike.
		SyncNotificationManager.CancelNotification(context);
		return (replyDTO);
	}

	/**
	 * One ProductsImages call for every product image; returns null on failure.
	 */
	public static FullImagesDTO GetAllABMProductsImages(String serverName,
			Context context) {
		FullImagesDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url,
						"ProductsImages", FullImagesDTO.class);
				Log.d("WTF", "ImagesDTO");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Web-call errors are caught by the inner catch, so this toast appears only when
			// building the URL or showing the notification throws.
			Toast.makeText(context, "No reply from WEBSERVICE for 'ProductsImages'", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
		return (replyDTO);
	}

	/**
	 * Fetches one product's thumbnail through ProductThumbnailAndroid; the reply wraps a single
	 * ImageDTO, which is unwrapped before returning.
	 */
	public static ImageDTO GetAllABMProductsThumbnailsOneAtaTime(
			String serverName, Context context, String UniqueId) {
		DocketHistory dh = new DocketHistory();
		DocketHistory.ParameterDTO pDTO = dh.new ParameterDTO();
		pDTO.UniqueId = UniqueId;
		ImageWebDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url,
						"ProductThumbnailAndroid", ImageWebDTO.class, pDTO);
				Log.d("WTF", "ImagesDTO");
			} catch (Throwable e) {
				Toast.makeText(context,"No reply from WEBSERVICE for 'ProductThumbnailAndroid'",Toast.LENGTH_LONG).show();
				e.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Both a failed call and a reply without an inner DTO come back as null, which the caller
		// checks before writing anything.
		return (replyDTO == null ? null : replyDTO.iDTO);
	}

	/**
	 * Bulk thumbnail request through ProductsThumbnails; web-call failures show a toast and give
	 * null, which the caller's loop condition absorbs.
	 */
	public static ImagesDTO GetAllABMProductsThumbnails(String serverName,
			Context context) {
		ImagesDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url,
						"ProductsThumbnails", ImagesDTO.class);
				Log.d("WTF", "ImagesDTO");
			} catch (Throwable e) {
				Toast.makeText(context,"No reply from WEBSERVICE for 'ProductsThumbnails'",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (replyDTO);
	}

	/**
	 * One full-image reply: product UniqueID, a bare file name the downloaders make absolute, and
	 * the Base64 image bytes.
	 */
	public class FullImageDTO extends ErrorResultServer {
		public String UniqueID;
		public String FileName;
		public String FullImageBase64String;
	}

	/**
	 * Thumbnail counterpart; it has no error fields of its own because it travels inside
	 * ImageWebDTO or ImagesDTO.
	 */
	public class ImageDTO {
		public String UniqueID;
		public String FileName;
		public String ThumbImageBase64String;
	}

	/**
	 * Bulk full-image reply, iterated by GetAllABMProductsImagesFromWebservicetoSqLite.
	 */
	public class FullImagesDTO extends ErrorResultServer {
		public FullImageDTO[] fiDTOs;
	}

	/**
	 * Single-thumbnail reply; GetAllABMProductsThumbnailsOneAtaTime returns only the inner iDTO.
	 */
	public class ImageWebDTO extends ErrorResultServer {
		public ImageDTO iDTO;
	}

	/**
	 * Bulk thumbnail reply, iterated by GetProductsThumbnailsFromWebservicetoSqLite.
	 */
	public class ImagesDTO extends ErrorResultServer {
		public ImageDTO[] iDTOs;
	}

	/**
	 * One entry of the picture diff; LastEditTime is an epoch value converted with
	 * InputBox.Epoc2Date before it is stored, and entries with HasPicture false are dropped.
	 */
	public class ProductPictureDataDTO {
		public String ProductId;
		public boolean HasPicture;
		public Long LastEditTime;
	}

	/**
	 * Reply of GetProductsPicturesDiffDataAndroid; a null ProductPictures array is read as zero
	 * entries by GetProductsPictureDiffDTO.
	 */
	public class ProductsPictureDiffDTO extends ErrorResultServer {
		public ProductPictureDataDTO[] ProductPictures;
	}

	/**
	 * UserType is 1 for internal users, with UserName holding the internal number, and 2 for
	 * external ones, with UserName holding the staff id, as GetUserCredentialsDTO sets them.
	 */
	public class UserCredentialsDTO {
		public int UserType;
		public String UserName;
	}

	/**
	 * Request body of the picture diff call; SyncLastEditTime is epoch-based and UserCredentials
	 * is sent as null.
	 */
	public class ProductPictureLastTimeSync {
		public long SyncLastEditTime;
		public UserCredentialsDTO UserCredentials;
	}

	/**
	 * Builds credentials from the first asmusers row: a nonzero InternalUser gives type 1,
	 * otherwise IDStaff gives type 2. Any exception makes the whole result null, which the
	 * configuration request then sends as its body.
	 */
	public static UserCredentialsDTO GetUserCredentialsDTO() {
		// The DTO is a non-static inner class, so a throwaway Image instance is needed to create
		// it.
		Image dh = new Image();
		UserCredentialsDTO uc = dh.new UserCredentialsDTO();
		try {
			int InternalUserNo = DocketHistory.SqlGetInt("select InternalUser FROM asmusers LIMIT 1"
							, "InternalUser");
			// Zero is taken to mean not internal, so an internal user numbered 0 would be treated
			// as external.
			if (InternalUserNo != 0) {
				uc.UserType = 1;
				uc.UserName = "" + InternalUserNo;
			} else {
				// WE ARE EXTERNAL ENGINEERS ... FIND OUR STAFF NUMBER
				String ExternalUID = DocketHistory.SqlGetString("select IDStaff FROM asmusers LIMIT 1"
								, "IDStaff");
				DocketHistory
						.SqlGetString(
								"SELECT StaffNo FROM STAFF WHERE ServerStaffUniqueId = '#' LIMIT 1".replace("#",ExternalUID)
								, "StaffNo");
				uc.UserType = 2;
				uc.UserName = ExternalUID.trim();
			}
		} catch (Exception e) {
			String x = e.toString();
			x += x;
			uc = null;
		}
		return (uc);
	}

	/**
	 * Rebuilds ProductsPictures from the server's picture diff and returns its ProductId rows,
	 * which GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures accepts as
	 * input. When product pictures are disabled in the stored configuration the table is emptied
	 * and null is returned.
	 */
	public static InputBox.SqlRecordDTO[] GetProductsPictureDiffDTO(String serverName,
			Context context, Activity activity, Long SyncLastEditTime) {
		InputBox.SqlRecordDTO[] s2 = null;
		// With no readable configuration this check returns true, so the download path is taken.
		if (!CanUse_DownloadProductsPictures()) {
			Log.d("IMG_SYNC", "GetProductsPictureDiffDTO : !CanUse_WebImages : DELETE FROM ProductsPictures");
			InputBox.SqlRun("DELETE FROM ProductsPictures");
		} else {

			// Zero means use the stored sync point: the saved SyncLastEditTime text, or a fixed
			// early timestamp when none is saved, is converted to epoch form before the request.
			if (SyncLastEditTime == 0L) {
				String yyyy_mm_dd_hh_mm_ss = "1970-08-31 12:45:59";
				try {
					yyyy_mm_dd_hh_mm_ss = PersistantData.Get("SyncLastEditTime",
							"1970-08-31 12:45:59");
					Log.d("IMG_SYNC", "GetProductsPictureDiffDTO : PersistantData.Get('SyncLastEditTime') = "
									+ yyyy_mm_dd_hh_mm_ss);
				} catch (Exception e) {
				}
				// DateTime2Epoc expects the yyyy-MM-dd HH:mm:ss shape that the stored value and
				// its default share.
				SyncLastEditTime = InputBox.DateTime2Epoc(yyyy_mm_dd_hh_mm_ss);
			}

			Log.d("IMG_SYNC",
					"--------------------------------------------------------------------------------");
			Log.d("IMG_SYNC", "S T A R T   W E B   C A L L");
			Log.d("IMG_SYNC", "GetProductsPictureDiffDTO : SyncLastEditTime = " + InputBox.Epoc2String(SyncLastEditTime));
			try {
				Log.d("IMG_SYNC","-----------------------------------------------");
				ProductsPictureDiffDTO iDTO = GetProductsPictureDiffDTOFromWeb(
						serverName, context, SyncLastEditTime);

				// YYY SHOULD BE ONLY EMPTYING OF VALID REQUEST!!!!
				InputBox.SqlRun("DELETE FROM ProductsPictures");
				Log.d("IMG_SYNC","GetProductsPictureDiffDTO : DELETE FROM ProductsPictures");

				// Read straight after the delete, so this count is expected to be zero; it is only
				// logged.
				InputBox.SqlRecordDTO[] s = InputBox.SqlSelect("SELECT ProductId FROM ProductsPictures");
				int NumNewImages = 0;
				try {
					NumNewImages = s.length;
				} catch (Exception e) {
				}

				Log.d("IMG_SYNC",
						"GetProductsPictureDiffDTO : NumNewImages = "
								+ NumNewImages
								+ "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				Log.d("IMG_SYNC",
						"--------------------------------------------------------------------------------");

				int NumNewImagesFromWeb = 0;

				// A null reply or a null array throws here and is swallowed, leaving zero, so no
				// rows are inserted.
				try {
					NumNewImagesFromWeb = iDTO.ProductPictures.length;
				} catch (Exception e) {
				}
				Log.d("IMG_SYNC",
						"GetProductsPictureDiffDTO : NumNewImages from WEB : "
								+ NumNewImagesFromWeb);

				if (NumNewImagesFromWeb != 0) {
					for (int i = 0; i < NumNewImagesFromWeb; i++) {
						String ProductId = iDTO.ProductPictures[i].ProductId;
						boolean HasPicture = iDTO.ProductPictures[i].HasPicture;
						Long LastEditTime = iDTO.ProductPictures[i].LastEditTime;
						// Only products flagged HasPicture get a row; the link columns start empty
						// and LastEditTime is stored as the date string produced by
						// Date2YYYY_MM_DD.
						if (HasPicture) {
							java.util.Date d8 = InputBox
									.Epoc2Date(LastEditTime);
							String sLastEditTime = InputBox
									.Date2YYYY_MM_DD(d8);
							String sql = "INSERT INTO ProductsPictures"
									+ " (ProductId, HasPicture"
									+ ", LastEditTime, ThumbnailPictureLink, PictureLink)"
									+ " VALUES" + " ('@ProductId', 1" + ", '@LastEditTime', '', '')";

							// Placeholders are filled by plain text substitution, e.g. ProductId
							// 644 gives VALUES ('644', 1, '<date>', '', '').
							sql = sql.replace("@ProductId", ProductId);
							sql = sql.replace("@LastEditTime", sLastEditTime);
							Log.d("IMG_SYNC", "GetProductsPictureDiffDTO : " + sql);
							InputBox.SqlRun(sql);
							Log.d("IMG_SYNC", "GetProductsPictureDiffDTO : " + sql);
						} 
					}
				}

				Log.d("IMG_SYNC","-----------------------------------------------");
			} catch (Exception e) {
				Log.d("IMG_SYNC","-----------------------------------------------");
			}

			// Returns whatever the table holds now; when the web call failed that is the table
			// emptied above.
			s2 = InputBox.SqlSelect("SELECT ProductId FROM ProductsPictures");
			try {
				Log.d("IMG_SYNC",
						"GetProductsPictureDiffDTO : NumNewImages after web read = "
								+ s2.length
								+ "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			} catch (Throwable t) {
				Log.d("IMG_SYNC",
						"GetProductsPictureDiffDTO : NumNewImages after web read = null<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			}
		}
		return (s2);
	}

	/**
	 * Sends the last sync time to GetProductsPicturesDiffDataAndroid and returns the reply, or
	 * null when the call fails.
	 */
	public static ProductsPictureDiffDTO GetProductsPictureDiffDTOFromWeb(
			String serverName, Context context, Long SyncLastEditTime) {

		Image dh = new Image();
		ProductPictureLastTimeSync pDTO = dh.new ProductPictureLastTimeSync();
		pDTO.SyncLastEditTime = SyncLastEditTime;

		// Credentials are sent as null, so the diff request carries only the time.
		pDTO.UserCredentials = null;

		ProductsPictureDiffDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);
			try {
				replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(
						context, url, "GetProductsPicturesDiffDataAndroid",
						ProductsPictureDiffDTO.class, pDTO);
				// A reply with a null ProductPictures throws in this log line and is caught, but
				// replyDTO keeps the value already assigned, so the caller still receives the
				// reply.
				Log.d("IMG_SYNC", "Images DIFF count = "
						+ replyDTO.ProductPictures.length);
			} catch (Throwable e) {
				Log.d("IMG_SYNC", "Images DIFF err : " + e.toString());
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.d("IMG_SYNC", "Images DIFF err : " + e.toString());
			Toast.makeText(context,
					"No reply from WEBSERVICE for 'GetProductsPicturesDiffData'", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		return (replyDTO);

	}

	/**
	 * Parses the stored configuration afresh on every call and returns its ShowDashBoard flag, or
	 * true when no configuration can be read or parsed; the checks below follow the same pattern
	 * with other fields.
	 */
	public static boolean CanUse_ShowDashBoard() {
		boolean CanUse_ShowDashBoard = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.ShowDashBoard;
			if (b != null) {
				CanUse_ShowDashBoard = b.booleanValue();
			}
		}

		return (CanUse_ShowDashBoard);
	}

	/**
	 * Clock on/off permission from the ClockOnOffEnabled field, defaulting to true without a
	 * configuration.
	 */
	public static boolean CanUse_ClockOnOffEnabled() {
		boolean CanUse_ClockOnOffEnabled = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.ClockOnOffEnabled;
			if (b != null) {
				CanUse_ClockOnOffEnabled = b.booleanValue();
			}
		}

		return (CanUse_ClockOnOffEnabled);
	}

	/**
	 * Price loading permission from LoadPrices, defaulting to true without a configuration.
	 */
	public static boolean CanUse_LoadPrices() {
		boolean CanUse_LoadPrices = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadPrices;
			if (b != null) {
				CanUse_LoadPrices = b.booleanValue();
			}
		}

		return (CanUse_LoadPrices);
	}

	/**
	 * Timesheet permission from TimesheetsEnabled, defaulting to true without a configuration.
	 */
	public static boolean CanUse_TimesheetsEnabled() {
		boolean CanUse_TimesheetsEnabled = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.TimesheetsEnabled;
			if (b != null) {
				CanUse_TimesheetsEnabled = b.booleanValue();
			}
		}

		return (CanUse_TimesheetsEnabled);
	}

	/**
	 * Job loading permission from LoadJobs, defaulting to true without a configuration.
	 */
	public static boolean CanUse_LoadJobs() {
		boolean CanUse_LoadJobs = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadJobs;
			if (b != null) {
				CanUse_LoadJobs = b.booleanValue();
			}
		}

		return (CanUse_LoadJobs);
	}

	/**
	 * Reads LoadCallsV2, which is a separate field from the LoadCalls flag read by
	 * CanUse_LoadCalls.
	 */
	public static boolean CanUse_LoadCallsV2() {
		boolean CanUse_LoadCalls = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadCallsV2;
			if (b != null) {
				CanUse_LoadCalls = b.booleanValue();
			}
		}

		return (CanUse_LoadCalls);
	}

	/**
	 * Call loading permission from LoadCalls, defaulting to true without a configuration.
	 */
	public static boolean CanUse_LoadCalls() {
		boolean CanUse_LoadCalls = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadCalls;
			if (b != null) {
				CanUse_LoadCalls = b.booleanValue();
			}
		}

		return (CanUse_LoadCalls);
	}

	/**
	 * Gate for the product picture diff and download; true when no configuration is stored, so
	 * picture sync runs before the first configuration fetch.
	 */
	public static boolean CanUse_DownloadProductsPictures() {
		boolean CanUse_DownloadProductsPictures = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.DownloadProductsPictures;
			if (b != null) {
				CanUse_DownloadProductsPictures = b.booleanValue();
			}
		}

		return (CanUse_DownloadProductsPictures);

	}

	/**
	 * Customer balance visibility from ShowCustomerBalance, defaulting to true without a
	 * configuration.
	 */
	public static boolean CanUser_ShowCustomerBalance() {
		boolean CanUse_ShowCustomerBalance = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.ShowCustomerBalance;
			if (b != null) {
				CanUse_ShowCustomerBalance = b.booleanValue();
			}
		}

		return (CanUse_ShowCustomerBalance);
	}

	public static boolean CanUse_OffLineData(String serverName, Context context) {
		boolean CanUse_OffLineData = true;

		return (CanUse_OffLineData);
	}

	/**
	 * Reads CanDownloadUploadAttachments, not the separate CanDownloadAttachments field.
	 */
	public static boolean UserCan_DownloadAttachments() {
		boolean User_Can_DownloadAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.CanDownloadUploadAttachments;
			if (b != null) {
				User_Can_DownloadAttachments = b.booleanValue();
			}
		}

		return (User_Can_DownloadAttachments);
	}

	/**
	 * Customer loading permission from LoadCustomers, defaulting to true without a configuration.
	 */
	public static boolean UserCan_LoadCustomers() {
		boolean User_Can_LoadCustomers = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadCustomers;
			if (b != null) {
				User_Can_LoadCustomers = b.booleanValue();
			}
		}

		return (User_Can_LoadCustomers);
	}

	/**
	 * Supplier loading permission from LoadSuppliers, defaulting to true without a configuration.
	 */
	public static boolean UserCan_LoadSuppliers() {
		boolean User_Can_LoadSuppliers = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadSuppliers;
			if (b != null) {
				User_Can_LoadSuppliers = b.booleanValue();
			}
		}

		return (User_Can_LoadSuppliers);
	}

	/**
	 * Product loading permission from LoadProducts, defaulting to true without a configuration.
	 */
	public static boolean UserCan_LoadProducts() {
		boolean User_Can_LoadProducts = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.LoadProducts;
			if (b != null) {
				User_Can_LoadProducts = b.booleanValue();
			}
		}

		return (User_Can_LoadProducts);
	}

	/**
	 * View permission comes from a free-text string rather than a boolean field.
	 */
	public static boolean UserCan_CanViewCustomersAttachments() {
		boolean User_CanViewCustomersAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			// True when the text contains Read anywhere, e.g. Read or ReadWrite allow viewing
			// while Write does not; the match is case-sensitive, so read does not match.
			Boolean b = c.CustomersAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewCustomersAttachments = b.booleanValue();
			}
		}

		return (User_CanViewCustomersAttachments);
	}

	/**
	 * Same substring test on ProductsAttachmentsPermission.
	 */
	public static boolean UserCan_CanViewProductsAttachments() {
		boolean User_CanViewProductsAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.ProductsAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewProductsAttachments = b.booleanValue();
			}
		}

		return (User_CanViewProductsAttachments);
	}

	/**
	 * Same substring test on SuppliersAttachmentsPermission.
	 */
	public static boolean UserCan_CanViewSuppliersAttachments() {
		boolean User_CanViewSuppliersAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.SuppliersAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewSuppliersAttachments = b.booleanValue();
			}
		}

		return (User_CanViewSuppliersAttachments);
	}

	/**
	 * Same substring test on JobsAttachmentsPermission.
	 */
	public static boolean UserCan_CanViewJobsAttachments() {
		boolean User_CanViewJobsAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.JobsAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewJobsAttachments = b.booleanValue();
			}
		}

		return (User_CanViewJobsAttachments);
	}

	/**
	 * Same substring test on CallsAttachmentsPermission.
	 */
	public static boolean UserCan_CanViewCallsAttachments() {
		boolean User_CanViewCallsAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.CallsAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewCallsAttachments = b.booleanValue();
			}
		}

		return (User_CanViewCallsAttachments);
	}

	/**
	 * Same substring test on ActionsAttachmentsPermission.
	 */
	public static boolean UserCan_CanViewActionsAttachments() {
		boolean User_CanViewActionsAttachments = true;
		CompanyConfiguration c = null;
		try {
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		if (c != null) {
			Boolean b = c.ActionsAttachmentsPermission.indexOf("Read") != -1;
			if (b != null) {
				User_CanViewActionsAttachments = b.booleanValue();
			}
		}

		return (User_CanViewActionsAttachments);
	}

	/**
	 * Time of the last configuration fetch, set by GetCompanyConfigurationWrapperFromWeb after
	 * each attempt.
	 */
	public static Date GV_LastWebServiceVerCheck = null;
	/**
	 * Reply of that fetch; it is overwritten even when the fetch failed, so it can be null.
	 */
	public static CompanyConfigurationWrapper GV_LastWebServiceVerCheckDTO = null;

	// ALWAYS CALL WITH TRUE TO GET SQLITE AUTO LOADED
	public static CompanyConfiguration GetCompanyConfigurationWrapper(
			Context context, boolean ForceRefreshFromWebService) {
		// With the flag set, the server's configuration is first written into the Company table;
		// either way the result is what that table then parses to, or null. A failed fetch leaves
		// the previously stored row untouched, so the old configuration is returned.
		CompanyConfiguration c = null;
		try {
			// The server name comes from DocketHistory.GetWebServerName, not from a caller
			// argument.
			if (ForceRefreshFromWebService == true) {
				String serverName = DocketHistory.GetWebServerName();
				GetCompanyConfigurationWrapperFromWeb_ToSqlite(serverName,
						context);
			}
			c = GetCompanyConfigurationWrapperFromSqlite();
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}
		return (c);
	}

	/**
	 * Stores the raw JsonConfiguration text, inserting a Company row when the table is empty and
	 * otherwise updating every row, since the UPDATE has no WHERE clause. A null wrapper throws on
	 * its first dereference and is only logged.
	 */
	public static void PutCompanyConfigurationWrapperToSqlite(
			CompanyConfigurationWrapper c) {
		try {
			Gson gson = new Gson();
			String json = c.JsonConfiguration;

			InputBox.SqlRecordDTO[] r = InputBox
					.SqlSelect("SELECT AbmMobileConfiguration FROM Company");
			String s = "";
			// SqlSelect may return null or an empty array for an empty table, and both lead to the
			// insert.
			if (r == null || r.length == 0) {
				s = "INSERT INTO Company (AbmMobileConfiguration) VALUES ('@AbmMobileConfiguration')";
			} else {
				s = "UPDATE Company SET AbmMobileConfiguration = '@AbmMobileConfiguration' ";
			}
			// Single quotes are doubled so the JSON survives inside the SQL literal, e.g. can't
			// becomes can''t.
			s = s.replace("@AbmMobileConfiguration", json.replace("'", "''"));

			InputBox.SqlRun(s);
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapper err: " + e.toString());
		}

	}

	/**
	 * Parses the first Company row's AbmMobileConfiguration with Gson; an empty table, a null
	 * value or malformed JSON is logged and gives null, which the permission checks read as allow.
	 */
	public static CompanyConfiguration GetCompanyConfigurationWrapperFromSqlite() {
		CompanyConfiguration c = null;
		try {
			// Indexing [0] throws on an empty result, which is how a missing row reaches the
			// catch.
			String json = InputBox.SqlSelect(
					"SELECT AbmMobileConfiguration FROM Company")[0].Field[0].Value
					.toString();

			Gson gson = new Gson();
			c = gson.fromJson(json, CompanyConfiguration.class);
		} catch (Exception e) {
			Log.d("WTF",
					"GetCompanyConfigurationWrapperFromSqlite err: "
							+ e.toString());
		}
		return (c);
	}

	/**
	 * Fetch-then-store wrapper; a failed fetch gives a null wrapper, which makes the store throw
	 * and leaves the table unchanged.
	 */
	public static void GetCompanyConfigurationWrapperFromWeb_ToSqlite(
			String serverName, Context context) {
		try {
			CompanyConfigurationWrapper c = GetCompanyConfigurationWrapperFromWeb(
					serverName, context);
			PutCompanyConfigurationWrapperToSqlite(c);
		} catch (Exception e) {
			Log.d("WTF", "GetCompanyConfigurationWrapperFromWeb_ToSqlite err: "
					+ e.toString());
		}
	}

	/**
	 * Requests configuration from GetUserCompanyConfigurationAndroid with the user credentials as
	 * the body, then records the reply and the time in the GV_ cache fields.
	 */
	private static CompanyConfigurationWrapper GetCompanyConfigurationWrapperFromWeb(
			String serverName, Context context) {
		CompanyConfigurationWrapper replyDTO = null;

		try {
			Date n = new java.util.Date();
			Long diff = n.getTime() - GV_LastWebServiceVerCheck.getTime();
			@SuppressWarnings("unused")
			Long diffSeconds = diff / 1000 % 60;
			Long diffMinutes = diff / (60 * 1000) % 60;
			@SuppressWarnings("unused")
			long TimeDifference = diffMinutes;
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean CheckAgain = true;
		// always fetch a fresh configuration; the cache is not used
		if (CheckAgain == true || GV_LastWebServiceVerCheckDTO == null) {
			Image dh = new Image();

			UserCredentialsDTO pDTO = dh.new UserCredentialsDTO();
			// The instance created above is replaced by GetUserCredentialsDTO's result, which may
			// be null when the asmusers lookup fails.
			pDTO = GetUserCredentialsDTO();
			try {
				String url = serverName + "/Service.asmx";
				SyncNotificationManager.ShowNotification(context);
				try {
					replyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(
							context, url, "GetUserCompanyConfigurationAndroid",
							CompanyConfigurationWrapper.class, pDTO);
					Log.d("WTF", "ImagesDTO");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				Toast.makeText(context,
						"No reply from WEBSERVICE for 'GetProductsPicturesDiffData'",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else {
			// USE CACHE
			replyDTO = GV_LastWebServiceVerCheckDTO;
		}
		// Written after every attempt, so a failed fetch stores null here and stamps the current
		// time.
		GV_LastWebServiceVerCheckDTO = replyDTO;
		GV_LastWebServiceVerCheck = new Date();
		return (replyDTO);
	}

	/**
	 * Server reply wrapper; JsonConfiguration is itself JSON text that is stored unchanged and
	 * later parsed into CompanyConfiguration.
	 */
	public class CompanyConfigurationWrapper extends ErrorResultServer {
		public String JsonConfiguration;
	}

	/**
	 * Gson target for the stored configuration JSON; with a default Gson instance the JSON keys
	 * must match these field names exactly, including case. Fields are private, but the enclosing
	 * Image may read them directly, as the permission checks do.
	 */
	public class CompanyConfiguration {
		private boolean ShowDashBoard;

		private boolean LoadJobs;

		private boolean ShowCustomerBalance;

		private String[] ActionsSQLViews;

		private boolean LoadCalls;

		private boolean CanDownloadAttachments;

		private boolean CanRunSupportScripts;

		private String[] TagsSQLViews;

		private String[] ProductsSQLViews;

		private boolean DownloadProductsPictures;

		private String[] DashBoardSQLViews;

		private String[] InternalUsersSQLViews;

		private String[] SuppliersSQLViews;

		private boolean ClockOnOffEnabled;

		private boolean LoadSuppliers;

		public boolean getCanViewCustomersAttachments() {
			return CanViewCustomersAttachments;
		}

		public void setCanViewCustomersAttachments(
				boolean CanViewCustomersAttachments) {
			this.CanViewCustomersAttachments = CanViewCustomersAttachments;
		}

		public boolean getCanViewProductsAttachments() {
			return CanViewProductsAttachments;
		}

		public void setCanViewProductsAttachments(
				boolean CanViewProductsAttachments) {
			this.CanViewProductsAttachments = CanViewProductsAttachments;
		}

		public boolean getCanViewSuppliersAttachments() {
			return CanViewSuppliersAttachments;
		}

		public void setCanViewSuppliersAttachments(
				boolean CanViewSuppliersAttachments) {
			this.CanViewSuppliersAttachments = CanViewSuppliersAttachments;
		}

		public boolean getCanViewJobsAttachments() {
			return CanViewJobsAttachments;
		}

		public void setCanViewJobsAttachments(boolean CanViewJobsAttachments) {
			this.CanViewJobsAttachments = CanViewJobsAttachments;
		}

		public boolean getCanViewCallsAttachments() {
			return CanViewCallsAttachments;
		}

		public void setCanViewCallsAttachments(boolean CanViewCallsAttachments) {
			this.CanViewCallsAttachments = CanViewCallsAttachments;
		}

		public boolean getCanViewActionsAttachments() {
			return CanViewActionsAttachments;
		}

		public void setCanViewActionsAttachments(
				boolean CanViewActionsAttachments) {
			this.CanViewActionsAttachments = CanViewActionsAttachments;
		}

		public boolean getShowDashBoard() {
			return ShowDashBoard;
		}

		public void setShowDashBoard(boolean ShowDashBoard) {
			this.ShowDashBoard = ShowDashBoard;
		}

		public boolean getLoadJobs() {
			return LoadJobs;
		}

		public void setLoadJobs(boolean LoadJobs) {
			this.LoadJobs = LoadJobs;
		}

		public boolean getShowCustomerBalance() {
			return ShowCustomerBalance;
		}

		public void setShowCustomerBalance(boolean ShowCustomerBalance) {
			this.ShowCustomerBalance = ShowCustomerBalance;
		}

		public String[] getActionsSQLViews() {
			return ActionsSQLViews;
		}

		public void setActionsSQLViews(String[] ActionsSQLViews) {
			this.ActionsSQLViews = ActionsSQLViews;
		}

		public boolean getLoadCalls() {
			return LoadCalls;
		}

		public void setLoadCalls(boolean LoadCalls) {
			this.LoadCalls = LoadCalls;
		}

		public boolean getCanDownloadAttachments() {
			return CanDownloadAttachments;
		}

		public void setCanDownloadAttachments(boolean CanDownloadAttachments) {
			this.CanDownloadAttachments = CanDownloadAttachments;
		}

		public boolean getCanRunSupportScripts() {
			return CanRunSupportScripts;
		}

		public void setCanRunSupportScripts(boolean CanRunSupportScripts) {
			this.CanRunSupportScripts = CanRunSupportScripts;
		}

		public String[] getTagsSQLViews() {
			return TagsSQLViews;
		}

		public void setTagsSQLViews(String[] TagsSQLViews) {
			this.TagsSQLViews = TagsSQLViews;
		}

		public String[] getProductsSQLViews() {
			return ProductsSQLViews;
		}

		public void setProductsSQLViews(String[] ProductsSQLViews) {
			this.ProductsSQLViews = ProductsSQLViews;
		}

		public boolean getDownloadProductsPictures() {
			return DownloadProductsPictures;
		}

		public void setDownloadProductsPictures(
				boolean DownloadProductsPictures) {
			this.DownloadProductsPictures = DownloadProductsPictures;
		}

		public String[] getDashBoardSQLViews() {
			return DashBoardSQLViews;
		}

		public void setDashBoardSQLViews(String[] DashBoardSQLViews) {
			this.DashBoardSQLViews = DashBoardSQLViews;
		}

		public String[] getInternalUsersSQLViews() {
			return InternalUsersSQLViews;
		}

		public void setInternalUsersSQLViews(String[] InternalUsersSQLViews) {
			this.InternalUsersSQLViews = InternalUsersSQLViews;
		}

		public String[] getSuppliersSQLViews() {
			return SuppliersSQLViews;
		}

		public void setSuppliersSQLViews(String[] SuppliersSQLViews) {
			this.SuppliersSQLViews = SuppliersSQLViews;
		}

		public boolean getClockOnOffEnabled() {
			return ClockOnOffEnabled;
		}

		public void setClockOnOffEnabled(boolean ClockOnOffEnabled) {
			this.ClockOnOffEnabled = ClockOnOffEnabled;
		}

		public boolean getLoadSuppliers() {
			return LoadSuppliers;
		}

		public void setLoadSuppliers(boolean LoadSuppliers) {
			this.LoadSuppliers = LoadSuppliers;
		}

		public String[] getExternalUsersSQLViews() {
			return ExternalUsersSQLViews;
		}

		public void setExternalUsersSQLViews(String[] ExternalUsersSQLViews) {
			this.ExternalUsersSQLViews = ExternalUsersSQLViews;
		}

		public String[] getCustomersSQLViews() {
			return CustomersSQLViews;
		}

		public void setCustomersSQLViews(String[] CustomersSQLViews) {
			this.CustomersSQLViews = CustomersSQLViews;
		}

		public boolean getLoadPrices() {
			return LoadPrices;
		}

		public void setLoadPrices(boolean LoadPrices) {
			this.LoadPrices = LoadPrices;
		}

		public ReceiptSlipConfiguration getReceiptSlipConfiguration() {
			return ReceiptSlipConfiguration;
		}

		public void setReceiptSlipConfiguration(
				ReceiptSlipConfiguration ReceiptSlipConfiguration) {
			this.ReceiptSlipConfiguration = ReceiptSlipConfiguration;
		}

		public boolean getLoadProducts() {
			return LoadProducts;
		}

		public void setLoadProducts(boolean LoadProducts) {
			this.LoadProducts = LoadProducts;
		}

		public boolean getTimesheetsEnabled() {
			return TimesheetsEnabled;
		}

		public void setTimesheetsEnabled(boolean TimesheetsEnabled) {
			this.TimesheetsEnabled = TimesheetsEnabled;
		}

		public boolean getLoadCallsV2() {
			return LoadCallsV2;
		}

		public void setLoadCallsV2(boolean LoadCallsV2) {
			this.LoadCallsV2 = LoadCallsV2;
		}

		public boolean getCanSyncCustomersLocations() {
			return CanSyncCustomersLocations;
		}

		public void setCanSyncCustomersLocations(
				boolean CanSyncCustomersLocations) {
			this.CanSyncCustomersLocations = CanSyncCustomersLocations;
		}

		public boolean getCanSyncElementsBookMarks() {
			return CanSyncElementsBookMarks;
		}

		public void setCanSyncElementsBookMarks(
				boolean CanSyncElementsBookMarks) {
			this.CanSyncElementsBookMarks = CanSyncElementsBookMarks;
		}

		public String[] getJobsSQLViews() {
			return JobsSQLViews;
		}

		public void setJobsSQLViews(String[] JobsSQLViews) {
			this.JobsSQLViews = JobsSQLViews;
		}

		public boolean getDownloadOffLineData() {
			return DownloadOffLineData;
		}

		public void setDownloadOffLineData(boolean DownloadOffLineData) {
			this.DownloadOffLineData = DownloadOffLineData;
		}

		public boolean getLoadCustomers() {
			return LoadCustomers;
		}

		public void setLoadCustomers(boolean LoadCustomers) {
			this.LoadCustomers = LoadCustomers;
		}

		/**
		 * String[] fields print as type@hash identity strings rather than their elements.
		 */
		@Override
		public String toString() {
			return "ClassPojo [ShowDashBoard = " + ShowDashBoard
					+ ", LoadJobs = " + LoadJobs + ", ShowCustomerBalance = "
					+ ShowCustomerBalance + ", ActionsSQLViews = "
					+ ActionsSQLViews + ", LoadCalls = " + LoadCalls
					+ ", CanRunSupportScripts = " + CanRunSupportScripts
					+ ", TagsSQLViews = " + TagsSQLViews
					+ ", ProductsSQLViews = " + ProductsSQLViews
					+ ", DownloadProductsPictures = "
					+ DownloadProductsPictures + ", DashBoardSQLViews = "
					+ DashBoardSQLViews + ", InternalUsersSQLViews = "
					+ InternalUsersSQLViews + ", SuppliersSQLViews = "
					+ SuppliersSQLViews + ", ClockOnOffEnabled = "
					+ ClockOnOffEnabled + ", LoadSuppliers = " + LoadSuppliers
					+ ", ExternalUsersSQLViews = " + ExternalUsersSQLViews
					+ ", CustomersSQLViews = " + CustomersSQLViews
					+ ", LoadPrices = " + LoadPrices
					+ ", ReceiptSlipConfiguration = "
					+ ReceiptSlipConfiguration + ", LoadProducts = "
					+ LoadProducts + ", TimesheetsEnabled = "
					+ TimesheetsEnabled + ", LoadCallsV2 = " + LoadCallsV2
					+ ", CanSyncCustomersLocations = "
					+ CanSyncCustomersLocations
					+ ", CanSyncElementsBookMarks = "
					+ CanSyncElementsBookMarks + ", JobsSQLViews = "
					+ JobsSQLViews + ", DownloadOffLineData = "
					+ DownloadOffLineData + ", LoadCustomers = "
					+ LoadCustomers + "]";
		}

		private boolean LoadCustomers;

		private boolean DownloadOffLineData;

		private String[] JobsSQLViews;

		private boolean CanSyncElementsBookMarks;

		private boolean CanSyncCustomersLocations;

		private boolean CanViewCustomersAttachments;

		private boolean CanViewProductsAttachments;

		private boolean CanViewSuppliersAttachments;

		private boolean CanViewJobsAttachments;

		private boolean CanViewCallsAttachments;

		private boolean CanViewActionsAttachments;

		private boolean LoadCallsV2;

		private boolean TimesheetsEnabled;

		private boolean LoadProducts;

		private ReceiptSlipConfiguration ReceiptSlipConfiguration;

		private boolean LoadPrices;

		private String[] CustomersSQLViews;

		private String[] ExternalUsersSQLViews;

		/**
		 * Read by UserCan_DownloadAttachments; separate from the CanDownloadAttachments field
		 * above.
		 */
		private boolean CanDownloadUploadAttachments;

		/**
		 * Free-text permission strings; the view checks look only for the substring Read.
		 */
		private String CustomersAttachmentsPermission;
		private String ProductsAttachmentsPermission;
		private String SuppliersAttachmentsPermission;
		private String JobsAttachmentsPermission;
		private String CallsAttachmentsPermission;
		private String ActionsAttachmentsPermission;

	}

	/**
	 * Nested object read from the ReceiptSlipConfiguration key of the configuration JSON.
	 */
	public class ReceiptSlipConfiguration {
		public String Header;

		public boolean PrintCallNumber;

		public boolean CallTypeVisible;

		public boolean ReferenceVisible;
	}

	/**
	 * Signature-required flags default to false when the ActionType row or column cannot be read.
	 */
	public static boolean ActionType_HHCustomerSignatureRequired(int TypeID) {
		return (ActionTypeValueGet(TypeID, "HHCustomerSignatureRequired", false));
	}

	public static boolean ActionType_HHStaffSignatureRequired(int TypeID) {
		return (ActionTypeValueGet(TypeID, "HHStaffSignatureRequired", false));
	}

	/**
	 * Reads one column of the ActionType row with this ID and returns true only when its text is
	 * exactly 1. A missing row, a null value or an unknown column throws inside the try, and the
	 * given default is returned, e.g. a stored 0 gives false even when the default is true.
	 */
	public static boolean ActionTypeValueGet(int TypeID,
			String ActionTypeFieldName, boolean DefaultReply) {
		try {
			DefaultReply = "1"
					.equals(InputBox
							.SqlSelect(
									"SELECT " + ActionTypeFieldName
											+ " FROM ActionType WHERE ID = "
											+ TypeID)[0].Field[0].Value
							.toString());
		} catch (Exception e) {
		}

		return (DefaultReply);
	}

	/**
	 * Returns true when ASMCustomFields has at least one row for this type; an empty or null
	 * result throws on s[0] and leaves false.
	 */
	public static boolean ActionTypeHasNoCustomFields(int TypeID) {
		boolean ActionTypeHasNoCustomFields = false;
		String sql = "SELECT CallTypeID FROM ASMCustomFields WHERE CallTypeID = "
				+ TypeID;
		InputBox.SqlRecordDTO[] s = InputBox.SqlSelect(sql);
		try {
			// The ID is turned into text so it can be compared with the column value, e.g. 7 is
			// compared as the string 7.
			ActionTypeHasNoCustomFields = ("" + TypeID)
					.equals(s[0].Field[0].Value.toString());
		} catch (Exception e) {
		}

		return (ActionTypeHasNoCustomFields);
	}

	/**
	 * Visibility flags default to true, so a type without the column or row shows the section.
	 */
	public static boolean ActionType_IsVisible_STATUS(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_Status", true));
	}

	public static boolean ActionType_IsVisible_Details(int TypeID) {
		return (true);
	}

	public static boolean ActionType_IsVisible_CustomerLocation(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_CustomerLocation", true));
	}

	public static boolean ActionType_IsVisible_AddEditProducts(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_AddEditProducts", true));
	}

	public static boolean ActionType_IsVisible_ChangeAssignedResource(
			int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_ChangeAssignedResource",
				true));
	}

	public static boolean ActionType_IsVisible_CallTags(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_CallTags", true));
	}

	public static boolean ActionType_IsVisible_TimesAndComments(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_TimesAndComments", true));
	}

	/**
	 * Other Details is shown only when the type has custom field rows.
	 */
	public static boolean ActionType_IsVisible_OtherDetails(int TypeID) {
		return (ActionTypeHasNoCustomFields(TypeID));
	}

	/**
	 * A required customer signature forces the section visible; otherwise the
	 * IsVisible_CustomerSignature column decides, defaulting to shown.
	 */
	public static boolean ActionType_IsVisible_CustomerSignature(int TypeID) {
		return (ActionType_HHCustomerSignatureRequired(TypeID) ? true
				: ActionTypeValueGet(TypeID, "IsVisible_CustomerSignature",
						true));
	}

	/**
	 * A required staff signature forces the section visible, otherwise the
	 * IsVisible_StaffSignature column decides.
	 */
	public static boolean ActionType_IsVisible_StaffSignature(int TypeID) {
		return (ActionType_HHStaffSignatureRequired(TypeID) ? true
				: ActionTypeValueGet(TypeID, "IsVisible_StaffSignature", true));
	}

	public static boolean ActionType_IsVisible_eMailDocketTo(int TypeID) {
		return (ActionTypeValueGet(TypeID, "IsVisible_eMailDocketTo", true));
	}

	/**
	 * Reply wrapper of GetEngineerAutoCodes, whose array GetEngineerCodesFromServer hands back.
	 */
	public class Engineer4digitCodesDTO extends ErrorResultServer {
		public Engineer4digitCodeDTO[] e;
	}

	/**
	 * Wire shape of one customer's box PIN; the boolean is filled from the BoxPINset column on
	 * upload and written back as BoxPINset on download.
	 */
	public static class Engineer4digitCodeDTO {
		public Boolean bool_engineer_id_needs_setting_onsite;
		public String FourDigitCode;
		public String customerid;
	}

	/**
	 * Result of the customer-code overload of Rnd4DigitCodeUsedByThisCompany: the company setting,
	 * the PIN, the resolved customer identity and, when a new PIN was made, the action.
	 */
	public static class Engineer4digitCode {
		public Boolean bool_Rnd4DigitCodeUsedByThisCompany;
		public Boolean bool_engineer_id_needs_setting_onsite;
		public String FourDigitCode;
		public String c_customerid;
		public String c_customercode;
		public int ActionID;
	}

	/**
	 * Posts GPS stamps to Put2ServerGpsStamps and returns true when the call returns without
	 * throwing; the reply's OK flag is not examined here.
	 */
	public static boolean SendGpsStampsToServer(String serverName,
			Context context, GpsStampDTO[] e) {
		boolean sent = false;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				Engineer4digitCodesRecievedDTO r = SimpleNETWebServiceConnector
						.ExecuteJsonRetrying(context, url,
								"Put2ServerGpsStamps", Engineer4digitCodesRecievedDTO.class, e);
				Log.d("WTF", "GetEngineerAutoCodes");
				// sent only becomes true after the call has returned.
				sent = true;
			} catch (Throwable ex) {
				Log.d("WTF", Log.getStackTraceString(ex));
			}
		} catch (Exception e1) {
			Log.d("WTF", Log.getStackTraceString(e1));
			// NO POINT CARRYING ON - QUIT
			return false;
		}
		SyncNotificationManager.CancelNotification(context);

		return sent;
	}

	public class Engineer4digitCodesRecievedDTO extends ErrorResultServer {
		public boolean OK;
	}

	/**
	 * One GPS stamp as sent to the server; lat and lng are boxed, so they may be null.
	 */
	public static class GpsStampDTO {
		public String sUniqueID;
		
		public int DeviceUnique;
		public int nUniqueID;
		public int EngineerId;
		public int EngineerType;
		
		public Double lat;
		public Double lng;
		public String time;
		public String verb;
		public String StampNote;
	}

	public class GpsStampsDTO extends ErrorResultServer {
		public GpsStampDTO[] g;
	}
	
	
	/**
	 * Two-way PIN sync: pending local rows go up first, and only after the server reports OK is
	 * the full list pulled down and written locally. Pending flags are cleared only when both legs
	 * succeed, so otherwise the rows stay queued for the next run.
	 */
	public static void Sync_Engineer4digitCodes(
			String WebServerName, Context context) {
		Engineer4digitCodeDTO[] up = GetFromSqLite_Pending_Set_Engineer4digitCodes();
		// A null pending list skips the whole sync; an empty array still runs the upload and the
		// download.
		if (up != null) {
			boolean SendOK = Send2Server_Set_Engineer4digitCodes(
					WebServerName, context, up);
			boolean RecieveOK = false;
			// The download is attempted only after a successful upload.
			if (SendOK == true) {
				Engineer4digitCodeDTO[] down = GetFromServer_Engineer4digitCodes(
						WebServerName, context);
				RecieveOK = PutToSqLite_Engineer4digitCodes(down);
			}

			if (SendOK && RecieveOK) {
				// Clears SendToHQ on every pending row, not just the ones that were read at the
				// start.
				Flag_LocalSqLite_ForSendingEngineerCodes_AsSentOk();
			}
		}
	}

	/**
	 * Collects AsmEngCodeAuto rows with SendToHQ=1 into DTOs; a row that fails to convert is
	 * logged and leaves a null slot in the array.
	 */
	public static Engineer4digitCodeDTO[] GetFromSqLite_Pending_Set_Engineer4digitCodes() {
		String s = "SELECT CustomersUniqueId, BoxPIN, BoxPINset FROM AsmEngCodeAuto WHERE SendToHQ=1";
		InputBox.SqlRecordDTO[] r = InputBox.SqlSelect(s);
		if (r == null)
			return (null);

		int n = r.length;

		// Sized from the result, so a table with no pending rows gives an empty array, not null.
		Engineer4digitCodeDTO[] e = new Engineer4digitCodeDTO[n];

		for (int i = 0; i < n; i++) {
			Engineer4digitCodeDTO er = new Engineer4digitCodeDTO();
			try {
				er.customerid = r[i].Field[0].Value.toString();
				er.FourDigitCode = r[i].Field[1].Value.toString();
				// Maps the stored flag text to a Boolean, e.g. 1 gives true and 0 gives false.
				er.bool_engineer_id_needs_setting_onsite = r[i].Field[2].Value
						.toString().contentEquals("1");
				e[i] = er;
			} catch (Throwable t) {
				Log.d("WTF", t.getStackTrace().toString());
			}
		}
		return (e);
	}

	/**
	 * Thin wrapper; the result is the server's OK flag from SendEngineerCodesToServer.
	 */
	public static boolean Send2Server_Set_Engineer4digitCodes(
			String serverName, Context context, Engineer4digitCodeDTO[] e) {
		boolean server_reply = SendEngineerCodesToServer(serverName, context, e);
		return (server_reply);
	}

	/**
	 * Wraps the download so any throwable, including the one raised by a null reply, becomes a
	 * null result.
	 */
	public static Engineer4digitCodeDTO[] GetFromServer_Engineer4digitCodes(
			String serverName, Context context) {
		Engineer4digitCodeDTO[] dtos = null;
		try {
			dtos = GetEngineerCodesFromServer(serverName, context);
		} catch (Throwable t) {
			Log.d("WTF", t.getStackTrace().toString());
		}
		return (dtos);
	}

	/**
	 * Saves each server entry with ActionID 0 and SendToHQ false, so downloaded PINs are not
	 * queued for upload again; returns false only for a null array.
	 */
	public static boolean PutToSqLite_Engineer4digitCodes(
			Engineer4digitCodeDTO[] e) {
		boolean b = false;
		if (e != null) {
			for (int i = 0; i < e.length; i++) {
				// The boolean is passed as BoxPINset, matching the column it was read from on
				// upload.
				SaveBoxPin2Sql(e[i].customerid, 0, e[i].FourDigitCode,
						e[i].bool_engineer_id_needs_setting_onsite, false);
			}
			b = true;
		}
		return (b);
	}

	/**
	 * Called by Sync_Engineer4digitCodes only after both the upload and the download have
	 * succeeded.
	 */
	public static void Flag_LocalSqLite_ForSendingEngineerCodes_AsSentOk() {
		String s = "UPDATE AsmEngCodeAuto SET SendToHQ=0 WHERE SendToHQ=1";
		InputBox.SqlRun(s);
	}

	/**
	 * Per-row form that clears SendToHQ for one local UniqueID.
	 */
	public static void Flag_AsmEngCodeAuto_by_SqLiteAsmEngcodeAuto_UniqueID_AsSentOk(
			int SqLiteAsmEngcodeAuto_UniqueID) {
		String s = "UPDATE AsmEngCodeAuto SET SendToHQ=0 WHERE UniqueID = @SqLiteAsmEngcodeAuto_UniqueID";
		s = s.replace("@SqLiteAsmEngcodeAuto_UniqueID", ""
				+ SqLiteAsmEngcodeAuto_UniqueID);

		InputBox.SqlRun(s);
	}

	/**
	 * Returns the server's OK flag; a thrown call, or a null reply whose OK cannot be read, leaves
	 * false.
	 */
	public static boolean SendEngineerCodesToServer(String serverName,
			Context context, Engineer4digitCodeDTO[] e) {
		boolean sent = false;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				Engineer4digitCodesRecievedDTO r = SimpleNETWebServiceConnector
						.ExecuteJsonRetrying(context, url,
								"Put2ServerEngineerAutoCodes", Engineer4digitCodesRecievedDTO.class, e);
				Log.d("WTF", "GetEngineerAutoCodes");
				// A null reply makes this dereference throw, which the catch turns into false.
				sent = r.OK;
			} catch (Throwable ex) {
				Log.d("WTF", Log.getStackTraceString(ex));
			}
		} catch (Exception e1) {
			Log.d("WTF", Log.getStackTraceString(e1));
			// NO POINT CARRYING ON - QUIT
			return false;
		}
		SyncNotificationManager.CancelNotification(context);
		return (sent);
	}

	/**
	 * Returns the array carried by the GetEngineerAutoCodes reply.
	 */
	public static Engineer4digitCodeDTO[] GetEngineerCodesFromServer(
			String serverName, Context context) {
		Engineer4digitCodesDTO replyDTO = null;
		try {
			String url = serverName + "/Service.asmx";
			SyncNotificationManager.ShowNotification(context);

			try {
				replyDTO = SimpleNETWebServiceConnector
						.ExecuteJsonRetrying(context, url,
								"GetEngineerAutoCodes",
								Engineer4digitCodesDTO.class);
				Log.d("WTF", "GetEngineerAutoCodes");
			} catch (Throwable e) {
				Log.d("WTF", Log.getStackTraceString(e));
			}
		} catch (Exception e) {
			Log.d("WTF", Log.getStackTraceString(e));
		}
		SyncNotificationManager.CancelNotification(context);

		// A null reply makes this dereference throw; GetFromServer_Engineer4digitCodes catches it
		// and returns null.
		return (replyDTO.e);
	}

	/**
	 * Resolves the customer id from the code, falling back to the action's customer, then gathers
	 * the stored PIN and its set flag. When the company uses engineer codes and no PIN exists,
	 * either empty or the XXXX marker, a new random PIN is created and saved as not yet set and
	 * queued for upload.
	 */
	public static Engineer4digitCode Rnd4DigitCodeUsedByThisCompany(
			String c_customercode, int ActionID) {
		String c_customerid = GetCustomerIdByCustomerCode(c_customercode);

		// WORK OUT CUSTOMER ID BEFORE CALLING OTHERS
		if (c_customerid == null || c_customerid.isEmpty()) {
			c_customerid = GetCustomerIdByActionId(ActionID);
		}

		Engineer4digitCode e = new Engineer4digitCode();
		// Calls the no-argument overload, which reads the company preference.
		e.bool_Rnd4DigitCodeUsedByThisCompany = Rnd4DigitCodeUsedByThisCompany();

		e.FourDigitCode = "";

		try {
			e.FourDigitCode = ExistingRnd4DigitCodeWithoutZerosAndNines(c_customerid);
		} catch (Throwable t) {

		}

		e.c_customercode = c_customercode;
		e.c_customerid = c_customerid;
		e.bool_engineer_id_needs_setting_onsite = FourDigitBoxPinNeedsSetting(c_customerid);

		// ESTABLISHED ALL KNOWN VALUES - NOW POPULATE DB IF APPROPRIATE
		if (e.bool_Rnd4DigitCodeUsedByThisCompany) {
			// The XXXX marker is treated the same as having no PIN.
			boolean NeedsFourDigitCode = (e.FourDigitCode.isEmpty() || e.FourDigitCode
					.equals("XXXX"));
			if (NeedsFourDigitCode == true) {
				e.FourDigitCode = Rnd4DigitCodeWithoutZerosAndNines();
				e.bool_engineer_id_needs_setting_onsite = true;
				e.ActionID = ActionID;

				// Always false here, since the line above sets needs-setting to true, so the new
				// PIN is stored with BoxPINset 0.
				boolean FlagAsSent2Server = !e.bool_engineer_id_needs_setting_onsite;
				SaveBoxPin2Sql(e.c_customerid, e.ActionID, e.FourDigitCode,
						FlagAsSent2Server, true);
			}
		}

		return (e);
	}

	/**
	 * Reads the Use_Engineer_Code_for_Customer preference; false when it is unset or the read
	 * throws.
	 */
	public static boolean Rnd4DigitCodeUsedByThisCompany() {
		boolean Use_Engineer_Code_for_Customer = false;
		try {
			Use_Engineer_Code_for_Customer = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getBoolean("Use_Engineer_Code_for_Customer",
							Use_Engineer_Code_for_Customer);
		} catch (Throwable e) {
		}

		return (Use_Engineer_Code_for_Customer);

	}

	/**
	 * Returns the BoxPIN of the row whose trimmed CustomersUniqueId matches, or the empty string
	 * when nothing matches or the id is null; the empty-id log does not stop the lookup.
	 */
	public static String ExistingRnd4DigitCodeWithoutZerosAndNines(
			String c_customeruniqueid) {
		if (c_customeruniqueid == null || c_customeruniqueid.isEmpty()) {
			Log.d("WTF", "CUSTOMERID empty!!!");
		}

		String BoxPIN = "";

		String EndTrimmed;
		try {
			// A null id throws here and is caught, leaving the empty string.
			EndTrimmed = c_customeruniqueid.toString().trim();
			BoxPIN = InputBox
					.SqlSelect(
							"SELECT BoxPIN FROM AsmEngCodeAuto WHERE TRIM(CustomersUniqueId) = '"
									+ EndTrimmed + "'")[0].Field[0].Value
					.toString();
		} catch (Throwable t) {
			Log.d("WTF",
					"UpdateProductsWithImageButNothumb() : " + t.toString());
		}
		return (BoxPIN);
	}

	/**
	 * True when a row matches the trimmed id, judged by whether reading the first row's BoxPIN
	 * succeeds.
	 */
	public static boolean ExistingLocalAsmEngCodeAutoCustomerRecord(
			String c_customeruniqueid) {
		boolean b = false;
		if (c_customeruniqueid == null || c_customeruniqueid.isEmpty()) {
			Log.d("WTF", "CUSTOMERID empty!!!");
		} else {
			try {
				String RemoveEndSpaces = c_customeruniqueid.toString().trim();
				String yes_exist = InputBox
						.SqlSelect(
								"SELECT BoxPIN FROM AsmEngCodeAuto WHERE TRIM(CustomersUniqueId) = '"
										+ RemoveEndSpaces + "'")[0].Field[0].Value
						.toString();
				// A row whose BoxPIN is null throws on toString before this line, so it counts as
				// absent and the caller inserts a second row.
				b = true;
			} catch (Throwable t) {
				Log.d("WTF", "ExistingLocalAsmEngCodeAutoCustomerRecord() : "
						+ t.toString());
			}
		}
		return (b);
	}

	/**
	 * Returns true unless the matching row's BoxPINset is 1; no row, a null id or any read error
	 * also means the PIN needs setting.
	 */
	public static boolean FourDigitBoxPinNeedsSetting(
			String c_customeruniqueid) {
		boolean b = false;
		if (c_customeruniqueid == null || c_customeruniqueid.isEmpty()) {
			Log.d("WTF", "CUSTOMERID empty!!!");
		}

		boolean BoxPINset = false;

		try {
			// Matching uses LIKE 'id%', a prefix match, unlike the TRIM equality used by the other
			// PIN lookups.
			BoxPINset = InputBox
					.SqlSelect(
							"SELECT BoxPINset FROM AsmEngCodeAuto WHERE CustomersUniqueId LIKE '"
									+ c_customeruniqueid + "%'")[0].Field[0].Value
					.toString().equals("1");
		} catch (Throwable t) {
			Log.d("WTF",
					"UpdateProductsWithImageButNothumb() : " + t.toString());
		}

		// Inverts the flag: a set PIN means no setting is needed.
		b = BoxPINset == false;

		return (b);
	}

	/**
	 * One shared SecureRandom instance for all generated PIN digits.
	 */
	private static final SecureRandom PIN_RANDOM = new SecureRandom();

	/**
	 * Builds four digits each from 1 to 8, because nextInt(8) gives 0..7 and 1 is added to it,
	 * e.g. draws 0, 3, 7, 2 give 1483. The addition is done as integers before the string append,
	 * since the right side is evaluated as a whole.
	 */
	public static String Rnd4DigitCodeWithoutZerosAndNines() {
		String FourDigitCode = "";
		for (int i = 0; i < 4; i++) {
			// digits 1..8
			FourDigitCode += 1 + PIN_RANDOM.nextInt(8);
		}
		return (FourDigitCode);
	}

	/**
	 * Marks every stored PIN as not set and clears every upload flag.
	 */
	public static void SetAllBoxPinsNeedSetting2Sql() {
		try {
			String s = "UPDATE AsmEngCodeAuto SET BoxPINset = 0, SendToHQ = 0";
			InputBox.SqlRun(s);
		} catch (Throwable t) {
			Log.d("WTF",
					"UpdateProductsWithImageButNothumb() : " + t.toString());
		}
	}

	// FLAG AS NEEDING SENDING TOO
	public static void SaveBoxPinHasBeenSet2Sql(String CustomerID, int ActionID) {
		// With no customer id the action's customer is used instead.
		if (CustomerID == null || CustomerID.isEmpty()) {
			String aCustomerID = GetCustomerIdByActionId(ActionID);
			CustomerID = aCustomerID;
			Log.d("WTF", "CUSTOMERID empty!!!");
		}

		try {
			String EndTrimmed = CustomerID.toString().trim();
			// Sets BoxPINset and SendToHQ together, so the next Sync_Engineer4digitCodes uploads
			// the confirmation.
			String s = "UPDATE AsmEngCodeAuto SET BoxPINset = 1, SendToHQ = 1, ActionID=@ActionID WHERE TRIM(CustomersUniqueId) = '@CustomerID'";
			s = s.replace("@CustomerID", EndTrimmed + "");
			s = s.replace("@ActionID", ActionID + "");
			InputBox.SqlRun(s);
		} catch (Throwable t) {
			Log.d("WTF", "SaveBoxPinHasBeenSet2Sql() : " + t.toString());
		}
	}

	/**
	 * Upserts a customer's PIN row: inserts when ExistingLocalAsmEngCodeAutoCustomerRecord finds
	 * none, otherwise updates the row matched by trimmed id. Booleans are converted with
	 * InputBox.JavaBool2SqLite.
	 */
	public static void SaveBoxPin2Sql(String CustomerID, int ActionID,
			String BoxPIN, boolean BoxPINset, boolean SendToHQ) {

		if (CustomerID == null || CustomerID.isEmpty()) {
			CustomerID = GetCustomerIdByActionId(ActionID);
		}

		// Re-checked after the fallback, because the action lookup may also find no customer;
		// nothing is written then.
		if (CustomerID == null || CustomerID.isEmpty()) {
			Log.d("WTF", "SaveBoxPin2Sql() : CustomerID is null or empty!");
		} else {
			// A customer whose row has a null BoxPIN is reported as absent, so this takes the
			// insert branch.
			boolean ExistingRecord = ExistingLocalAsmEngCodeAutoCustomerRecord(CustomerID);
			try {
				if (ExistingRecord == false) {
					String s = "INSERT INTO AsmEngCodeAuto (CustomersUniqueId, BoxPIN, BoxPINset, SendToHQ, ActionID)"
							+ " VALUES ('@CustomerID', '@BoxPIN', @BoxPINset, @SendToHQ, @ActionID)";

					s = s.replace("@CustomerID", CustomerID);
					s = s.replace("@ActionID", ActionID + "");
					// @BoxPINset must be replaced before @BoxPIN, because @BoxPIN is a prefix of
					// it; the other order would turn the flag placeholder into the PIN followed by
					// set, e.g. 1234set.
					s = s.replace("@BoxPINset",
							InputBox.JavaBool2SqLite(BoxPINset));
					s = s.replace("@BoxPIN", BoxPIN);
					s = s.replace("@SendToHQ",
							InputBox.JavaBool2SqLite(SendToHQ));

					InputBox.SqlRun(s);
				} else {
					String s = "UPDATE AsmEngCodeAuto SET"
							+ " BoxPIN='@BoxPIN'"
							+ ", BoxPINset=@BoxPINset"
							+ ", SendToHQ=@SendToHQ"
							+ ", ActionID=@ActionID"
							+ " WHERE TRIM(CustomersUniqueId) = '@CustomerID'";

					// The update trims the id so it matches the TRIM(CustomersUniqueId) condition.
					s = s.replace("@CustomerID", CustomerID.toString().trim());
					s = s.replace("@ActionID", ActionID + "");
					s = s.replace("@BoxPINset",
							InputBox.JavaBool2SqLite(BoxPINset));
					s = s.replace("@BoxPIN", BoxPIN);
					s = s.replace("@SendToHQ",
							InputBox.JavaBool2SqLite(SendToHQ));

					InputBox.SqlRun(s);
				}
			} catch (Throwable t) {
				Log.d("WTF", "SaveBoxPin2Sql() : " + t.toString());
			}
		}
	}

	/**
	 * Reads CustomerID from the asmactions row whose UniqueID is the action id, with the anonymous
	 * reader returning that column of the cursor as a string.
	 */
	private static String GetCustomerIdByActionId(int actionId) {
		String sqlCommand = String
				.format("select CustomerID from asmactions where UniqueID=%1$s",
						actionId);

		// The action id is formatted straight into the SQL, e.g. 42 gives ...where UniqueID=42.
		String CustomerId = DB.Read(sqlCommand, new DBReaderGen<String>() {
			@Override
			public String Read(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("CustomerID"));
			}
		});

		return CustomerId;
	}

	/**
	 * Returns the CustomerUniqueId for a trimmed customer code, or the empty string when nothing
	 * matches; that case also shows a toast asking the user to sync customers.
	 */
	private static String GetCustomerIdByCustomerCode(String customercode) {
		String CustomerId = "";

		try {
			CustomerId = InputBox
					.SqlSelect(
							"select CustomerUniqueId from Customers where TRIM(CustomerCode) = '"
									+ customercode.toString().trim() + "'")[0].Field[0].Value
					.toString();
		} catch (Throwable t) {
			Log.d("WTF", "GetCustomerIdByCustomerCode() : " + t.toString());

			// The toast uses the application context from _global, since no context is passed in.
			Context c = _global.GetContext();
			Toast.makeText(c,
					"YOU NEED TO SYNC CUSTOMERS AND/OR HQ FILTER!",
					Toast.LENGTH_SHORT).show();
		}
		return CustomerId;
	}

	/**
	 * Uniform integer in iFrom..iTo inclusive, e.g. Rnd(1, 6) scales a [0,1) draw by 6, truncates
	 * it to 0..5 and adds 1.
	 */
	public static int Rnd(int iFrom, int iTo) {
		return ((int) (Math.random() * (iTo - iFrom + 1)) + iFrom);
	}

	/**
	 * Builds missing thumbnails from existing full images: for each product with an empty
	 * Thumbnail whose FullSizeImage file exists, a 64x64 JPEG is written beside the image and its
	 * path is stored in the Thumbnail column.
	 */
	public static void UpdateProductsWithImageButNothumb() {
		try {
			InputBox.SqlRecordDTO[] s = InputBox
					.SqlSelect("SELECT UniqueId, FullSizeImage FROM Products WHERE (Thumbnail IS NULL OR Thumbnail = '') AND (FullSizeImage IS NOT NULL OR FullSizeImage <> '')");
			for (int i = 0; i < s.length; i++) {
				String UniqueId = s[i].Field[0].Value.toString();
				String SourceFileName = s[i].Field[1].Value.toString();
				// Products whose image file is gone are skipped and keep an empty Thumbnail, so
				// they are picked up again on the next pass.
				boolean ImageFileFound = ImageFileExists(SourceFileName);
				if (ImageFileFound) {
					String ThumbFileName = ThumbFromImageFile(SourceFileName);
					UpdateSqLiteProductThumbnail(UniqueId, ThumbFileName);
				}
			}
		} catch (Throwable t) {
			Log.d("WTF",
					"UpdateProductsWithImageButNothumb() : " + t.toString());
		}
	}

	/**
	 * Reports whether the path exists; any throwable, such as the one from a null path, gives
	 * false.
	 */
	public static boolean ImageFileExists(String SourceFileName) {
		boolean rv = false;
		try {
			File f = new File(SourceFileName);
			rv = f.exists();
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
		return (rv);
	}

	/**
	 * Overload taking the id and the path directly, used by the regeneration pass.
	 */
	public static void UpdateSqLiteProductThumbnail(String UniqueId,
			String ThumbFileName) {
		String sql = "";
		sql += " UPDATE Products SET";
		sql += " Thumbnail = '" + ThumbFileName.toString().trim() + "'";
		sql += " WHERE UniqueID = '" + UniqueId.toString().trim() + "'";
		InputBox.SqlRun(sql);
	}

	/**
	 * Inserts thumb. before the last extension, e.g. /a/b/x.jpg becomes /a/b/x.thumb.jpg; a name
	 * with no dot becomes thumb.photo for photo.
	 */
	public static String ThumbFileNameFromImageFile(String SourceFileName) {
		String[] f = SourceFileName.split("\\.");
		String x = f[f.length - 1];
		x = "thumb." + x;
		f[f.length - 1] = x;
		String s = "";
		for (int i = 0; i < f.length; i++) {
			s += (i == 0 ? "" : ".") + f[i];
		}
		return (s);
	}

	/**
	 * Derives the thumbnail path, writes the file, and returns the path even when writing failed.
	 */
	public static String ThumbFromImageFile(String SourceFileName) {
		String DestThumbFileName = ThumbFileNameFromImageFile(SourceFileName);
		ThumbFromFile(SourceFileName, DestThumbFileName);
		return (DestThumbFileName);
	}

	/**
	 * Decodes the source, scales it to exactly 64x64, and writes a JPEG at quality 100 to the
	 * destination, whatever format the source was. Any failure, including an undecodable file
	 * where decodeStream returns null, is logged and the write is abandoned.
	 */
	public static void ThumbFromFile(String SourceFileName,
			String DestThumbFileName) {
		try {
			FileInputStream f = new FileInputStream(SourceFileName);
			Bitmap b = BitmapFactory.decodeStream(f);
			// Width and height are both fixed, so a 200x100 image is squashed to 64x64 rather than
			// kept at 2:1; false selects the faster unfiltered scaling.
			b = Bitmap.createScaledBitmap(b, 64, 64, false);
			ByteArrayOutputStream b2 = new ByteArrayOutputStream();

			// Quality 100 is the least lossy JPEG setting.
			b.compress(Bitmap.CompressFormat.JPEG, 100, b2);
			File f2 = new File(DestThumbFileName);
			f2.createNewFile();
			FileOutputStream fo = new FileOutputStream(f2);
			fo.write(b2.toByteArray());
			fo.close();
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
	}

	/**
	 * Cached result of DebugMode: empty until the first call, then TRUE or FALSE.
	 */
	public static String GV_DebugMode = "";

	/**
	 * Debug mode is on only when the configured server name equals one fixed address, ignoring
	 * case; the result is computed once per process.
	 */
	public static boolean DebugMode() {
		// Compared with == rather than equals; this works for the literals assigned in this method
		// because Java interns string literals.
		if (GV_DebugMode == "") {
			if (DocketHistory.GetWebServerName().equalsIgnoreCase(
					"http://203.0.113.35:988/ws")) {
				GV_DebugMode = "TRUE";
			} else {
				GV_DebugMode = "FALSE";
			}
		}
		return (GV_DebugMode == "TRUE");
	}

	/**
	 * Returns the action's FollowUpDate text, or null when it is missing, blank or the lookup
	 * throws.
	 */
	public static String GetASMActionFollowUpDate(int ASMActionUniqueID) {
		try {
			String actionId = Integer.toString(ASMActionUniqueID);
			String s = InputBox.SqlSelect(
					"SELECT FollowUpDate FROM ASMActions WHERE UniqueID = "
							+ actionId, "FollowUpDate");
			if (s != null) {
				if (s.trim().length() != 0) {
					return (s);
				}
			}
		} catch (Throwable t) {
			Log.d("WTF", t.toString());
		}
		return (null);
	}

	/**
	 * Reads the Use_Customer_Sync_2 preference; false when it is unset or the read throws.
	 */
	public static boolean Use_Customer_Sync_2() {
		boolean Use_Customer_Sync_2 = false;
		try {
			Use_Customer_Sync_2 = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getBoolean("Use_Customer_Sync_2",
							Use_Customer_Sync_2);
		} catch (Throwable e) {
		}

		return (Use_Customer_Sync_2);
	}

	/**
	 * Product sync 2 follows the same preference as customer sync 2.
	 */
	public static boolean Use_Product_Sync_2() {
		return (Use_Customer_Sync_2());
	}

	/**
	 * Reads the TakeFullSizePhotos preference, false by default.
	 */
	public static boolean TakeFullSizePhotos() {
		boolean Use_TakeFullSizePhotos = false;
		try {
			Use_TakeFullSizePhotos = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getBoolean("TakeFullSizePhotos", Use_TakeFullSizePhotos);
		} catch (Throwable e) {

		}

		return (Use_TakeFullSizePhotos);
	}

	/**
	 * Label for the Other Details section from preferences, trimmed, falling back to Other
	 * Details.
	 */
	public static String OtherDetailsName() {
		String s = "Other Details";
		try {
			s = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getString("OtherDetailsName", "Other Details").trim();
		} catch (Throwable e) {

		}

		return (s);
	}

	/**
	 * Reads the OtherDetailsOnTimesAndCommentsPage preference, false by default.
	 */
	public static boolean OtherDetailsOnTimesAndCommentsPage() {
		boolean OtherDetails_OnTimesAndCommentsPage = false;

		try {
			OtherDetails_OnTimesAndCommentsPage = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getBoolean("OtherDetailsOnTimesAndCommentsPage",
							OtherDetails_OnTimesAndCommentsPage);
		} catch (Throwable e) {
		}

		return (OtherDetails_OnTimesAndCommentsPage);
	}

	/**
	 * Shows a customer's service notes in a message box when the ServiceNotes preference is on. An
	 * empty customer id is replaced by the action's customer, and nothing is shown if the id or
	 * the notes stay empty.
	 */
	public static void DoCustomerServiceNotes(Context c,
			String CustomerUniqueID, int actionId) {
		if (ShowCustomerServiceNotes()) {
			// length() is called on the id, so the id must be non-null here.
			if (CustomerUniqueID.length() == 0) {
				CustomerUniqueID = DocketHistory
						.GetCustomerIdByActionId(actionId);
			}

			if (CustomerUniqueID.length() != 0) {
				String s = GetCustomerServiceNotes(CustomerUniqueID);

				if (s.length() != 0) {
					InputBox.MsgBox(c, "Customer Service Notes", s);
				}
			}
		}
	}

	/**
	 * Reads the ServiceNotes preference; false when it is unset or the read throws.
	 */
	public static boolean ShowCustomerServiceNotes() {
		boolean Show_CustomerServiceNotes = false;

		try {
			Show_CustomerServiceNotes = PreferenceManager
					.getDefaultSharedPreferences(_global.GetContext())
					.getBoolean("ServiceNotes",
							Show_CustomerServiceNotes);
		} catch (Throwable e) {
		}
		return Show_CustomerServiceNotes;
	}

	/**
	 * Returns the customer's ServiceNotes text, or the empty string when the customer, the value
	 * or the column is missing.
	 */
	public static String GetCustomerServiceNotes(String CustomerUniqueID) {
		String s = "";

		try {
			String s1 = "SELECT ServiceNotes FROM Customers WHERE CustomerUniqueID = '@CustomerUniqueID'";
			s = InputBox
					.SqlSelect(
							s1.replace("@CustomerUniqueID", CustomerUniqueID
									+ ""))[0].Field[0].Value.toString();
		} catch (Throwable t) {
		}

		return s;
	}

	/**
	 * Shrinks a bitmap to fit the requested box, first swapping maxWidth and maxHeight to match
	 * the image's orientation. Images with no more pixels than the box are returned unchanged.
	 */
	public static Bitmap scaleBitmapKeepAspectRatio(Bitmap bm, int maxWidth,
			int maxHeight) {

		int temp;
		int width = bm.getWidth();
		int height = bm.getHeight();

		// SIZE REQUESTED
		if (width < height) {
			// AM WE PORTRAIT ?
			if (maxWidth > maxHeight) {
				// AM WE PORTRAIT - BUT REQUESTED SIZE LOOKS IS NOT PORTRAIT
				temp = maxWidth;
				// Example: a 3000x4000 portrait with a requested 800x600 becomes a 600x800 box
				// before scaling.
				maxWidth = maxHeight;
				maxHeight = temp;
			}
		} else {
			// AM WE LANDSCAPE ?
			if (maxWidth < maxHeight) {
				// AM WE LANDSCAPE - BUT REQUESTED SIZE LOOKS IS NOT LANDSCAPE
				temp = maxWidth;
				maxWidth = maxHeight;
				maxHeight = temp;
			}
		}
		Log.v("Pictures", "Width and height are " + width + "--" + height);
		// int products are enough for camera sizes, e.g. 4000x3000 is 12,000,000.
		int OriginalNumberOfPixels = width * height;
		int ScaledNumberOfPixels = maxWidth * maxHeight;
		// Compares total pixel counts, not sides: a 1000x200 image against an 800x600 box has
		// 200,000 pixels against 480,000 and is left as is although it is wider than 800.
		if (OriginalNumberOfPixels > ScaledNumberOfPixels) {
			if (width > height) {
				// landscape
				float ratio = (float) width / maxWidth;
				// Example: 4000x3000 against 800x600 gives a ratio of 5, so the result is 800x600;
				// the other side keeps the aspect ratio, truncated to an int.
				width = maxWidth;
				height = (int) (height / ratio);
			} else if (height > width) {
				// portrait
				float ratio = (float) height / maxHeight;
				height = maxHeight;
				width = (int) (width / ratio);
			} else {
				// square
				height = maxHeight;
				width = maxWidth;
			}
			Log.v("Pictures", "after scaling Width and height are " + width
					+ "--" + height);

			// true requests filtered scaling, which smooths the downsized image.
			bm = Bitmap.createScaledBitmap(bm, width, height, true);
		}

		return bm;
	}

	// Takes the media id from the uri's last segment (a document id "image:12" or a
	// media id "12") and looks up its file path in the MediaStore images table
	public static String GetFilePathFromGoogleFuckology(Context context, Uri uriThatYouCurrentlyHave) {

		String path2use = "";
		try {
			path2use = InputBox.Uri2Path(context, uriThatYouCurrentlyHave);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Works for both document ids like image:12 and plain ids like 12, since the last
		// colon-separated part is taken.
		String[] segment = uriThatYouCurrentlyHave.getLastPathSegment().split(":");
		String id = segment[segment.length - 1];

		String[] column = { MediaStore.Images.Media.DATA };
		String sel = "_id=?";
		// Only the external MediaStore images table is searched, so an id from another collection
		// finds no row.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
				new String[] { id }, null);

		String filePath = "";
		int columnIndex = cursor.getColumnIndex(column[0]);
		// When nothing matches, moveToFirst returns false and the empty path is returned.
		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();

		return filePath;
	}

}
