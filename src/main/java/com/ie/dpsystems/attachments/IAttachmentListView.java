/*
 * View contract for a screen that receives its attachment list items through BindList.
 */
package com.ie.dpsystems.attachments;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

public interface IAttachmentListView extends ICommonView {
    void BindList(List<AttachmentListItemModel> attachmentList);
}
