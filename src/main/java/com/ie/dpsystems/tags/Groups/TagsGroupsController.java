package com.ie.dpsystems.tags.Groups;

import android.content.Context;

import com.ie.dpsystems.common.BaseController;

/**
 * Holds the action whose tag groups are shown and loads them for the view.
 */
public class TagsGroupsController extends BaseController<ITagsGroupsView> {

    private int _actionId;

    public TagsGroupsController(ITagsGroupsView view, int actionId) {
        super(view);
        _actionId = actionId;
    }

    public int GetActionId(){
        return _actionId;
    }

    /**
     * Reads the groups anew on every call; nothing is cached between binds.
     */
    public void GetTagsGroupsByActionId(Context context)
    {
        GetControllerView().BindList(TagGroupModel.GetTagsGroupsByActionId(context, _actionId));
    }
}
