/*
 * Downloads one attachment by transaction id with Ion into a randomly named temporary file. When
 * the download ends, the file is renamed to the name given in the response's content-disposition
 * header. Files sit under the app's internal files directory in uniqueId/tranId/. Progress,
 * success and failure all go to the supplied OnSyncListener. OnComplete receives the path relative
 * to the files directory, the file name and the file's size.
 */
package com.ie.dpsystems.attachments.sync;

import android.content.Context;

import com.ie.dpsystems.syncfromserver.SyncManager;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DownloadProcessModel {

    public static void DownloadAttachment(Context context, final String uniqueId, final String tranId, final OnSyncListener downloadListener){

        String baseUrl = SyncManager.GetURL();

        String rootPath = context.getFilesDir() + "/";
        String folder = uniqueId + "/";
        String path = rootPath + folder;

        // Both folders are created before the download starts, so the temporary file and the final
        // rename have a directory to land in.
        File destinationDir = new File(path);
        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }

        final String internalStoragePath = context.getFilesDir() + "/";
        String workingPathSuffix = uniqueId + "/" + tranId + "/";
        String workingPath = internalStoragePath + workingPathSuffix;

        File workingDir = new File(workingPath);
        if (!workingDir.exists()) {
            workingDir.mkdirs();
        }

        // A random UUID name keeps two downloads into the same folder from writing to the same
        // temporary file.
        String tempFileName = UUID.randomUUID().toString();
        String tempFullPathFile = workingPath + tempFileName + ".tmp";

        String downloadURL = baseUrl + "/DownloadAttachment?tranId=" + tranId;

        File tempFile = new File(tempFullPathFile);
        Builders.Any.B ionBuilder = Ion.with(context).load(downloadURL)
                .progress(new ProgressCallback()
                {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Without a content length the total is 0 or -1, so no percentage can be
                        // given and none is reported.
                        if (total <= 0) return;
                        // For example, 512 of 2048 bytes gives 25.
                        double percent = ((double)downloaded / (double)total ) * 100d;
                        downloadListener.OnProgress((int) percent);
                    }
                });

        ionBuilder.write(tempFile)
                .withResponse()
                .setCallback(new FutureCallback<Response<File>>() {
                    @Override
                    public void onCompleted(Exception ex, Response<File> responseFile)
                    {
                        // A transport error is reported as is, and no rename is tried.
                        if(ex !=null){
                            downloadListener.OnException(ex);
                        }
                        else{
                            Headers downloadHeader = responseFile.getHeaders().getHeaders();
                            try {
                                // A missing header (null) or one without "filename=" throws inside
                                // the try and is reported through OnException. For example,
                                // attachment; filename="report.pdf" splits into a second part
                                // "report.pdf"". Removing the quotes and trimming leaves
                                // report.pdf, and getName then drops any folder parts.
                                String headerItem = downloadHeader.get("content-disposition");
                                String[]  headerKeys = headerItem.split("filename=");
                                String headerItemFileName = headerKeys[1];
                                String fileName = new File(headerItemFileName.replace("filename=", "").replace("\"", "").trim()).getName();

                                String workingPathSuffix = uniqueId + "/" + tranId + "/" + fileName;

                                String destPath = internalStoragePath + workingPathSuffix;
                                File destFile = new File(destPath);

                                File destDir = new File(internalStoragePath + uniqueId + "/" + tranId);
                                // Canonical paths resolve links and "..", so a name that would
                                // land outside the uniqueId/tranId folder is rejected before the
                                // rename.
                                if (!destFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                                    throw new IOException("Invalid attachment file name: " + fileName);
                                }

                                File movedFile = responseFile.getResult() ;
                                movedFile.renameTo(destFile);

                                // The relative path passed on is the part after the files
                                // directory, for example abc/17/report.pdf.
                                downloadListener.OnComplete(tranId, workingPathSuffix,fileName,destFile.length());
                            }catch (Exception exceptionFilename){
                                downloadListener.OnException(exceptionFilename);
                            }
                        }
                    }
                });
    }
}
