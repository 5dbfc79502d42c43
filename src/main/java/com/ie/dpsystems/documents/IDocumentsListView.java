/*
 * Contract through which the controller delivers the loaded document list.
 */
package com.ie.dpsystems.documents;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

public interface IDocumentsListView extends ICommonView{
    void BindList(List<DocumentCellItemModel> list);
}
