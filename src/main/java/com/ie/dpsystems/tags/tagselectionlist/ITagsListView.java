/*
 * Contract the tag list controller uses to push a loaded list onto the screen; it also exposes
 * getSharedPreferences with the same signature as the Context method.
 */
package com.ie.dpsystems.tags.tagselectionlist;

import android.content.SharedPreferences;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

public interface ITagsListView extends ICommonView{
	void BindList(List<TagListItemModel> tagsList);
	public android.content.SharedPreferences getSharedPreferences(java.lang.String name, int mode);
}
