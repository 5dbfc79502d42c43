/*
 * Chooses which tag query to run from the group it was given and hands the result to the view.
 * With no group it lists every tag of the customer; a group flagged IsNotAssignedGroup lists the
 * ungrouped tags; any other group lists the tags whose GroupName matches.
 */
package com.ie.dpsystems.tags.tagselectionlist;

import android.content.Context;

import com.ie.dpsystems.common.BaseController;
import com.ie.dpsystems.tags.Groups.TagGroupModel;

import java.util.List;

public class TagsListController extends BaseController<ITagsListView> {
 private TagGroupModel _group;
 private String _customerId;
	public TagsListController(ITagsListView view,TagGroupModel group, String customerId) {
		super(view);
		_group=group;
		_customerId = customerId;
	}
	public void CalculateTagsList(Context context)
	{
		List<TagListItemModel> tagsList;
		if(_group==null)tagsList=TagListItemModel.GetAllTags(context, _customerId);
		else {
			// IsNotAssignedGroup is checked first, so such a group is never matched by its
			// GroupName.
			if(_group.IsNotAssignedGroup)tagsList=TagListItemModel.GetAllTagsNotGrouped(context, _customerId);
			else tagsList=TagListItemModel.GetAllTagsByGroupName(context, _group.GroupName, _customerId);
		}
		GetControllerView().BindList(tagsList);
	}
}
