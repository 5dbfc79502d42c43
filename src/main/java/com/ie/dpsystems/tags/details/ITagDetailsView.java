package com.ie.dpsystems.tags.details;

import com.ie.dpsystems.common.ICommonView;

/**
 * View contract for one tag's details.
 */
public interface ITagDetailsView extends ICommonView {
    /**
     * Receives the tag loaded for display.
     */
    void BindModel(TagDetailsModel model);
}
