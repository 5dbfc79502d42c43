/*
 * Uploads a locally stored attachment file together with its metadata as a multipart request to
 * the ReceiveAttachment endpoint. The file's MD5 is computed from its bytes and sent in the
 * metadata. When the server answers with a tranid header, the row's TranID is stored and its
 * upload flag cleared. Progress, completion and errors are reported asynchronously through the
 * optional listener.
 */
package com.ie.dpsystems.attachments.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.ie.dpsystems.attachments.AttachmentsManager;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadProcessModel {
    public static String GetHashFromFile(String absPath) {
        byte[] bytes = GetBytes(absPath);
        return MD5Hash(bytes);
    }

    /**
     * Loads the whole file into one array sized to its length. I/O errors are rethrown unchecked
     * so callers need no throws clause.
     */
    private static byte[] GetBytes(String path) {
        File file = new File(path);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces a lowercase hex string, 32 characters for MD5's 16 bytes.
     */
    private static String MD5Hash(byte[] bytesToHash){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytesToHash);
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns signed bytes into 0..255. For example, byte -1 gives
                // "ff", and byte 10 gives "a", which the next line pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw  new RuntimeException(e);
        }
    }

    public static void UploadAttachment(Context context, final int deviceId, final OnUploadSyncListener uploadListener) {
        UploadAttachmentMetadataDTO metadata = UploadAttachmentMetadataDTO.GetMetadataByDeviceId(deviceId);
        String internalStoragePath = context.getFilesDir()+"/";
        // FileLink is stored relative to the app's internal files directory.
        String targetFilePath = internalStoragePath+metadata.FileLink;
        byte[] bytes = GetBytes(targetFilePath);
        String md5hash = MD5Hash(bytes);
        metadata.OriginMD5HASH=md5hash;
        metadata.UserCredentials= UserCredentialsDTO.GetCredentials();
        // The hash and credentials must be set before this call, because the metadata is
        // serialized to JSON inside it.
        UploadAttachment(context,deviceId,targetFilePath,metadata,uploadListener);
    }

    private static void UploadAttachment(Context context, final int deviceId, String fileAbsPath, UploadAttachmentMetadataDTO metadata, final OnUploadSyncListener uploadListener) {
        String endpointUrl = SyncManager.GetURL();
        String uploadURL = endpointUrl + "/ReceiveAttachment";
        Gson gson = new Gson();
        // The JSON metadata goes in the "JsonFileMetadata" part and the raw file in the "archive"
        // part.
        String jsonMetadata = gson.toJson(metadata);

        Ion.with(context).load(uploadURL)
                .uploadProgress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Example: 512 of 2048 bytes sent gives 25.0, which is passed as 25.
                        double percentage = ((double) downloaded)/((double)total)*100d;
                        if (uploadListener!=null) uploadListener.OnProgress((int) percentage);

                    }
                })
                .setMultipartParameter("JsonFileMetadata", jsonMetadata)
                .setMultipartFile("archive", "application/octet-stream", new File(fileAbsPath))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception exception, Response<String> result) {
                        if (exception==null) {
                            // The server's transaction id comes back in the "tranid" response
                            // header, not in the body.
                            String tranId = result.getHeaders().getHeaders().get("tranid");
                            if (tranId!=null && !tranId.equals("")){
                                // The TranID is stored before the upload flag is cleared, and only
                                // then is the listener told, so the row is final by the time
                                // OnComplete runs.
                                AttachmentsManager.UpdateTranId(deviceId,tranId);
                                AttachmentsManager.SetAttachmentAsNeededToBeUploaded(deviceId,false);
                                if (uploadListener!=null) uploadListener.OnComplete(tranId);
                            }
                            else {
                                // A missing or empty header is treated as a failure and routed to
                                // OnException, since throwing from this async callback would not
                                // reach the caller.
                                try {
                                    throw new Exception("empty TranId");
                                } catch (Exception e) {
                                    if (uploadListener!=null) uploadListener.OnException(e);
                                }
                            };
                        }
                        else {
                            // A transport failure is passed to the listener unchanged, and the row
                            // keeps its pending-upload flag.
                            if (uploadListener!=null) uploadListener.OnException(exception);

                        }
                    }
                });
    }
}
