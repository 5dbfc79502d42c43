/*
 * Serves TagsListActivity: it keeps the action id and the listed group, loads the matching tags in
 * the saved sort order, and binds them to the view. A null group lists all of the call's tags, and
 * a group flagged IsNotAssignedGroup lists the tags that have no group. The sort column lives in a
 * private preferences file read on every load, so one choice applies to every call's list. Adding
 * or attaching a tag goes through TagDetailsModel, using the call device found by action id.
 */
package com.ie.dpsystems.tags.list;

import android.content.Context;

import com.ie.dpsystems.common.BaseController;
import com.ie.dpsystems.tags.Groups.TagGroupModel;
import com.ie.dpsystems.tags.details.NewCallTagResult;
import com.ie.dpsystems.tags.details.TagDetailsModel;

import java.util.List;

/**
 * Holds the action and the group (null: all the call's tags) whose tags are listed, and their sort
 * order (a column of TagListItemModel's queries, kept in the preferences).
 */
public class TagsListController extends BaseController<ITagsListView> {
    /**
     * One file and one key for all actions and groups, so the last sort choice is shared by every
     * list.
     */
    private static final String PREFERENCES = "TagsListPreferences";
    private static final String SORT_ORDER = "SortOrder";

    private int _actionId;
    private TagGroupModel _group;

    public TagsListController(ITagsListView view, int actionId, TagGroupModel group) {
        super(view);
        _actionId = actionId;
        _group = group;
    }

    public int GetActionId() {
        return _actionId;
    }

    public TagGroupModel GetGroup() {
        return _group;
    }

    public void SetSortOrder(Context context, String sortOrder) {
        // commit writes synchronously, so the reload below reads the new column.
        GetControllerView().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(SORT_ORDER, sortOrder).commit();
        CalculateTagsList(context);
    }

    public void CalculateTagsList(Context context) {
        // With no saved choice the list is sorted by "TagNo".
        String sortOrder = GetControllerView().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SORT_ORDER, "TagNo");
        List<TagListItemModel> tagsList;
        // The group decides which of three queries runs: null gives all tags, a not-assigned group
        // gives tags with no group, and any other group is matched by GroupName.
        if (_group == null) tagsList = TagListItemModel.GetTagsByActionId(context, _actionId, sortOrder);
        else if (_group.IsNotAssignedGroup) tagsList = TagListItemModel.GetNotGroupedTagsByActionId(context, _actionId, sortOrder);
        else tagsList = TagListItemModel.GetTagsByActionIdAndGroupName(context, _group.GroupName, _actionId, sortOrder);
        GetControllerView().BindList(tagsList);
    }

    /**
     * A new tag on the call, in the listed group (none for all tags or the not-assigned group).
     */
    public NewCallTagResult InsertNewTag() {
        // For example, a group named "Boilers" stores the new tag under "Boilers", while a null or
        // not-assigned group passes null.
        String groupName = _group == null || _group.IsNotAssignedGroup ? null : _group.GroupName;
        return TagDetailsModel.InsertNewTag(TagDetailsModel.GetCallDeviceByActionId(_actionId), groupName);
    }

    public String GetCustomerId() {
        return TagDetailsModel.GetCustomerIdByActionId(_actionId);
    }

    public void AttachExistingTag(int serverTagId) {
        // The tag is attached to the call device of this action, looked up by _actionId.
        TagDetailsModel.AttachExistingTag(TagDetailsModel.GetCallDeviceByActionId(_actionId), serverTagId);
    }
}
