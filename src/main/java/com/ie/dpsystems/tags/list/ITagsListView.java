package com.ie.dpsystems.tags.list;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

/**
 * View contract for the tag list of a call: it receives the sorted tags to show and keeps the sort
 * order in its preferences.
 */
public interface ITagsListView extends ICommonView {
    void BindList(List<TagListItemModel> tagsList);
    /**
     * Same signature as Context's, so an activity meets it as it stands. The controller keeps the
     * sort order through it.
     */
    android.content.SharedPreferences getSharedPreferences(String name, int mode);
}
