/*
 * Manages attachment rows in the ElementsAttachmentsV2 table and their files under the app's files
 * directory. Writes run inside DB.UseTX, nested either in DB.InmediateTX for raw SQL or in
 * DB.WriteTX for inserts. Reads pass a DBReader callback to DB.Read, which stores its value in a
 * one-element array so the enclosing method can return it. CopyDocument links the steps together:
 * it looks up a document model, inserts a new row, copies the document's file into
 * attachments/new_<id>/, records download metadata through Sync and flags the row for upload.
 * RemoveAllAttachments wipes the globalDocuments and attachments folders.
 */
package com.ie.dpsystems.attachments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.attachments.sync.Sync;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsert;
import com.ie.dpsystems.common.DBReader;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.documents.DocumentCellItemModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class AttachmentsManager {
    /**
     * Only files on disk are removed here; rows in ElementsAttachmentsV2 are left as they are.
     */
    public static void RemoveAllAttachments(Context con) {
        String directory = con.getFilesDir() + "/globalDocuments";
        AttachmentsManager.deleteRecursive(new File(directory));
        directory = con.getFilesDir() + "/attachments";
        AttachmentsManager.deleteRecursive(new File(directory));
    }

    /**
     * Children are deleted before their directory, because File.delete does not remove a directory
     * that still has entries. The boolean result of delete is ignored.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The flag is stored as 1 or 0; for example, needs=true and attachmentID=42 build "update
     * ElementsAttachmentsV2 set NeedsToBeUploaded=1 where id=42".
     */
    public static void SetAttachmentAsNeededToBeUploaded(int attachmentID, boolean needs) {
        DB.UseTX(new DBTX() {
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase db) {
                        // Locale.US keeps the formatted numbers in ASCII digits whatever the
                        // device locale.
                        String sqlString = String.format(Locale.US,"update ElementsAttachmentsV2 set NeedsToBeUploaded=%1$s where id=%2$s", (needs?1:0),attachmentID);
                        db.execSQL(sqlString);
                    }
                });
            }
        });
    }

    public static void UpdateTranId(int attachmentID,String tranId) {
        DB.UseTX(new DBTX() {
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase db) {
                        // The tranId is escaped before quoting, so a value a'b is written as
                        // 'a''b' inside the SQL literal.
                        String sqlString = String.format(Locale.US,"update ElementsAttachmentsV2 set TranId='%1$s' where id=%2$s", escapeSql(tranId),attachmentID);
                        db.execSQL(sqlString);
                    }
                });
            }
        });
    }


    /**
     * Returns 0 when the callback never runs, that is, when no row matches. Otherwise the result
     * holds the value from the last Read call.
     */
    public static int GetAttachmentDeviceIdByTranId(String tranId) {
        // Anonymous classes can only capture effectively final locals, so a one-element array
        // carries the value out of the callback.
        final int[] result = {0};
        String sqlReadString = String.format(Locale.US,"select id from ElementsAttachmentsV2 where TranId='%1$s' ",escapeSql(tranId));
        DB.Read(sqlReadString, new DBReader() {
            @Override
            public void Read(Cursor c) {
                result[0] = c.getInt(0);
            }
        });
        return result[0];
    }


    /**
     * Returns null when the callback never runs, that is, when no row has this id.
     */
    public static String GetFileLinkByDeviceIdId(int id) {
        final String[] result = {null};
        String sqlReadString =  String.format(Locale.US,"select FileLink from ElementsAttachmentsV2 where id=%1$s ",id);
        DB.Read(sqlReadString, new DBReader() {
            @Override
            public void Read(Cursor c) {
            result[0] = c.getString(0);
            }
        });
        return result[0];
    }

    public static boolean AttachmentNeedsToBeuploadded(int id) {

        final boolean[] result = {false};
        // IFNULL maps a NULL flag to 0, and only an exact 1 counts as true.
        String sqlReadString =  String.format(Locale.US,"select IFNULL(NeedsToBeUploaded,0) from ElementsAttachmentsV2 where id=%1$s ",id);
        DB.Read(sqlReadString, new DBReader() {
            @Override
            public void Read(Cursor c) {
                result[0] = (c.getInt(0)==1?true:false);
            }
        });
        return result[0];
    }

    /**
     * Inserts the new row first, with category 0, the document's Memo and FileName, and its
     * Comment as the name. It then copies the file and records download metadata before flagging
     * the row for upload. An IOException from the copy is rethrown unchecked, and the already
     * inserted row is not deleted.
     */
    public static int CopyDocument(Context con,
                                   String accType, String accUniqueId, String documentTranId,
                                   boolean canbeSynced) {
        DocumentCellItemModel m = DocumentCellItemModel.GetModelByTranId(documentTranId);
        // The long row id is cast to int for the Sync and update calls and for the return value.
        long attachID = InsertNewAttachment(accType, accUniqueId, 0, m.Memo, m.FileName, m.Comment, canbeSynced);
        try {
            String fileLink = CopyFiles(con, m.FileLink, m.FileName,attachID);
            Sync.UpdateDownloadAttachmentMeta((int)attachID,fileLink,m.FileName,9999L);
            SetAttachmentAsNeededToBeUploaded((int)attachID,true);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return (int)attachID;
    }

    private static void copyFile(String fromPath, String toPath) throws IOException {

        File fromFile = new File (fromPath) ;
        File toFile = new File(toPath);
        copyFile(fromFile, toFile);
    }

    /**
     * Copies in 1024-byte chunks. The nested finally blocks close the output and then the input,
     * even if a read or write throws. An existing destination file is truncated and overwritten.
     */
    public static void copyFile( File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }


    }
    // Copies the file into attachments/new_<id>/ and returns its path relative to the files dir
    private static String CopyFiles(Context con, String relativePath, String fileName , long newAttachmentId) throws IOException {
        String destinationPath;
        String destinationBasePath = con.getFilesDir() + "/";
        String attachmentsFolder = "attachments/";
        destinationBasePath += attachmentsFolder;
        File dir = new File(destinationBasePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For example, id 17 and fileName "a.pdf" create attachments/new_17/ and return
        // "attachments/new_17/a.pdf".
        String baseFolder ="new_"+newAttachmentId+"/";
        destinationBasePath += baseFolder;
        dir = new File(destinationBasePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        destinationPath = attachmentsFolder + baseFolder + fileName;
        // The source path is taken relative to the files directory, just like the returned
        // destination.
        String fromFile = con.getFilesDir()+"/"+ relativePath;
        String toFile = con.getFilesDir()+"/"+destinationPath;
        copyFile(fromFile,toFile);
        return  destinationPath;
    }


    /**
     * Both epoch columns get the same current time in seconds, and each row receives a fresh
     * random UUID. Returns the id given by WriteTX, or 0 if Execute never runs.
     */
    public static long InsertNewAttachment(final String type, final String uniqueId, final int categoryId, final String memo, final String fileName, final String name, final boolean canBeSynced) {
        final long[] newId = new long[]{0};
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                long id = DB.WriteTX(db, "ElementsAttachmentsV2", new DBInsert() {
                    @Override
                    public void FillContent(ContentValues cv) {
                        cv.put("Type", type);
                        cv.put("UniqueID", uniqueId);
                        cv.put("DateAttachedEpoch",System.currentTimeMillis()/1000);
                        cv.put("Memo",memo);
                        cv.put("LastEditEpoch",System.currentTimeMillis()/1000);
                        cv.put("FileName",fileName);
                        cv.put("Comment",name);
                        cv.put("CategoryId",categoryId);
                        cv.put("CanBeSynced",canBeSynced);
                        cv.put("UniversalUID", UUID.randomUUID().toString());
                    }
                });
                newId[0] = id;
            }
        });
        return newId[0];
    }

    /**
     * Only the table row is deleted; any copied file under attachments/ stays on disk.
     */
    public static void DeleteAttachment(final int id) {
        DB.UseTX(new DBTX() {
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase db) {
                        String sqlString = String.format(Locale.US,"delete from ElementsAttachmentsV2  where id=%1$s", id);
                        db.execSQL(sqlString);
                    }
                });
            }
        });
    }
}
