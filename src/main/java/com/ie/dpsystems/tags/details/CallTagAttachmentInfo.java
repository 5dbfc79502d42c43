/*
 * Builds the ids and type names used to open the attachment lists for a tag on a call, using
 * server ids when both are known and local ids otherwise. GetAttachmentInfo reads the server call
 * id and server tag id for one action and tag from the local database and fills an instance. The
 * instance methods then derive the ids and type strings from those fields, with CanSync choosing
 * between the two variants.
 */
package com.ie.dpsystems.tags.details;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;

import java.util.Locale;

public class CallTagAttachmentInfo {
    public int ServerCallId;
    public Integer ServerTagId;
    public int deviceTagId;
    public int ActionId;

    public String GetAttachmentCallTagUniqueId()
    {
        // Each half falls back on its own. ServerCallId 12 with ServerTagId 45 gives "c12_t45".
        // With ServerCallId 0, no server tag, ActionId 7 and deviceTagId 3, it gives "cn7_tn3". A
        // mix such as "c12_tn3" is also possible.
        String callPartId = ServerCallId == 0?String.format(Locale.US,"cn%1$s", ActionId):String.format(Locale.US,"c%1$s", ServerCallId);
        String tagPartId = ServerTagId == null?String.format(Locale.US,"tn%1$s", deviceTagId):String.format(Locale.US,"t%1$s", ServerTagId);
        return callPartId + "_" + tagPartId;
    }

    public String GetAttachmentTagUniqueId()
    {
        return ServerTagId == null?String.format(Locale.US,"%1$s", deviceTagId):String.format(Locale.US,"%1$s", ServerTagId);
    }

    public boolean CanSync(){
        return ServerCallId != 0 && ServerTagId != null;
    }

    public String GetCallTagType(){
        return CanSync()?"CallTags":"NewCallTags";
    }

    public String GetTagType(){
        return CanSync()?"Tags":"NewTags";
    }

    public static CallTagAttachmentInfo GetAttachmentInfo(final int deviceTagId, final int actionId){
        // IFNULL turns a missing CallUID into 0, which is the value the id and CanSync methods
        // treat as having no server call.
        String sqlCommand = String.format("select IFNULL(a.CallUID,0) CallServerId,t.ServerUniqueId TagServerId " +
                " from ASMTags t join ASMCallTags ct on ct.DeviceTagId=t.UniqueId " +
                "  join ASMCalls c on c.UniqueID=ct.DeviceCallId join ASMActions a on c.UniqueId=a.DeviceCallId where a.UniqueID=%1$s and t.UniqueId=%2$s", actionId, deviceTagId);
        return DB.Read(sqlCommand, new DBReaderGen<CallTagAttachmentInfo>() {
            @Override
            public CallTagAttachmentInfo Read(Cursor cursor) {
                CallTagAttachmentInfo callTagAttachmentInfo = new CallTagAttachmentInfo();
                callTagAttachmentInfo.ServerCallId = cursor.getInt(cursor.getColumnIndex("CallServerId"));
                // A NULL server tag id is kept as null rather than a number, because null is what
                // marks the tag as not yet on the server.
                callTagAttachmentInfo.ServerTagId = cursor.isNull(cursor.getColumnIndex("TagServerId")) ? null : cursor.getInt(cursor.getColumnIndex("TagServerId"));
                callTagAttachmentInfo.deviceTagId = deviceTagId;
                callTagAttachmentInfo.ActionId = actionId;
                return callTagAttachmentInfo;
            }
        });
    }
}
