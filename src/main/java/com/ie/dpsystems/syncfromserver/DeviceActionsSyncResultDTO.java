/*
 * Carries the server's reply to a device sync: arrays of ids and records of newly created actions,
 * tags and products, plus the error fields inherited from ErrorResultServer.
 */
package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.synctoserver.NewProductsSynchedDTO;
import com.ie.dpsystems.webservice.common.ErrorResultServer;

public class DeviceActionsSyncResultDTO extends ErrorResultServer{

    public int[] SynchedActions;
    public NewTagCreatedDTO[] SynchedNewTagsCreated;
    public NewActionCreatedDTO[] NewActionsCreated;
    public int[] SynchedCustomerPositions;
    public int[] SynchedDeviceCallsIds;
    public int[] SynchedDeviceCallTagsIds;
    public int[] SynchedCallDBTagsIds;
    public int[] SynchedDeviceTagsIds;
    public NewProductsSynchedDTO[] NewProductsSynched;

}
