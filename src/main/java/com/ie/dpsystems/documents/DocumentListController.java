/*
 * Keeps the document type for the list screen and, when asked, loads the matching documents and
 * hands them to the view.
 */
package com.ie.dpsystems.documents;

import android.content.Context;

import com.ie.dpsystems.common.BaseController;

import java.util.List;

public class DocumentListController extends BaseController<IDocumentsListView> {

    private String _type;

    public DocumentListController(IDocumentsListView view,String type){
        super(view);
        _type=type;
    }

    /**
     * Runs the database query on the calling thread, then binds the result to the view.
     */
    public void CalculateList(Context ctx){
        List<DocumentCellItemModel> list= DocumentCellItemModel.GetList(_type);

        GetControllerView().BindList(list);
    }
}
