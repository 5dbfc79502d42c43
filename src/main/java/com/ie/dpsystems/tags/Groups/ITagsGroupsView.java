package com.ie.dpsystems.tags.Groups;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

/**
 * View contract for the tag groups of a call.
 */
public interface ITagsGroupsView extends ICommonView {
    /**
     * Receives the groups in display order, with the not-assigned group last.
     */
    void BindList(List<TagGroupModel> tagsGroups);
}
