/*
 * Keeps the tag, action and call tag ids that the details screen was opened with. Each call to
 * LoadTagDataByUniqueId reloads the tag model by its device id, stores it in LoadedModel and hands
 * it to the view's BindModel.
 */
package com.ie.dpsystems.tags.details;

import com.ie.dpsystems.common.BaseController;

public class TagDetailsController extends BaseController<ITagDetailsView> {

    public TagDetailsModel LoadedModel;

    private int _deviceUniqueID;
    public int GetActionId(){
        return _actionId;
    }

    private int _actionId;
    public int GetCallTagDeviceId(){
        return _callTagDeviceId;
    }

    private int _callTagDeviceId;

    public TagDetailsController(ITagDetailsView view, int deviceUniqueID, int actionId, int callTagDeviceId) {
        super(view);
        _deviceUniqueID = deviceUniqueID;
        _actionId = actionId;
        _callTagDeviceId = callTagDeviceId;
    }

    public void LoadTagDataByUniqueId()
    {
        TagDetailsModel model = TagDetailsModel.GetModelByUniqueId(_deviceUniqueID);
        LoadedModel = model;
        GetControllerView().BindModel(model);
    }
}
